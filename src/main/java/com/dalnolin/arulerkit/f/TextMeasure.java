package com.dalnolin.arulerkit.f;

import android.graphics.Paint;
import android.graphics.Rect;

public class TextMeasure {

    /** The bounds of the whole text drawn with the paint. */
    public static Rect getBounds(String text, Paint paint) {
        Rect rect = new Rect();
        // The bounds are relative to the drawing origin on the baseline, so the top is usually
        // negative.
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }
}
