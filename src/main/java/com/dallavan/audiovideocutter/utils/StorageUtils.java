/*
 * Finds the roots of the external storage volumes and reads their total and used size in bytes
 * through StatFs.
 */
package com.dallavan.audiovideocutter.utils;

import android.content.Context;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {

    /**
     * The roots of the app's external storage volumes, the primary first.
     */
    public static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            // getExternalFilesDirs gives null for a volume that is not available, and that volume
            // is skipped.
            if (dir != null) {
                String path = dir.getAbsolutePath();
                int appPart = path.indexOf("/Android/data/");
                // Example: /storage/emulated/0/Android/data/pkg/files gives /storage/emulated/0; a
                // path without that part is kept whole.
                paths.add(appPart > 0 ? path.substring(0, appPart) : path);
            }
        }
        return paths;
    }

    public static long getTotalBytes(String path) {
        StatFs stat = new StatFs(path);
        // The cast to long comes before the multiply, so large volumes do not overflow int.
        return (long) stat.getBlockCount() * stat.getBlockSize();
    }

    public static long getUsedBytes(String path) {
        StatFs stat = new StatFs(path);
        return (long) (stat.getBlockCount() - stat.getAvailableBlocks()) * stat.getBlockSize();
    }
}
