/*
 * Computes every position from three numbers: the wrapped adapter's item count,
 * noOfDataBetweenAds, and the ads available (adCount). The fetcher loads limitOfAds ads when this
 * adapter is attached to a RecyclerView. Each ad arrival and each change in the wrapped adapter
 * triggers a full notifyDataSetChanged, so positions are recomputed rather than tracked.
 * setAdapter must come before the RecyclerView asks for items, and setLimitOfAds before attaching,
 * because the prefetch reads the limit at that moment.
 */
package com.dr.cleaner.admobnavite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dr.cleaner.R;
import com.google.android.gms.ads.AdView;

import es.dmoral.prefs.Prefs;

/**
 * Wraps a RecyclerView adapter and puts an ad row after every noOfDataBetweenAds data rows, up to
 * limitOfAds and to the ads fetched so far. Rows and changes of the wrapped adapter pass through.
 */
public class AdmobNaviteAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AdmobFetcherBase.AdmobListener {
    /**
     * Must differ from every view type the wrapped adapter uses, or its rows would take the ad
     * branch.
     */
    private static final int VIEW_TYPE_AD = 0x7ad;
    private final Context context;
    private final AdmobFetcher adFetcher = new AdmobFetcher();
    private T mAdapter;
    private int limitOfAds = 3;
    private int noOfDataBetweenAds = 10;

    public AdmobNaviteAdapter(Context context) {
        this.context = context;
        adFetcher.setAdmobReleaseUnitId(Prefs.with(context).read("ad_native", context.getString(R.string.ad_native)));
        adFetcher.addListener(this);
    }

    public void setAdapter(T adapter) {
        mAdapter = adapter;
        // Every change in the wrapped adapter, whatever its range, becomes a full refresh, because
        // ad rows shift the positions of all later items.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
    }

    public void setLimitOfAds(int limitOfAds) {
        this.limitOfAds = limitOfAds;
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
        this.noOfDataBetweenAds = noOfDataBetweenAds;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        adFetcher.prefetchAds(context, limitOfAds);
    }

    @Override
    public void onAdCountChanged() {
        notifyDataSetChanged();
    }

    private int adCount() {
        // Counts ads that have a full block of data before them: 25 rows with 10 between ads gives
        // 2. noOfDataBetweenAds must be positive, since it is a divisor here.
        int fitting = mAdapter.getItemCount() / noOfDataBetweenAds;
        // With 25 rows, 1 ad fetched and a limit of 3, min(min(1, 3), 2) = 1 ad row.
        return Math.min(Math.min(adFetcher.getFetchedAdsCount(), limitOfAds), fitting);
    }

    /**
     * With 5 data rows between ads, positions 5 and 11 hold ads 0 and 1 (while there are ads).
     */
    private boolean isAd(int position) {
        int slot = noOfDataBetweenAds + 1;
        // Every slot-th position, counted from 1, is an ad while its ordinal is within adCount.
        // With 10 between ads and 2 ads, positions 10 and 21 are ads, but position 32 is data.
        return (position + 1) % slot == 0 && (position + 1) / slot <= adCount();
    }

    private int dataPosition(int position) {
        // Subtracts the ad rows at or before position, capped at adCount. With 10 between ads and
        // 1 ad, position 15 maps to data 14, and position 25 maps to 24, since no second ad is
        // shown.
        return position - Math.min((position + 1) / (noOfDataBetweenAds + 1), adCount());
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + adCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? VIEW_TYPE_AD : mAdapter.getItemViewType(dataPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            // A bare FrameLayout; the AdView is put into it at bind time, so a recycled holder can
            // show a different ad.
            return new RecyclerView.ViewHolder(new FrameLayout(context)) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_AD) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // The ad's ordinal minus one indexes the fetched list: position 21 with 10 between
            // gives 22/11 - 1 = 1, the second ad. isAd keeps the ordinal within adCount, which
            // never exceeds the fetched count.
            AdView adView = adFetcher.getAdForIndex((position + 1) / (noOfDataBetweenAds + 1) - 1);
            // A view can have only one parent, so the AdView is detached from any frame that held
            // it before being added here.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            frame.removeAllViews();
            frame.addView(adView);
            return;
        }
        // Data holders come from the wrapped adapter's onCreateViewHolder, so the unchecked call
        // hands them back to that same adapter with the shifted position.
        mAdapter.onBindViewHolder(holder, dataPosition(position));
    }
}
