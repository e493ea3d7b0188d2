/*
 * Asks the media scanner to index the file at path, with no MIME type and no completion callback.
 */
package com.dallavan.audiovideocutter.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaUtils {

    /**
     * Has the media scanner add the saved file, so that other apps see it.
     */
    public static void scanFile(Context context, String path, String name) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
