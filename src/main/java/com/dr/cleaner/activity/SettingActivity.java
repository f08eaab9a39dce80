/*
 * Binds the notification switch to the "showNotification" default shared preference. Turning it on
 * stores true and posts the notification with the current temperature; turning it off stores false
 * and cancels the notification by Constant.NOTIFICATION_ID.
 */
package com.dr.cleaner.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.dr.cleaner.BaseActivity;
import com.dr.cleaner.R;
import com.dr.cleaner.config.Constant;
import com.dr.cleaner.utils.AppUtil;
import com.dr.cleaner.utils.NotificationUltil;

/**
 * Switches the ongoing notification ("showNotification", on unless switched off).
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final SharedPreferences configs = PreferenceManager.getDefaultSharedPreferences(this);
        SwitchCompat swNotification = (SwitchCompat) findViewById(R.id.swNotification);
        // setChecked runs before the listener is attached, so showing the stored state neither
        // posts nor cancels anything.
        swNotification.setChecked(configs.getBoolean("showNotification", true));
        swNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes asynchronously; the notification is changed at once without waiting
                // for the write.
                configs.edit().putBoolean("showNotification", isChecked).apply();
                if (isChecked) {
                    NotificationUltil.showNotification(context, AppUtil.getTemperature(SettingActivity.this));
                } else {
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Constant.NOTIFICATION_ID);
                }
            }
        });
    }
}
