// Plain stand-in for the kit's line renderer (a renderer is not rebuilt here): it keeps the
// viewport size and draws nothing; ARulerView draws the measurements on its own canvas.
package com.dalnolin.arulerkit.renderer;

import android.content.Context;

public class CustomEvent {
    private int viewportWidth;
    private int viewportHeight;

    public void init(Context context) {
    }

    /**
     * Holds the latest viewport size. Call it on every surface change; init and release do
     * nothing.
     */
    public void setViewportSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public void release() {
    }
}
