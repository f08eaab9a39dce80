package com.dr.cleaner.widget.circleprogress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text that counts from its start value to its end value, adding the increment every time interval
 * and stopping on the end value exactly.
 */
public class CounterView extends TextViewNotoRegular {
    private boolean autoFormat = true;
    private boolean autoStart = true;
    private Formatter formatter;
    private float startValue;
    private float endValue;
    private float increment = 1f;
    private long timeInterval = 50;
    private float currentValue;

    private final Runnable counter = new Runnable() {
        @Override
        public void run() {
            currentValue = Math.min(currentValue + increment, endValue);
            show();
            if (currentValue < endValue) {
                postDelayed(this, timeInterval);
            }
        }
    };

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAutoFormat(boolean autoFormat) {
        this.autoFormat = autoFormat;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * When on, the counter starts as soon as the view is attached to a window.
     */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * Shows the start value and counts from there; a count under way starts over.
     */
    public void start() {
        removeCallbacks(counter);
        currentValue = Math.min(startValue, endValue);
        show();
        if (currentValue < endValue) {
            postDelayed(counter, timeInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    private void show() {
        String text = String.valueOf((int) currentValue);
        if (!autoFormat && formatter != null) {
            text = formatter.format(text, "", currentValue);
        }
        setText(text);
    }
}
