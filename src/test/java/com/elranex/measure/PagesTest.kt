package com.elranex.measure

import android.view.View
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
    }

    @Test
    fun privacyPageLoadsThePolicyAndBackCloses() {
        val privacy = Robolectric.buildActivity(PrivateActivity::class.java).setup().get()
        assertEquals("http://privacy.example/隐私声明-56", shadowOf(privacy.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        privacy.findViewById<View>(R.id.back_img)!!.performClick()
        assertTrue(privacy.isFinishing)
    }
}
