package com.dr.cleaner.object;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the app manager lists it: icon, name, package and size in bytes.
 */
public class AppInfo {
    private Drawable appIcon;
    private String appName;
    private String packageName;
    private long pkgSize;

    public AppInfo(Drawable appIcon, String appName, String packageName, long pkgSize) {
        this.appIcon = appIcon;
        this.appName = appName;
        this.packageName = packageName;
        this.pkgSize = pkgSize;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPkgSize() {
        return pkgSize;
    }
}
