package com.startapp.android.publish.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stands for StartApp's banner view. It never serves an ad: it stays an empty frame.
 */
public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }
}
