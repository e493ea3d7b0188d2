/*
 * Shared helpers for the Robolectric tests. They insert videos into the shadowed MediaStore; for
 * playable ones they write a real clip at the row's _data path with an ffmpeg on the PATH and
 * register its duration with ShadowMediaPlayer. They also start MainActivity and tap a home-list
 * row, and drain the main looper after clicks so posted work has run before assertions.
 */
package com.dallavan.audiovideocutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.audiovideocutter.activity.MainActivity;

import io.dcloud.H5B8E4E6A.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Real videos in the device's MediaStore, and the screens opened on them as a user would.
 */
final class Screens {

    /**
     * One length for the MediaStore row, the clip on disk and the shadow player's info; labels
     * such as 00:04.0 in the tests rest on it.
     */
    static final long VIDEO_MS = 4000;

    /**
     * Makes a real video of whole seconds at path with ffmpeg's test source.
     */
    static void makeVideo(String path, long durationMs) throws Exception {
        new File(path).getParentFile().mkdirs();
        // durationMs / 1000 is integer division, so 4000 gives 4 s and 4500 would also give 4 s.
        // At rate 10, -g 10 puts a key frame every second, and -y overwrites a file left at the
        // path.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=" + durationMs / 1000 + ":size=64x48:rate=10", "-c:v", "mpeg4", "-g", "10", path)
                .inheritIO().start();
        // A nonzero exit fails the test; inheritIO sends ffmpeg's error output to the test log.
        assertEquals(0, ffmpeg.waitFor());
    }

    /**
     * Adds a video to the MediaStore; with playable, a real file stands at its _data and the
     * player knows it. Returns its _data.
     */
    static String addVideo(String name, boolean playable) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, VIDEO_MS);
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // Reads back the _data path the provider assigned to the new row. moveToFirst is not
        // checked, so the insert must have produced a row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        if (playable) {
            makeVideo(path, VIDEO_MS);
            // The key is built from the file Uri, so the player must set its source with that same
            // Uri to get this 4000 ms duration with no preparation delay. Unplayable rows get
            // neither the file nor this entry.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(new File(path))),
                    new ShadowMediaPlayer.MediaInfo((int) VIDEO_MS, 0));
        }
        return path;
    }

    /**
     * Starts MainActivity and taps the video at position of the home list.
     */
    static MainActivity openTrim(int position) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        list.performItemClick(null, position, 0);
        // Lets the tap's fragment transaction run, so the trim screen is showing when this
        // returns.
        idle();
        return activity;
    }

    static void idle() {
        // Runs everything due now on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
