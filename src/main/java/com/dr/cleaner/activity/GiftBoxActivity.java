/*
 * A plain screen that only shows the activity_giftbox layout and has no logic or state of its own.
 */
package com.dr.cleaner.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dr.cleaner.R;

public class GiftBoxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_giftbox);
    }




}
