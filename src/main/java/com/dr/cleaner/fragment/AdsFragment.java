/*
 * Inflates fragment_ads and passes the view with true to BaseFragment's getBanner before returning
 * it.
 */
package com.dr.cleaner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dr.cleaner.R;

/**
 * Second page of the home pager: a medium banner.
 */
public class AdsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ads, container, false);
        // getBanner works on the inflated view before the view is attached to the container.
        getBanner(view, true);
        return view;
    }
}
