/*
 * Shows the privacy policy in a WebView fitted to the screen, and the back image closes the page.
 */
package com.elranex.measure

import android.graphics.Color
import android.os.Bundle
import android.webkit.WebSettings
import kotlinx.android.synthetic.main.privacypolicy.*

class PrivateActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacypolicy)
        val webSettings = webview.settings
        // Overview mode and a wide viewport make the page load zoomed out to the screen width.
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        //设置WebView适合小屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR)
        webview.setBackgroundColor(Color.TRANSPARENT)
        // The policy is loaded from a remote page each time, so it needs network access to show.
        webview.loadUrl("http://privacy.example/隐私声明-56")
        back_img.setOnClickListener { finish() }
    }
}
