/*
 * Loads a given number of medium-rectangle AdViews using the unit id and request from
 * AdmobFetcherBase. Each ad that loads is kept in arrival order. Load callbacks update the shared
 * counts under the instance lock, the same lock that guards prefetchAds and getAdForIndex. Every
 * success notifies the listeners, so an adapter can grow.
 */
package com.dr.cleaner.admobnavite;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches banner ads for the rows of an AdmobNaviteAdapter and tells its listeners when the count
 * of fetched ads changes.
 */
public class AdmobFetcher extends AdmobFetcherBase {
    private final List<AdView> fetchedAds = new ArrayList<>();

    /**
     * Starts loading count ads.
     */
    public synchronized void prefetchAds(Context context, int count) {
        super.prefetchAds(context);
        for (int i = 0; i < count; i++) {
            final AdView adView = new AdView(context);
            adView.setAdUnitId(getAdmobReleaseUnitId());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    synchronized (AdmobFetcher.this) {
                        // Ads are stored in the order they finish loading, not the order they were
                        // requested, so index 0 is the first ad to arrive.
                        fetchedAds.add(adView);
                        mNoOfFetchedAds = fetchedAds.size();
                    }
                    // Called outside the synchronized block so listeners run without holding the
                    // fetcher's lock.
                    notifyObserversOfAdSizeChange();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    synchronized (AdmobFetcher.this) {
                        mFetchFailCount++;
                    }
                }
            });
            adView.loadAd(getAdRequest());
        }
    }

    public synchronized AdView getAdForIndex(int index) {
        // index must be below the fetched count, or List.get throws IndexOutOfBoundsException.
        return fetchedAds.get(index);
    }

}
