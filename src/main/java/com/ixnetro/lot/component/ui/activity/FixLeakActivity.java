/*
 * Shows its layout and then finishes itself after 500 ms, using a Handler on the thread that runs
 * onCreate.
 */
package com.ixnetro.lot.component.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.ixnetro.lot.R;

public class FixLeakActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixleak);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },500);
    }
}
