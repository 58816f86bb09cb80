/*
 * Turns ARCore tracking into window behaviour and user text. updateTrackingState sets or clears
 * the keep-screen-on flag, but only when the state differs from the last one it saw.
 * getTrackingFailureReason maps the camera's failure reason to a message for display.
 */
package com.dalnolin.arulerkit.helper;

import android.app.Activity;
import android.view.WindowManager;

import com.google.ar.core.Camera;
import com.google.ar.core.TrackingState;

/**
 * Keeps the screen on while the camera tracks, and lets it turn off otherwise.
 */
public class TrackingStateHelper {
    private final Activity activity;
    /**
     * Null until the first call, so the first state given always takes effect.
     */
    private TrackingState previousTrackingState;

    public TrackingStateHelper(Activity activity) {
        this.activity = activity;
    }

    public void updateTrackingState(TrackingState trackingState) {
        // Skipping repeated states stops a window change from being posted to the UI thread for
        // every unchanged state.
        if (trackingState == previousTrackingState) {
            return;
        }
        previousTrackingState = trackingState;
        if (trackingState == TrackingState.TRACKING) {
            // Window flags belong to the UI thread, so the change is posted there from whatever
            // thread reports the state.
            activity.runOnUiThread(() -> activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        } else {
            activity.runOnUiThread(() -> activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        }
    }

    public static String getTrackingFailureReason(Camera camera) {
        switch (camera.getTrackingFailureReason()) {
            case NONE:
                return "";
            case INSUFFICIENT_LIGHT:
                return "Too dark. Try moving to a well-lit area.";
            case EXCESSIVE_MOTION:
                return "Moving too fast. Slow down.";
            case INSUFFICIENT_FEATURES:
                return "Can't find anything. Aim the device at a surface with more texture or color.";
            case CAMERA_UNAVAILABLE:
                return "Another app is using the camera.";
            default:
                // Any reason not listed above falls back to this generic message.
                return "Lost positional tracking.";
        }
    }
}
