package cn.gavinliu.android.lib.shapedimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stands for the gavinliu ShapedImageView library: here a plain ImageView, built from layouts.
 */
public class ShapedImageView extends ImageView {

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
