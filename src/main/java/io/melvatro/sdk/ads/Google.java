/*
 * Loads AdMob ads using ad unit IDs kept in Prefs. It offers two kinds: a full-screen interstitial
 * that shows itself as soon as it loads, and a banner or medium rectangle added to a caller's
 * layout. If the interstitial fails to load, control passes to a new Startapp instance and its
 * full-screen ad. Ad opens and banner clicks are reported through AdUtil.onActionAd under the
 * "admob" tag. Each call builds a fresh ad view and replaces the one held in the matching field.
 */
package io.melvatro.sdk.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import es.dmoral.prefs.Prefs;

import io.melvatro.sdk.utils.AdUtil;
import io.melvatro.sdk.utils.NetworkUtil;

public class Google {
    private String ad_full, ad_banner;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Set only by the interstitial's onAdLoaded callback, which runs after getFullScreen has
     * already returned.
     */
    private Boolean isShow = false;
    private Context context;

    public Google(Context _context) {
        context = _context;
        // Both IDs are read once, here; the placeholder defaults apply whenever Prefs holds no
        // value for the key.
        ad_full = Prefs.with(context).read("ad_full", "YOUR_FULLSCREEN_AD_UNIT_ID");
        ad_banner = Prefs.with(context).read("ad_banner", "YOUR_BANNER_AD_UNIT_ID");
    }

    public Boolean getFullScreen() {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(ad_full);
        // Requests from the emulator, from the device ID stored under TEST_DEVICE and from the
        // listed device IDs are marked as test requests.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(Prefs.with(context).read("TEST_DEVICE"))
                .addTestDevice("E0BF01C3F851DE83769A854CFDFBF46A")
                .addTestDevice("1BD6FE6E826EB68A9FF892D7C90ACD76")
                .addTestDevice("8EBD07813E67C2814C6CFB8486E748E1")
                .build();

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("Load success");
                // The ad is shown the moment it loads, so every successful load puts an
                // interstitial on screen without any further call.
                mInterstitialAd.show();
                isShow = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("Load failed");
                System.out.println("Ad ID: " + ad_full);
                System.out.println("Error code: " + errorCode);
                // Falls back to a Startapp full-screen ad, whose own failure path hands on
                // further.
                Startapp ads = new Startapp(context);
                ads.getFullScreen();
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                System.out.println("Ad open");
                // An open is counted only when the ad is actually displayed, not when it loads.
                AdUtil.onActionAd(context, "open", "admob");
                super.onAdOpened();
            }
        });
        // Returns isShow as it stands when the call ends; the listener sets it later, so true can
        // only come from an earlier load on this instance.
        return isShow;
    }

    public void getBanner(Boolean banner, LinearLayout layout) {
        mAdView = new AdView(context);
        mAdView.setAdUnitId(ad_banner);
        Log.e("id_banner", ad_banner);
        // When offline, no ad is requested and the whole container is hidden instead.
        boolean checkNetwork = NetworkUtil.checkNetworkAvailable(context);
        if (checkNetwork) {
            // true selects the 300x250 medium rectangle and false the 320x50 standard banner.
            if (banner) {
                mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            } else {
                mAdView.setAdSize(AdSize.BANNER);
            }
            RelativeLayout.LayoutParams adViewParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layout.addView(mAdView, adViewParams);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(Prefs.with(context).read("TEST_DEVICE"))
                    .addTestDevice("8EBD07813E67C2814C6CFB8486E748E1")
                    .addTestDevice("E43A4D5D40AEB46695610B912C5ADB06")
                    .addTestDevice("AA9B88B116B44640583664205829DF47")
                    .addTestDevice("1BD6FE6E826EB68A9FF892D7C90ACD76").build();
            // Clicks on the ad view are recorded through AdUtil under the "admob" tag.
            mAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdUtil.onActionAd(context, "click", "admob");
                }
            });
            mAdView.loadAd(adRequest);
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
