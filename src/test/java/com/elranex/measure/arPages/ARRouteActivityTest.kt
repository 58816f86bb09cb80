/*
 * Tests the camera gate of the AR route screen. With the camera already granted, the screen starts
 * the guide as soon as it is created. Without it, nothing starts until the check button is
 * pressed, the popup is agreed to and the system answers with a grant.
 */
package com.elranex.measure.arPages

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Button
import com.elranex.measure.R
import com.elranex.measure.arPages.activity.ARGuideActivity
import com.zenvivel.dtcommon.utils.PermissionAlertPopWin
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ARRouteActivityTest {
    /**
     * Robolectric gives each test a fresh application, so a grant in one test does not carry into
     * the other.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun withTheCameraAllowedTheGuideOpensAtOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val route = Robolectric.buildActivity(ARRouteActivity::class.java).setup().get()
        assertEquals(ARGuideActivity::class.java.name, shadowOf(route).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutTheCameraTheCheckAsksAndAGrantOpensTheGuide() {
        val route = Robolectric.buildActivity(ARRouteActivity::class.java).setup().get()
        // Without the camera permission, creating the screen starts nothing.
        assertNull(shadowOf(route).nextStartedActivity)
        route.findViewById<Button>(R.id.btn_check)!!.performClick()
        (shadowOf(app).latestPopupWindow as PermissionAlertPopWin).agreeBtn.performClick()
        val request = shadowOf(route).lastRequestedPermission
        // Only the camera is requested here, unlike the guide, which also asks for storage.
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        // Discards the intent recorded for the system request, so later reads see only what the
        // activity itself starts.
        shadowOf(route).nextStartedActivity // the system's permission dialog

        route.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denial starts nothing, and the same request code can be answered again.
        assertNull(shadowOf(route).nextStartedActivity)

        // The permission is granted in the shadow app before the grant result is delivered, so the
        // screen's own check agrees with the callback.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        route.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(ARGuideActivity::class.java.name, shadowOf(route).nextStartedActivity.component!!.className)
    }
}
