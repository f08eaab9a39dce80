package com.startapp.android.publish;

import android.content.Context;

/**
 * Stands for StartApp's SDK entry point: remembers the app id it was started with.
 */
public class StartAppSDK {
    private static String appId;

    public static void init(Context context, String id, boolean returnAds) {
        appId = id;
    }
}
