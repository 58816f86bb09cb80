package com.elranex.measure

import android.content.Intent
import android.os.Bundle
import com.elranex.measure.arPages.ARRouteActivity
import com.elranex.measure.arPages.ARmanager
import com.elranex.measure.arPages.base.ARConstant

/**
 * The launcher: routes to the first screen and finishes. Started again by the hot-start check
 * with isIcon=false, it only finishes, back to where the user was.
 */
class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra counts as true, so icon launches are routed. Only an explicit false
        // skips routing.
        if (intent.getBooleanExtra("isIcon", true)) {
            // Only the unsupported status goes to PlatformActivity. Every other status goes to
            // ARRouteActivity.
            if (ARmanager.getARstatus() == ARConstant.ARStatus.unsupport_ar.name) {
                startActivity(Intent(this, PlatformActivity::class.java))
            } else {
                startActivity(Intent(this, ARRouteActivity::class.java))
            }
        }
        // Runs on every path, so the splash never stays in the back stack.
        finish()
    }
}
