/*
 * Tests the two settings screens. The newer screen shows the version, the app name and the height,
 * edits the height through a dialog, toggles the shutter sound and opens the market, privacy and
 * agreement pages. The older preference screen changes the sound through its change listener.
 * setUp clears the preferences and resets the static height and sound values on MainPresenter,
 * which these screens read and write, so a toggle in one test cannot carry into the next.
 */
package com.elranex.measure

import android.preference.SwitchPreference
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.elranex.measure.mainPages.MainModel
import com.elranex.measure.mainPages.MainPresenter
import com.elranex.measure.settingPages.NewSettingActivity
import com.elranex.measure.settingPages.SettingActivity
import com.elranex.measure.utils.PreferencesUtil
import com.zenvivel.privacy.AgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() {
        PreferencesUtil.clear()
        // With 170f, the label reads "170cm", with no decimals shown.
        MainPresenter.sHeight = 170f
        MainPresenter.sIsShutterSound = true
    }

    @Test
    fun newSettingsShowEditAndOpenPages() {
        val activity = Robolectric.buildActivity(NewSettingActivity::class.java).setup().get()
        assertEquals("version 1.0.0", activity.findViewById<TextView>(R.id.versionTxt)!!.text.toString())
        assertEquals(activity.getString(R.string.app_name), activity.findViewById<TextView>(R.id.appNameTxt)!!.text.toString())
        assertEquals("170cm", activity.findViewById<TextView>(R.id.heightTxt)!!.text.toString())

        activity.findViewById<View>(R.id.height_edit)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()!!
        // The dialog has its own field with the id height_edit, separate from the row with the
        // same id that opened it.
        dialog.findViewById<EditText>(R.id.height_edit).setText("158")
        dialog.findViewById<View>(R.id.okBtn).performClick()
        assertEquals("158cm", activity.findViewById<TextView>(R.id.heightTxt)!!.text.toString())
        // A fresh MainModel reads back 158, so the OK button stores the height and does not only
        // relabel it.
        assertEquals(158f, MainModel().getHeight())

        val sound = activity.findViewById<Switch>(R.id.sound_switch)!!
        assertTrue(sound.isChecked)
        // performClick toggles the Switch from checked to unchecked. The change must reach both
        // the static flag and the stored value.
        sound.performClick()
        assertFalse(MainPresenter.sIsShutterSound)
        assertFalse(MainModel().getIsShutterSound())

        activity.findViewById<View>(R.id.marketLayout)!!.performClick()
        assertEquals("market://details?id=com.elranex.measure", shadowOf(activity).nextStartedActivity.dataString)
        activity.findViewById<View>(R.id.yinshiLayout)!!.performClick()
        // Each click starts exactly one activity, which is read before the next click.
        assertEquals(PrivateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.xieyiLayout)!!.performClick()
        assertEquals(AgreementActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.backLayout)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shutterSoundPreferenceSwitchesTheSound() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The key string must match the preference's key, and the cast fails if that preference is
        // not a SwitchPreference.
        val pref = activity.findPreference("isshuttersound") as SwitchPreference
        // The listener is called directly with false. Returning true tells the preference
        // framework to accept and keep the new value.
        assertTrue(pref.onPreferenceChangeListener.onPreferenceChange(pref, false))
        assertFalse(MainPresenter.sIsShutterSound)
    }
}
