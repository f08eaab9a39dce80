package com.dr.cleaner.utils;

import android.content.Context;

import es.dmoral.prefs.Prefs;

/**
 * Reads the app's configuration values ("adlink", "admob_banner", ...) from the store the rest of
 * the app reads them from with Prefs.
 */
public class ConfigPreference {
    private final Context context;

    public ConfigPreference(Context context) {
        this.context = context;
    }

    /**
     * A missing key reads as "".
     */
    public String getString(String key) {
        return Prefs.with(context).read(key, "");
    }
}
