/*
 * Builds the screen from activity_background, fills its ViewPager with the two-page adapter below,
 * and makes the back button close the screen with a slide to the right.
 */
package com.dr.cleaner.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.dr.cleaner.BaseActivity;
import com.dr.cleaner.R;
import com.dr.cleaner.fragment.BackGroundSystemAppFragment;
import com.dr.cleaner.fragment.PopularAppFragment;

/**
 * Autostart manager: page 0 lists the user apps that start at boot (PopularAppFragment), page 1
 * the system ones (BackGroundSystemAppFragment).
 */
public class BackGroundActivity extends BaseActivity {
    private AppCompatImageView btnBack;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        btnBack = findViewById(R.id.btnBack);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that page yet, so a new fragment per call does not pile up. getCount, getItem and
        // getPageTitle must agree on two pages.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so this closing animation replaces the default one.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the system-app page; since getCount returns 2, that
            // can only be position 1.
            if (position == 0) {
                return new PopularAppFragment();
            }
            return new BackGroundSystemAppFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "User apps" : "System apps";
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
