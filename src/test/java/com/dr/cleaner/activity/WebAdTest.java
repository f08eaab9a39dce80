/*
 * Robolectric test for WebActivity: it loads the URL stored under the "adlink" preference into its
 * WebView and finishes when its close button is pressed.
 */
package com.dr.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dr.cleaner.R;

import es.dmoral.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebAdTest {

    @Test
    public void loadsTheAdlinkSettingAndCloses() {
        // The preference is written before the activity is built, because the screen reads it
        // during setup.
        Prefs.with(RuntimeEnvironment.getApplication()).write("adlink", "https://ads.example/offer.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.wvAds);
        // The shadow WebView records the last URL passed to loadUrl, which must be the stored one.
        assertEquals("https://ads.example/offer.html", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }
}
