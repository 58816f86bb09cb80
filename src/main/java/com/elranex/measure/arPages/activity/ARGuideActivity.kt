/*
 * Runs a first-run guide of five fragments in a parallax pager with a dot indicator. If the
 * "isShowGuided" preference is already true, it goes straight to ARRuleActivity and finishes
 * without building any views. Otherwise it registers a local broadcast receiver in onCreate and
 * unregisters it in onDestroy. While registered, an "AR_GUIDE_PAGE" broadcast whose "page" extra
 * is 4 triggers the ARCore support check.
 */
package com.elranex.measure.arPages.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.elranex.measure.R
import com.elranex.measure.arPages.ARmanager
import com.elranex.measure.arPages.fragment.GuideFragment1
import com.elranex.measure.arPages.fragment.GuideFragment2
import com.elranex.measure.arPages.fragment.GuideFragment3
import com.elranex.measure.arPages.fragment.GuideFragment4
import com.elranex.measure.arPages.fragment.GuideFragment5
import com.elranex.measure.utils.PreferencesUtil
import com.elranex.measure.view.MainPagerAdapter
import com.elranex.measure.view.ParallaxViewPager
import com.zhpan.indicator.IndicatorView
import com.zhpan.indicator.base.BaseIndicatorView

class ARGuideActivity : AppCompatActivity() {
    /**
     * Set only from the extras of a later intent in onNewIntent; it starts false.
     */
    private var isSplash: Boolean = false
    var mAdapter: MainPagerAdapter? = null
    var mBroadcastManager: LocalBroadcastManager? = null
    var mDataRefreshReceiver: BroadcastReceiver? = null
    var mGuideFragment1: GuideFragment1? = null
    var mGuideFragment2: GuideFragment2? = null
    var mGuideFragment3: GuideFragment3? = null
    var mGuideFragment4: GuideFragment4? = null
    var mGuideFragment5: GuideFragment5? = null
    var poi: Int = 0
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arguide)
        // The new intent always carries isSplash true and copies isShowHalfSplash from the
        // launching intent, defaulting to false.
        if (PreferencesUtil.getBoolean("isShowGuided", false)) {
            startActivity(
                Intent(this, ARRuleActivity::class.java)
                    .putExtra("isSplash", true).putExtra(
                    "isShowHalfSplash",
                    intent.getBooleanExtra("isShowHalfSplash", false)
                )
            )
            finish()
            // Returning here leaves the pager, indicator and receiver unset, so mBroadcastManager
            // stays null and onDestroy skips unregistering.
            return
        }
        this.mGuideFragment1 = GuideFragment1()
        this.mGuideFragment2 = GuideFragment2()
        this.mGuideFragment3 = GuideFragment3()
        this.mGuideFragment4 = GuideFragment4()
        this.mGuideFragment5 = GuideFragment5()
        val viewPager: ParallaxViewPager = findViewById(R.id.viewpager)
        // List order is page order, so GuideFragment1 is page 0 and GuideFragment5 is page 4. The
        // fields were just assigned, so no element is null when the list is cast.
        val fragments = listOf(
            mGuideFragment1,
            mGuideFragment2,
            mGuideFragment3,
            mGuideFragment4,
            mGuideFragment5
        ) as List<Fragment>
        mAdapter = MainPagerAdapter(fragments, supportFragmentManager)
        viewPager.setOverlapPercentage(0.9f).setAdapter(mAdapter)
        val indicatorView: IndicatorView = findViewById(R.id.indicatorview)
        // The first colour is white and the second is point_selected_color. Dots are 17 by 17 with
        // mode 0 and style 0, and setupWithViewPager ties the dots to the pager's pages.
        indicatorView.setSliderColor(
            getColor(R.color.white),
            getColor(R.color.point_selected_color)
        )
            .setSliderWidth(17f)
            .setSliderHeight(17f)
            .setSlideMode(0)
            .setIndicatorStyle(0)
            .setupWithViewPager(viewPager)
        indicatorView.setPointChangeCallBack(object : BaseIndicatorView.OnPointChangeListener {
            override fun pointChange(position: Int) {
            }
        })
        // Runs only after the pager exists, so a page broadcast can arrive only once the guide is
        // showing.
        initBroadCast()
        initSplashClickEyeData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mBroadcastManager != null) {
            // mBroadcastManager is non-null only after initBroadCast has run, and that method also
            // sets mDataRefreshReceiver.
            mBroadcastManager!!.unregisterReceiver(mDataRefreshReceiver!!)
        }
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app process, and this
     * receiver listens for the single action "AR_GUIDE_PAGE".
     */
    fun initBroadCast() {
        mBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter: IntentFilter = IntentFilter()
        intentFilter.addAction("AR_GUIDE_PAGE")
        mDataRefreshReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "AR_GUIDE_PAGE" -> if (intent?.getIntExtra("page", 0) == 4) {
                        ARmanager.checkARCoreSupport(this@ARGuideActivity)
                    }
                }
            }
        }
        if (mBroadcastManager != null) {
            mBroadcastManager!!.registerReceiver(
                mDataRefreshReceiver!!,
                intentFilter
            )
        }
    }

    /**
     * If the intent is null, isSplash keeps its previous value.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            isSplash = intent.getBooleanExtra("isSplash", false)
        }
        if (isSplash) {
            initSplashClickEyeData()
        }
    }

    private fun initSplashClickEyeData() {
    }
}
