/*
 * Checks how MainPresenter turns a 165 cm phone height and pitch readings into distance and height
 * text, and that readings out of range give "MAX".
 */
package com.elranex.measure

import android.os.Handler
import android.os.Looper
import com.elranex.measure.mainPages.MainPresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainPresenterTest {
    @Test
    fun heightBelowTheEyeAndOutOfRangeReadings() {
        val presenter = MainPresenter(Handler(Looper.getMainLooper()))
        MainPresenter.sPhoneHeight = 165f
        MainPresenter.sCurSteps = StepsEnum.GET_DISTANCE
        MainPresenter.sCurY = -45f
        presenter.snapshotSensorData()
        assertEquals(165f, MainPresenter.sCurDistance, 0.01f)
        // At -60° the target is 30° below the horizontal: 1.65 - 1.65 × tan 30° ≈ 0.70; at -135°
        // it is 45° above: 1.65 + 1.65 = 3.30.
        assertEquals("a target 60° down ends below the eye", "0.70", presenter.getHeightString(-60f))
        assertEquals("1.65", presenter.getHeightString(-90f))
        assertEquals("a target 45° above the eye", "3.30", presenter.getHeightString(-135f))
        assertEquals("MAX", presenter.getHeightString(10f))
        assertEquals("MAX", presenter.getDistanceString(-91f))
    }
}
