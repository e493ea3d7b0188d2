/*
 * Holds one constant, the AudioVideoCutter folder under the external storage root, computed once
 * when the class loads.
 */
package com.dallavan.audiovideocutter.config;

import android.os.Environment;

public class AppConfig {

    /**
     * Where cuts are saved when no folder is chosen.
     */
    public static final String DEFAULT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioVideoCutter";
}
