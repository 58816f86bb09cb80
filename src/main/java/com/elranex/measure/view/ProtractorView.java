package com.elranex.measure.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 量角器: a half circle drawn about the middle of the view's bottom edge, 0° on the right and
 * 180° on the left. A touch draws the arm from the center to the finger and reports its angle,
 * counterclockwise from 0° and in 0..360 (below the base line it is over 180).
 */
public class ProtractorView extends View {

    /**
     * Called on every DOWN and MOVE with the angle in degrees, 0 up to but not including 360.
     */
    public interface OnTouchChagedListener {
        void onTouchChangedAngle(double angle);
    }

    private OnTouchChagedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private float mTouchX = Float.NaN, mTouchY = Float.NaN;

    public ProtractorView(Context context) {
        this(context, null);
    }

    public ProtractorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * mDensity);
    }

    public void setOnTouchChagedListener(OnTouchChagedListener listener) {
        mListener = listener;
    }

    private float centerX() {
        return getWidth() / 2f;
    }

    private float centerY() {
        // The centre sits 16 dp above the bottom edge, leaving room below the base line.
        return getHeight() - 16 * mDensity;
    }

    private float radius() {
        // The radius fits both across (half the width) and up (the height), less 32 dp for the
        // numbers. For example, 360×200 px at density 2 gives min(180, 200) - 64 = 116 px.
        return Math.min(getWidth() / 2f, getHeight()) - 32 * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centerX(), cy = centerY(), r = radius();
        // A view too small for any radius draws nothing, not even the arm.
        if (r <= 0) return;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDensity);
        // Canvas angles run clockwise because y grows down, so starting at 180° and sweeping 180°
        // draws the upper half.
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), 180, 180, false, mPaint);
        canvas.drawLine(cx - r, cy, cx + r, cy, mPaint);
        // 刻度: every degree, longer every 5° and 10°, with the number every 10°
        mPaint.setStrokeWidth(mDensity);
        for (int deg = 0; deg <= 180; deg++) {
            double rad = Math.toRadians(deg);
            float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
            float len = (deg % 10 == 0 ? 16 : deg % 5 == 0 ? 10 : 5) * mDensity;
            // Ticks run inward from the arc. sin is subtracted from y because screen y grows
            // downwards.
            canvas.drawLine(cx + r * cos, cy - r * sin, cx + (r - len) * cos, cy - (r - len) * sin, mPaint);
            if (deg % 10 == 0) {
                // Text is drawn with FILL, then STROKE is set back for the next ticks.
                mPaint.setStyle(Paint.Style.FILL);
                float tr = r - 28 * mDensity;
                // Numbers sit 28 dp inside the arc, lowered 4 dp to centre them on their angle.
                canvas.drawText(String.valueOf(deg), cx + tr * cos, cy - tr * sin + 4 * mDensity, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
            }
        }
        // NaN until the first touch, so there is no arm before it. The arm stays after the finger
        // lifts.
        if (!Float.isNaN(mTouchX)) {
            mPaint.setStrokeWidth(2 * mDensity);
            canvas.drawLine(cx, cy, mTouchX, mTouchY, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTouchX = event.getX();
                mTouchY = event.getY();
                // screen y grows downwards, so it is turned over to count the angle counterclockwise
                double angle = Math.toDegrees(Math.atan2(centerY() - mTouchY, mTouchX - centerX()));
                // atan2 gives -180..180, and negatives move to 180..360. A touch just below the
                // base line on the right gives about 359.
                if (angle < 0) angle += 360;
                if (mListener != null) mListener.onTouchChangedAngle(angle);
                invalidate();
                // Consuming DOWN keeps the MOVE events coming. UP and other actions go to the
                // default handling.
                return true;
        }
        return super.onTouchEvent(event);
    }
}
