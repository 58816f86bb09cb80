/*
 * Shares one dirty flag between surface and display events and the frame loop. onSurfaceChanged
 * stores the new size and raises the flag, and onDisplayChanged raises it when the display
 * changes. updateSessionIfNeeded then passes the current rotation and the stored size to the
 * session once and lowers the flag. Display events only arrive between resume and pause, so those
 * two calls must follow the owner's own lifecycle.
 */
package com.dalnolin.arulerkit.helper;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.ar.core.Session;

/**
 * Tells the session the view's size and the display rotation whenever either changes, before the
 * next session.update().
 */
public class DisplayRotationHelper implements DisplayManager.DisplayListener {
    private final DisplayManager displayManager;
    private final Display display;
    /**
     * Raised from the display callbacks and the surface callback and read in
     * updateSessionIfNeeded, so volatile lets the next check see each raise.
     */
    private volatile boolean viewportChanged;
    private int viewportWidth;
    private int viewportHeight;

    public DisplayRotationHelper(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public void resume() {
        // With a null handler, the display callbacks run on the looper of the thread that calls
        // resume.
        displayManager.registerDisplayListener(this, null);
    }

    public void pause() {
        displayManager.unregisterDisplayListener(this);
    }

    public void onSurfaceChanged(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        viewportChanged = true;
    }

    public void updateSessionIfNeeded(Session session) {
        if (viewportChanged) {
            // The rotation is read now rather than when the change came in, so the session always
            // gets the latest one.
            session.setDisplayGeometry(display.getRotation(), viewportWidth, viewportHeight);
            viewportChanged = false;
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // A change to any display, not only this one, resends the geometry with the size last
        // given to onSurfaceChanged.
        viewportChanged = true;
    }
}
