/*
 * Runs the trim screen under Robolectric on a real 4-second clip from Screens. It checks the
 * labels and default name, the start and end range buttons with their step and clamping, the step
 * cycle and the precision dialog, and playback that hides the play control and stops at the range
 * end. It also checks that a video with no file leaves with a toast. Every test opens the first
 * home-list row with Screens.openTrim.
 */
package com.dallavan.audiovideocutter;

import static com.dallavan.audiovideocutter.Screens.click;
import static com.dallavan.audiovideocutter.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.dallavan.audiovideocutter.activity.MainActivity;
import com.dallavan.audiovideocutter.trim.HomeFragment;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import io.dcloud.H5B8E4E6A.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The trim screen on a real video: labels, range controls, steps, precision and playback.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    private static int playImage(MainActivity activity) {
        // Reads the resource id the play icon's drawable was created from, which tells the play
        // icon from the pause icon.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheVideoWithADefaultNameAndTheWholeRange() throws Exception {
        Screens.addVideo("clip.mp4", true);
        MainActivity activity = Screens.openTrim(0);
        assertEquals("clip.mp4", text(activity, R.id.tv_artist));
        assertEquals(".mp4", text(activity, R.id.tv_extension));
        // The default name is VC_, eight digits, an underscore and six digits.
        assertTrue(text(activity, R.id.edt_input_name).matches("VC_\\d{8}_\\d{6}"));
        assertEquals("00:00.0", text(activity, R.id.tv_start_range));
        assertEquals("00:04.0", text(activity, R.id.tv_end_range));
    }

    @Test
    public void minusAndPlusMoveByTheStepAndClamp() throws Exception {
        Screens.addVideo("clip.mp4", true);
        MainActivity activity = Screens.openTrim(0);
        // The default step is 0.1 s, so one plus moves the start from 00:00.0 to 00:00.1. Two
        // minuses then stop at 00:00.0 instead of going below zero.
        click(activity, R.id.iv_add_start_time);
        assertEquals("00:00.1", text(activity, R.id.tv_start_range));
        click(activity, R.id.iv_minus_start_time);
        click(activity, R.id.iv_minus_start_time);
        assertEquals("00:00.0", text(activity, R.id.tv_start_range));
        // The end already sits at the 4 s duration, so a plus leaves it there.
        click(activity, R.id.iv_add_end_time);
        assertEquals("00:04.0", text(activity, R.id.tv_end_range));
        // One tap on the step field switches it to 1s. Minus then gives 00:03.0, and two pluses
        // clamp back at 00:04.0.
        click(activity, R.id.edt_input_time);
        click(activity, R.id.iv_minus_end_time);
        assertEquals("00:03.0", text(activity, R.id.tv_end_range));
        click(activity, R.id.iv_add_end_time);
        click(activity, R.id.iv_add_end_time);
        assertEquals("00:04.0", text(activity, R.id.tv_end_range));
    }

    @Test
    public void theStepCyclesAndThePrecisionDialogSetsIt() throws Exception {
        Screens.addVideo("clip.mp4", true);
        MainActivity activity = Screens.openTrim(0);
        // Each tap moves the step one place along 0.1s, 1s, 5s, 10s, 20s, 30s and 60s; the seventh
        // tap wraps back to 0.1s.
        for (String step : new String[]{"1s", "5s", "10s", "20s", "30s", "60s", "0.1s"}) {
            click(activity, R.id.edt_input_time);
            assertEquals(step, text(activity, R.id.edt_input_time));
        }
        activity.findViewById(R.id.edt_input_time).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The long press opens the precision dialog. Picking item 3 is expected to set 10s and
        // close the dialog.
        dialog.getListView().performItemClick(null, 3, 3);
        Screens.idle();
        assertEquals("10s", text(activity, R.id.edt_input_time));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playingHidesTheControlsAndStopsAtTheRangeEnd() throws Exception {
        Screens.addVideo("clip.mp4", true);
        MainActivity activity = Screens.openTrim(0);
        // With a 1s step the end moves to 00:03.0, so playback should stop at 3 s.
        click(activity, R.id.edt_input_time);
        click(activity, R.id.iv_minus_end_time);
        click(activity, R.id.iv_play);
        BetterVideoPlayer player = activity.findViewById(R.id.bvp);
        // m() is true only when the player is prepared and playing.
        assertTrue(player.m());
        assertEquals(R.drawable.ic_pause, playImage(activity));

        // idleFor moves the looper clock 2.5 s, running the progress reports the player posts
        // every 100 ms. Meanwhile the play control is hidden and tv_start follows to 00:02.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_play).getVisibility());
        assertEquals("00:02.5", text(activity, R.id.tv_start));
        // 700 ms more reaches 3.2 s, past the 3 s range end but before the 4 s clip ends. So the
        // stop comes from the range: the player pauses, the position label returns to 00:00.0, and
        // the play icon shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(player.m());
        assertEquals("00:00.0", text(activity, R.id.tv_start));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_play).getVisibility());
        assertEquals(R.drawable.ic_play, playImage(activity));
    }

    @Test
    public void anUnplayableVideoLeavesWithAToast() throws Exception {
        // broken.mp4 has no file and no player info, so opening it is expected to show the
        // can_not_cut_this_file toast and stay on HomeFragment.
        Screens.addVideo("broken.mp4", false);
        MainActivity activity = Screens.openTrim(0);
        assertEquals(activity.getString(R.string.can_not_cut_this_file), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container1) instanceof HomeFragment);
    }
}
