/*
 * Reports whether the device has an active network that is connected or connecting.
 */
package io.melvatro.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean checkNetworkAvailable(Context context) {

        boolean connected = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A null active network means no network at all, and the result stays false.
        if (activeNetwork != null) if (activeNetwork.isConnectedOrConnecting()) {

           connected = activeNetwork.isConnectedOrConnecting();
        }


        return connected;
    }
}
