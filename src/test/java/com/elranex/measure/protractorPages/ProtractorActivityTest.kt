/*
 * Drives ProtractorActivity under Robolectric: each test starts it from an explicit intent and
 * idles the main looper, and the @After step takes it through pause, stop and destroy. Camera
 * checks come after surfaceAppears replays the surface callbacks by hand. The camera is then read
 * from the activity by reflection and inspected through its shadow. Each click is followed by an
 * idle, icons are compared by drawable constant state, and touches go straight to the protractor
 * view, whose angle is read back from the text view.
 */
package com.elranex.measure.protractorPages

import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.Camera
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elranex.measure.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ProtractorActivityTest {

    private lateinit var controller: ActivityController<ProtractorActivity>
    private lateinit var activity: ProtractorActivity

    @Before
    fun startByItsOwnIntent() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProtractorActivity::class.java)
        controller = Robolectric.buildActivity(ProtractorActivity::class.java, intent).setup()
        activity = controller.get()
        // Runs whatever the activity posted to the main looper while starting, so each test begins
        // from a settled page.
        idle()
    }

    @After
    fun leave() {
        // the camera and lock flags are static: leaving the page resets them for the next test
        controller.pause().stop().destroy()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun surface(): SurfaceView = activity.findViewById(R.id.mySurfaceView)!!

    /** What the system does when the preview surface appears on screen. */
    private fun surfaceAppears() {
        // Robolectric's fake holder: each registered callback gets surfaceCreated, then
        // emitSurfaceChanged reports format 0 at 1920 x 1080.
        val holder = shadowOf(surface()).fakeSurfaceHolder
        for (callback in holder.callbacks) callback.surfaceCreated(holder)
        holder.emitSurfaceChanged(0, 1920, 1080)
    }

    /**
     * Read from the private mCamera field on every call, because after a stop and restart the
     * activity holds a different camera object.
     */
    private fun camera(): Camera = ReflectionHelpers.getField(activity, "mCamera")

    private fun click(id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle() // lets the debouncing click listener take the next tap
    }

    private fun assertIcon(id: Int, drawableId: Int) {
        val view = activity.findViewById<ImageView>(id)!!
        // Drawables loaded from one resource share a constant state, so assertSame on it tells
        // which icon the background shows without comparing pixels.
        assertSame(activity.getDrawable(drawableId)!!.constantState, view.background.constantState)
    }

    private fun visibility(id: Int) = activity.findViewById<View>(id)!!.visibility

    @Test
    fun showsTheCameraPreviewInLandscape() {
        surfaceAppears()

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.VISIBLE, surface().visibility)
        assertTrue(shadowOf(camera()).isPreviewing)
        assertSame(shadowOf(surface()).fakeSurfaceHolder, shadowOf(camera()).previewDisplay)
        // the preview takes the largest size the camera lists
        val params = camera().parameters
        // Compared by area: of 640 x 480 and 1920 x 1080 the latter wins with 2,073,600 pixels; on
        // a tie the first one listed is kept.
        val largest = params.supportedPreviewSizes.maxByOrNull { it.width * it.height }
        assertEquals(largest, params.previewSize)
        assertIcon(R.id.protractor_close_or_open, R.drawable.open_camera)
        assertIcon(R.id.protractor_lock_or_unlock, R.drawable.unlock)
    }

    @Test
    fun touchingTheProtractorShowsTheAngleInZeroTo180() {
        val protractor = activity.findViewById<View>(R.id.mDraw)!!
        val text = activity.findViewById<TextView>(R.id.protractor_txt)!!
        val density = activity.resources.displayMetrics.density
        // The test takes the protractor's centre at mid-width and 16 dp above the view's bottom;
        // at density 2 on a view 600 px tall, cy is 568.
        val cx = protractor.width / 2f
        val cy = protractor.height - 16 * density
        // Leaves room for the 80-pixel offsets below, so each touch lands inside the view.
        assertTrue(cx > 100 && cy > 100)

        // Screen y grows downward, so (+80, -80) from the centre is up and to the right, at 45
        // degrees.
        touch(protractor, MotionEvent.ACTION_DOWN, cx + 80, cy - 80)
        assertEquals("45.0°", text.text.toString())
        // (-50, -50√3) points up and to the left: atan2(50√3, -50) is 120 degrees.
        touch(protractor, MotionEvent.ACTION_MOVE, cx - 50, cy - 50 * Math.sqrt(3.0).toFloat())
        assertEquals("120.0°", text.text.toString())
        // below the base line: left of the center stays at 180, right of it at 0
        touch(protractor, MotionEvent.ACTION_MOVE, cx - 80, cy + 10)
        assertEquals("180.0°", text.text.toString())
        touch(protractor, MotionEvent.ACTION_MOVE, cx + 80, cy + 10)
        assertEquals("0.0°", text.text.toString())
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // The event goes straight to the view's dispatchTouchEvent, so x and y are in the view's
        // own frame; the last argument, 0, is the meta state.
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun cameraButtonTurnsThePreviewOffAndOn() {
        surfaceAppears()

        // Turning the camera off hides both the preview surface and the lock button; a second tap
        // restores both.
        click(R.id.protractor_close_or_open)
        assertIcon(R.id.protractor_close_or_open, R.drawable.close_camera)
        assertEquals(View.GONE, surface().visibility)
        assertEquals(View.GONE, visibility(R.id.protractor_lock_or_unlock))

        click(R.id.protractor_close_or_open)
        assertIcon(R.id.protractor_close_or_open, R.drawable.open_camera)
        assertEquals(View.VISIBLE, surface().visibility)
        assertEquals(View.VISIBLE, visibility(R.id.protractor_lock_or_unlock))
    }

    @Test
    fun lockButtonFreezesAndResumesThePreview() {
        surfaceAppears()

        // Locking stops the camera preview and unlocking starts it again, as ShadowCamera reports
        // through isPreviewing.
        click(R.id.protractor_lock_or_unlock)
        assertIcon(R.id.protractor_lock_or_unlock, R.drawable.lock)
        assertFalse(shadowOf(camera()).isPreviewing)

        click(R.id.protractor_lock_or_unlock)
        assertIcon(R.id.protractor_lock_or_unlock, R.drawable.unlock)
        assertTrue(shadowOf(camera()).isPreviewing)
    }

    @Test
    fun leavingThePageResetsCameraOffAndLock() {
        surfaceAppears()
        // Both flags are set, lock first and then camera off, so the round trip below must clear
        // each of them.
        click(R.id.protractor_lock_or_unlock)
        click(R.id.protractor_close_or_open)

        // Kept before pausing, since camera() reads a new object after the restart.
        val held = camera()
        controller.pause().stop()
        assertTrue("the camera is free while the page is in the background", shadowOf(held).isReleased)
        controller.restart().start().resume()
        idle()
        assertFalse(shadowOf(camera()).isReleased)

        assertIcon(R.id.protractor_close_or_open, R.drawable.open_camera)
        assertIcon(R.id.protractor_lock_or_unlock, R.drawable.unlock)
        assertEquals(View.VISIBLE, surface().visibility)
        assertEquals(View.VISIBLE, visibility(R.id.protractor_lock_or_unlock))
    }

    @Test
    fun backClosesThePage() {
        click(R.id.protractor_back)
        assertTrue(activity.isFinishing)
    }
}
