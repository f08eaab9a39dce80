package com.dr.cleaner.object;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery state read from an ACTION_BATTERY_CHANGED intent.
 */
public class BatteryInfo {
    private final int temperature;

    public BatteryInfo(Intent batteryIntent) {
        temperature = batteryIntent == null ? 0 : batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    /**
     * In tenths of a degree Celsius, e.g. 315 for 31.5.
     */
    public int getTemperature() {
        return temperature;
    }
}
