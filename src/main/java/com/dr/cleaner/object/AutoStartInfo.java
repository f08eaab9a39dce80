package com.dr.cleaner.object;

import android.graphics.drawable.Drawable;

/**
 * One app that starts at boot, as BootStartUtils finds it: its label, icon, system flag, and its
 * BOOT_COMPLETED receivers as ";"-joined "package/receiver" names.
 */
public class AutoStartInfo {
    private String label;
    private Drawable icon;
    private boolean system;
    private boolean enable;
    private String packageReceiver;

    public AutoStartInfo(String label, Drawable icon, boolean system, String packageReceiver, boolean enable) {
        this.label = label;
        this.icon = icon;
        this.system = system;
        this.packageReceiver = packageReceiver;
        this.enable = enable;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getPackageReceiver() {
        return packageReceiver;
    }
}
