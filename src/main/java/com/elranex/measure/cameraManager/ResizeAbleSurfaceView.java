/*
 * A SurfaceView that can be pinned to a chosen size: resize stores the width and height, fixes the
 * surface buffer to them and asks for a new layout, after which onMeasure reports that size
 * instead of measuring normally.
 */
package com.elranex.measure.cameraManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Description: 一个可以重新设置大小的SurfaceView
 */
public class ResizeAbleSurfaceView extends SurfaceView {

    /**
     * -1 means unset; the forced size applies only when both values differ from -1.
     */
    private int mWidth = -1, mHeight = -1;

    public ResizeAbleSurfaceView(Context context) {
        super(context);
    }

    public ResizeAbleSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ResizeAbleSurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (-1 != mWidth && -1 != mHeight) setMeasuredDimension(mWidth, mHeight);
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void resize(int width, int height) {
        mWidth = width;
        mHeight = height;
        getHolder().setFixedSize(mWidth, mHeight);
        // requestLayout makes the view measure again, so onMeasure picks up the stored size.
        requestLayout();
        invalidate();
    }
}
