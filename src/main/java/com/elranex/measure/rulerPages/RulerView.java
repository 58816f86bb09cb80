package com.elranex.measure.rulerPages;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 尺子: a ruler down the view's left edge at true size, 0 at the top. A tick every millimetre,
 * longer at 5 mm, longest at each centimetre with its number; a millimetre is the display's
 * ydpi / 25.4 pixels.
 */
public class RulerView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ydpi is pixels per inch down the screen, with 25.4 mm to the inch. For example, ydpi 400
        // gives 15.75 px per mm, about 157 px per cm. True size holds only as far as the reported
        // ydpi does.
        float mm = getResources().getDisplayMetrics().ydpi / 25.4f;
        for (int i = 0; i * mm <= getHeight(); i++) {
            // Tick length in millimetres: 8 at each centimetre, 5 at each half centimetre, 3
            // elsewhere.
            float y = i * mm, length = (i % 10 == 0 ? 8 : i % 5 == 0 ? 5 : 3) * mm;
            canvas.drawLine(0, y, length, y, mPaint);
            // The centimetre count, one millimetre right of the long tick and one text height
            // below it.
            if (i % 10 == 0) canvas.drawText(String.valueOf(i / 10), length + mm, y + mPaint.getTextSize(), mPaint);
        }
    }
}
