/*
 * Robolectric tests for dragging MessageActivity's content from the left edge to close it. A drag
 * farther than the threshold finishes the activity; a shorter one lets the content spring back to
 * its place.
 */
package com.dr.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest {

    /**
     * Drags from the left edge to x and lets go; answers the activity after the content settled.
     */
    private MessageActivity dragFromEdge(float share) {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Drag distances are given as a share of the window width, so the test holds on any screen
        // size.
        int width = decor.getWidth();
        long down = SystemClock.uptimeMillis();
        // The press starts at x=1, on the left edge, and the first move to x=40 starts the drag.
        // The release point is then 40 plus the given share of the width.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 300, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 40, 300, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 40 + width * share, 300, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 40 + width * share, 300, 0));
        // One second of looper time lets the settle animation finish, either closing the screen or
        // putting the content back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void dragPastAThirdClosesTheScreen() {
        // 0.4 of the width is past the third at which the screen closes.
        assertTrue(dragFromEdge(0.4f).isFinishing());
    }

    @Test
    public void shorterDragSpringsBack() {
        MessageActivity activity = dragFromEdge(0.3f);
        assertFalse(activity.isFinishing());
        // The content child is back at left 0 after a drag of only 0.3 of the width.
        assertEquals(0, activity.getSwipeBackLayout().getChildAt(0).getLeft());
    }
}
