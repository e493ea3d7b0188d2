// Plain stand-in for the ad service's callbacks; no ad network is reached here.
package com.dallavan.core;

public class AdCallbacks {

    public interface FullAdListener {
        void onLoaded();

        void onFailed(int errorCode);

        void onClosed();
    }
}
