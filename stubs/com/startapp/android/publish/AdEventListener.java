package com.startapp.android.publish;

/**
 * Stands for StartApp's AdEventListener.
 */
public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
