/*
 * Helpers for the host app: a delayed update check, opening URLs, apps and activities, spotting
 * other listed packages on the device, a countdown rate dialog, the version name, and a background
 * fetch of the advertising ID. They share state only through Prefs keys: "version", "update_url",
 * "onStore", "list_app" and "advertising_id" are read here, "multi_app" and "rate" are set to
 * true, "openRate" holds the countdown, and "advertising_id" is also refreshed by the fetch.
 */
package io.melvatro.sdk.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import es.dmoral.prefs.Prefs;

import github.nisrulz.easydeviceinfo.base.EasyAppMod;

import io.melvatro.sdk.R;

import java.io.IOException;

public class AppUtil {

    /**
     * new Handler() binds to the calling thread's Looper and throws on a thread without one, so
     * call this from the main thread. The check runs 10 seconds later, and the context must then
     * still be an Activity that can host a dialog.
     */
    public static void checkUpdate(final Context context) {

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdateHand(context);
            }
        }, 10000);
    }

    private static void checkUpdateHand(final Context context) {

        int appver, server_version;
        String updateUrl;

        EasyAppMod app = new EasyAppMod(context);
        // Versions are compared part by part as integers, a missing part counting as 0; the first
        // part that differs decides, so "2.0" is newer than "1.0.9" and "1.0.10" than "1.0.9".
        String[] appParts = app.getAppVersion().split("\\.");

        // The comparison runs only when a server version string is stored.
        if (Prefs.with(context).read("version").length() > 0) {
            String[] serverParts = Prefs.with(context).read("version").split("\\.");
            appver = server_version = 0;
            // The loop condition stops right after the first unequal pair, leaving those two
            // numbers for the test below; if every part matches, both hold the same final value
            // and no dialog appears. Integer.parseInt throws NumberFormatException on a part such
            // as "0-beta", and nothing here catches it.
            for (int i = 0; appver == server_version && i < Math.max(appParts.length, serverParts.length); i++) {
                appver = i < appParts.length ? Integer.parseInt(appParts[i]) : 0;
                server_version = i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0;
            }

            if (server_version > appver) {
                updateUrl = Prefs.with(context).read("update_url");
                // onStore defaults to true, so the stored update_url is used only when onStore has
                // been written as false; otherwise the store page of this package is opened.
                Boolean onStore = Prefs.with(context).readBoolean("onStore", true);

                if (onStore) updateUrl = "market://details?id=" + context.getPackageName();

                // Copied into a final local so the anonymous click listener can capture it.
                final String updateLink = updateUrl;

                // The two branches differ only in theme: Lollipop and above use
                // R.style.DialogStyle, older releases the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new AlertDialog.Builder(context, R.style.DialogStyle).setTitle(context.getString(R.string.update_title))
                            .setMessage(context.getString(R.string.update_content))
                            .setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
                                    context.startActivity(browserIntent);
                                }
                            })
                            .setNegativeButton(R.string.btn_dissmiss, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_popup_sync)
                            .show();
                } else {
                    new AlertDialog.Builder(context).setTitle(context.getString(R.string.update_title))
                            .setMessage(context.getString(R.string.update_content))
                            .setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
                                    context.startActivity(browserIntent);
                                }
                            })
                            .setNegativeButton(R.string.btn_dissmiss, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_popup_sync)
                            .show();

                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service or the
     * application.
     */
    public static void openURL(Context context, String url) {

        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intentBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            // Probes for the stock browser package. If it is present, the intent is pinned to its
            // BrowserActivity; if not, the exception leaves the intent implicit for the system to
            // resolve.
            context.getPackageManager().getPackageInfo("com.android.browser", PackageManager.GET_ACTIVITIES);
            intentBrowser.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException)
        {
            //stock browser not installed
        }
        context.startActivity(intentBrowser);

    }

    /**
     * "list_app" is a comma-separated list of package names. Entries are not trimmed, so "a, b"
     * yields " b", which never matches a package. Only true is ever written to "multi_app" here,
     * so once set it stays set.
     */
    public static void checkMyApp(Context context) {
        String apps = Prefs.with(context).read("list_app");
        String[] app_array = apps.split(",");
        for (String app : app_array) {

            if (AppUtil.isPackageInstalled(app, context) && !app.equals(context.getPackageName())) {
                Prefs.with(context).writeBoolean("multi_app", true);
                break;
            }
        }
    }

    /**
     * Only whether the lookup succeeds matters; the returned PackageInfo is discarded.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns false when the package has no launcher entry, whether it is absent or simply has no
     * launchable activity. The "action" = "openAds" extra is for the launched app to read.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);
        if (i == null) {
            return false;
        }
        i.putExtra("action", "openAds");
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(i);
        return true;
    }

    /**
     * Checks only that the Play services package is present, not its version or whether it is
     * enabled.
     */
    public static boolean checkGooglePlayService(Context context) {
        return isPackageInstalled("com.google.android.gms", context);
    }

    public static void openActivity(Context context, Class cla) {
        Intent i = new Intent(context, cla);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Passes nodelay = false, so the launch countdown applies.
     */
    public static void showRateDialog(final Context ctx){
        showRateDialog(ctx, false);
    }

    /**
     * show alert dialog for app rating on shutdown
     * show after 3 times use app.
     * @param ctx context used to show the dialog
     */
    public static void showRateDialog(final Context ctx, boolean nodelay) {

        // After the user taps Rate, "rate" is true and the dialog is never built again; Exit
        // leaves the flag unset.
        if(!Prefs.with(ctx).readBoolean("rate")) {

            if (!nodelay) {
                // Countdown: openRate starts at 3, so calls finding 3, 2 and 1 decrement it and
                // return. The fourth call finds 0 and shows the dialog, and since 0 is never
                // decremented, every later call shows it until the user rates.
                int rate = Prefs.with(ctx).readInt("openRate", 3);
                if (rate > 0) {
                    Prefs.with(ctx).writeInt("openRate", rate - 1);
                    return;
                }
            }
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_shutdown);

            if (!dialog.isShowing()) {
                dialog.show();
            }

            // These lookups depend on dialog_shutdown defining btnRate and btnExit; a missing id
            // gives null and a NullPointerException when the listener is set.
            TextView btnRate = (TextView) dialog.findViewById(R.id.btnRate);
            TextView btnExit = (TextView) dialog.findViewById(R.id.btnExit);

            btnRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is written before the store launch, so the prompt stays off even if
                    // starting the store throws.
                    Prefs.with(ctx).writeBoolean("rate", true);
                    Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW);
                    gotoPlayStore.setData(Uri.parse("market://details?id=" + ctx.getPackageName()));
                    ctx.startActivity(gotoPlayStore);
                    Toast.makeText(ctx, ctx.getString(R.string.sms_thank_you_for_your_rating), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Returns null if the package manager cannot find this app's own package.
     */
    public static String getAppVersion(Context ctx) {

        String ver_name = null;
            try {
                PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                ver_name = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        return ver_name;
    }

    /**
     * Starts fetching the advertising identifier in the background, where it is stored under
     * "advertising_id", and returns the one stored by an earlier fetch. Play services connects
     * through the main thread, which the callers run on, so the fetch cannot be waited for here;
     * the first call of all returns null.
     *
     * @param mContext Instance of context
     * @return advertising identifier, or null
     */
    public static String getAvertisingID(final Context mContext) {
        // AsyncTask.execute runs the Runnable on AsyncTask's shared serial background executor, so
        // it may wait behind other queued tasks.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    // A null Info stores null under the key instead of leaving the earlier ID in
                    // place.
                    Prefs.with(mContext).write("advertising_id", (adInfo != null)?adInfo.getId():null);
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    // Unrecoverable error connecting to Google Play services (e.g.,
                    // the old version of the service doesn't support getting AdvertisingId).
                }
            }
        });
        // Read right away, before the background fetch can finish, so this is the value from an
        // earlier call.
        return Prefs.with(mContext).read("advertising_id", null);
    }
}
