/*
 * Shows the splash layout and initializes the Audience Network ads SDK. It then starts
 * MainActivity1 and finishes itself, so Back does not return to the splash screen.
 */
package com.obsatix.songesdownloader9722;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.ads.AudienceNetworkAds;

public class SplashScreen extends Activity {

    private static int SPLASH_TIME_OUT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        AudienceNetworkAds.initialize(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, SPLASH_TIME_OUT);
        startActivity(new Intent(SplashScreen.this, MainActivity1.class));
        finish();
    }
}
