package com.facebook.ads;

/**
 * Stands for Audience Network's AdSize: the banner sizes the app asks for, in dp (-1: full width).
 */
public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize(320, 50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
