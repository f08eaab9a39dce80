package com.facebook.ads;

/**
 * Stands for Audience Network's AdListener.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
