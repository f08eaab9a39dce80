/*
 * Base class for ad fetchers that holds the ad unit id, an optional test device id, a listener
 * list, fetch counters and a weakly held context. prefetchAds only records the context.
 * destroyAllAds zeroes both counters, drops the context and then tells every listener the count
 * changed. getAdRequest builds each request and adds the test device only when one is set.
 */
package com.dr.cleaner.admobnavite;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AdmobFetcherBase {

    private final String TAG = AdmobFetcherBase.class.getCanonicalName();

    public String getAdmobReleaseUnitId() {
        return admobReleaseUnitId;
    }

    public void setAdmobReleaseUnitId(String admobReleaseUnitId) {
        this.admobReleaseUnitId = admobReleaseUnitId;
    }

    protected String admobReleaseUnitId;
    protected String testDeviceId;
    /**
     * Listeners are called in the order they were added, and duplicates are kept, so a listener
     * added twice is notified twice.
     */
    protected List<AdmobListener> mAdNativeListeners = new ArrayList<AdmobListener>();
    protected int mNoOfFetchedAds;
    protected int mFetchFailCount;

    /**
     * Starts as an empty reference rather than null, so get() returns null and clear() in
     * destroyAllAds works before prefetchAds is ever called.
     */
    protected WeakReference<Context> mContext = new WeakReference<Context>(null);

    public AdmobFetcherBase() {
    }

    public String getTestDeviceId() {
        return testDeviceId;
    }

    public void setTestDeviceId(String testDeviceId) {
        this.testDeviceId = testDeviceId;
    }

    public synchronized void addListener(AdmobListener adListener) {
        mAdNativeListeners.add(adListener);
    }

    public synchronized int getFetchedAdsCount() {
        return mNoOfFetchedAds;
    }

    public synchronized void prefetchAds(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    public synchronized void destroyAllAds() {
        // The chained assignment zeroes both counters before listeners are notified, so they read
        // a count of 0.
        mFetchFailCount = mNoOfFetchedAds = 0;
        mContext.clear();
        notifyObserversOfAdSizeChange();
    }

    /**
     * Not synchronized itself; destroyAllAds calls it while already holding the lock, and
     * listeners run on the calling thread.
     */
    protected void notifyObserversOfAdSizeChange() {
        for (AdmobListener listener : mAdNativeListeners) {
            listener.onAdCountChanged();
        }
    }

    protected synchronized AdRequest getAdRequest() {
        AdRequest.Builder adBldr = new AdRequest.Builder();
        // TextUtils.isEmpty treats null and "" alike, so neither adds a test device.
        if (! TextUtils.isEmpty(getTestDeviceId())) {
            adBldr.addTestDevice(getTestDeviceId());
        }
        return adBldr.build();
    }

    public interface AdmobListener {
        void onAdCountChanged();
    }
}
