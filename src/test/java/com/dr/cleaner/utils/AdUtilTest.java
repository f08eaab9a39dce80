/*
 * Inflates the RAM-clean layout, lets AdUtil.getAdmobBanner fill its medium_banner container, and
 * checks two cases. With a network, the first child is an AdView. With no active network, the
 * container is set to GONE and has no children.
 */
package com.dr.cleaner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dr.cleaner.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call inflates a fresh view, so the offline check cannot see the AdView added by the
     * first call.
     */
    private LinearLayout banner() {
        View view = LayoutInflater.from(app).inflate(R.layout.activity_clean_ram, null);
        AdUtil.getAdmobBanner(app, view);
        return view.findViewById(R.id.medium_banner);
    }

    @Test
    public void admobBannerGoesInMediumBannerOrHidesItOffline() {
        assertTrue(banner().getChildAt(0) instanceof AdView);
        // In the shadow ConnectivityManager, a null active network is how no connection is
        // reported.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LinearLayout offline = banner();
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(0, offline.getChildCount());
    }
}
