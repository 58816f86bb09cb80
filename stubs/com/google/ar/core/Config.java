// Stand-in for ARCore's com.google.ar.core.Config (ARCore is not served by any registry): holds the
// modes a session is configured with; the stand-in scene is the same in all of them.
package com.google.ar.core;

public class Config {
    public enum LightEstimationMode { DISABLED }

    public enum CloudAnchorMode { DISABLED }

    public enum InstantPlacementMode { DISABLED }

    public enum AugmentedFaceMode { DISABLED }

    public enum DepthMode { DISABLED }

    public enum FocusMode { FIXED, AUTO }

    public Config(Session session) {
    }

    /**
     * Setters store nothing, unlike ARCore's Config, which keeps each mode.
     */
    public Config setLightEstimationMode(LightEstimationMode mode) {
        return this;
    }

    public Config setCloudAnchorMode(CloudAnchorMode mode) {
        return this;
    }

    public Config setInstantPlacementMode(InstantPlacementMode mode) {
        return this;
    }

    public Config setAugmentedFaceMode(AugmentedFaceMode mode) {
        return this;
    }

    public Config setDepthMode(DepthMode mode) {
        return this;
    }

    public Config setFocusMode(FocusMode focusMode) {
        return this;
    }
}
