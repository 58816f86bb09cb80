// Stand-in for ARCore's com.google.ar.core.HitResult (ARCore is not served by any registry).
package com.google.ar.core;

public class HitResult {
    private final Pose hitPose;
    private final float distance;
    private final Trackable trackable;

    HitResult(Pose hitPose, float distance, Trackable trackable) {
        this.hitPose = hitPose;
        this.distance = distance;
        this.trackable = trackable;
    }

    public Pose getHitPose() {
        return hitPose;
    }

    /** Distance from the camera to the hit, in metres. */
    public float getDistance() {
        return distance;
    }

    public Trackable getTrackable() {
        return trackable;
    }
}
