// Plain stand-in for the promotion slideshow view that activity_main holds; it shows nothing here.
package com.deb.jump;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Hm_slideShow extends FrameLayout {

    public Hm_slideShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
