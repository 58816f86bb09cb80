// Stand-in for ARCore's com.google.ar.core.Plane (ARCore is not served by any registry): a flat
// rectangle around its centre pose, whose Y axis is the plane's normal.
package com.google.ar.core;

public class Plane implements Trackable {
    public enum Type {
        HORIZONTAL_UPWARD_FACING,
        HORIZONTAL_DOWNWARD_FACING,
        VERTICAL
    }

    private final Type type;
    private final Pose centerPose;
    private final float extentX;
    private final float extentZ;
    TrackingState trackingState = TrackingState.PAUSED;

    Plane(Type type, Pose centerPose, float extentX, float extentZ) {
        this.type = type;
        this.centerPose = centerPose;
        this.extentX = extentX;
        this.extentZ = extentZ;
    }

    public Type getType() {
        return type;
    }

    public Pose getCenterPose() {
        return centerPose;
    }

    @Override
    public TrackingState getTrackingState() {
        return trackingState;
    }

    /** Whether the pose's position, taken into the plane's frame, lies within the rectangle. */
    public boolean isPoseInPolygon(Pose pose) {
        float[] local = centerPose.inverse().transformPoint(pose.getTranslation());
        return Math.abs(local[0]) <= extentX / 2 && Math.abs(local[2]) <= extentZ / 2;
    }
}
