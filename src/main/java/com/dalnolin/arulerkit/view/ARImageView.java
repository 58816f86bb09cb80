/*
 * Image view that can force its measured size to a height-to-width ratio. The ratio comes from the
 * XML ratio attribute and is replaced by each non-null bitmap's proportions. When vertical is set,
 * the measured width is kept and the height derived; otherwise the height is kept and the width
 * derived.
 */
package com.dalnolin.arulerkit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalnolin.arulerkit.R;

public class ARImageView extends AppCompatImageView {
    /**
     * Height over width. The default of -1, or any value at or below zero, leaves the super
     * measurement unchanged. Volatile so that writes from another thread are seen by onMeasure.
     */
    public volatile float ratio;
    public final boolean vertical;

    public ARImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ARImageView);
        try {
            this.ratio = typedArray.getFloat(R.styleable.ARImageView_ratio, -1f);
            this.vertical = typedArray.getBoolean(R.styleable.ARImageView_vertical, true);
            requestLayout();
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量根据指定尺寸缩放
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (this.ratio > 0) {
            // Example: a ratio of 0.75 with vertical set and a measured width of 400 gives a
            // height of 300; without vertical, a measured height of 300 gives a width of 400. The
            // casts truncate fractions.
            int width = this.vertical ? measuredWidth : (int) (measuredHeight / this.ratio);
            int height = this.vertical ? (int) (measuredWidth * this.ratio) : measuredHeight;
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // The ratio follows the bitmap's height over width; a null bitmap (clearing the image)
        // keeps the ratio.
        if (bitmap != null) {
            setRatio((float) bitmap.getHeight() / (float) bitmap.getWidth());
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }
}
