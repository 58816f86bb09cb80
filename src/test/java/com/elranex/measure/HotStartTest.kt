package com.elranex.measure

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.elranex.measure.utils.PreferencesUtil
import com.vallelia.switchmodel.SMHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import androidx.startup.InitializationProvider
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Through the real process lifecycle: the app goes to the background and comes back. */
@RunWith(RobolectricTestRunner::class)
class HotStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        PreferencesUtil.clear()
        // as the system does at process start: the manifest's startup provider starts the process lifecycle
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    /**
     * hot_mode 1 shows the splash and 2 the full-screen ad; the interval is in seconds.
     */
    private fun switches(mode: Int, seconds: Int) = app.getSharedPreferences(SMHolder.PREFS, Context.MODE_PRIVATE)
            .edit().putInt("hot_mode", mode).putInt("hot_interval_time", seconds).commit()

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Home goes to the background for [millis] and comes back; returns what the app then started. */
    private fun backAfter(home: ActivityController<PlatformActivity>, millis: Long): String? {
        home.pause().stop()
        idle(1000) // the process lifecycle reports the stop 700 ms after the last activity stops
        Thread.sleep(millis) // the check reads the wall clock
        home.restart().resume()
        // A short idle lets the resume handling run before the started activity is read.
        idle(10)
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    private fun home(): ActivityController<PlatformActivity> {
        val home = Robolectric.buildActivity(PlatformActivity::class.java).setup()
        assertNull("not on the first start", shadowOf(app).nextStartedActivity)
        return home
    }

    /** One process: the process lifecycle is started once per process, as on a device. */
    @Test
    fun hotStartShowsSplashOrAdAfterTheIntervalOnly() {
        val home = home()
        // The preferences are cleared and no hot_mode is saved, so nothing is shown even after 2.1
        // s away.
        assertNull("switch off", backAfter(home, 2100))

        switches(1, 1)
        // Coming back at once is under the 1 s interval.
        assertNull("not before the interval", backAfter(home, 0))
        assertEquals(SplashActivity::class.java.name, backAfter(home, 2100))
        val splashController = Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java)
                .putExtra("isIcon", false)).create()
        val splash = splashController.get()
        assertTrue(splash.isFinishing)
        assertNull("the splash only finishes", shadowOf(splash).nextStartedActivity)
        splashController.destroy()

        home.pause().stop()
        idle(1000)
        (app as App).observer.nowShowActivityName = SplashActivity::class.java.name
        Thread.sleep(2100)
        home.restart().resume()
        assertNull("not over the splash", shadowOf(app).nextStartedActivity)

        switches(2, 1)
        assertEquals(FullVideoActivity::class.java.name, backAfter(home, 2100))
        // The ad cannot load here, and the ad screen finishes at once.
        assertTrue("closes when the ad fails", Robolectric.buildActivity(FullVideoActivity::class.java).setup().get().isFinishing)
    }
}
