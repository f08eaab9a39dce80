package com.dr.cleaner.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dr.cleaner.object.BatteryInfo;

/**
 * Device figures for the home screen: memory, battery temperature.
 */
public class AppUtil {

    /**
     * The battery temperature from the sticky battery broadcast, e.g. "31.5°C".
     */
    public static String getTemperature(Activity activity) {
        Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return new BatteryInfo(battery).getTemperature() / 10.0f + "°C";
    }

    /**
     * Available RAM in bytes.
     */
    public static long getAvailMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
