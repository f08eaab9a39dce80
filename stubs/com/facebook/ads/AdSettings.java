package com.facebook.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stands for Audience Network's AdSettings: the devices that would be served test ads.
 */
public class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();

    public static void addTestDevices(Collection<String> deviceHashes) {
        testDevices.addAll(deviceHashes);
    }
}
