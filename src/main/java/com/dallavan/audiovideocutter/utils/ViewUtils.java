/*
 * Makes a TextView look like a hint: its current typeface in italic and gray text.
 */
package com.dallavan.audiovideocutter.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

public class ViewUtils {

    /**
     * The look of a hint: italic and muted.
     */
    public static void applyStyle(TextView textView) {
        textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
        textView.setTextColor(Color.GRAY);
    }
}
