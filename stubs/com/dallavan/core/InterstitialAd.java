// Plain stand-in for the ad service's interstitial: no ad ever loads, so a load reports failure.
package com.dallavan.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    public static final int ERROR_NO_FILL = 3;

    public static void load(Activity activity, String adUnitId, final AdCallbacks.FullAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailed(ERROR_NO_FILL));
    }

    /**
     * Nothing has loaded, so there is nothing to show.
     */
    public static void show() {
    }

    public static void release() {
    }
}
