/*
 * Text view that applies the utm_avo.ttf font from assets in each of its three constructors. It
 * therefore gets that font whether it is created in code or inflated from XML, with or without a
 * default style attribute.
 */
package com.dr.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewUTMAvo extends AppCompatTextView {

    public TextViewUTMAvo(Context context) {
        super(context);
        // Each instance loads the typeface again. The asset must exist, or createFromAsset throws.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "utm_avo.ttf");
        setTypeface(myTypeface);
    }

    public TextViewUTMAvo(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "utm_avo.ttf");
        setTypeface(myTypeface);
    }

    public TextViewUTMAvo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "utm_avo.ttf");
        setTypeface(myTypeface);
    }

    /**
     * The override only delegates, so drawing is unchanged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
