// Stand-in for the maker's dtcommon library (not served by any registry): ICPActivity, the page of
// the app's ICP filing. It shows the public filing lookup site in a WebView; back closes it.
package com.zenvivel.dtcommon.privacy

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

class ICPActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "ICP备案"
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(ICP_URL)
    }

    companion object {
        const val ICP_URL = "https://beian.miit.gov.cn/"
    }
}
