// Stand-in for ARCore's com.google.ar.core.TrackingFailureReason (ARCore is not served by any registry).
package com.google.ar.core;

public enum TrackingFailureReason {
    NONE,
    BAD_STATE,
    INSUFFICIENT_LIGHT,
    EXCESSIVE_MOTION,
    INSUFFICIENT_FEATURES,
    CAMERA_UNAVAILABLE
}
