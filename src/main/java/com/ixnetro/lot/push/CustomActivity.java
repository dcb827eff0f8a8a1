/*
 * Screen that only shows the `activity_custom` layout.
 */
package com.ixnetro.lot.push;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixnetro.lot.R;

public class CustomActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);

    }
}
