package com.facebook.ads;

/**
 * Stands for Audience Network's InterstitialAdListener.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
