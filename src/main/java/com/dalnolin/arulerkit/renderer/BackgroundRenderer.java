// Plain stand-in for the kit's camera-image renderer (a renderer is not rebuilt here): it draws
// nothing; the camera texture it names to the session is never filled.
package com.dalnolin.arulerkit.renderer;

import android.content.Context;

import com.google.ar.core.Frame;

public class BackgroundRenderer {
    /**
     * -1 until init() and again after release(). getTextureId returns it as is.
     */
    private int textureId = -1;

    public void init(Context context) {
        textureId = 0;
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * Draws nothing with the frame.
     */
    public void draw(Frame frame) {
    }

    public void release() {
        textureId = -1;
    }
}
