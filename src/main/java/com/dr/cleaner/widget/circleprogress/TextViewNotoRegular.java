/*
 * AppCompat text view that loads the NotoSans_Regular.ttf asset and sets it as its typeface in
 * each of its three constructors, so the font applies whether the view is built in code or
 * inflated from a layout.
 */
package com.dr.cleaner.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewNotoRegular extends AppCompatTextView {

    public TextViewNotoRegular(Context context) {
        super(context);
        // A new Typeface is created from the asset for every instance; none is shared between
        // views.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "NotoSans_Regular.ttf");
        setTypeface(font);
    }

    public TextViewNotoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "NotoSans_Regular.ttf");
        setTypeface(font);
    }

    public TextViewNotoRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "NotoSans_Regular.ttf");
        setTypeface(font);
    }

    /**
     * Only calls super, so drawing is the same as AppCompatTextView's.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
