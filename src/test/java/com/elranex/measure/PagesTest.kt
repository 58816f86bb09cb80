/*
 * Checks that the help, ruler and privacy screens close on back and that the privacy screen loads
 * its policy page. It also checks the ruler's scale: the ruler view is drawn into a bitmap in
 * native graphics mode, and the gap between centimetre ticks is measured in pixels.
 */
package com.elranex.measure

import android.os.Looper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.elranex.measure.helpPages.HelpActivity
import com.elranex.measure.rulerPages.RulerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class PagesTest {
    @Test
    fun helpPageBackCloses() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        help.findViewById<View>(R.id.backLayout)!!.performClick()
        assertTrue(help.isFinishing)
    }

    @Test
    fun rulerBackCloses() {
        val ruler = Robolectric.buildActivity(RulerActivity::class.java).setup().get()
        ruler.findViewById<View>(R.id.ruler_back)!!.performClick()
        assertTrue(ruler.isFinishing)
        shadowOf(Looper.getMainLooper()).idle() // ButterKnife enables clicks again on the next loop
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun rulerCentimetresStandAtTrueSize() {
        val ruler = Robolectric.buildActivity(RulerActivity::class.java).setup().get()
        // The ruler view is the second child of the back button's parent.
        val view = (ruler.findViewById<View>(R.id.ruler_back)!!.parent as ViewGroup).getChildAt(1)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE) // the screen's background
        view.draw(Canvas(bitmap))
        val ydpi = ruler.resources.displayMetrics.ydpi
        // 6.5 mm from the left edge, in pixels at the vertical density.
        val x = (6.5f * ydpi / 25.4f).toInt() // past the 5 mm ticks: only centimetre ticks cross it
        // A mark is a row where the red channel turns dark below a light row, which is the top
        // edge of each tick.
        val marks = (1 until bitmap.height).filter { Color.red(bitmap.getPixel(x, it)) < 128 && Color.red(bitmap.getPixel(x, it - 1)) >= 128 }
        assertTrue(marks.size >= 3)
        // The gap from the second to the third tick must be one centimetre, ydpi / 2.54 pixels,
        // within 1.5 px; the first tick is not used.
        assertEquals(ydpi / 2.54f, (marks[2] - marks[1]).toFloat(), 1.5f)
    }

    @Test
    fun privacyPageLoadsThePolicyAndBackCloses() {
        val privacy = Robolectric.buildActivity(PrivateActivity::class.java).setup().get()
        // The WebView's last loaded URL must be the fixed policy address.
        assertEquals("http://privacy.example/隐私声明-56", shadowOf(privacy.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        privacy.findViewById<View>(R.id.back_img)!!.performClick()
        assertTrue(privacy.isFinishing)
    }
}
