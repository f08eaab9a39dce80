/*
 * Static helpers for in-app ads. showBanner parses a JSON list of app promotions stored in
 * preferences under "apps" and picks one at random. handIcon runs showIcon after a delay.
 * getAdmobBanner puts a medium-rectangle AdMob view into the caller's medium_banner container,
 * using the unit id stored under "ad_banner". Both the promotion list and the unit id come from
 * preferences, so they must be written before these methods can show anything. When the network is
 * down, getAdmobBanner hides the container instead of requesting an ad.
 */
package com.dr.cleaner.utils;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dr.cleaner.R;
import io.melvatro.sdk.models.AdModel;
import io.melvatro.sdk.utils.NetworkUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil {


    public static void showBanner(Context context, LayoutInflater inflater) {

        String configApps = Prefs.with(context).read("apps");
        ArrayList<AdModel> ads = new ArrayList<>();
        AdModel model = null;
        // A malformed entry or a missing key ends parsing at that entry, but entries already added
        // stay in the list.
        try {
            JSONArray apps = new JSONArray(configApps);
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = (JSONObject) apps.get(i);
                AdModel ad = new AdModel(app.getString("title"), app.getString("description")
                        , app.getString("link"), app.getString("image")

                );
                ads.add(ad);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // An empty, missing or unparseable config leaves nothing to choose from, so the method
        // returns without a pick.
        if (ads.isEmpty()) {
            return;
        }
        // nextInt(size) gives 0 to size-1; with three ads the index is 0, 1 or 2.
        int index = new Random().nextInt(ads.size());

        model = ads.get(index);
    }

    public static void showIcon(Context context, LayoutInflater inflater) {

        System.out.println("Show Icon");

        if (!NetworkUtil.checkNetworkAvailable(context)) {
        }


    }

    /**
     * The delay is in milliseconds. new Handler() binds to the calling thread's Looper, so this
     * must be called from a thread that has one, such as the main thread, and showIcon then runs
     * on that thread.
     */
    public static void handIcon(final Context context, final LayoutInflater inflater, int time) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                showIcon(context, inflater);
            }
        }, time);
    }

    public static void getAdmobBanner(Context context, View view) {
        AdView mAdView = new AdView(context);
        // When no unit id has been stored, the default gives an empty id.
        String ad_banner = Prefs.with(context).read("ad_banner", "");
        mAdView.setAdUnitId(ad_banner);
        if (NetworkUtil.checkNetworkAvailable(context)) {
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            // The passed view must contain a LinearLayout with id medium_banner, or the lookup and
            // cast fail here.
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.medium_banner);
            RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adViewParams.setMargins(0, 4, 0, 0);
            adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layout.addView(mAdView, adViewParams);

            // Requests made from the emulator or from the listed device ids are served as test
            // ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("E43A4D5D40AEB46695610B912C5ADB06")
                    .addTestDevice("AA9B88B116B44640583664205829DF47")
                    .addTestDevice("1BD6FE6E826EB68A9FF892D7C90ACD76")
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            // Offline, the container is removed from layout, so no empty ad space remains.
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.medium_banner);
            layout.setVisibility(View.GONE);
        }
    }
}
