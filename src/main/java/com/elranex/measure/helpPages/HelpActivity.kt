package com.elranex.measure.helpPages

import android.os.Bundle
import android.view.View
import com.elranex.measure.BaseActivity
import com.elranex.measure.R

/**
 * A plain help page: how to measure, and a back button.
 */
class HelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        // Only closes the page; no result is set.
        findViewById<View>(R.id.backLayout).setOnClickListener { finish() }
    }
}
