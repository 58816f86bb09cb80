/*
 * Wraps GLSurfaceView so that one RendererCallbacks object receives every GL-thread step.
 * setRendererCallbacks configures the EGL context and installs a renderer that forwards each step,
 * and GLSurfaceView allows only one setRenderer per view, so it may be called only once. Surface
 * destruction is forwarded onto the GL thread. pauseRendering and resumeRendering map to the
 * GLSurfaceView pause and resume, which the owner must call from its activity lifecycle.
 */
package com.dalnolin.arulerkit.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface of the AR view: an OpenGL ES 2 surface, drawn continuously, whose renderer hands
 * each GL-thread step to the RendererCallbacks.
 */
public class ARSurfaceView extends GLSurfaceView {
    private RendererCallbacks callbacks;

    public ARSurfaceView(Context context) {
        this(context, null);
    }

    public ARSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRendererCallbacks(RendererCallbacks rendererCallbacks) {
        this.callbacks = rendererCallbacks;
        // Keeps the EGL context, and the GL objects made in it, across a pause where the device
        // allows it. This must be set before setRenderer, like the two calls that follow.
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(2);
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // Both callbacks fire for every new surface, surface first, so context setup
                // always follows surface setup.
                callbacks.onSurfaceCreated();
                callbacks.onContextCreated();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                callbacks.onSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // Every frame runs these three steps in this fixed order on the GL thread.
                callbacks.onPreDrawFrame();
                callbacks.onDrawFrame();
                callbacks.onPostDrawFrame();
            }
        });
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        setWillNotDraw(false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Covers a view torn down before setRendererCallbacks was ever called.
        if (callbacks != null) {
            // Queued to the GL thread before super.surfaceDestroyed hands the surface loss to it,
            // so the callback runs on the GL thread rather than the UI thread.
            queueEvent(callbacks::onSurfaceDestroyed);
        }
        super.surfaceDestroyed(holder);
    }

    public void pauseRendering() {
        onPause();
    }

    public void resumeRendering() {
        onResume();
    }

    public interface RendererCallbacks {
        void onSurfaceCreated();

        void onContextCreated();

        void onSurfaceChanged(int width, int height);

        void onPreDrawFrame();

        void onDrawFrame();

        void onPostDrawFrame();

        void onSurfaceDestroyed();
    }
}
