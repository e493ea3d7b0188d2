/*
 * Shows the splash layout while an interstitial loads, then opens MainActivity once, on whichever
 * of load success or failure comes first. Whether the splash was paused at that moment is passed
 * as extra_show_full_ad, and the splash finishes itself after starting the main screen.
 */
package com.dallavan.audiovideocutter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dallavan.audiovideocutter.utils.LogUtils;
import com.dallavan.core.AdCallbacks;
import com.dallavan.core.InterstitialAd;

import io.dcloud.H5B8E4E6A.R;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Guards openMain so only the first of onLoaded or onFailed opens MainActivity.
     */
    private boolean adPending = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spash);
        loadFullAd();
    }

    protected void openMain() {
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        // True when the load callback arrives while this screen is paused, which makes
        // MainActivity skip its closing interstitial.
        intent.putExtra("extra_show_full_ad", isPaused);
        startActivity(intent);
        finish();
    }

    /**
     * Tracks foreground state: set on pause, cleared on resume, read by openMain.
     */
    private boolean isPaused = false;

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    private void loadFullAd() {
        InterstitialAd.load(this, getString(R.string.admod_full_id), new AdCallbacks.FullAdListener() {
            @Override
            public void onLoaded() {
                LogUtils.log("xxx " + "onLoaded");
                if (adPending) {
                    adPending = false;
                    openMain();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                LogUtils.log("xxx " + "onLoaded");
                if (adPending) {
                    adPending = false;
                    openMain();
                }
            }

            // Nothing to do on close, because navigation already happened when loading finished.
            @Override
            public void onClosed() {
            }
        });
    }
}
