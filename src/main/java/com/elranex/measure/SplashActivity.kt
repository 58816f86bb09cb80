package com.elranex.measure

import android.content.Intent
import android.os.Bundle

/**
 * The launcher: routes to the first screen and finishes. Started again by the hot-start check
 * with isIcon=false, it only finishes, back to where the user was.
 */
class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("isIcon", true)) {
            startActivity(Intent(this, PlatformActivity::class.java))
        }
        finish()
    }
}
