/*
 * Tests the AR ruler screen by calling the AR view's surface, context and frame callbacks by hand.
 * device() sets up the AR feature, an ARCore package, external storage, the all-files app-op and
 * the permissions. ruler() builds the screen, records its measure states and runs four frames.
 * tap() sends a touch and runs a frame. labels() draws the view and returns the texts drawn, and
 * the tests count these as measurements. The tests cover the camera gate, unsupported devices,
 * units and modes and whether they persist, undo and clear-all, photos, recording, settings links,
 * and further permission requests.
 */
package com.elranex.measure.arPages

import android.Manifest
import android.app.AppOpsManager
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dalnolin.arulerkit.ARulerView
import com.dalnolin.arulerkit.node.Node
import com.dalnolin.arulerkit.node.NodeType
import com.elranex.measure.App
import com.elranex.measure.PlatformActivity
import com.elranex.measure.PrivateActivity
import com.elranex.measure.R
import com.elranex.measure.arPages.activity.ARRuleActivity
import com.elranex.measure.arPages.activity.VideoPlayActivity
import com.elranex.measure.arPages.view.ArModePopWin
import com.elranex.measure.arPages.view.SettingPopWin
import com.elranex.measure.dialog.QuitRecordDialog
import com.elranex.measure.dialog.UnSupportDialog
import com.elranex.measure.utils.PreferencesUtil
import com.elranex.measure.utils.Utils
import com.elranex.measure.view.PhotoModePopWin
import com.zenvivel.dtcommon.privacy.ICPActivity
import com.zenvivel.dtcommon.utils.PermissionAlertPopWin
import com.zenvivel.privacy.AgreementActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The AR ruler screen on the ARCore stand-in's scene (the camera 1.5 m over a tracked floor); the
 * test drives the AR view's frames as its GL thread would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ARRuleActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The 320 x 480 surface is also the canvas size in labels(), so tap points such as (80, 240)
     * fall inside the view.
     */
    private val w = 320
    private val h = 480
    /**
     * Every state the view reports, in order. JUnit creates a new instance per test, so the list
     * starts empty in each test.
     */
    private val states = mutableListOf<ARulerView.MeasureState>()

    @Before
    fun reset() {
        PreferencesUtil.clear()
        // These indexes and Node.unitType are static and outlive a test. Without the reset, a
        // switch to metres in one test would break another test's "cm" check.
        App.sARNodeTypeIndex = 0
        App.sARUnitTypeIndex = 0
        App.sARVideoTimeIndex = 0
        Node.unitType = null
        forgetFileProviderRoots()
    }

    /**
     * The defaults describe a capable device that holds every permission. With capable false, no
     * ARCore package is installed either. allFiles sets the MANAGE_EXTERNAL_STORAGE app-op, where
     * MODE_ERRORED means the access is not granted.
     */
    private fun device(capable: Boolean = true, granted: Boolean = true, allFiles: Int = AppOpsManager.MODE_ALLOWED) {
        val pm = shadowOf(app.packageManager)
        pm.setSystemFeature("android.hardware.camera.ar", capable)
        if (capable) pm.installPackage(PackageInfo().apply { packageName = "com.google.ar.core"; longVersionCode = 240000000L })
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, allFiles)
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The microphone is granted only together with the other permissions. A test can deny it
        // again afterwards.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Advances the main looper clock by d and runs the tasks due by then. With ZERO, it runs only
     * the tasks already due.
     */
    private fun idle(d: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(d)

    /**
     * Only ruler() sets this field. The recording test uses it to pause, stop and destroy the last
     * ruler it built.
     */
    private lateinit var controller: ActivityController<ARRuleActivity>

    private fun ruler(): ARRuleActivity {
        controller = Robolectric.buildActivity(ARRuleActivity::class.java).setup()
        val a = controller.get()
        val view = a.arView!!
        // The wrapper records each state and still passes it to the activity's handler, so the
        // tips and controls react as they would without the test.
        view.setMeasureStateListener { states.add(it!!); a.onMeasureStateChanged(it) }
        // The callbacks come in the order a GL surface would give them: surface created, then
        // context, then size. The four frames bring the scene to MEASURING, which the first
        // measuring test asserts right after.
        view.onSurfaceCreated()
        view.onContextCreated()
        view.onSurfaceChanged(w, h)
        repeat(4) { frame(a) }
        return a
    }

    private fun frame(a: ARRuleActivity) {
        a.arView!!.onPreDrawFrame()
        // Both halves of one frame run, then the main looper runs whatever the frame posted to the
        // UI.
        a.arView!!.onPostDrawFrame()
        idle()
    }

    private fun tap(a: ARRuleActivity, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same time and place make a tap. The frame that follows lets the
        // view act on it.
        a.arView!!.surfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        a.arView!!.surfaceView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        frame(a)
    }

    private fun labels(a: ARRuleActivity): List<String> {
        // This class does not switch to native graphics, so the canvas is shadowed by
        // ShadowLegacyCanvas, which keeps a history of drawn text.
        val canvas = Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888))
        a.arView!!.draw(canvas)
        val shadow = Shadow.extract<ShadowLegacyCanvas>(canvas)
        return (0 until shadow.textHistoryCount).map { shadow.getDrawnTextEvent(it).text }
    }

    /**
     * Takes the first number in the label, with a dot or comma for decimals, so "12,5cm" gives
     * 12.5. The !! fails the test if the label has no digits.
     */
    private fun number(label: String) = Regex("[0-9]+([.,][0-9]+)?").find(label)!!.value.replace(',', '.').toFloat()

    private fun click(a: ARRuleActivity, id: Int) = a.findViewById<View>(id)!!.performClick()

    /**
     * The cast is unchecked, so a popup of another type fails where the result is used.
     */
    private fun <T> popup() = shadowOf(app).latestPopupWindow as T

    private fun next(a: ARRuleActivity) = shadowOf(a).nextStartedActivity

    /** Presses the camera gate, agrees in the popup and answers the system's request with a grant. */
    private fun askAndGrant(a: ARRuleActivity) {
        val gate = a.findViewById<Button>(R.id.start_camera_permission)!!
        // The gate is visible only while the camera permission is missing.
        assertEquals(View.VISIBLE, gate.visibility)
        gate.performClick()
        idle(Duration.ofSeconds(1))
        popup<PermissionAlertPopWin>().agreeBtn.performClick()
        val request = shadowOf(a).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
        next(a) // the system's permission dialog
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
    }

    @Test
    fun cameraGateOnACapableDeviceRestartsTheRuler() {
        device(granted = false)
        val a = Robolectric.buildActivity(ARRuleActivity::class.java).setup().get()
        askAndGrant(a)
        // On a capable device, a grant starts a new ruler and stores support_ar. A ruler built
        // after that hides the gate, because the permissions are now held.
        assertEquals(ARRuleActivity::class.java.name, next(a).component!!.className)
        assertEquals("support_ar", ARmanager.getARstatus())
        val again = Robolectric.buildActivity(ARRuleActivity::class.java).setup().get()
        assertEquals(View.GONE, again.findViewById<Button>(R.id.start_camera_permission)!!.visibility)
    }

    @Test
    fun unsupportedDeviceIsSentHome() {
        device(capable = false, granted = false)
        val a = Robolectric.buildActivity(ARRuleActivity::class.java).setup().get()
        askAndGrant(a)
        // On a device without the AR feature, the grant leads to UnSupportDialog. Its sure button
        // goes home and stores unsupport_ar.
        val dialog = ShadowDialog.getLatestDialog() as UnSupportDialog
        dialog.findViewById<TextView>(R.id.txt_sure)!!.performClick()
        assertEquals(PlatformActivity::class.java.name, next(a).component!!.className)
        assertEquals("unsupport_ar", ARmanager.getARstatus())
    }

    @Test
    fun tapsMeasureInTheChosenUnitAndModeWhichTheNextScreenKeeps() {
        device()
        var a = ruler()
        assertEquals(ARulerView.MeasureState.MEASURING, states.last())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.img_tips_addpoint)!!.visibility)
        tap(a, 80f, 240f)
        tap(a, 260f, 300f)
        // single() requires exactly one label after two taps, meaning one finished measurement.
        val cm = labels(a).single()
        assertTrue(cm, cm.endsWith("cm"))

        click(a, R.id.img_setting)
        val settings = popup<SettingPopWin>()
        settings.contentView.findViewById<View>(R.id.unit_layout).performClick()
        // A frame runs so the existing label is redrawn in the new unit.
        frame(a)
        assertEquals("米", settings.contentView.findViewById<TextView>(R.id.unit_txt).text.toString())
        val m = labels(a).single()
        assertTrue(m, Regex("[0-9.,]+m").matches(m))
        // The 0.006 tolerance allows the metre label to carry fewer decimals than cm / 100. For
        // example, 37.4 / 100 = 0.374 against a label of 0.37 is 0.004 off.
        assertEquals(number(cm) / 100, number(m), 0.006f)

        click(a, R.id.img_armode)
        idle()
        val modes = popup<ArModePopWin>()
        // The item at position 2 selects POLYGON and stores node_type_index 2. unit_type_index 1
        // was stored by the unit switch above.
        modes.listView!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertFalse(modes.isShowing)
        assertEquals(NodeType.POLYGON, a.arView!!.rulerType)
        assertEquals(1, PreferencesUtil.getInt("unit_type_index"))
        assertEquals(2, PreferencesUtil.getInt("node_type_index"))

        // A new ruler in the same test, without reset(), reads both saved indexes back.
        a = ruler()
        assertEquals(NodeType.POLYGON, a.arView!!.rulerType)
        assertEquals(Node.UnitType.METERS, Node.unitType)
        click(a, R.id.img_setting)
        assertEquals("米", popup<SettingPopWin>().contentView.findViewById<TextView>(R.id.unit_txt).text.toString())
    }

    @Test
    fun undoClearAndRedetect() {
        device()
        val a = ruler()
        tap(a, 80f, 240f)
        // The undo tip appears after the first point.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.img_tips_undo)!!.visibility)
        tap(a, 260f, 300f)
        tap(a, 100f, 200f)
        tap(a, 200f, 200f)
        // Two pairs of taps give two labels.
        assertEquals(2, labels(a).size)
        // One undo hides the undo tip and leaves one label.
        click(a, R.id.img_undo)
        assertEquals(View.GONE, a.findViewById<View>(R.id.img_tips_undo)!!.visibility)
        assertEquals(1, labels(a).size)

        tap(a, 100f, 200f)
        tap(a, 200f, 200f)
        tap(a, 150f, 350f) // a third measurement begun: the clear-all tip
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.img_tips_cleanall)!!.visibility)
        // A long press on undo clears every measurement and hides the clear-all tip.
        a.findViewById<View>(R.id.img_undo)!!.performLongClick()
        assertEquals(0, labels(a).size)
        assertEquals(View.GONE, a.findViewById<View>(R.id.img_tips_cleanall)!!.visibility)

        // The list is cleared so the rescan's states are compared on their own. Two frames take
        // the view from SEARCHING back to MEASURING, and measuring works again after that.
        states.clear()
        click(a, R.id.img_scan)
        frame(a)
        frame(a)
        assertEquals(listOf(ARulerView.MeasureState.SEARCHING, ARulerView.MeasureState.MEASURING), states)
        tap(a, 80f, 240f)
        tap(a, 260f, 300f)
        assertEquals(1, labels(a).size)
    }

    @Test
    fun photoSaveShareAndCloseDeletesIt() {
        device()
        val a = ruler()
        tap(a, 80f, 240f)
        tap(a, 260f, 300f)
        click(a, R.id.img_camera)
        idle()
        var photo = popup<PhotoModePopWin>()
        // single() requires exactly one .jpg after the first shot.
        val file = File(Utils.sFileBasePath).listFiles()!!.single { it.name.endsWith(".jpg") }

        photo.shareImg!!.performClick()
        // The share button starts a chooser. The inner send intent is read from EXTRA_INTENT, and
        // its stream must point at the photo file.
        val send = next(a).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/jpeg", send.type)
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.path!!.endsWith(file.name))

        photo.saveImg!!.performClick()
        val gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The save must add exactly one row to the gallery. That row's id opens the stored bytes.
        val id = a.contentResolver.query(gallery, arrayOf(MediaStore.MediaColumns._ID), null, null, null)!!
            .use { assertEquals(1, it.count); it.moveToFirst(); it.getLong(0) }
        val saved = a.contentResolver.openInputStream(ContentUris.withAppendedId(gallery, id))!!.use { it.readBytes() }
        assertEquals(0xD8.toByte(), saved[1]) // a JPEG
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        // A successful save also closes the popup.
        assertFalse(photo.isShowing)

        Thread.sleep(1001) // the shutter takes one photo a second
        click(a, R.id.img_camera)
        idle()
        photo = popup()
        // The second shot is the .jpg other than the first. Closing the popup deletes that file.
        val second = File(Utils.sFileBasePath).listFiles()!!.single { it.name.endsWith(".jpg") && it != file }
        photo.closeImg!!.performClick()
        assertFalse(second.exists())
        assertFalse(photo.isShowing)
    }

    @Test
    fun recordingTimerAutoStopAtTheChosenLengthAndQuit() {
        device()
        val a = ruler()
        click(a, R.id.img_setting)
        val settings = popup<SettingPopWin>()
        // One press moves the video time from index 0 to index 1, and the label changes to match.
        settings.contentView.findViewById<View>(R.id.video_layout).performClick()
        assertEquals("30秒", settings.contentView.findViewById<TextView>(R.id.videotime_txt).text.toString())
        assertEquals(1, PreferencesUtil.getInt("video_time_index"))
        settings.dismiss()

        val time = a.findViewById<TextView>(R.id.video_txt)!!
        click(a, R.id.img_videorecord)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ar_bottom_layout)!!.visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.video_bottom_layout)!!.visibility)
        click(a, R.id.img_startrecord)
        assertEquals(ARRuleActivity.RecordStatus.RECORDING, a.mRecordStatus)
        // At 29.5 s the timer shows 00:29, so whole seconds are shown and the recording is still
        // running.
        idle(Duration.ofMillis(29500))
        assertEquals("00:29", time.text.toString())
        assertEquals(ARRuleActivity.RecordStatus.RECORDING, a.mRecordStatus)
        idle(Duration.ofSeconds(1)) // at 30 seconds it stops and opens the preview
        val preview = next(a)
        assertEquals(VideoPlayActivity::class.java.name, preview.component!!.className)
        // The preview receives the path of the video that was just recorded.
        assertEquals(a.mCurVideoPath, preview.getStringExtra("file_path"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ar_bottom_layout)!!.visibility)
        // When recording stops, the measuring controls come back and the timer resets to 00:00.
        assertEquals("00:00", time.text.toString())

        Thread.sleep(1001) // record buttons take one press a second
        click(a, R.id.img_videorecord)
        click(a, R.id.img_startrecord)
        // 2.5 s shows as 00:02, which is consistent with counting whole seconds.
        idle(Duration.ofMillis(2500))
        assertEquals("00:02", time.text.toString())
        click(a, R.id.video_close)
        var quit = ShadowDialog.getLatestDialog() as QuitRecordDialog
        // txt_cannel keeps the recording running.
        quit.findViewById<TextView>(R.id.txt_cannel)!!.performClick()
        assertEquals(ARRuleActivity.RecordStatus.RECORDING, a.mRecordStatus)
        click(a, R.id.video_close)
        quit = ShadowDialog.getLatestDialog() as QuitRecordDialog
        // txt_sure stops the recording, returns to MEASURE and hides the video controls, without
        // opening a preview.
        quit.findViewById<TextView>(R.id.txt_sure)!!.performClick()
        assertEquals(ARRuleActivity.RecordStatus.MEASURE, a.mRecordStatus)
        assertEquals(View.GONE, a.findViewById<View>(R.id.video_bottom_layout)!!.visibility)
        assertEquals(null, next(a))

        Thread.sleep(1001)
        click(a, R.id.img_videorecord)
        click(a, R.id.img_startrecord)
        controller.pause().stop().destroy()
        // 31 s is past the 30 s limit, so any timer still posted runs before the check.
        idle(Duration.ofSeconds(31))
        assertEquals("a closed ruler opens no preview", null, next(a))
    }

    @Test
    fun settingsShowTheVersionAndOpenFeedbackPrivacyAgreementAndIcp() {
        device()
        val a = ruler()
        click(a, R.id.img_setting)
        val view = popup<SettingPopWin>().contentView
        // The version shown here matches the one on the newer settings screen.
        assertEquals("1.0.0", view.findViewById<TextView>(R.id.version_txt).text.toString())
        view.findViewById<View>(R.id.feedback_layout).performClick()
        val mail = next(a)
        // Feedback starts a SENDTO intent with a mailto URI.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@mail.example", mail.dataString)
        // Each clickable id is paired with the activity it must start. Each started intent is read
        // before the next click.
        val pages = listOf(R.id.yinsi_layout to PrivateActivity::class.java, R.id.xieyi_layout to AgreementActivity::class.java,
            R.id.icp_txt to ICPActivity::class.java)
        for ((id, page) in pages) {
            view.findViewById<View>(id).performClick()
            assertEquals(page.name, next(a).component!!.className)
        }
    }

    @Test
    fun recordingAsksForTheMicrophoneAndPhotosForAllFilesAccess() {
        // All-files access is not granted. denyPermissions then takes back the microphone grant
        // that device() made.
        device(allFiles = AppOpsManager.MODE_ERRORED)
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val a = ruler()
        click(a, R.id.img_videorecord)
        popup<PermissionAlertPopWin>().agreeBtn.performClick()
        // Only the microphone is requested, and the video controls stay hidden until it is
        // granted.
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), shadowOf(a).lastRequestedPermission.requestedPermissions)
        assertEquals(View.GONE, a.findViewById<View>(R.id.video_bottom_layout)!!.visibility)

        next(a) // the system's permission dialog
        click(a, R.id.img_camera)
        val popWin = popup<PermissionAlertPopWin>()
        popWin.agreeBtn.performClick()
        // Without all-files access, agreeing opens the system settings page for that access
        // instead of taking a photo. The popup closes.
        assertEquals(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, next(a).action)
        assertFalse(popWin.isShowing)
        idle()
        // orEmpty treats a missing directory, where listFiles returns null, as an empty list. No
        // photo was written.
        assertFalse(File(Utils.sFileBasePath).listFiles().orEmpty().any { it.name.endsWith(".jpg") })
    }
}
