/*
 * Shows the rate-the-app PraiseDialog at most once per TimeUtils day, and only while "show_market"
 * is true; a thumb-up, a complaint or a checked box turns that flag off.
 */
package com.elranex.measure.utils

import android.content.Context
import android.content.Intent
import com.zenvivel.privacy.PraiseDialog
import com.zenvivel.privacy.WebFeedBackActivity
import com.zenvivel.utils.TimeUtils

object DialogUtils {

    fun showAppMarketDialog(cxt : Context) {
        // The time is stored in seconds and defaults to 0 when the dialog has never been shown.
        var lastTime = PreferencesUtil.getLong("show_market_lasttime", 0L)
        var now = System.currentTimeMillis()/1000
        if(PreferencesUtil.getBoolean("show_market", true)
                && !TimeUtils.checkSameDay(lastTime, now)) {
            PraiseDialog(cxt, object : PraiseDialog.PraiseBtnClickListener {
                override fun onCheckedClick(isChecked: Boolean) {
                    // A checked box saves false, so later calls skip the dialog; unchecking the
                    // box saves true again.
                    PreferencesUtil.saveValue("show_market", !isChecked)
                }

                override fun onThumbUpClick() {
                    PreferencesUtil.saveValue("show_market", false)
                }

                override fun onComplainClick() {
                    PreferencesUtil.saveValue("show_market", false)
                    cxt.startActivity(Intent(cxt, WebFeedBackActivity::class.java))
                }

                override fun onCloseClick() {

                }

            }).show()
            // Saved as soon as the dialog is shown and before any button is pressed, so closing
            // the dialog still counts as today's showing.
            PreferencesUtil.saveValue("show_market_lasttime", System.currentTimeMillis()/1000)
        }

    }
}
