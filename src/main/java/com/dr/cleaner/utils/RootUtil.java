package com.dr.cleaner.utils;

import android.content.Context;

/**
 * Readies root before the root commands that follow.
 */
public class RootUtil {

    /**
     * Asks for the root shell once, so the phone's root manager grants it before the commands
     * that follow.
     */
    public static void preparezlsu(Context context) {
        ShellUtils.checkRootPermission();
    }
}
