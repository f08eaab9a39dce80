/*
 * Mutable pair of a float value and a suffix string.
 */
package com.dr.cleaner.utils;

public class StorageSize {
    public float value;
    public String suffix;
}
