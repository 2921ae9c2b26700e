/*
 * Serves as an admin menu screen: each public handler taking a View starts one list screen and
 * then swaps in a bottom-up enter animation. The handlers share no state and need no call order;
 * the six Button fields are only looked up in onCreate. Each handler builds an explicit Intent to
 * a class in this package, so a press always opens that exact screen rather than letting the
 * system choose one.
 */
package com.velvetra.mitid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.rey.material.widget.Button;

public class AdminActivity extends AppCompatActivity{
    /**
     * Filled by onCreate after setContentView; before that they are null.
     */
    Button SBN, SBE, SBC, CCL, CRL,EMP;

    @Override
       protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        SBN = (Button) findViewById(R.id.SBN_button);
        SBE = (Button) findViewById(R.id.SBE_button);
        SBC = (Button) findViewById(R.id.SBC_button);
        CCL = (Button) findViewById(R.id.CCL_button);
        CRL = (Button) findViewById(R.id.CRL_button);
        EMP = (Button) findViewById(R.id.EMP_button);
    }

    /**
     * Public, void and taking one View, as a layout onClick handler must be; the View argument is
     * not read.
     */
    public void SBN(View v){
                    Intent intent = new Intent(this,Student_ListActivityByName.class);
                    startActivity(intent);
                    // Must come right after startActivity to replace the default transition for
                    // the launch just made.
                    this.overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);

    }
    public void SBE(View v){
        Intent intent = new Intent(this,Student_ListActivityByEmail.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);

    }
    public void SBC(View v){
        Intent intent = new Intent(this,Student_ListActivityByDD.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);    }
    public void SIC(View v){
        Intent intent = new Intent(this,Student_ListActivityCancel.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);
    }
    public void CCL(View v){
        Intent intent = new Intent(this,CancelCompanyListActivityByJL.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);
    }
    public void CRL(View v){
        Intent intent = new Intent(this,CancelReviewListActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);
    }

    public void ALIST(View v){
        Intent intent = new Intent(this,Admin_ListActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);
    }
}
