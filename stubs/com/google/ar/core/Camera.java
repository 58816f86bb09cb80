// Stand-in for ARCore's com.google.ar.core.Camera (ARCore is not served by any registry): the
// device camera of the stand-in scene, a pinhole with a fixed vertical field of view whose image
// fills the display geometry the session was given.
package com.google.ar.core;

public class Camera {
    /** Vertical field of view of the stand-in camera, in degrees. */
    public static final float FOV_Y_DEGREES = 60.0f;

    private final Pose pose;
    private final float aspect;
    private final TrackingState trackingState;

    Camera(Pose pose, float aspect, TrackingState trackingState) {
        this.pose = pose;
        this.aspect = aspect;
        this.trackingState = trackingState;
    }

    public Pose getPose() {
        return pose;
    }

    public Pose getDisplayOrientedPose() {
        // Same as getPose here; ARCore's is turned to the display's orientation.
        return pose;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }

    public TrackingFailureReason getTrackingFailureReason() {
        return trackingState == TrackingState.TRACKING ? TrackingFailureReason.NONE : TrackingFailureReason.BAD_STATE;
    }

    /** The world-to-camera transform, column-major. */
    public void getViewMatrix(float[] viewMatrix, int offset) {
        pose.inverse().toMatrix(viewMatrix, offset);
    }

    /** An OpenGL perspective projection, column-major. */
    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        float f = (float) (1.0 / Math.tan(Math.toRadians(FOV_Y_DEGREES) / 2));
        for (int i = 0; i < 16; i++) {
            dest[offset + i] = 0;
        }
        dest[offset] = f / aspect;
        dest[offset + 5] = f;
        dest[offset + 10] = (far + near) / (near - far);
        dest[offset + 11] = -1;
        dest[offset + 14] = 2 * far * near / (near - far);
    }

    /** Direction, in world space, of the ray through view pixel (x, y) of a width x height view. */
    float[] rayDirection(float x, float y, int width, int height) {
        float tanHalf = (float) Math.tan(Math.toRadians(FOV_Y_DEGREES) / 2);
        float ndcX = 2 * x / width - 1;
        float ndcY = 1 - 2 * y / height;
        return pose.rotateVector(new float[]{ndcX * tanHalf * aspect, ndcY * tanHalf, -1});
    }
}
