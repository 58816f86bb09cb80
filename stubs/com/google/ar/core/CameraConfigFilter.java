// Stand-in for ARCore's com.google.ar.core.CameraConfigFilter (ARCore is not served by any registry).
package com.google.ar.core;

import java.util.EnumSet;

public class CameraConfigFilter {
    EnumSet<CameraConfig.TargetFps> targetFps = EnumSet.allOf(CameraConfig.TargetFps.class);

    public CameraConfigFilter(Session session) {
    }

    public CameraConfigFilter setTargetFps(EnumSet<CameraConfig.TargetFps> targetFps) {
        this.targetFps = targetFps;
        return this;
    }
}
