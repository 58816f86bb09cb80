/*
 * Screen with no layout that loads and shows one full-screen video ad. It posts a show event when
 * the ad appears and a failure event when loading fails, and it finishes on close or error. The ad
 * object lives as long as the activity and is destroyed in onDestroy before the superclass.
 */
package com.elranex.measure

import android.os.Bundle
import api.ttfullvideo.FullVideo_API_TT
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils

/**
 * The hot start's full-screen video ad; finishes when the ad closes or fails.
 */
class FullVideoActivity : BaseActivity() {
    private val fullVideo = TT_FullVideo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is the only way out: onError and onObClose both finish the activity, while
        // skip, completion and bar clicks leave it open until the ad closes.
        fullVideo.LoadTTFullVideo(this, "YOUR_TT_APP_ID", "YOUR_AD_CODE_ID", 1, 1, false, 1,
                object : FullVideo_API_TT.TTFullVideoListener {
                    override fun onError(code: Int, msg: String) {
                        UMPostUtils.onEvent(this@FullVideoActivity, "hot_fullvideo_pullfailed")
                        finish()
                    }

                    override fun onObClose() {
                        finish()
                    }

                    override fun onObShow() {
                        UMPostUtils.onEvent(this@FullVideoActivity, "hot_fullvideo_show")
                    }

                    override fun onObVideoBarClick() {}
                    override fun onSkippedVideo() {}
                    override fun onVideoComplete() {}
                })
    }

    override fun onDestroy() {
        // The ad is released first, while the activity is still alive.
        fullVideo.onDestroy()
        super.onDestroy()
    }
}
