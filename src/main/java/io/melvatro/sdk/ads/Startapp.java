/*
 * Wraps the StartApp SDK for full-screen, banner, native card and notification ads. The
 * constructor starts the SDK with an app ID from Prefs and turns off its splash screen. Failures
 * hand off elsewhere: a failed interstitial goes to AdUtil.getAdvertiseFullScreen with "monad",
 * and a failed native card goes to Facebook.getNative. Native ads are requested five at a time and
 * one is picked at random. That ad is either inflated into the same ad_style card layouts Monad
 * uses or turned into a PushModel for NotificationUtil.
 */
package io.melvatro.sdk.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import es.dmoral.prefs.Prefs;

import io.melvatro.sdk.R;
import io.melvatro.sdk.models.PushModel;
import io.melvatro.sdk.utils.AdUtil;
import io.melvatro.sdk.utils.NetworkUtil;
import io.melvatro.sdk.utils.NotificationUtil;

import java.util.ArrayList;
import java.util.Random;

public class Startapp {
    private Context context;
    private String appId;
    /**
     * Never set anywhere in this class, so getFullScreen always returns false.
     */
    private Boolean isShow = false;
    /**
     * These view fields are shared by every getNative callback on this instance, so a later
     * callback overwrites what an earlier one bound.
     */
    private FrameLayout adView, adContainer;
    private ImageView adBlade;
    /**
     * Set by showNotificationNative to the ad it turned into a notification; getNative uses its
     * own local variable instead.
     */
    private NativeAdDetails adItem = null;
    private ShapedImageView adImage, adBigImage;
    private TextView adTitle, adDesc;

    public Startapp(Context _context) {
        context = _context;
        appId = Prefs.with(context).read("startapp", "YOUR_STARTAPP_APP_ID");
        System.out.println("Startapp ID: " + appId);
        // The SDK is initialised on every construction, so each new Startapp instance repeats this
        // call.
        StartAppSDK.init(context, appId, true);
        StartAppAd.disableSplash();
    }

