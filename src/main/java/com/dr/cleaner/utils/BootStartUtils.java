/*
 * Builds the boot-start list by asking the PackageManager for every BOOT_COMPLETED receiver,
 * disabled ones included, and folding them into one entry per package. One pass fills three
 * LinkedHashMaps keyed by package name: the joined receiver string, the enabled flag and the
 * ApplicationInfo, all kept in first-seen order. A second pass turns each package into an
 * AutoStartInfo.
 */
package com.dr.cleaner.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dr.cleaner.object.AutoStartInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the apps that start at boot from the BOOT_COMPLETED receivers the PackageManager knows.
 */
public class BootStartUtils {

    /**
     * One AutoStartInfo an app, disabled receivers included. Its receivers are joined as
     * "package/receiver;package/receiver", and it counts as enabled while any of them is, since
     * one enabled receiver still starts the app at boot.
     */
    public static List<AutoStartInfo> fetchAutoApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // GET_DISABLED_COMPONENTS also returns receivers that are switched off, so they can be
        // listed as disabled.
        List<ResolveInfo> resolveInfoList = pm.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);
        Map<String, StringBuilder> receivers = new LinkedHashMap<>();
        Map<String, Boolean> enabled = new LinkedHashMap<>();
        Map<String, ApplicationInfo> apps = new LinkedHashMap<>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            ActivityInfo receiver = resolveInfo.activityInfo;
            String packageName = receiver.packageName;
            ComponentName component = new ComponentName(packageName, receiver.name);
            int state = pm.getComponentEnabledSetting(component);
            // An explicit ENABLED setting counts as on; DEFAULT falls back to the manifest's
            // enabled flag; any other state, such as DISABLED, counts as off.
            boolean isEnabled = state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && receiver.enabled);
            if (receivers.containsKey(packageName)) {
                // The separator goes in before the next receiver is appended, so "p/A" becomes
                // "p/A;p/B".
                receivers.get(packageName).append(";");
                enabled.put(packageName, enabled.get(packageName) || isEnabled);
            } else {
                receivers.put(packageName, new StringBuilder());
                enabled.put(packageName, isEnabled);
                // The first receiver's ApplicationInfo stands for the whole package and supplies
                // its label, icon and system flag.
                apps.put(packageName, receiver.applicationInfo);
            }
            receivers.get(packageName).append(packageName).append("/").append(receiver.name);
        }
        List<AutoStartInfo> autoStartInfoList = new ArrayList<>();
        for (String packageName : receivers.keySet()) {
            ApplicationInfo app = apps.get(packageName);
            boolean isSystem = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            autoStartInfoList.add(new AutoStartInfo(app.loadLabel(pm).toString(), app.loadIcon(pm),
                    isSystem, receivers.get(packageName).toString(), enabled.get(packageName)));
        }
        return autoStartInfoList;
    }
}
