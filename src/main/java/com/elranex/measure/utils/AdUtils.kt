/*
 * Loads a full-screen video ad through TT_FullVideo for the given position id and reports its
 * lifecycle to UMPostUtils as analytics events. A load error, a display, a click and a skip each
 * post their own event, and an error is also logged with its message and code. Close and
 * completion are ignored.
 */
package com.elranex.measure.utils

import android.app.Activity
import android.util.Log
import api.ttfullvideo.FullVideo_API_TT
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils

object AdUtils {

    /**
     * Holds only the most recent loader, because each showHalfScreen call replaces it with a new
     * instance.
     */
    private var tt : TT_FullVideo? = null
    fun showHalfScreen(act: Activity, posId : String) {
        tt = TT_FullVideo()
        tt?.LoadTTFullVideo(act,  "YOUR_TT_APP_ID", posId,
                1,1,false,1,object : FullVideo_API_TT.TTFullVideoListener {
            override fun onError(code: Int, message: String) {
                UMPostUtils.onEvent(act, "halfscreen_chaping_pullfailed")
                Log.e("FullVideoError", "$message--$code")
            }

            override fun onObShow() {
                UMPostUtils.onEvent(act, "halfscreen_chaping_show")

            }

            override fun onObVideoBarClick() {
                UMPostUtils.onEvent(act, "halfscreen_chaping_click")

            }

            override fun onObClose() {}

            override fun onVideoComplete() {}

            override fun onSkippedVideo() {
                UMPostUtils.onEvent(act, "halfscreen_chaping_skip")
            }
        })

    }

}
