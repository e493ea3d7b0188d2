/*
 * Checks the start path. After its posted work has run, the splash activity starts MainActivity
 * with extra_show_full_ad false and finishes. MainActivity built from that same intent shows
 * HomeFragment in view_container1.
 */
package com.dallavan.audiovideocutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dallavan.audiovideocutter.activity.MainActivity;
import com.dallavan.audiovideocutter.activity.SplashScreenActivity;
import com.dallavan.audiovideocutter.trim.HomeFragment;

import io.dcloud.H5B8E4E6A.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the launcher opens MainActivity once the ad callback runs, and the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainActivityWithTheHomeScreen() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Runs the work the splash posted to the main looper, after which it is expected to have
        // started the next activity.
        Screens.idle();

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The fallback is true, so a missing extra fails this check as well as a true one.
        assertFalse(next.getBooleanExtra("extra_show_full_ad", true));
        assertTrue(splash.get().isFinishing());

        // Built from the started intent, so MainActivity sees the same extras the splash sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.view_container1) instanceof HomeFragment);
    }
}
