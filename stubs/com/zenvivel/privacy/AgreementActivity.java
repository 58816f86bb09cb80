package com.zenvivel.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for the maker's user-agreement page (one stand-in for both library packages): shows
 * the agreement page in a WebView, as the program's own privacy page does.
 */
public class AgreementActivity extends Activity {
    public static final String AGREEMENT_URL = "http://privacy.example/用户协议";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(AGREEMENT_URL);
    }
}
