package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * Stands for Audience Network's NativeAd. It never serves an ad: every load ends in onError,
 * posted to the main looper, so it has no title, body or images.
 */
public class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    /** Nothing loaded, so there is no image to show. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /** An image of a loaded native ad. */
    public static class Image {
    }
}
