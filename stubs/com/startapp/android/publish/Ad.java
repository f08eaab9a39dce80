package com.startapp.android.publish;

/**
 * Stands for StartApp's Ad: what a load's listener is handed.
 */
public abstract class Ad {
}
