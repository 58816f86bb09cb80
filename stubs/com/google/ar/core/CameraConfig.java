// Stand-in for ARCore's com.google.ar.core.CameraConfig (ARCore is not served by any registry).
package com.google.ar.core;

import android.util.Size;

public class CameraConfig {
    public enum TargetFps {
        TARGET_FPS_30,
        TARGET_FPS_60
    }

    private final Size imageSize;
    private final TargetFps targetFps;

    CameraConfig(Size imageSize, TargetFps targetFps) {
        this.imageSize = imageSize;
        this.targetFps = targetFps;
    }

    public Size getImageSize() {
        return imageSize;
    }
}
