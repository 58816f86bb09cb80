/*
 * Tests the result screen under Robolectric. Each test starts it with a distance, a height and a
 * skip flag as intent extras, then checks what it shows and which screen each button opens. setUp
 * clears the stored preferences before every test, so no test starts from values that an earlier
 * test saved.
 */
package com.elranex.measure

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.elranex.measure.mainPages.MeasureActivity
import com.elranex.measure.resultPages.ResultActivity
import com.elranex.measure.utils.PreferencesUtil
import com.zenvivel.privacy.WebFeedBackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ResultTest {
    @Before
    fun setUp() = PreferencesUtil.clear()

    /**
     * setup() takes the activity through create, start and resume before get() returns it. The
     * trailing spaces in the two strings are kept on purpose: the first test expects them back
     * exactly, which shows that the screen displays the strings as given and does not reformat
     * them.
     */
    private fun result(skip: Boolean) = Robolectric.buildActivity(ResultActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ResultActivity::class.java)
                    .putExtra("disStr", "1.65 ").putExtra("heightStr", "3.30 ").putExtra("isSkip", skip)).setup().get()

    /**
     * The !! makes a missing view fail at once, at the lookup, rather than later as a null text.
     */
    private fun text(activity: ResultActivity, id: Int) = activity.findViewById<TextView>(id)!!

    @Test
    fun showsTheValuesOrTheSkipNotice() {
        val measured = result(false)
        assertEquals("1.65 ", text(measured, R.id.result_dis).text.toString())
        assertEquals("3.30 ", text(measured, R.id.result_height).text.toString())
        // With skip false, the label beside the height is the unit m.
        assertEquals("m", text(measured, R.id.result_height_1).text.toString())
        val skipped = result(true)
        // With skip true, the height value is hidden and its unit label holds the skip text
        // instead.
        assertEquals(View.GONE, text(skipped, R.id.result_height).visibility)
        assertEquals(skipped.getString(R.string.skip), text(skipped, R.id.result_height_1).text.toString())
    }

    @Test
    fun againAndBackMeasureAnew() {
        val again = result(false)
        again.findViewById<View>(R.id.resetBtn)!!.performClick()
        // resetBtn starts the measure screen, and the next assertion shows that it also finishes
        // the result screen.
        assertEquals(MeasureActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
        val back = result(false)
        // The back press is checked only for the screen it starts, not for finishing.
        back.onBackPressed()
        assertEquals(MeasureActivity::class.java.name, shadowOf(back).nextStartedActivity.component!!.className)
    }

    @Test
    fun finishShowsTheLikeDialogOnceThenGoesHome() {
        val activity = result(false)
        activity.findViewById<View>(R.id.finishBtn)!!.performClick()
        // getLatestDialog returns the most recent dialog, and the !! fails the test if the finish
        // button showed none.
        val dialog = ShadowDialog.getLatestDialog()!!
        assertTrue(dialog.isShowing)
        // nextStartedActivity removes each intent as it returns it, so each assertion below reads
        // the intent from the click just before it.
        dialog.findViewById<View>(R.id.likeLayout).performClick()
        val market = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=com.elranex.measure", market.dataString)
        dialog.findViewById<View>(R.id.feedbackLayout).performClick()
        assertEquals(WebFeedBackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        dialog.findViewById<View>(R.id.closeBtn).performClick()

        // A second result screen in the same test no longer shows the dialog. Its finish goes
        // straight to PlatformActivity and finishes itself.
        val later = result(false)
        later.findViewById<View>(R.id.finishBtn)!!.performClick()
        val home = shadowOf(later).nextStartedActivity
        assertEquals(PlatformActivity::class.java.name, home.component!!.className)
        // Masking with `and` keeps only the CLEAR_TOP bit, so the check holds even if other flags
        // are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        assertTrue(later.isFinishing)
    }
}