    public Boolean getFullScreen() {
        // Turns on the SDK's automatic interstitials in addition to the one requested below.
        StartAppAd.enableAutoInterstitial();
        StartAppAd startAppAd = new StartAppAd(context);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                System.out.println("Loaded startapp ads");
                AdUtil.onActionAd(context, "open", "startapp");
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                System.out.println("Error load startapp ads");
                // On failure the request moves on to AdUtil with "monad", continuing the fallback
                // chain that Google's failure path starts.
                AdUtil.getAdvertiseFullScreen(context, "monad");
            }
        });
        // showAd is called straight after loadAd, without waiting for onReceiveAd.
        startAppAd.showAd();
        return isShow;
    }

    public void getBanner(LinearLayout linearLayout) {
        // The banner is created even when offline, but it is only attached when the network is up;
        // otherwise the container is hidden.
        Banner startAppBanner = new Banner(context);
        boolean checkNetwork = NetworkUtil.checkNetworkAvailable(context);
        if (checkNetwork) {
            RelativeLayout.LayoutParams  bannerParameters = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bannerParameters.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            linearLayout.addView(startAppBanner, bannerParameters);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    public void showNotificationNative() {
        final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(context);
        // Requests five ads with secondary image size 3 and downloads their bitmaps, so the
        // notification can carry the images directly.
        startAppNativeAd.loadAd(new NativeAdPreferences()
                .setAdsNumber(5)
                .setSecondaryImageSize(3)
                .setAutoBitmapDownload(true), new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                Random r = new Random();
                // Picks one of the returned ads uniformly at random, for example an index from 0
                // to 4 when all five arrived.
                int randItem = r.nextInt(ads.size());
                adItem = ads.get(randItem);
                PushModel push = new PushModel();
                push.setTitle(adItem.getTitle());
                push.setDescription(adItem.getDescription());
                push.setIcon(adItem.getImageUrl());
                push.setPackageName(adItem.getPackacgeName());
                push.setBigImage(adItem.getSecondaryImageUrl());
                // The install count and the icon and big image (as both URLs and bitmaps) go into
                // the push. The type, button label and ID are fixed.
                push.setDownload(adItem.getInstalls());
                push.setIconBitmap(adItem.getImageBitmap());
                push.setBigImageBitMap(adItem.getSecondaryImageBitmap());
                push.setType("normal");
                push.setButton("Install");
                // Every notification built here carries the ID "10".
                push.setId("10");
                NotificationUtil.displayNotification(context, push);
            }

            // A failed load shows no notification and tries no fallback.
            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    public void getNative(final LinearLayout nativeAdContainer, final boolean medium) {
        final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(context);
        startAppNativeAd.loadAd(new NativeAdPreferences()
                .setAdsNumber(5)
                .setSecondaryImageSize(3)
                .setAutoBitmapDownload(true), new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                Random r = new Random();
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                int randItem = r.nextInt(ads.size());
                final NativeAdDetails adItem = ads.get(randItem);

                LayoutInflater inflater = LayoutInflater.from(context);

                try {
                    if (medium) {
                        int[] arrStyle = {R.layout.ad_style_big, R.layout.ad_style_larger, R.layout.ad_style_medium, R.layout.ad_style_image};
                        // Unlike Monad, the layout is always random here, because there is no
                        // style value to override it.
                        int randId = r.nextInt(arrStyle.length);
                        int styleName = arrStyle[randId];
                        // Index 3, the image-only layout, gets only the big image; the other
                        // layouts also get the icon bitmap and the description.
                        if (randId == 3) {
                            adView = (FrameLayout) inflater.inflate(styleName, nativeAdContainer, false);
                        } else {
                            adView = (FrameLayout) inflater.inflate(styleName, nativeAdContainer, false);
                            adImage = (ShapedImageView) adView.findViewById(R.id.adImage);
                            adDesc = (TextView) adView.findViewById(R.id.adDesc);
                            adImage.setImageBitmap(adItem.getImageBitmap());
                            adDesc.setText(adItem.getDescription());
                        }
                        adBigImage = (ShapedImageView) adView.findViewById(R.id.adBigImage);
                        adBigImage.setImageBitmap(adItem.getSecondaryImageBitmap());
                    } else {
                        adView = (FrameLayout) inflater.inflate(R.layout.ad_style_small, nativeAdContainer, false);
                        adImage = (ShapedImageView) adView.findViewById(R.id.adImage);
                        adDesc = (TextView) adView.findViewById(R.id.adDesc);
                        adImage.setImageBitmap(adItem.getImageBitmap());
                        adDesc = (TextView) adView.findViewById(R.id.adDesc);
                        adDesc.setText(adItem.getDescription());
                    }

                    adTitle = (TextView) adView.findViewById(R.id.adTitle);
                    adContainer = (FrameLayout) adView.findViewById(R.id.adContainer);
                    adBlade = (ImageView) adView.findViewById(R.id.adBlade);
                    // Keeps the adBlade view drawn above the card's other children.
                    adBlade.bringToFront();

                    // An ad without a title is not shown at all
                    if (adItem.getTitle().isEmpty()) {
                        return;
                    }
                    adTitle.setText(adItem.getTitle());
                    adContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // sendClick hands the click to the SDK before it is counted under the
                            // "startapp" tag.
                            adItem.sendClick(context);
                            AdUtil.onActionAd(context, "click", "startapp");
                        }
                    });
                } catch (Exception e) {
                    // Any failure while binding, for example a layout missing one of the looked-up
                    // views, drops this ad without adding anything.
                    e.printStackTrace();
                    return;
                }
                // A caught binding error returns above, so only a fully bound view is added. The
                // empty-title return skips it too.
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // When no StartApp native ad arrives, the same container is handed to
                // Facebook.getNative.
                Facebook ads = new Facebook(context);
                ads.getNative(nativeAdContainer);
            }
        });
    }
}
