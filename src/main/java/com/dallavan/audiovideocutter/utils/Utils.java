/*
 * Static helpers for the trim code: time formatting for display and for ffmpeg, file-name checks,
 * reading errors and progress out of ffmpeg's text output, a media duration lookup and hiding the
 * keyboard.
 */
package com.dallavan.audiovideocutter.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Captures the hours, minutes and whole seconds of ffmpeg's progress time; the fraction after
     * the seconds is not matched.
     */
    private static final Pattern PROGRESS_TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2})");

    /**
     * "mm:ss.t", for example 65300 ms gives "01:05.3".
     */
    public static String formatTime(long ms) {
        // Minutes do not wrap at 60: 3723004 ms gives "62:03.0".
        return String.format(Locale.US, "%02d:%02d.%d", ms / 60000, ms / 1000 % 60, ms % 1000 / 100);
    }

    /**
     * "HH:MM:SS.mmm", the form of ffmpeg's -ss.
     */
    public static String formatFfmpegTime(long ms) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /**
     * The extension of the file, with its dot, for example ".mp4"; empty when it has none.
     */
    public static String getFileSuffix(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so "/a.b/c" gives "" and "/a/c.mp4"
        // gives ".mp4".
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    public static String getExtension(String path) {
        return getFileSuffix(path);
    }

    public static boolean containsInvalidChars(String name) {
        // True when the name holds any of the characters \ / : * ? " < > |, for example "a:b".
        return name.matches(".*[\\\\/:*?\"<>|].*");
    }

    /**
     * The lines of ffmpeg's output that tell of an error; empty when none does.
     */
    public static String extractError(String output) {
        return linesContaining(output, "error");
    }

    /**
     * The lines of ffmpeg's output that tell of a failure; empty when none does.
     */
    public static String extractFailure(String output) {
        return linesContaining(output, "fail");
    }

    private static String linesContaining(String output, String word) {
        StringBuilder found = new StringBuilder();
        for (String line : output.split("\n")) {
            // The check ignores case, so lines with "Error" or "ERROR" count; each kept line ends
            // with a newline.
            if (line.toLowerCase(Locale.US).contains(word)) {
                found.append(line).append('\n');
            }
        }
        return found.toString();
    }

    /**
     * The whole seconds of the message's "time=HH:MM:SS.xx", 0 where it has none, at most
     * totalSeconds.
     */
    public static long getProgressTime(String message, long totalSeconds) {
        Matcher matcher = PROGRESS_TIME.matcher(message);
        if (!matcher.find()) {
            return 0;
        }
        // Example: "time=00:01:05.50" gives 0 * 3600 + 1 * 60 + 5 = 65.
        long seconds = Long.parseLong(matcher.group(1)) * 3600 + Long.parseLong(matcher.group(2)) * 60 + Long.parseLong(matcher.group(3));
        // Capped so that progress never passes the total: 65 with a total of 60 gives 60.
        return Math.min(seconds, totalSeconds);
    }

    /**
     * The duration of the media file in ms, 0 when it can not be read.
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException | IOException e) {
            return 0;
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so no particular focused view is needed.
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
