/*
 * Loads Facebook Audience Network ads from placement IDs kept in Prefs and chains to other ad
 * sources when a load fails. The interstitial falls back to Google, the banner to AdUtil.getNative
 * with "monad", and the native ad to AdUtil.getBanner. Each call first registers the test-device
 * ID from Prefs with AdSettings. Native ads reuse the four large layouts or the small layout from
 * the offer banners, are filled from the NativeAd and are then registered for interaction so the
 * SDK handles clicks.
 */
package io.melvatro.sdk.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

import es.dmoral.prefs.Prefs;

import io.melvatro.sdk.R;
import io.melvatro.sdk.utils.AdUtil;
import io.melvatro.sdk.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Facebook {

    private Context context;
    private FrameLayout adView;
    private ShapedImageView adImage;
    private TextView adTitle;
    private TextView adDesc;
    private TextView btnInstall;
    private ShapedImageView adBigImage;
    private ImageView adBlade;
    /**
     * The latest NativeAd; onAdLoaded compares against it, so only the most recent getNative call
     * on this instance fills a view.
     */
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;

    /**
     * Set only when an interstitial has loaded and been shown, and never reset afterwards.
     */
    private Boolean isShow = false;

    /**
     * Kept as a field so the error callback can print the placement it tried.
     */
    private String facebook_full;

    private InterstitialAd interstitialAd;

    public Facebook(Context context) {
        this.context = context;
    }

    /**
     * Show Facebook full screen ads
     * @return whether an ad had already been shown when the call returns
     */
    public boolean getFullScreen() {

        // Each call creates a fresh InterstitialAd and replaces the field that onAdLoaded shows
        // from.
        facebook_full = Prefs.with(context).read("fb_full", "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        interstitialAd = new InterstitialAd(context, facebook_full);

        List<String> testDevices = new ArrayList<>();
        // The test-device value is read with no default and passed to AdSettings as it is.
        testDevices.add(Prefs.with(context).read("FACEBOOK_TEST_DEVICE"));
        AdSettings.addTestDevices(testDevices);

        InterstitialAdListener facebookListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println(adError.getErrorMessage());
                System.out.println("ID: " + facebook_full);
                // On any load error the Google interstitial is tried instead.
                Google ads = new Google(context);
                ads.getFullScreen();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, and the open is reported through AdUtil
                // before isShow flips.
                interstitialAd.show();
                AdUtil.onActionAd(context, "open", "facebook");

                isShow = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                System.out.println("Clicked facebook ads");
                AdUtil.onActionAd(context, "click", "facebook");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        };

        interstitialAd.setAdListener(facebookListener);

        interstitialAd.loadAd();
        // loadAd only starts the load and the listener fires later, so the value returned here
        // reflects earlier successful loads on this instance; on a new instance it is false.
        return isShow;

    }

    /**
     * banner true asks for a 250-high rectangle; false asks for a 320x50 banner.
     */
    public void getBanner(final LinearLayout layout, boolean banner) {

        List<String> testDevices = new ArrayList<>();
        testDevices.add(Prefs.with(context).read("FACEBOOK_TEST_DEVICE"));
        AdSettings.addTestDevices(testDevices);

        String facebook_banner = Prefs.with(context).read("fb_banner", "YOUR_FB_BANNER_PLACEMENT_ID");

        // Offline, the container is hidden, and no ad or fallback is requested.
        if (NetworkUtil.checkNetworkAvailable(context)) {
            System.out.println("facebook_banner: " + facebook_banner);
            AdView adView;
            if (banner) {
                adView = new AdView(context, facebook_banner, AdSize.RECTANGLE_HEIGHT_250);
            } else {
                adView = new AdView(context, facebook_banner, AdSize.BANNER_320_50);
            }

            // The AdView is added before loading, so it takes its slot in layout at once; on error
            // it is not removed before the fallback is asked to fill the same layout.
            layout.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    System.out.println("FB: Load failed");
                    System.out.println("Error code: " + adError);
                    AdUtil.getNative(context, layout, "monad");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    System.out.println("FB: Ad loaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    System.out.println("FB: Clicked ads");
                }
            });
            adView.loadAd();
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults to the medium layouts.
     */
    public void getNative(final LinearLayout nativeAdContainer) {
        getNative(nativeAdContainer, true);
    }

    /**
     * No network check here; a load error asks AdUtil for a banner in the same container, passing
     * true as the third argument.
     */
    public void getNative(final LinearLayout nativeAdContainer, final boolean medium) {
        List<String> testDevices = new ArrayList<>();
        testDevices.add(Prefs.with(context).read("FACEBOOK_TEST_DEVICE"));
        AdSettings.addTestDevices(testDevices);

        String fb_native =  Prefs.with(context).read("fb_native", "YOUR_FB_NATIVE_PLACEMENT_ID");
        System.out.println("FB Native ID: " + fb_native);
        nativeAd = new NativeAd(context, fb_native);

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                System.out.println("Ad error" +error.getErrorMessage());
                AdUtil.getBanner(context, nativeAdContainer, true);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks for an ad that a later call replaced in nativeAd are ignored, so an
                // old response cannot fill the container.
                if (ad != nativeAd) {
                    return;
                }

                LayoutInflater inflater = LayoutInflater.from(context);
                Random r = new Random();

                if (medium) {
                    int[] arrStyle = new int[] {
                            R.layout.ad_style_big,
                            R.layout.ad_style_larger,
                            R.layout.ad_style_medium,
                            R.layout.ad_style_image
                    };
                    // Same four layouts as the offer banners; index 3 is the image-only style and
                    // gets no icon or body.
                    int randId = r.nextInt(arrStyle.length);
                    int styleName = arrStyle[randId];
                    if (randId == 3) {
                        adView =  (FrameLayout)inflater.inflate(R.layout.ad_style_image, nativeAdContainer, false);
                    } else {
                        adView =  (FrameLayout)inflater.inflate(styleName, nativeAdContainer, false);
                        adImage  = (ShapedImageView) adView.findViewById(R.id.adImage);
                        adDesc   = (TextView) adView.findViewById(R.id.adDesc);
                        NativeAd.Image adIcon = nativeAd.getAdIcon();
                        NativeAd.downloadAndDisplayImage(adIcon, adImage);
                        // A missing body is only logged, and the view is still shown.
                        try {
                            adDesc.setText(nativeAd.getAdBody());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    // Every medium style gets the cover image.
                    adBigImage = (ShapedImageView) adView.findViewById(R.id.adBigImage);
                    NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
                    NativeAd.downloadAndDisplayImage(adCoverImage, adBigImage);
                } else {
                    adView =  (FrameLayout)inflater.inflate(R.layout.ad_style_small, nativeAdContainer, false);
                    adImage  = (ShapedImageView) adView.findViewById(R.id.adImage);
                    adDesc   = (TextView) adView.findViewById(R.id.adDesc);
                    NativeAd.Image adIcon = nativeAd.getAdIcon();
                    NativeAd.downloadAndDisplayImage(adIcon, adImage);
                    adDesc  = (TextView) adView.findViewById(R.id.adDesc);
                    adDesc.setText(nativeAd.getAdBody());
                }

                adTitle   = (TextView) adView.findViewById(R.id.adTitle);
                // An empty title adds nothing and triggers no fallback.
                if (!nativeAd.getAdTitle().isEmpty()) {
                    adTitle.setText(nativeAd.getAdTitle());

                    adBlade = (ImageView) adView.findViewById(R.id.adBlade);
                    // Unlike in the offer banners, the blade image is hidden for these ads.
                    adBlade.setVisibility(View.GONE);

                    adChoicesView = new AdChoicesView(context, nativeAd, true);
                    // Pins the AdChoices badge to the top-right corner.
                    adChoicesView.setGravity(Gravity.TOP | Gravity.RIGHT);
                    // Leaves three pixels of padding on the left and top of the badge.
                    adChoicesView.setPadding(3, 3, 0, 0);
                    adView.addView(adChoicesView);

                    nativeAdContainer.addView(adView);

                    // Registered only after the view is in the container; the whole adView becomes
                    // the click target, and its clicks arrive in onAdClicked below.
                    nativeAd.registerViewForInteraction(adView);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Only clicks are reported for native ads; no open event is logged, unlike the
                // interstitial.
                AdUtil.onActionAd(context, "click", "facebook");
            }
        });

        nativeAd.loadAd();
    }
}
