/*
 * Holds the package name, label and icon that CleanerService builds for each app with cache found.
 * It carries no size; the service keeps only the total.
 */
package com.dr.cleaner.object;

import android.graphics.drawable.Drawable;

/**
 * One installed app whose reachable cache holds data, as CleanerService's scan reports it.
 */
public class CacheList {
    /**
     * The app's identity; the label and icon are for display only.
     */
    private String packageName;
    private String applicationName;
    private Drawable applicationIcon;

    public CacheList(String packageName, String applicationName, Drawable applicationIcon) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.applicationIcon = applicationIcon;
    }

    public Drawable getApplicationIcon() {
        return applicationIcon;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getPackageName() {
        return packageName;
    }
}
