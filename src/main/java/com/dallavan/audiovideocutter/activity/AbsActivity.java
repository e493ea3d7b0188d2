/*
 * Base of the app's activities: onCreate sets the layout that getLayoutId names and then calls
 * initAds, so a subclass's views already exist when its ads are set up.
 */
package com.dallavan.audiovideocutter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class AbsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initAds();
    }

    public abstract int getLayoutId();

    protected abstract void initAds();
}
