package com.velvetra.mitid;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.backendless.Backendless;

/**
 * The launcher: connects the Backendless SDK, then opens Home when a session is open (the LOGIN
 * flag that sign-in writes), else the sign-in screen.
 */
public class StartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is set up here, before the sign-in or Home screen opened below makes any call to
        // it.
        Backendless.initApp(this, BackendSettings.APPLICATION_ID, BackendSettings.ANDROID_SECRET_KEY, BackendSettings.VERSION);
        boolean login = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.KEY_LOGIN, false);
        startActivity(new Intent(this, login ? HomeActivity.class : SignInActivity.class));
        // Finished, so Back from the opened screen leaves the app instead of returning to this
        // screen.
        finish();
    }
}
