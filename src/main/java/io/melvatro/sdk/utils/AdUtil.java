/*
 * Picks an ad network for full-screen, banner and native slots and hands the request to that
 * network's wrapper class. Each overload without a network name reads a weighted JSON array from
 * Prefs ("fullrate", "bannerrate" or "nativerate"), draws one entry at random, and passes it to
 * the overload that takes the name, which switches on it. Unlisted names go to Google for
 * full-screen and banner and to Facebook for native. Full-screen and banner requests are dropped
 * when NetworkUtil reports no connection, while native requests are not checked.
 */
package io.melvatro.sdk.utils;

import android.content.Context;
import android.widget.LinearLayout;

import es.dmoral.prefs.Prefs;

import io.melvatro.sdk.ads.Appnext;
import io.melvatro.sdk.ads.Facebook;
import io.melvatro.sdk.ads.Google;
import io.melvatro.sdk.ads.Monad;
import io.melvatro.sdk.ads.Startapp;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class AdUtil {

    /**
     * Picks one network at random from the JSON array under "fullrate", so repeating a name raises
     * its share: ["admob","admob","facebook"] gives admob two draws in three. If the key is
     * missing, is not valid JSON or is an empty array (nothing to draw), the value of "active" is
     * kept, which itself falls back to "admob".
     */
    public static void getAdvertiseFullScreen(Context mContext) {
        String defaultAds = Prefs.with(mContext).read("active", "admob");
        // With no stored value this is null, and new JSONArray(null) throws NullPointerException,
        // which the first catch absorbs so the default stays in place.
        String read = Prefs.with(mContext).read("fullrate", null);

        try {
            JSONArray jsonArray = new JSONArray(read);

            Random r = new Random();
            // On an empty array nextInt(0) throws IllegalArgumentException; catching it is how an
            // empty array keeps the default.
            int randId = r.nextInt(jsonArray.length());
            // toString() turns a non-string element, such as a number, into its text, which then
            // matches no case and takes the default branch.
            defaultAds = jsonArray.get(randId).toString();
            System.out.println("Full ads: " + defaultAds);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Reached on every path, with the drawn name or the untouched default.
        getAdvertiseFullScreen(mContext, defaultAds);
    }

    /**
     * ads must not be null: a switch on a null String throws NullPointerException. Any name not
     * listed, "admob" included, reaches the Google wrapper.
     */
    public static void getAdvertiseFullScreen(Context mContext, String ads) {
        // Without a connection nothing is shown and no other network is tried.
        if (NetworkUtil.checkNetworkAvailable(mContext)) {
            System.out.println("Loading ads ....: " + ads);
            switch (ads) {
                case "facebook":
                    Facebook facebook = new Facebook(mContext);
                    facebook.getFullScreen();
                    break;
                case "appnext":
                    Appnext appnext = new Appnext(mContext);
                    appnext.getFullScreen();
                    break;
                case "startapp":
                    Startapp startapp = new Startapp(mContext);
                    startapp.getFullScreen();
                    break;
                case "monad":
                    Monad monad = new Monad(mContext);
                    monad.getFullScreen();
                    break;
                default:
                    Google admob = new Google(mContext);
                    admob.getFullScreen();
                    break;
            }

        }
    }

    /**
     * Same weighted draw as the full-screen path, but from "bannerrate" and without logging the
     * choice; big is passed through unchanged.
     */
    public static void getBanner(final Context mContext, final LinearLayout layout, Boolean big) {

        String defaultAds = Prefs.with(mContext).read("active", "admob");

        String read = Prefs.with(mContext).read("bannerrate", null);
        try {
            JSONArray jsonArray = new JSONArray(read);

            Random r = new Random();
            int randId = r.nextInt(jsonArray.length());
            defaultAds = jsonArray.get(randId).toString();

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        getBanner(mContext, layout, big, defaultAds);

    }

    /**
     * The big flag reaches every network except Startapp, and Google takes its arguments in the
     * order (big, layout).
     */
    public static void getBanner(final Context mContext, final LinearLayout layout, Boolean big, String ads) {

        if (NetworkUtil.checkNetworkAvailable(mContext)) {

            switch (ads) {
                case "facebook":
                    Facebook facebook = new Facebook(mContext);
                    facebook.getBanner(layout, big);
                    break;
                case "startapp":
                    Startapp startapp = new Startapp(mContext);
                    startapp.getBanner(layout);

                    break;
                case "appnext":
                    Appnext appnext = new Appnext(mContext);
                    appnext.getBanner(layout, big);
                    break;

                case "monad":
                    Monad monad = new Monad(mContext);
                    monad.getBanner(layout, big);
                    break;
                default:
                    Google admob = new Google(mContext);
                    admob.getBanner(big, layout);
                    break;
            }
        }
    }

    /**
     * Draws from "nativerate"; when that is unusable or empty, the fallback default here is
     * "facebook", not "admob".
     */
    public static void getNative(Context mContext, LinearLayout layout) {

        String defaultAds = Prefs.with(mContext).read("active", "facebook");

        String read = Prefs.with(mContext).read("nativerate", null);

        try {
            JSONArray jsonArray = new JSONArray(read);

            Random r = new Random();
            int randId = r.nextInt(jsonArray.length());
            defaultAds = jsonArray.get(randId).toString();
            System.out.println("native ads: " + defaultAds);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        getNative(mContext, layout, defaultAds);
    }

    /**
     * No connectivity check here. Java still tries every case label first, so default runs only
     * for unlisted names even though it is written first. Appnext and Monad fill the native slot
     * with a big banner.
     */
    public static void getNative(Context mContext, LinearLayout layout, String ads) {

        switch (ads) {
            default:
                Facebook facebook = new Facebook(mContext);
                facebook.getNative(layout);
                break;
            case "startapp":
                Startapp startapp = new Startapp(mContext);
                startapp.getNative(layout, true);
                break;

            case "appnext":
                Appnext appnext = new Appnext(mContext);
                appnext.getBanner(layout, true);
                break;
            case "monad":
                Monad monad = new Monad(mContext);
                monad.getBanner(layout, true);
                break;
        }
    }

    /**
     * Sets a boolean under "ad_" plus the action, e.g. what = "click" gives "ad_click"; the
     * network argument is not read.
     */
    public static void onActionAd(Context mContext, String what, String network) {
        Prefs.with(mContext).writeBoolean("ad_" + what, true);

    }

}
