package com.obsatix.songesdownloader9722;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The closing screen that MainActivity1 opens when Back leaves the search screen.
 */
public class LastActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last);
    }
}
