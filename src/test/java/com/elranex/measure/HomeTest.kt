/*
 * Runs the launch and home screens under Robolectric and follows which activity each action
 * starts. It covers the launcher path when AR is marked unsupported and the first-launch height
 * dialog together with the saved height. It also covers the camera permission check in front of
 * MeasureActivity, the toolbar menu items, and whether a half-screen ad is requested, which is
 * seen through "FullVideoError" log entries. setUp clears the preferences and the static height so
 * that no state carries over from one test to the next. Each nextStarted call takes the started
 * intent off the shadow's queue, so the next check only sees what the next action started.
 */
package com.elranex.measure

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.dtbus.ggs.KGSManager
import com.elranex.measure.arPages.ARmanager
import com.elranex.measure.arPages.base.ARConstant
import com.elranex.measure.helpPages.HelpActivity
import com.elranex.measure.mainPages.MainPresenter
import com.elranex.measure.mainPages.MeasureActivity
import com.elranex.measure.rulerPages.RulerActivity
import com.elranex.measure.settingPages.NewSettingActivity
import com.elranex.measure.utils.PreferencesUtil
import com.zenvivel.privacy.WebFeedBackActivity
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The Robolectric application, which stays the same for the whole test.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Clears saved values so that a height saved in one test cannot hide the first-launch
        // dialog in the next.
        PreferencesUtil.clear()
        // sHeight is static and would keep its value between tests in the same process.
        MainPresenter.sHeight = 170f
    }

    /**
     * setup() runs create, start and resume, so the home screen is in the foreground.
     */
    private fun home() = Robolectric.buildActivity(PlatformActivity::class.java).setup().get()

    /**
     * Returns null when nothing was started; reading it removes the intent from the queue.
     */
    private fun nextStarted(activity: PlatformActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun launcherOpensHome() {
        // With AR marked unsupported, the splash screen forwards to home.
        ARmanager.setARstatus(app, ARConstant.ARStatus.unsupport_ar) // without AR the launcher opens home
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertEquals(PlatformActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals(app, App.instance)
    }

    @Test
    fun firstLaunchHeightDialogShowsOnceAndSavesTheHeight() {
        home()
        // Lets 600 ms of main-looper time pass so that posted work, such as showing the dialog,
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val dialog = ShadowDialog.getLatestDialog()!!
        dialog.findViewById<android.widget.EditText>(R.id.height_edit).setText("180")
        dialog.findViewById<View>(R.id.okBtn).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(180f, MainPresenter.sHeight)
        // Entering 180 stores a phone height 5 cm below it: 180 - 5 = 175.
        assertEquals(175f, MainPresenter.sPhoneHeight)

        ShadowDialog.reset()
        // Zeroing the static value shows that the next launch reads the height back from
        // preferences.
        MainPresenter.sHeight = 0f
        home()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // No dialog appears because a height is already saved.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("the saved height is loaded again", 180f, MainPresenter.sHeight)
    }

    @Test
    fun startMeasuringWithTheCameraAllowed() {
        // With the permission already granted, the click starts measuring without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val home = home()
        home.findViewById<View>(R.id.startMeasureLayout)!!.performClick()
        assertEquals(MeasureActivity::class.java.name, nextStarted(home))
    }

    @Test
    fun startMeasuringAsksForTheCameraThenOpensOnGrantOnly() {
        val home = home()
        home.findViewById<View>(R.id.startMeasureLayout)!!.performClick()
        // Without the permission, the click requests only CAMERA and starts nothing.
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        assertNull(nextStarted(home))

        // Denial shows the permission message and starts nothing.
        home.onRequestPermissionsResult(request.requestCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(nextStarted(home))
        assertEquals(app.getString(R.string.permission_msg), ShadowToast.getTextOfLatestToast())

        // A grant for the same request code opens MeasureActivity.
        home.onRequestPermissionsResult(request.requestCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(MeasureActivity::class.java.name, nextStarted(home))
    }

    @Test
    fun rulerAndMenuOpenTheirScreens() {
        val home = home()
        home.findViewById<View>(R.id.rulerLayout)!!.performClick()
        assertEquals(RulerActivity::class.java.name, nextStarted(home))
        // Runs pending main-looper work before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle()
        val menu = home.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!.menu
        // performIdentifierAction returns true when the activity handles the item.
        assertTrue(menu.performIdentifierAction(R.id.action_feedback, 0))
        assertEquals(WebFeedBackActivity::class.java.name, nextStarted(home))
        menu.performIdentifierAction(R.id.action_help, 0)
        assertEquals(HelpActivity::class.java.name, nextStarted(home))
        menu.performIdentifierAction(R.id.action_settings, 0)
        assertEquals(NewSettingActivity::class.java.name, nextStarted(home))
        // An id that no handler knows is not handled.
        assertFalse(home.onOptionsItemSelected(RoboMenuItem(12345)))
    }

    @Test
    fun halfScreenAdIsAskedForOnlyWithTheGiftSwitchOn() {
        home()
        assertTrue(ShadowLog.getLogsForTag("FullVideoError").isEmpty())
        // commit() writes at once, so the next activity sees the gift switch on.
        app.getSharedPreferences(KGSManager.PREFS, Context.MODE_PRIVATE).edit().putBoolean(KGSManager.GIFT, true).commit()
        val controller = Robolectric.buildActivity(PlatformActivity::class.java).setup()
        // One request on the first setup with the switch on.
        assertEquals(1, ShadowLog.getLogsForTag("FullVideoError").size)
        controller.newIntent(Intent())
        // A new intent to the same activity requests the ad again.
        assertEquals(2, ShadowLog.getLogsForTag("FullVideoError").size)
    }
}
