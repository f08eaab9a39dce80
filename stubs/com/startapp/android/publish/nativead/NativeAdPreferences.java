package com.startapp.android.publish.nativead;

/**
 * Stands for StartApp's NativeAdPreferences: how many native ads to load and how.
 */
public class NativeAdPreferences {
    private int adsNumber = 1;
    private int secondaryImageSize;
    private boolean autoBitmapDownload;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    public NativeAdPreferences setSecondaryImageSize(int secondaryImageSize) {
        this.secondaryImageSize = secondaryImageSize;
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        this.autoBitmapDownload = autoBitmapDownload;
        return this;
    }
}
