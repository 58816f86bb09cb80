// Plain stand-in for the kit's plane renderer (a renderer is not rebuilt here): it loads the grid
// texture asset, then draws nothing.
package com.dalnolin.arulerkit.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class PlaneRenderer {
    private Bitmap gridTexture;

    /**
     * Throws IOException when the asset is missing, and the stream is closed either way.
     * decodeStream gives null for data it cannot decode.
     */
    public void init(Context context, String gridTextureAsset) throws IOException {
        try (InputStream stream = context.getAssets().open(gridTextureAsset)) {
            gridTexture = BitmapFactory.decodeStream(stream);
        }
    }

    /**
     * Draws nothing.
     */
    public void draw(Collection<Plane> planes, Pose cameraPose, float[] projectionMatrix) {
    }
}
