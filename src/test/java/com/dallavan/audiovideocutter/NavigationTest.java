/*
 * Checks MainActivity's fragment flow under Robolectric: the home list of MediaStore videos, and
 * opening the trim screen by tapping a row. It also checks back navigation from the trim and
 * output-list screens, and the broadcast sent when the write-settings screen returns. shown reads
 * whichever fragment sits in view_container1, and Screens supplies the videos and the idle steps
 * that let posted fragment transactions run.
 */
package com.dallavan.audiovideocutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.audiovideocutter.activity.MainActivity;
import com.dallavan.audiovideocutter.trim.HomeFragment;
import com.dallavan.audiovideocutter.trim.OutputListFragment;
import com.dallavan.audiovideocutter.trim.TrimVideoFragment;

import io.dcloud.H5B8E4E6A.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home list, the way into the trim screen and back navigation of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static Fragment shown(MainActivity activity) {
        // The fragment in view_container1 is the one on screen; tests compare its class after each
        // idle.
        return activity.getSupportFragmentManager().findFragmentById(R.id.view_container1);
    }

    @Test
    public void homeListsTheVideosAndOpensTheTappedOne() throws Exception {
        // Only second.mp4 gets a real file and player info, because only position 1 is opened. The
        // list order follows insertion order, as the row check below expects.
        Screens.addVideo("first.mp4", false);
        Screens.addVideo("second.mp4", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
        assertEquals("second.mp4", row.getText().toString());

        // Taps position 1 with id 1. The idle lets the resulting fragment transaction run before
        // the assertions.
        list.performItemClick(null, 1, 1);
        Screens.idle();
        assertTrue(shown(activity) instanceof TrimVideoFragment);
        assertEquals("second.mp4", Screens.text(activity, R.id.tv_audio));
        // tv_end shows the 4000 ms duration as minutes:seconds.tenths, so 00:04.0.
        assertEquals("00:04.0", Screens.text(activity, R.id.tv_end));
        assertTrue(HomeFragment.shouldShowAd());
    }

    @Test
    public void backFromTheTrimScreenPopsOneAndFromTheOutputListPopsAll() throws Exception {
        Screens.addVideo("clip.mp4", true);
        MainActivity activity = Screens.openTrim(0);
        // Back from the trim screen pops one entry and returns to HomeFragment.
        activity.onBackPressed();
        Screens.idle();
        assertTrue(shown(activity) instanceof HomeFragment);

        ((ListView) activity.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Screens.idle();
        ((TrimVideoFragment) shown(activity)).replaceFragment(OutputListFragment.newInstance(new Bundle()));
        Screens.idle();
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        // A single back from the output list is expected to clear the whole stack, unlike back
        // from the trim screen.
        activity.onBackPressed();
        Screens.idle();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void writeSettingResultSendsItsBroadcast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent settings = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        // Recording the start lets receiveResult route a cancelled result, with no data, back
        // through onActivityResult under request code 323.
        activity.startActivityForResult(settings, 323);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // get(0) assumes nothing else was broadcast earlier in this test's application.
        assertEquals("action_request_write_setting",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
