package com.velvetra.mitid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A plain screen about the app, opened from Home's "aboutus" button.
 */
public class AboutuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which AppCompat needs to run before any content view is set.
        setContentView(R.layout.activity_aboutus);
    }
}
