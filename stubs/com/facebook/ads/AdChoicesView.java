package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stands for Audience Network's AdChoices badge of a native ad: an empty view.
 */
public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
