/*
 * Contract for activities that hand out their SwipeBackLayout to callers.
 */
package com.dr.cleaner.swipeback;

public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();
}
