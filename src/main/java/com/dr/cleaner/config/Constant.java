/*
 * Shared string keys, endpoint addresses, notification ids and other fixed values used across the
 * app. AdsActivity requests the ADVERTISE endpoint, and its response is read under the same
 * "monads" key that MONADS holds.
 */
package com.dr.cleaner.config;

public class Constant {
    /**
     * Action string of the launcher broadcast used to ask for a home-screen shortcut.
     */
    public final static String INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    public final static String ADMOB = "admob";
    public final static int TIME_REFRESH = 3000;
    public final static String SDK_URL = "https://api.sample-host.example";
    public final static String URL = "https://api.sample-host.example/apps.php";
    /**
     * AdsActivity fetches its promotion config from here, and the response must contain the
     * "monads" array.
     */
    public final static String ADVERTISE = "https://api.sample-host.example/config.php";
    public final static String ADMOB_FULL = "ad_full";
    public final static String AD_NATIVE = "ad_native";
    public final static String AD_BANNER = "ad_banner";
    /**
     * The three notification ids are distinct, so posting one does not replace another with the
     * same id.
     */
    public final static int NOTIFICATION_ID = 1;
    public final static int NOTIFICATION_INSTALL_ID = 2;
    public final static int NOTIFICATION_REMOVE_ID = 3;
    public final static String FACEBOOK = "facebook";
    public final static String APP_NEXT = "appnext";
    public final static String PLACEMENT_ID = "placement_id";
    public final static String APP_ID = "app_id";
    public final static String ID = "id";
    public final static String PACKAGE = "package";
    public final static String ICON = "icon";
    public final static String ADLINK = "adlink";
    public final static String TITLE = "title";
    public final static String VERSION = "version";
    public final static String ON_STORE = "on_store";
    public final static String ACTIVE = "active";
    public final static String DEVICE = "device";
    public final static String DATA = "data";
    /**
     * AdsActivity reads this key as a literal string, so changing the constant alone does not
     * change what is parsed.
     */
    public final static String MONADS = "monads";
    public final static String FONT_NOTO_REGULAR="NotoSans_Regular.ttf";



}
