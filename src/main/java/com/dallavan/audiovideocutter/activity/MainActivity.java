/*
 * Hosts the main screen: on first creation it adds HomeFragment to view_container1, and it always
 * sets up a banner and a NativeAd, while initAds sets up the command runner. Interstitials are
 * shown from onCreate, from back presses and through showInterstitial, which either shows one at
 * once or only when the millisecond clock is even. Back presses are routed by which fragment sits
 * in view_container (an OverlayFragment) or in view_container1, popping the back stack and
 * choosing whether to force an interstitial. The extra_show_full_ad flag set by
 * SplashScreenActivity decides whether onCreate shows one more interstitial at its end.
 */
package com.dallavan.audiovideocutter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.dallavan.audiovideocutter.trim.DetailFragment;
import com.dallavan.audiovideocutter.trim.FolderFragment;
import com.dallavan.audiovideocutter.trim.HomeFragment;
import com.dallavan.audiovideocutter.trim.OverlayFragment;
import com.dallavan.core.BannerAdLoader;
import com.dallavan.core.InterstitialAd;
import com.dallavan.core.NativeAd;
import com.deb.jump.BannerView;
import com.github.a.a.a.b;
import com.github.a.a.g;
import com.github.a.a.n;
import com.google.android.gms.ads.d;

import io.dcloud.H5B8E4E6A.R;

public class MainActivity extends AbsActivity {

    /**
     * Built in onCreate; onBackPressed calls isAdReady on it without a null check, so it must
     * exist before any back press is handled.
     */
    public NativeAd nativeAd;

    private FrameLayout bannerContainer;

    /**
     * Obtained through g.a(this) when initAds runs loadCommandRunner; each a(...) call on it may
     * throw b, which is only logged.
     */
    private g commandRunner;

    private boolean needRefresh;

    private void setupBanner() {
        // The BannerView is not kept in a field; it wraps the mBanner view, while the ad banner
        // loads separately into fl_ad_banner.
        new BannerView(this, findViewById(R.id.mBanner));
        bannerContainer = findViewById(R.id.fl_ad_banner);

        BannerAdLoader bannerAdLoader = new BannerAdLoader(this, bannerContainer);
        bannerAdLoader.setAdSize(d.c)
                .setAdUnitId(getString(R.string.admod_banner_id))
                .load();
    }

    /**
     * Each registration has its own try, so a b thrown by the first still lets the second run.
     */
    private void loadCommandRunner() {
        commandRunner = g.a(this);
        try {
            commandRunner.a(new n() {
                @Override
                public void a() {

                }
            });
        } catch (b e) {
            e.printStackTrace();
        }
        try {
            commandRunner.a(new n() {

            });
        } catch (b e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // An OverlayFragment in view_container takes priority: it is popped, a forced interstitial
        // is shown, and the view_container1 checks are skipped.
        Fragment fragmentOverlay = getSupportFragmentManager().findFragmentById(R.id.view_container);
        if (fragmentOverlay != null) {
            if (fragmentOverlay instanceof OverlayFragment) {
                getSupportFragmentManager().popBackStack();
                showInterstitial(true);
                return;
            }
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_container1);
        // No branch calls super.onBackPressed, so back never finishes the activity here; on Home,
        // or with an empty back stack, it only shows a forced interstitial when the native ad
        // reports ready.
        if (fragment instanceof HomeFragment) {
            if (nativeAd.isAdReady()) {
                showInterstitial(true);
            }
        } else if (fragment instanceof DetailFragment) {
            // popBackStack is asynchronous, so the count stays fixed during the loop and one pop
            // is queued per entry; with 3 entries, 3 pops clear the whole back stack.
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                getSupportFragmentManager().popBackStack();
            }
            // Forcing depends on HomeFragment.shouldShowAd(); false falls through to the
            // even-clock path.
            showInterstitial(HomeFragment.shouldShowAd());
        } else if (fragment instanceof FolderFragment) {
            getSupportFragmentManager().popBackStack();
            showInterstitial(false);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                if (nativeAd.isAdReady()) {
                    showInterstitial(true);
                }
            }
        }
    }


    public void showInterstitial(boolean ignoreRate) {
        if (ignoreRate) {
            InterstitialAd.show();
        } else {
            // otherwise show it only about every second time
            long currentTime = System.currentTimeMillis();
            // An even millisecond value shows the ad: 1001 % 2 = 1 skips it, 1002 % 2 = 0 shows
            // it.
            if (currentTime % 2 == 0) {
                InterstitialAd.show();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: a restored instance keeps its fragments, so adding HomeFragment
        // again would stack a second copy.
        if (savedInstanceState == null) {
            showInterstitial(HomeFragment.shouldShowAd());
            getSupportFragmentManager().beginTransaction().add(R.id.view_container1, new HomeFragment()).commit();
        }
        setupBanner();

        // The lambda finishes this activity when the NativeAd invokes it; it is the only path to
        // finish() in this class.
        nativeAd = new NativeAd.NativeAdBuilder(this, getString(R.string.admod_native_id), () -> closeActivity())
                .setRefreshOnResume(false)
                .setShowCloseButton(false)
                .build();

        boolean shouldShowFullAd = getIntent().getBooleanExtra("extra_show_full_ad", false);

        // The extra defaults to false; SplashScreenActivity sets it true when it was paused, so a
        // launch that arrives after the user left the splash skips this interstitial.
        if (!shouldShowFullAd) {
            InterstitialAd.show();
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void initAds() {
        loadCommandRunner();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 323 is handled; the broadcast lets receivers of
        // action_request_write_setting react to the returned result.
        if (requestCode == 323) {
            sendBroadcast(new Intent("action_request_write_setting"));
        }
    }

    @Override
    protected void onDestroy() {
        // InterstitialAd is used through static calls, so it is released here when this activity
        // is destroyed.
        InterstitialAd.release();
        super.onDestroy();
    }
}
