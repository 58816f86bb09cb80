// Stand-in for ARCore's com.google.ar.core.Session (ARCore is not served by any registry). Whether a
// session can be made follows the device, as ArCoreApk reports it. The session shows a fixed scene:
// the camera held at phone height (1.5 m) above the world origin, facing -Z and pitched 45 degrees
// down, over one horizontal floor plane (y = 0, 10 m x 10 m around the origin) that is found on the
// PLANE_DETECTION_FRAMES-th update after the session is resumed and tracked from then on.
package com.google.ar.core;

import android.content.Context;
import android.util.Size;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Session {
    public static final float CAMERA_HEIGHT = 1.5f;
    public static final float CAMERA_PITCH_DEGREES = -45.0f;
    public static final int PLANE_DETECTION_FRAMES = 3;

    private final Pose cameraPose;
    private final Plane floor = new Plane(Plane.Type.HORIZONTAL_UPWARD_FACING,
            new Pose(new float[]{0, 0, 0}, new float[]{0, 0, 0, 1}), 10.0f, 10.0f);
    final List<Anchor> anchors = new ArrayList<>();
    private boolean paused = true;
    private boolean closed;
    private int updates;
    private int displayWidth = 1080;
    private int displayHeight = 1920;
    private CameraConfig cameraConfig;

    public Session(Context context) throws UnavailableArcoreNotInstalledException, UnavailableApkTooOldException,
            UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
        switch (ArCoreApk.getInstance().checkAvailability(context)) {
            case UNSUPPORTED_DEVICE_NOT_CAPABLE:
                throw new UnavailableDeviceNotCompatibleException();
            case SUPPORTED_NOT_INSTALLED:
                throw new UnavailableArcoreNotInstalledException();
            case SUPPORTED_APK_TOO_OLD:
                throw new UnavailableApkTooOldException();
            default:
                break;
        }
        double half = Math.toRadians(CAMERA_PITCH_DEGREES) / 2;
        cameraPose = new Pose(new float[]{0, CAMERA_HEIGHT, 0}, new float[]{(float) Math.sin(half), 0, 0, (float) Math.cos(half)});
    }

    /**
     * This stub ignores the config. The real session applies it, so the modes set here do not
     * change the fixed scene.
     */
    public void configure(Config config) {
    }

    /** Every mode ARBaseView asks for (all optional features off, auto or fixed focus) is available. */
    public boolean isSupported(Config config) {
        return true;
    }

    public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter filter) {
        List<CameraConfig> configs = new ArrayList<>();
        for (Size size : new Size[]{new Size(640, 480), new Size(1280, 720), new Size(1920, 1080)}) {
            if (filter.targetFps.contains(CameraConfig.TargetFps.TARGET_FPS_30)) {
                configs.add(new CameraConfig(size, CameraConfig.TargetFps.TARGET_FPS_30));
            }
        }
        return configs;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    /**
     * This stub ignores the texture, while the real session writes camera images into it. Nothing
     * is ever drawn into it here.
     */
    public void setCameraTextureName(int textureId) {
    }

    public void setDisplayGeometry(int displayRotation, int widthPx, int heightPx) {
        this.displayWidth = widthPx;
        this.displayHeight = heightPx;
    }

    public void resume() throws CameraNotAvailableException {
        if (closed) {
            throw new IllegalStateException("Session is closed");
        }
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void close() {
        paused = true;
        closed = true;
    }

    public Frame update() throws CameraNotAvailableException {
        // This stub throws a plain IllegalStateException, whereas real ARCore throws
        // SessionPausedException.
        if (paused) {
            throw new IllegalStateException("Session is paused");
        }
        updates++;
        if (updates >= PLANE_DETECTION_FRAMES) {
            floor.trackingState = TrackingState.TRACKING;
        }
        Camera camera = new Camera(cameraPose, (float) displayWidth / displayHeight, TrackingState.TRACKING);
        return new Frame(camera, Collections.singletonList(floor), displayWidth, displayHeight, updates * 33_333_333L);
    }

    /** The floor is listed once it has been found. */
    @SuppressWarnings("unchecked")
    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> filterType) {
        List<T> trackables = new ArrayList<>();
        if (filterType.isInstance(floor) && floor.trackingState == TrackingState.TRACKING) {
            trackables.add((T) floor);
        }
        return trackables;
    }

    public Anchor createAnchor(Pose pose) {
        Anchor anchor = new Anchor(this, pose);
        anchors.add(anchor);
        return anchor;
    }
}
