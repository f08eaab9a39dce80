package io.melvatro.sdk.utils;

import android.content.Context;
import android.content.Intent;

import io.melvatro.sdk.services.RunService;

public class ServiceUtil {

    /**
     * Starts RunService, which watches free memory and posts the RAM warning.
     */
    public static void startService(Context context) {
        context.startService(new Intent(context, RunService.class));
    }
}
