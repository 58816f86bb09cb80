/*
 * Preview view tied to its surface. surfaceCreated opens the default camera, turns the preview 90
 * degrees and starts it on this surface, and surfaceDestroyed stops and frees it, so the camera is
 * held only while the surface exists. When a finger lifts while a camera is open, the optional
 * focus view is centred on the touch and autofocus runs. The view is hidden when focusing ends,
 * whether it succeeded or not.
 */
package com.elranex.measure.cameraManager;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

/**
 * Shows the back camera's preview; a touch focuses there and moves the focus view, when one is
 * set, to the touched point.
 */
public class CameraSurfaceView extends ResizeAbleSurfaceView implements SurfaceHolder.Callback {

    /**
     * Null when there is no surface or opening failed; touch handling checks it.
     */
    private Camera mCamera;
    private View mFocusView;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setFocusView(View focusView) {
        mFocusView = focusView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // A fixed 90-degree turn, not derived from the current display rotation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mCamera != null) {
            if (mFocusView != null) {
                // Subtracting half the size centres the view on the finger; for example, a
                // 60-pixel-wide view touched at x=200 is placed at 170.
                mFocusView.setX(event.getX() - mFocusView.getWidth() / 2f);
                mFocusView.setY(event.getY() - mFocusView.getHeight() / 2f);
                mFocusView.setVisibility(View.VISIBLE);
            }
            // The view is hidden once focusing finishes; the success flag is ignored.
            mCamera.autoFocus((success, camera) -> {
                if (mFocusView != null) mFocusView.setVisibility(View.GONE);
            });
            performClick();
        }
        // Every event is consumed, so the down event is taken and the matching up event reaches
        // this view.
        return true;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Preview stops before release, and mCamera is nulled so that a second call or a later
            // touch does nothing.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
