package com.dr.cleaner.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dr.cleaner.object.BatteryInfo;

import io.melvatro.sdk.utils.NetworkUtil;

/**
 * Device figures for the home screen: memory, battery temperature, network, and the update check.
 */
public class AppUtil {

    /**
     * The SDK's update check, run 10 seconds later.
     */
    public static void checkUpdate(Context context) {
        io.melvatro.sdk.utils.AppUtil.checkUpdate(context);
    }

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

    public static boolean isOnline(Context context) {
        return NetworkUtil.checkNetworkAvailable(context);
    }
}
