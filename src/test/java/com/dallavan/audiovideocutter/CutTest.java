/*
 * Robolectric tests of cutting a video that run the ffmpeg and ffprobe tools found on the host.
 * Each screen test adds a clip through Screens, opens the trim screen and drives it by clicks. The
 * tests then read the result from files, toasts, dialogs, the fragment in view_container1 and the
 * saved-files cursor. awaitRun keeps the main looper moving while g.a(activity).c() is true or the
 * latest dialog shows, so callbacks posted by the run arrive before the asserts.
 */
package com.dallavan.audiovideocutter;

import static com.dallavan.audiovideocutter.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.audiovideocutter.activity.MainActivity;
import com.dallavan.audiovideocutter.database.DatabaseHelper;
import com.dallavan.audiovideocutter.trim.OutputListFragment;
import com.dallavan.audiovideocutter.trim.TrimVideoFragment;
import com.dallavan.audiovideocutter.utils.Utils;
import com.github.a.a.g;

import io.dcloud.H5B8E4E6A.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Scanner;

/**
 * Cutting with the real ffmpeg: the checks, the run, its cancel and what a finished run saves.
 */
@RunWith(RobolectricTestRunner.class)
public class CutTest {

    private static String defaultOutput(String name) {
        // Mirrors AppConfig.DEFAULT_DIR plus the name and .mp4, so the asserts look where a cut
        // with no chosen folder lands.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioVideoCutter/" + name + ".mp4";
    }

    /**
     * Drives the main looper until the run has ended and its callbacks have arrived.
     */
    static void awaitRun(MainActivity activity) throws InterruptedException {
        // At most 200 rounds of 50ms, about 10s; after that the loop stops and the asserts decide.
        for (int i = 0; i < 200 && (g.a(activity).c() || ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(50);
            Screens.idle();
        }
        // One more pause and idle after the loop, for callbacks posted as the run finished.
        Thread.sleep(100);
        Screens.idle();
    }

    private static String ffmpeg(String... args) throws Exception {
        // Error output is merged into what is read, since ffmpeg writes its log to stderr.
        Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
        process.getOutputStream().close();
        // The \A delimiter makes next read the whole stream as one token; it is read before
        // waitFor so that a full pipe cannot stall the process.
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        process.waitFor();
        return output;
    }

    @Test
    public void cutSavesTheRangeListsItAndRecordsIt() throws Exception {
        Screens.addVideo("clip.mp4", true);
        MainActivity activity = Screens.openTrim(0);
        String name = ((EditText) activity.findViewById(R.id.edt_input_name)).getText().toString();
        // Five 0.1s steps end the range at 3.5s, which is not a whole number of seconds.
        for (int i = 0; i < 5; i++) {
            click(activity, R.id.iv_minus_end_time);
        }
        click(activity, R.id.iv_cut);
        awaitRun(activity);

        String output = defaultOutput(name);
        assertTrue(new File(output).exists());
        String seconds = ffmpeg("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", output);
        // ffprobe prints the duration in seconds; the 0.2s margin lets the saved file be a little
        // longer or shorter than 3.5s.
        assertEquals(3.5, Double.parseDouble(seconds.trim()), 0.2);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container1) instanceof OutputListFragment);
        // The list shows the rows of the database, newest first.
        Cursor newest = (Cursor) ((ListView) activity.findViewById(R.id.list)).getAdapter().getItem(0);
        // Row 0 must be the file just cut, because getAllFiles sorts by _id descending.
        assertEquals(output, newest.getString(newest.getColumnIndex(DatabaseHelper.COLUMN_PATH)));
    }

    @Test
    public void eachCheckToastsAndStartsNoRun() throws Exception {
        Screens.addVideo("clip.mp4", true);
        MainActivity activity = Screens.openTrim(0);
        EditText nameInput = activity.findViewById(R.id.edt_input_name);
        // Creates the AudioVideoCutter folder and an empty taken.mp4, so the name-exists check has
        // a file to find.
        new File(defaultOutput("taken")).getParentFile().mkdirs();
        new File(defaultOutput("taken")).createNewFile();
        // Each pair is a name and the string resource its toast must show: blank, holding a colon,
        // already used.
        String[][] cases = {{"  ", "name_file_can_not_empty"}, {"a:b", "name_file_can_not_contain_character"}, {"taken", "name_file_exist"}};
        for (String[] nameAndError : cases) {
            nameInput.setText(nameAndError[0]);
            click(activity, R.id.iv_cut);
            int error = activity.getResources().getIdentifier(nameAndError[1], "string", activity.getPackageName());
            assertEquals(activity.getString(error), ShadowToast.getTextOfLatestToast());
        }
        nameInput.setText("short");
        // Three start steps up and one end step down leave a range the screen must reject as too
        // small.
        click(activity, R.id.edt_input_time);
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.iv_add_start_time);
        }
        click(activity, R.id.iv_minus_end_time);
        click(activity, R.id.iv_cut);
        assertEquals(activity.getString(R.string.file_is_too_small), ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown and g.a(activity).c() is false, as each case ends in a toast
        // alone.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(g.a(activity).c());
    }

    @Test
    public void cancelStopsTheRunAndDeletesTheOutput() throws Exception {
        Screens.addVideo("clip.mp4", true);
        MainActivity activity = Screens.openTrim(0);
        ((EditText) activity.findViewById(R.id.edt_input_name)).setText("cancelled");
        // The cancel is queued before ffmpeg, which takes longer to start, can report its end.
        activity.findViewById(R.id.iv_cut).performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        awaitRun(activity);
        // The partial output is gone and the trim screen is still in view_container1.
        assertFalse(new File(defaultOutput("cancelled")).exists());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container1) instanceof TrimVideoFragment);
    }

    @Test
    public void ffmpegTimesAndOutputAreRead() throws Exception {
        // 3723004 ms is 1h 2m 3s 4ms, with the milliseconds padded to three digits.
        assertEquals("01:02:03.004", Utils.formatFfmpegTime(3723004));
        assertEquals(65, Utils.getProgressTime("frame=20 time=00:01:05.50 bitrate=38.2kbits/s", 100));
        assertEquals(60, Utils.getProgressTime("frame=20 time=00:01:05.50 bitrate=38.2kbits/s", 60));
        assertEquals(0, Utils.getProgressTime("Press [q] to stop", 60));

        File video = File.createTempFile("source", ".mp4");
        Screens.makeVideo(video.getPath(), 2000);
        // A stream copy of the first second, expected to log no line with error or fail in it.
        String clean = ffmpeg("ffmpeg", "-y", "-i", video.getPath(), "-t", "1", "-c", "copy", video.getPath() + ".cut.mp4");
        assertEquals("", Utils.extractError(clean) + Utils.extractFailure(clean));
        // A 64x48 picture is no size that the h263 encoder takes.
        String failed = ffmpeg("ffmpeg", "-y", "-i", video.getPath(), "-c:v", "h263", video.getPath() + ".h263.mp4");
        assertTrue(Utils.extractError(failed).contains("Error while opening encoder"));
        // Only the final summary line mentions a failure, and it ends with the newline that
        // linesContaining adds.
        assertEquals("Conversion failed!\n", Utils.extractFailure(failed));
    }
}
