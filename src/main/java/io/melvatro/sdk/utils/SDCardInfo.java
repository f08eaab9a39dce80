package io.melvatro.sdk.utils;

/**
 * Holds sdcard memory values in bytes.
 */
public class SDCardInfo {
    //Class holding memory values
    public long total;
    /**
     * Free bytes; like total, it stays 0 until assigned.
     */
    public long free;
}
