package com.facebook.ads;

/**
 * Stands for Audience Network's Ad: what a listener's callbacks name.
 */
public interface Ad {
}
