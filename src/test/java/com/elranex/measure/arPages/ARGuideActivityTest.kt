/*
 * Tests the AR guide under Robolectric. The guide is a five-page pager whose start button appears
 * only on the last page. It is skipped once it has been seen. On start, a missing or too old
 * ARCore leads to a download dialog, and declining it records arcore_decline and goes home. With
 * ARCore installed and the AR camera feature present, start asks for the camera and storage
 * permissions first, then opens the ruler, records support_ar and marks the guide as seen.
 * Preferences are cleared before each test.
 */
package com.elranex.measure.arPages

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elranex.measure.PlatformActivity
import com.elranex.measure.R
import com.elranex.measure.arPages.activity.ARGuideActivity
import com.elranex.measure.arPages.activity.ARRuleActivity
import com.elranex.measure.dialog.ARCoreDownloadDialog
import com.elranex.measure.utils.PreferencesUtil
import com.zenvivel.dtcommon.utils.PermissionAlertPopWin
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ARGuideActivityTest {
    @Before
    fun clearPreferences() = PreferencesUtil.clear()

    private fun installArcore(versionCode: Long) {
        // Registers a package record under ARCore's package name with the given version code in
        // Robolectric's package manager. The guide's version check reads this record.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.google.ar.core"; longVersionCode = versionCode })
    }

    private fun guide(): ARGuideActivity = Robolectric.buildActivity(ARGuideActivity::class.java).setup().get()

    /** Swipes to the last page and presses its start button. */
    private fun start(guide: ARGuideActivity) {
        // Item 4 is the fifth page. Idling the main looper lets the pager attach that page's
        // fragment before requireView is called.
        guide.findViewById<ViewPager>(R.id.viewpager)!!.currentItem = 4
        shadowOf(Looper.getMainLooper()).idle()
        guide.mGuideFragment5!!.requireView().findViewById<Button>(R.id.start_btn)!!.performClick()
    }

    private fun next(guide: ARGuideActivity) = shadowOf(guide).nextStartedActivity

    @Test
    fun fivePagesTheLastWithTheStartButton() {
        val guide = guide()
        val pager = guide.findViewById<ViewPager>(R.id.viewpager)!!
        assertEquals(5, pager.adapter!!.count)
        // Without this idle, the fragments would not have views yet and requireView would throw.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, guide.mGuideFragment1!!.requireView().findViewById<Button>(R.id.start_btn)!!.visibility)
        pager.currentItem = 4
        shadowOf(Looper.getMainLooper()).idle()
        val last = guide.mGuideFragment5!!.requireView()
        assertEquals(View.VISIBLE, last.findViewById<Button>(R.id.start_btn)!!.visibility)
        assertEquals("在所选表面上开始测量!", last.findViewById<TextView>(R.id.msg)!!.text.toString())
    }

    @Test
    fun skippedOnceSeen() {
        // With the seen flag set, the guide forwards at creation to the ruler with isSplash true
        // and finishes itself.
        PreferencesUtil.saveValue("isShowGuided", true)
        val guide = guide()
        val intent = next(guide)
        assertEquals(ARRuleActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("isSplash", false))
        assertTrue(guide.isFinishing)
    }

    @Test
    fun startWithArcoreMissingOrTooOldOffersTheDownload() {
        installArcore(212010592) // one below ARCore 1.26.0
        val guide = guide()
        start(guide)
        val dialog = ShadowDialog.getLatestDialog() as ARCoreDownloadDialog
        assertTrue(dialog.isShowing)
        // txt_sure starts a view intent for ARCore's store page and closes the dialog. The guide
        // stays open.
        dialog.findViewById<TextView>(R.id.txt_sure)!!.performClick()
        val store = next(guide)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.google.ar.core"), store.data)
        assertFalse(dialog.isShowing)
        assertFalse(guide.isFinishing)
    }

    @Test
    fun refusingTheDownloadRecordsItAndGoesHome() {
        // No ARCore package is installed here, so start also leads to the download dialog.
        val guide = guide()
        start(guide)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txt_no)!!.performClick()
        // Refusing stores the status as the string "arcore_decline".
        assertEquals("arcore_decline", ARmanager.getARstatus())
        assertEquals(PlatformActivity::class.java.name, next(guide).component!!.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun startWithArcoreInstalledAsksForTheCameraThenOpensTheRulerAndMarksTheGuideSeen() {
        // This version code is one above the one the download test uses, so it passes the version
        // check.
        installArcore(212010593)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature("android.hardware.camera.ar", true)
        val guide = guide()
        start(guide)
        // Nothing starts until the user agrees in the app's own permission popup.
        assertNull("nothing opens before the camera is allowed", next(guide))
        (shadowOf(app).latestPopupWindow as PermissionAlertPopWin).agreeBtn.performClick()
        // Agreeing makes one system request for both camera and storage.
        val request = shadowOf(guide).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
        // Discards the intent recorded for the system request, so the next read returns the screen
        // started after the grant.
        next(guide) // the system's permission dialog
        // The shadow app is granted the permissions before the callback, so any permission check
        // the guide makes agrees with the result it is given.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(ARRuleActivity::class.java.name, next(guide).component!!.className)
        assertEquals("support_ar", ARmanager.getARstatus())
        assertTrue(PreferencesUtil.getBoolean("isShowGuided", false))
        assertTrue(guide.isFinishing)
    }
}
