package com.dr.cleaner.activity;

import android.os.Bundle;

import com.dr.cleaner.BaseActivity;
import com.dr.cleaner.R;
import com.dr.cleaner.swipeback.SwipeBackActivityBase;
import com.dr.cleaner.swipeback.SwipeBackLayout;
import com.dr.cleaner.utils.AdUtil;

/**
 * A screen that a drag from its left edge closes, with the banner and full-screen ad helpers.
 */
public class BaseSwipeBackActivity extends BaseActivity implements SwipeBackActivityBase {
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    /**
     * Puts the banner into the screen's medium_banner, when it has one.
     */
    public void init() {
        if (findViewById(R.id.medium_banner) != null) {
            AdUtil.getAdmobBanner(context, getWindow().getDecorView());
        }
    }

    public void getFullScreen() {
        io.melvatro.sdk.utils.AdUtil.getAdvertiseFullScreen(context);
    }
}
