// Plain stand-in for the promotion slideshow banner: there are no promotions here to show.
package com.deb.jump;

import android.app.Activity;

public class BannerView {

    public BannerView(Activity activity, Hm_slideShow slideShow) {
    }
}
