package com.dr.cleaner.object;

import android.graphics.drawable.Drawable;

/**
 * One running app as CoreService reports it: its package, label, icon, memory in bytes, whether it
 * is a system app, and whether it is checked for cleaning.
 */
public class AppProcess {
    public String processName;
    public String appName;
    public Drawable icon;
    public long memory;
    public boolean isSystem;
    public boolean checked;
}
