/*
 * Legacy preference screen, built from an XML resource, that copies the shutter-sound preference
 * into MainPresenter's static field on each change and reports resume and pause to UMPostUtils.
 */
package com.elranex.measure.settingPages

import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceActivity

import com.zenvivel.umlibrary.UMPostUtils
import com.elranex.measure.R
import com.elranex.measure.mainPages.MainPresenter

class SettingActivity : PreferenceActivity(), Preference.OnPreferenceChangeListener {


    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        // Only the shutter-sound key is handled, and the cast expects a Boolean. Returning true
        // lets the framework store the new value.
        when (preference!!.key) {
            "isshuttersound" -> {
                MainPresenter.sIsShutterSound = newValue as Boolean
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.settings_measure)
        // Only this preference gets the listener, so other XML entries never reach
        // onPreferenceChange.
        val switchPre: Preference = findPreference("isshuttersound")
        switchPre.onPreferenceChangeListener = this
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }
}
