/*
 * Launches the splash screen again and again and reads which activity it starts, with the stored
 * AR status changed between launches. The route leads to ARRouteActivity at first and after a
 * declined ARCore download. It leads to PlatformActivity only once the status says that the device
 * lacks AR support.
 */
package com.elranex.measure

import com.elranex.measure.arPages.ARRouteActivity
import com.elranex.measure.arPages.ARmanager
import com.elranex.measure.arPages.base.ARConstant
import com.elranex.measure.utils.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The launcher's AR route: AR unless the device was found without AR support. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SplashArRouteTest {
    @Before
    fun clearPreferences() = PreferencesUtil.clear()

    /**
     * Each call builds a new splash screen, requires it to finish itself, and returns the class
     * name of the screen it started.
     */
    private fun next(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun startsOnTheArRouteAndFallsBackHomeWithoutAr() {
        assertEquals(ARRouteActivity::class.java.name, next())
        val app = App.instance!!
        // Declining ARCore alone does not change the route; only unsupport_ar does.
        ARmanager.setARstatus(app, ARConstant.ARStatus.arcore_decline)
        assertEquals(ARRouteActivity::class.java.name, next())
        ARmanager.setARstatus(app, ARConstant.ARStatus.unsupport_ar)
        assertEquals(PlatformActivity::class.java.name, next())
    }
}
