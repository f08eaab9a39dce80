/*
 * Base fragment that loads ad settings from Prefs in onCreate and then places Google Mobile Ads.
 * getFullScreen loads an interstitial and shows it as soon as it has loaded, while getBanner adds
 * a medium-rectangle banner to a view the caller passes in. onCreate must run before either
 * method, because both read active and the ad unit ids that onCreate stores. The host activity
 * must be a MainActivity, and that reference is kept in mainActivity for subclasses.
 */
package com.dr.cleaner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dr.cleaner.R;
import com.dr.cleaner.activity.MainActivity;
import io.melvatro.sdk.utils.NetworkUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import es.dmoral.prefs.Prefs;

public class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getName();
    public AppCompatTextView tvTitle;
    protected Activity activity;
    protected MainActivity mainActivity;
    protected Context context;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    SharedPreferences configs;
    /**
     * Ad settings filled by onCreate; they are public, so subclasses and other callers read them
     * directly after onCreate has run.
     */
    public String facebook_id;
    public String active;
    public String version;
    public String adlink;
    public String placementID;
    public String ad_full;
    public String ad_native;
    public String ad_banner;
    public String appID;
    public Boolean onStore;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        configs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Each read falls back to a default when its key is absent: active falls back to "admob",
        // onStore to true, the three ad unit ids to string resources, and the rest to an empty
        // string.
        placementID = Prefs.with(getActivity()).read("placementID","");
        facebook_id = Prefs.with(getActivity()).read("facebook","");
        active = Prefs.with(getActivity()).read("active","admob");

        version = Prefs.with(getActivity()).read("version","");
        adlink = Prefs.with(getActivity()).read("adlink","");
        onStore = Prefs.with(getActivity()).readBoolean("onStore",true);
        ad_full = Prefs.with(getActivity()).read("ad_full",getString(R.string.ad_full));
        ad_native = Prefs.with(getActivity()).read("ad_native",getString(R.string.ad_native));
        ad_banner = Prefs.with(getActivity()).read("ad_banner",getString(R.string.ad_banner));
        appID = Prefs.with(getActivity()).read("app_id","");
    }
    /**
     * Reads active and ad_full, so onCreate must have run first. Only when active equals "admob"
     * does it build, load and listen to an interstitial; any other value leaves this method doing
     * nothing.
     */
    public void getFullScreen(){
        if(active.equals("admob") ) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(ad_full);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("E0BF01C3F851DE83769A854CFDFBF46A")
                    .build();
            mInterstitialAd.loadAd(adRequest);
            // onAdLoaded calls showInterstitial straight away, so the ad appears as soon as it
            // arrives; the other callbacks only log.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    showInterstitial();
                }

                @Override
                public void onAdClosed() {
                    Log.e(TAG, "Ad is closed!");
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    Log.e(TAG, "Ad failed to load! error code: " + error);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(TAG, "Ad left application!");
                }

                @Override
                public void onAdOpened() {
                    Log.e(TAG, "Ad is opened!");
                }
            });
        }else if(active.equals("admob") ) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(ad_full);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("E0BF01C3F851DE83769A854CFDFBF46A")
                    .build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    showInterstitial();
                }

                @Override
                public void onAdClosed() {
                    Log.e(TAG, "Ad is closed!");
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    Log.e(TAG, "Ad failed to load! error code: " + error);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(TAG, "Ad left application!");
                }

                @Override
                public void onAdOpened() {
                    Log.e(TAG, "Ad is opened!");
                }
            });
        }

    }
    /**
     * The passed view must contain a LinearLayout with id medium_banner. With a network, a new
     * medium-rectangle AdView is added to that layout and loaded. Without a network, the layout is
     * hidden. The same steps run whatever value active holds.
     */
    public void getBanner(final View view,Boolean fullspace){
        if(active.equals("admob") ) {
            mAdView = new AdView(getActivity());
            mAdView.setAdUnitId(ad_banner);
            if(NetworkUtil.checkNetworkAvailable(getActivity())) {
                mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.medium_banner);
                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adViewParams.setMargins(0,4,0,0);
                adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Each call adds another AdView to this layout, and mAdView keeps only the newest
                // one.
                layout.addView(mAdView, adViewParams);


                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("E43A4D5D40AEB46695610B912C5ADB06")
                        .addTestDevice("AA9B88B116B44640583664205829DF47")
                        .addTestDevice("1BD6FE6E826EB68A9FF892D7C90ACD76")
                        .build();
                mAdView.loadAd(adRequest);
            }else{
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.medium_banner);
                layout.setVisibility(View.GONE);
            }
        }else{
            mAdView = new AdView(getActivity());
            mAdView.setAdUnitId(ad_banner);
            if(NetworkUtil.checkNetworkAvailable(getActivity())) {
                mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.medium_banner);
                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adViewParams.setMargins(0,4,0,0);
                adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                layout.addView(mAdView, adViewParams);


                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("E43A4D5D40AEB46695610B912C5ADB06")
                        .addTestDevice("AA9B88B116B44640583664205829DF47")
                        .addTestDevice("1BD6FE6E826EB68A9FF892D7C90ACD76")
                        .build();
                mAdView.loadAd(adRequest);
            }else{
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.medium_banner);
                layout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * isLoaded guards show, which is reached from onAdLoaded after getFullScreen has built
     * mInterstitialAd.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
