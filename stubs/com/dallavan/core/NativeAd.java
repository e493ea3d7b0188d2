// Plain stand-in for the ad service's native ad: it never becomes ready.
package com.dallavan.core;

import android.app.Activity;

public class NativeAd {

    public boolean isAdReady() {
        return false;
    }

    public static class NativeAdBuilder {

        public NativeAdBuilder(Activity activity, String adUnitId, Runnable onClose) {
        }

        public NativeAdBuilder setRefreshOnResume(boolean refreshOnResume) {
            return this;
        }

        public NativeAdBuilder setShowCloseButton(boolean showCloseButton) {
            return this;
        }

        public NativeAd build() {
            return new NativeAd();
        }
    }
}
