/*
 * Mutable holder for a total and a free amount, both starting at zero.
 */
package com.dr.cleaner.utils;

public class SDCardInfo {
    public long total = 0;
    public long free = 0;
}
