/*
 * Drives MeasureActivity's two-step measurement through a fake orientation sensor. The first step
 * reads a distance from the pitch, and OK moves on to the height step. The second step reads a
 * height, and OK or skip opens ResultActivity with the values as extras. Back steps from the
 * height step to the distance step, and on the distance step it closes the screen. Other tests
 * cover the per-step help dialogs, the height input dialog that changes the distance, and the
 * drawer items. setUp fixes the static heights and help flags and adds an orientation sensor, so
 * readings and dialogs come out the same in every test.
 */
package com.elranex.measure

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import org.robolectric.RuntimeEnvironment
import com.elranex.measure.mainPages.MainPresenter
import com.elranex.measure.mainPages.MeasureActivity
import com.elranex.measure.resultPages.ResultActivity
import com.elranex.measure.settingPages.SettingActivity
import com.elranex.measure.utils.PreferencesUtil
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MeasureTest {
    /**
     * Robolectric's sensor service, shared by setUp and pitch().
     */
    private val sensors = RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @Before
    fun setUp() {
        PreferencesUtil.clear()
        MainPresenter.sHeight = 170f
        // A 165 cm phone height makes a -45° pitch read as 1.65 m.
        MainPresenter.sPhoneHeight = 165f
        // Help flags off, so no help dialog covers the screen unless a test turns them on.
        MainPresenter.sIsNextHelp_step1 = false
        MainPresenter.sIsNextHelp_step2 = false
        // Adds the orientation sensor the activity listens to, so events can be delivered.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
    }

    private fun measure() = Robolectric.buildActivity(MeasureActivity::class.java).setup().get()

    /** The orientation sensor reports this pitch; the screen refreshes at most every 300 ms. */
    private fun pitch(degrees: Float) {
        // Advances main-looper time and then the wall clock past the 300 ms limit, so the next
        // event updates the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        Thread.sleep(310) // the throttle reads the wall clock
        // Index 1 of the orientation values is the pitch.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(floatArrayOf(0f, degrees, 0f)).build())
    }

    private fun text(activity: MeasureActivity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun distanceThenHeightFromThePitchGoToTheResult() {
        val activity = measure()
        pitch(-45f)
        assertEquals("距离:1.65 m", text(activity, R.id.msg_btn_1))
        // OK keeps the distance in its own label, moves to the height step and shows the skip
        // button.
        activity.findViewById<View>(R.id.okBtn)!!.performClick()
        assertEquals("距离:1.65 m", text(activity, R.id.dis_msg_btn))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.skipBtn)!!.visibility)

        // -135° is 45° above the horizontal: 1.65 + 1.65 = 3.30 m.
        pitch(-135f)
        assertEquals("高度:3.30 m", text(activity, R.id.msg_btn_1))
        activity.findViewById<View>(R.id.okBtn)!!.performClick()
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        // The extras carry the number with a trailing space and no unit.
        assertEquals("1.65 ", result.getStringExtra("disStr"))
        assertEquals("3.30 ", result.getStringExtra("heightStr"))
        assertFalse(result.getBooleanExtra("isSkip", true))
        // The measuring screen closes once the result opens.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun okIsIgnoredOnAnOutOfRangeReading() {
        val activity = measure()
        // -100° is past the -90° limit, so the distance reads MAX.
        pitch(-100f)
        assertEquals("距离:MAX m", text(activity, R.id.msg_btn_1))
        activity.findViewById<View>(R.id.okBtn)!!.performClick()
        // OK is ignored, so the screen stays on the distance step with skip hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.skipBtn)!!.visibility)
    }

    @Test
    fun skipAndBackStepThroughTheSteps() {
        val activity = measure()
        pitch(-45f)
        activity.findViewById<View>(R.id.okBtn)!!.performClick()
        // Back from the height step returns to the distance step and keeps the screen open.
        activity.findViewById<View>(R.id.backLayout)!!.performClick()
        assertEquals("测距离", text(activity, R.id.backTitle))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.skipBtn)!!.visibility)
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.okBtn)!!.performClick()
        // Skip on the height step opens the result with isSkip set.
        activity.findViewById<View>(R.id.skipBtn)!!.performClick()
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        assertTrue(result.getBooleanExtra("isSkip", false))

        val other = measure()
        // Back on the distance step closes the screen.
        other.findViewById<View>(R.id.backLayout)!!.performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun helpDialogShowsOncePerStepAndOnAsk() {
        // Both help flags on, so each step shows its help the first time it is reached.
        MainPresenter.sIsNextHelp_step1 = true
        MainPresenter.sIsNextHelp_step2 = true
        val activity = measure()
        val first = ShadowDialog.getLatestDialog()!!
        assertEquals(app().getString(R.string.help_step_1), first.findViewById<TextView>(R.id.step_dialog_tips).text)
        first.findViewById<View>(R.id.iknowBtn).performClick()
        pitch(-45f)
        activity.findViewById<View>(R.id.okBtn)!!.performClick()
        // Reaching the height step shows the second help dialog.
        val second = ShadowDialog.getLatestDialog()!!
        assertEquals(app().getString(R.string.help_step_2), second.findViewById<TextView>(R.id.step_dialog_tips).text)
        second.dismiss()

        // Going back and forward again must not show the step 2 help a second time.
        activity.findViewById<View>(R.id.backLayout)!!.performClick()
        pitch(-45f)
        activity.findViewById<View>(R.id.okBtn)!!.performClick()
        // The latest dialog is still the dismissed one, so no new dialog was shown.
        assertFalse(ShadowDialog.getLatestDialog()!!.isShowing)
        // The default of true would be returned if nothing were stored, so false shows the choice
        // was saved.
        assertFalse(PreferencesUtil.getBoolean("nextshowhelp_2", true))

        // The help icon shows help again on request.
        activity.findViewById<View>(R.id.helpimg)!!.performClick()
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
    }

    @Test
    fun heightInputChangesTheDistance() {
        val activity = measure()
        activity.findViewById<View>(R.id.inputHLayout)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()!!
        val edit = dialog.findViewById<EditText>(R.id.height_edit)
        edit.setText("300")
        dialog.findViewById<View>(R.id.okBtn).performClick()
        // 300 is over the 250 cm limit, so the dialog stays open.
        assertTrue("over 250 cm is refused", dialog.isShowing)
        edit.setText("205")
        dialog.findViewById<View>(R.id.okBtn).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("身高: 205cm", text(activity, R.id.input_height))
        assertEquals(205f, PreferencesUtil.getFloat("height"))
        pitch(-45f)
        // Phone height is now 205 - 5 = 200 cm, so -45° reads 2.00 m.
        assertEquals("距离:2.00 m", text(activity, R.id.msg_btn_1))
    }

    @Test
    fun drawerOpensSettingsAndHelp() {
        val activity = measure()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        val nav = activity.findViewById<NavigationView>(R.id.nav_view)!!
        // The drawer is opened first so the test can check that choosing Settings closes it.
        drawer.openDrawer(nav)
        activity.onNavigationItemSelected(nav.menu.findItem(R.id.action_settings))
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(drawer.isDrawerOpen(nav))
        activity.onNavigationItemSelected(nav.menu.findItem(R.id.action_help))
        // The help item shows a dialog and starts no activity.
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun app() = RuntimeEnvironment.getApplication()
}
