package com.elranex.measure.protractorPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.elranex.measure.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProtractorActivityTest {

    private ActivityController<ProtractorActivity> controller;
    private ProtractorActivity activity;

    @Before
    public void startByItsOwnIntent() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ProtractorActivity.class);
        controller = Robolectric.buildActivity(ProtractorActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void leave() {
        // the camera and lock flags are static: leaving the page resets them for the next test
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SurfaceView surface() {
        return activity.findViewById(R.id.mySurfaceView);
    }

    /** What the system does when the preview surface appears on screen. */
    private void surfaceAppears() {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 1920, 1080);
    }

    private Camera camera() {
        return ReflectionHelpers.getField(activity, "mCamera");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(); // lets the debouncing click listener take the next tap
    }

    private void assertIcon(int id, int drawableId) {
        ImageView view = activity.findViewById(id);
        assertSame(activity.getDrawable(drawableId).getConstantState(), view.getBackground().getConstantState());
    }

    @Test
    public void showsTheCameraPreviewInLandscape() {
        surfaceAppears();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, surface().getVisibility());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertSame(shadowOf(surface()).getFakeSurfaceHolder(), shadowOf(camera()).getPreviewDisplay());
        // the preview and the picture take the largest size the camera lists
        Camera.Parameters params = camera().getParameters();
        Camera.Size largest = null;
        for (Camera.Size s : params.getSupportedPreviewSizes())
            if (largest == null || s.width * s.height > largest.width * largest.height) largest = s;
        assertEquals(largest, params.getPreviewSize());
        assertIcon(R.id.protractor_close_or_open, R.drawable.open_camera);
        assertIcon(R.id.protractor_lock_or_unlock, R.drawable.unlock);
    }

    @Test
    public void touchingTheProtractorShowsTheAngleInZeroTo180() {
        View protractor = activity.findViewById(R.id.mDraw);
        TextView text = activity.findViewById(R.id.protractor_txt);
        float density = activity.getResources().getDisplayMetrics().density;
        float cx = protractor.getWidth() / 2f, cy = protractor.getHeight() - 16 * density;
        assertTrue(cx > 100 && cy > 100);

        touch(protractor, MotionEvent.ACTION_DOWN, cx + 80, cy - 80);
        assertEquals("45.0°", text.getText().toString());
        touch(protractor, MotionEvent.ACTION_MOVE, cx - 50, cy - 50 * (float) Math.sqrt(3));
        assertEquals("120.0°", text.getText().toString());
        // below the base line: left of the center stays at 180, right of it at 0
        touch(protractor, MotionEvent.ACTION_MOVE, cx - 80, cy + 10);
        assertEquals("180.0°", text.getText().toString());
        touch(protractor, MotionEvent.ACTION_MOVE, cx + 80, cy + 10);
        assertEquals("0.0°", text.getText().toString());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cameraButtonTurnsThePreviewOffAndOn() {
        surfaceAppears();
        View lock = activity.findViewById(R.id.protractor_lock_or_unlock);

        click(R.id.protractor_close_or_open);
        assertIcon(R.id.protractor_close_or_open, R.drawable.close_camera);
        assertEquals(View.GONE, surface().getVisibility());
        assertEquals(View.GONE, lock.getVisibility());

        click(R.id.protractor_close_or_open);
        assertIcon(R.id.protractor_close_or_open, R.drawable.open_camera);
        assertEquals(View.VISIBLE, surface().getVisibility());
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    public void lockButtonFreezesAndResumesThePreview() {
        surfaceAppears();

        click(R.id.protractor_lock_or_unlock);
        assertIcon(R.id.protractor_lock_or_unlock, R.drawable.lock);
        assertFalse(shadowOf(camera()).isPreviewing());

        click(R.id.protractor_lock_or_unlock);
        assertIcon(R.id.protractor_lock_or_unlock, R.drawable.unlock);
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void leavingThePageResetsCameraOffAndLock() {
        surfaceAppears();
        click(R.id.protractor_lock_or_unlock);
        click(R.id.protractor_close_or_open);

        controller.pause().stop().restart().start().resume();
        idle();

        assertIcon(R.id.protractor_close_or_open, R.drawable.open_camera);
        assertIcon(R.id.protractor_lock_or_unlock, R.drawable.unlock);
        assertEquals(View.VISIBLE, surface().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.protractor_lock_or_unlock).getVisibility());
    }

    @Test
    public void backClosesThePage() {
        click(R.id.protractor_back);
        assertTrue(activity.isFinishing());
    }
}
