package com.startapp.android.publish.nativead;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stands for StartApp's NativeAdDetails: one loaded native ad (the stand-in never loads one).
 */
public interface NativeAdDetails {
    String getTitle();

    String getDescription();

    String getImageUrl();

    String getSecondaryImageUrl();

    String getPackacgeName();

    String getInstalls();

    Bitmap getImageBitmap();

    Bitmap getSecondaryImageBitmap();

    void sendClick(Context context);
}
