/*
 * Drives ARulerView under Robolectric. device() sets up ARCore support, the camera permission and
 * a fresh activity holding the view. start() plays the surface callbacks in ARSurfaceView's order
 * followed by four frames, and tap() sends a touch and one more frame. Expected values come from
 * floor(), which works out the scene's ray geometry independently, and are compared with the
 * labels the view draws, read back through the canvas shadow. Node.unitType is static, so it is
 * reset before each test.
 */
package com.dalnolin.arulerkit

import android.Manifest
import android.app.Activity
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.ViewGroup
import com.dalnolin.arulerkit.node.Node
import com.dalnolin.arulerkit.node.NodeType
import com.dalnolin.arulerkit.view.ARBaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import java.io.File
import kotlin.math.abs
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * ARulerView in an activity, on a device with ARCore; the test drives the frames as the GL thread
 * would. The stand-in scene: camera 1.5 m above the floor (y = 0), pitched 45 degrees down, with a
 * 60 degree vertical field of view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ARulerViewTest {
    private lateinit var activity: Activity
    private lateinit var view: ARulerView
    /**
     * Every MeasureState the listener reports, in order.
     */
    private val states = mutableListOf<ARulerView.MeasureState>()
    /**
     * The first argument of each single-tap report, one entry per report.
     */
    private val tapCounts = mutableListOf<Int>()
    /**
     * The view's size in pixels; floor() uses the same numbers, so they must match the layout
     * size.
     */
    private val w = 320
    private val h = 480

    private fun device(arcoreInstalled: Boolean = true, capable: Boolean = true, camera: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        val pm = shadowOf(app.packageManager)
        // The AR camera feature flag; capable=false makes the device look unsupported.
        pm.setSystemFeature("android.hardware.camera.ar", capable)
        if (arcoreInstalled) {
            // Registers an ARCore package so the view finds it installed; leaving it out lets the
            // install flow run.
            pm.installPackage(PackageInfo().apply { packageName = "com.google.ar.core"; longVersionCode = 240000000L })
        }
        // This only grants, so a grant from an earlier call in the same test is not taken back
        // here.
        if (camera) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = ARulerView(activity)
        // A fixed layout size so that the surface and floor() agree on w and h.
        activity.setContentView(view, ViewGroup.LayoutParams(w, h))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun resetUnit() {
        // Static, so a unit set by one test would otherwise carry into the next.
        Node.unitType = null
    }

    private fun start(type: NodeType) {
        device()
        view.rulerType = type
        view.setMeasureStateListener { states.add(it!!) }
        view.setSingleTapUpListener { count, _ -> tapCounts.add(count) }
        // true lets the view ask for an ARCore install when one is missing, as the last test
        // shows.
        view.onResume(true)
        // Same order as ARSurfaceView's renderer: surface, then context, then size.
        view.onSurfaceCreated()
        view.onContextCreated()
        view.onSurfaceChanged(w, h)
        // After these frames the listener has reported DETECTING, SELECTING and MEASURING, as
        // undoClearAndRedetect checks.
        repeat(4) { frame() }
    }

    private fun frame() {
        view.onPreDrawFrame()
        view.onDrawFrame()
        view.onPostDrawFrame()
        // Runs whatever the frame posted to the main looper, so listener output is in place before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same time and spot make a single tap with no movement.
        view.surfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.surfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        // The frame after the touch lets the view act on it before the test checks.
        frame()
    }

    /** Where the pixel's ray meets the floor, from the scene's own description. */
    private fun floor(x: Float, y: Float): FloatArray {
        // Half of the 60-degree vertical field of view, about 0.577.
        val t = tan(Math.toRadians(30.0)).toFloat()
        // Converts a pixel to normalized coordinates in -1..1 with y pointing up; for example,
        // x=80 gives -0.5 and y=300 gives -0.25.
        val nx = 2 * x / w - 1
        val ny = 1 - 2 * y / h
        // The horizontal spread is scaled by the aspect ratio 320/480.
        val dx = nx * t * w / h
        val s = sqrt(0.5f)
        // The camera ray (dx, ny·t, -1) tilted 45 degrees down, so y and z mix through s = cos
        // 45°. At the screen centre dy = dz = -0.707. Since |ny·t| ≤ 0.577, dy is negative for
        // every on-screen pixel, so each ray meets the floor.
        val dy = s * (ny * t - 1)
        val dz = -s * (ny * t + 1)
        // The ray's parameter where it has dropped 1.5 m to y = 0; the centre pixel lands at (0,
        // 0, -1.5), 1.5 m ahead.
        val k = -1.5f / dy
        // x and z are measured from the point under the camera.
        return floatArrayOf(dx * k, 0f, dz * k)
    }

    private fun dist(a: FloatArray, b: FloatArray) =
        sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]))

    private fun texts(): List<String> {
        val canvas = Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        val shadow = Shadow.extract<ShadowLegacyCanvas>(canvas)
        // Each drawText call recorded by the shadow is one entry, so a label drawn twice counts
        // twice.
        return (0 until shadow.textHistoryCount).map { shadow.getDrawnTextEvent(it).text }
    }

    /**
     * The first signed decimal in the label, with a comma read as the decimal point; for example,
     * "93,4cm" gives 93.4. The !! fails the test when the label has no digits.
     */
    private fun number(label: String) = Regex("-?[0-9]+([.,][0-9]+)?").find(label)!!.value.replace(',', '.').toFloat()

    @Test
    fun edgeLengthInEveryUnit() {
        start(NodeType.EDGE)
        tap(80f, 240f)
        tap(260f, 300f)
        // About 0.934 m: floor() places the points at (-0.408, 0, -1.5) and (0.446, 0, -1.122).
        val metres = dist(floor(80f, 240f), floor(260f, 300f))
        assertEquals(listOf(1, 1), tapCounts)
        // factor from metres, label, and the rounding of the shown value (+ float slack)
        val units = mapOf(
            Node.UnitType.CENTIMETERS to Triple(100f, "cm", 0.51f), Node.UnitType.METERS to Triple(1f, "m", 0.0051f),
            Node.UnitType.MILLIMETERS to Triple(1000f, "mm", 10f), Node.UnitType.INCHES to Triple(39.3701f, "in", 0.051f),
            Node.UnitType.FOOT to Triple(3.28084f, "ft", 0.0051f), Node.UnitType.YARD to Triple(1.09361f, "yd", 0.0051f))
        for ((unit, expected) in units) {
            view.setRulerConfig(ARulerConfig.Builder().setUnitType(unit).build())
            // single() requires exactly one label, the edge length.
            val label = texts().single()
            assertTrue(label, Regex("[0-9.,]+" + expected.second).matches(label))
            // For example, in centimetres the label must read 93.4 ± 0.51.
            assertEquals(label, metres * expected.first, number(label), expected.third)
        }
    }

    @Test
    fun polygonAreaAndSides() {
        start(NodeType.POLYGON)
        val corners = listOf(80f to 200f, 240f to 200f, 240f to 320f, 80f to 320f)
        corners.forEach { tap(it.first, it.second) }
        // One pixel off the first corner, so closing relies on a nearness test rather than an
        // exact hit.
        tap(81f, 201f) // on the first point: closes the polygon
        view.setRulerConfig(ARulerConfig.Builder().setUnitType(Node.UnitType.METERS).build())
        val p = corners.map { floor(it.first, it.second) }
        // The shoelace formula in the floor's x-z plane; abs covers either winding direction.
        var twice = 0f
        for (i in p.indices) {
            val a = p[i]; val b = p[(i + 1) % p.size]
            twice += a[0] * b[2] - b[0] * a[2]
        }
        val labels = texts()
        val area = labels.single { it.endsWith("m\u00b2") }
        assertEquals(abs(twice) / 2, number(area), 0.006f)
        // The four side labels as metre values, sorted so that the order they are drawn in does
        // not matter.
        val sides = labels.filter { !it.endsWith("\u00b2") }.map { number(it) }.sorted()
        val expected = p.indices.map { dist(p[it], p[(it + 1) % p.size]) }.sorted()
        assertEquals(4, sides.size)
        for (i in 0 until 4) assertEquals(expected[i], sides[i], 0.006f)
    }

    @Test
    fun angleAtTheVertex() {
        start(NodeType.ANGLE)
        // first point to the left of the centre, vertex at the centre, last point straight ahead of it:
        // on the floor these make a right angle
        tap(60f, 240f)
        tap(160f, 240f)
        tap(160f, 150f)
        // floor() puts the first point at (-0.510, 0, -1.5), on the vertex's z, and the last point
        // at x = 0, so the two legs are perpendicular. The label is the rounded angle, a space and
        // a superscript zero.
        assertEquals("90 \u2070", texts().single())
    }

    @Test
    fun heightAboveTheFloorPoint() {
        start(NodeType.HEIGHT)
        tap(160f, 240f) // on the floor, at (0, 0, -1.5)
        // The same column x=160, so this ray stays in the vertical plane x = 0 with the floor
        // point.
        tap(160f, 120f) // a ray in the same vertical plane
        val t = tan(Math.toRadians(30.0)).toFloat()
        val ny = 1 - 2 * 120f / h
        // The height where this ray passes above the floor point: with a = ny·t = 0.289 it reaches
        // z = -1.5 at y = 1.5 + 1.5(a−1)/(a+1) ≈ 0.672 m, so the label should read about 67.2 cm.
        val expected = 1.5f + 1.5f * (ny * t - 1) / (ny * t + 1)
        view.setRulerConfig(ARulerConfig.Builder().setUnitType(Node.UnitType.CENTIMETERS).build())
        assertEquals(expected * 100, number(texts().single()), 0.51f)
    }

    @Test
    fun undoClearAndRedetect() {
        start(NodeType.POLYLINE)
        assertEquals(listOf(ARulerView.MeasureState.DETECTING, ARulerView.MeasureState.SELECTING,
            ARulerView.MeasureState.MEASURING), states)
        tap(80f, 240f)
        tap(160f, 240f)
        tap(240f, 240f)
        assertEquals(3, texts().size) // two sides and the total
        view.undoNode()
        // After undo two points remain, and only one label is drawn.
        assertEquals(1, texts().size)
        tap(160f, 240f) // on the last point: ends the polyline
        tap(100f, 300f) // starts a second one
        // Only the tap that starts the second polyline reports 2.
        assertEquals(listOf(1, 1, 1, 1, 2), tapCounts)
        view.undoNode()
        // Undo removes the second polyline's only point, and the first polyline's single label
        // stays.
        assertEquals(1, texts().size)
        view.clearNode()
        assertEquals(0, texts().size)
        // By floor() this ray would still meet y = 0 about 5.6 m ahead, but the view places
        // nothing and reports no tap.
        tap(160f, 1f) // beyond the floor's far edge: nothing is placed
        assertEquals(5, tapCounts.size)

        // Dropping the plane sends the view back to SEARCHING on the next frame, and one more
        // frame finds a plane and returns to MEASURING.
        view.deselectPlane()
        frame()
        assertEquals(ARulerView.MeasureState.SEARCHING, states.last())
        frame()
        assertEquals(ARulerView.MeasureState.MEASURING, states.last())
    }

    @Test
    fun pictureIsWrittenThenReported() {
        start(NodeType.EDGE)
        tap(80f, 240f)
        tap(260f, 300f)
        val file = File(activity.cacheDir, "shot.jpg")
        var result = -1
        var bytes = 0L
        // The callback reads the file length when the result is reported, so a positive size shows
        // the file was already written by then.
        view.takePicture(file.path) { code -> result = code; bytes = file.length() }
        // Runs the posted copy and its callback before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PixelCopy.SUCCESS, result)
        assertTrue(bytes > 0)
        val head = file.readBytes()
        // 0xFF 0xD8 is the JPEG start-of-image marker that opens every JPEG file.
        assertEquals(0xFF.toByte(), head[0])
        assertEquals(0xD8.toByte(), head[1])
    }

    @Test
    fun resumeReportsWhatTheDeviceLacks() {
        val messages = mutableListOf<String>()
        val listener = object : ARBaseView.ARCoreExceptionListener {
            override fun onSecurityException(tag: String) { messages.add(tag) }
            override fun onUnavailableArcoreNotInstalledException(tag: String) { messages.add(tag) }
            override fun onUnavailableUserDeclinedInstallationException(tag: String) { messages.add(tag) }
            override fun onUnavailableApkTooOldException(tag: String) { messages.add(tag) }
            override fun onUnavailableSdkTooOldException(tag: String) { messages.add(tag) }
            override fun onUnavailableDeviceNotCompatibleException(tag: String) { messages.add(tag) }
            override fun onFatalException(tag: String) { messages.add(tag) }
            override fun onCameraNotAvailableException(tag: String) { messages.add(tag) }
            override fun onIllegalArgumentException(tag: String) { messages.add(tag) }
        }
        // Each device() call builds a new view, so the listener has to be set again each time.
        device(arcoreInstalled = false)
        view.setARCoreExceptionListener(listener)
        view.onResume(true) // first time: the store page of ARCore opens
        // The first resume gives no message; the list checked below has only two entries, from the
        // second and third resumes.
        assertEquals(Uri.parse("market://details?id=com.google.ar.core"), shadowOf(activity).nextStartedActivity.data)
        view.onResume(true) // back without installing: declined
        view.onResume(false) // asked not to install: no session without ARCore
        assertEquals(listOf(activity.getString(R.string.install_arcore), activity.getString(R.string.install_arcore)), messages)

        messages.clear()
        // ARCore is installed, but the AR feature flag is off.
        device(capable = false)
        view.setARCoreExceptionListener(listener)
        view.onResume(true)
        assertEquals(listOf(activity.getString(R.string.ar_not_supported)), messages)

        messages.clear()
        // device() only grants, and the application keeps the grant from the earlier calls, so it
        // has to be taken back here first.
        shadowOf(RuntimeEnvironment.getApplication())
            .denyPermissions(Manifest.permission.CAMERA)
        device(camera = false)
        view.setARCoreExceptionListener(listener)
        view.onResume(true)
        assertEquals(listOf(activity.getString(R.string.no_camera_permission)), messages)
    }
}
