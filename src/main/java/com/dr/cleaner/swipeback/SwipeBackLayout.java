/*
 * Wraps the window content in a FrameLayout driven by a ViewDragHelper. attachToActivity must run
 * after the activity's content exists, because it moves the decor view's first child into this
 * layout. Touches then go through the helper, which captures that child only on a drag from the
 * left edge. After release, the settle Runnable runs once per animation frame until the slide
 * ends, and reaching the right edge finishes the activity with no transition.
 */
package com.dr.cleaner.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content. A drag from the left edge moves the content; let go past a third of
 * the width, it slides out and the activity finishes, otherwise it springs back.
 */
public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;

    public SwipeBackLayout(Context context) {
        super(context);
        // The callback refuses plain touch captures, so edge tracking is the only way a drag can
        // start.
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the activity's content from the window's decor view into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child holds the whole content tree; it takes the theme's window
        // background so that it stays opaque while it slides.
        content = decor.getChildAt(0);
        if (background != 0) {
            content.setBackgroundResource(background);
        }
        // Must come before addView, since a view can have only one parent.
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true so that the rest of the gesture keeps reaching the helper.
        return true;
    }

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // Each call moves the view one step; the Runnable reposts itself until this returns
            // false, which means the view has reached its target.
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            dragHelper.captureChildView(content, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its resting place and fully off the right side.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // With a width of 900, a release at 301 slides out to 900 and a release at 300 springs
            // back to 0.
            int left = releasedChild.getLeft() > getWidth() / 3 ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, releasedChild.getTop());
            ViewCompat.postOnAnimation(SwipeBackLayout.this, settle);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // isFinishing stops a second finish call if the right edge is reported again.
            if (left >= getWidth() && !activity.isFinishing()) {
                activity.finish();
                // Zero animations, since the slide has already shown the exit.
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
