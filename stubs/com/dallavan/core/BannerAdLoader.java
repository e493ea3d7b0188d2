// Plain stand-in for the ad service's banner loader: no banner loads, the container stays as it is.
package com.dallavan.core;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.d;

public class BannerAdLoader {

    public BannerAdLoader(Activity activity, FrameLayout container) {
    }

    public BannerAdLoader setAdSize(d adSize) {
        return this;
    }

    public BannerAdLoader setAdUnitId(String adUnitId) {
        return this;
    }

    public void load() {
    }
}
