/*
 * Holds permission names as string constants: an app-specific C2D message permission plus the
 * flashlight and force-stop-packages platform permissions.
 */
package com.dr.cleaner;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dr.cleaner.asus.permission.C2D_MESSAGE";
    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    public static final String FORCE_STOP_PACKAGES = "android.permission.FORCE_STOP_PACKAGES";
  }
}
