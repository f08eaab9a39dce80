/*
 * Shows a web page whose address comes from the stored "adlink" preference, with JavaScript and
 * automatic image loading on. onCreate sets the content view and runs initUI before controlUI,
 * because getWeb and the close listener use the views found there. The close button finishes with
 * a slide-right transition.
 */
package com.dr.cleaner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.webkit.WebView;

import com.dr.cleaner.R;
import com.dr.cleaner.utils.ConfigPreference;

public class WebActivity extends BaseSwipeBackActivity {
    private static final String TAG = WebActivity.class.getName();
    private AppCompatImageView btnClose;
    ConfigPreference pref;

    private WebView wvAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new ConfigPreference(this);
        setContentView(R.layout.activity_adlink);
        initUI();
        controlUI();
    }

    private void controlUI() {
        getWeb();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void getWeb() {
        // The stored string is passed to loadUrl as it is.
        String adlink = pref.getString("adlink");
        wvAds.getSettings().setLoadsImagesAutomatically(true);
        wvAds.getSettings().setJavaScriptEnabled(true);
        // Overlay scrollbars are drawn over the content, so they take no layout space.
        wvAds.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wvAds.loadUrl(adlink);
    }

    private void initUI() {
        wvAds = findViewById(R.id.wvAds);
        btnClose = findViewById(R.id.btnClose);
    }
}
