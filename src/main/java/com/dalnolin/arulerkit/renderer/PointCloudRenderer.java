// Plain stand-in for the kit's point-cloud renderer (a renderer is not rebuilt here): draws nothing.
package com.dalnolin.arulerkit.renderer;

import android.content.Context;

import com.google.ar.core.PointCloud;

/**
 * Every method is empty: update and draw take their arguments and do nothing.
 */
public class PointCloudRenderer {

    public void init(Context context) {
    }

    public void update(PointCloud pointCloud) {
    }

    public void draw(float[] viewMatrix, float[] projectionMatrix) {
    }
}
