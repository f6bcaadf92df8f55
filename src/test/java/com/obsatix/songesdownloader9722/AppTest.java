/*
 * Checks the launch path and two small pieces under Robolectric: the splash starts MainActivity1
 * and finishes, the search screen puts an AdView in its banner container, Back there finishes it
 * and starts LastActivity, and ads.number sets i to 1.
 */
package com.obsatix.songesdownloader9722;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void splashOpensSearchScreenAndFinishes() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertEquals(MainActivity1.class.getName(), Device.nextActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void searchScreenShowsBannerInItsContainer() {
        MainActivity1 main = Robolectric.setupActivity(MainActivity1.class);
        LinearLayout banner = main.findViewById(R.id.banner_container);
        // getChildAt(0) means the banner must be the container's first child, not just somewhere
        // inside it.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void backOnSearchScreenFinishesItAndOpensLastActivity() {
        MainActivity1 main = Robolectric.setupActivity(MainActivity1.class);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(LastActivity.class.getName(), Device.nextActivity(main));
    }

    @Test
    public void adsNumberSetsFlag() {
        ads flag = new ads();
        flag.number();
        assertEquals(1, flag.i);
    }
}
