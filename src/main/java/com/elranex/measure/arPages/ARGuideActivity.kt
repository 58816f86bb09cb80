/*
 * Shows a one-time onboarding pager of five guide fragments, or, once the isShowGuided preference
 * is true, opens ARRuleActivity with isSplash set and closes itself. On the guide path, onCreate
 * puts the fragments into a MainPagerAdapter on a ParallaxViewPager, links an IndicatorView to the
 * pager, registers a local broadcast receiver and schedules the splash view setup one second
 * later. The receiver listens for AR_GUIDE_PAGE broadcasts and, for page 4, passes this activity
 * to ARmanager.checkARCoreSupport. onDestroy cancels any pending handler task and unregisters the
 * receiver.
 */
package com.elranex.measure.arPages

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvivel.toutiaolibrary.util.SplashClickEyeUtils
import com.elranex.measure.R
import com.elranex.measure.utils.PreferencesUtil
import com.elranex.measure.view.MainPagerAdapter
import com.elranex.measure.view.ParallaxViewPager
import com.zhpan.indicator.IndicatorView

class ARGuideActivity : AppCompatActivity(){

    /**
     * Created in initBroadCast and unregistered in onDestroy; both fields stay null when onCreate
     * takes the early ARRuleActivity path.
     */
    var mDataRefreshReceiver: BroadcastReceiver? = null
    var mBroadcastManager: LocalBroadcastManager? = null

    var mGuideFragment1: GuideFragment1? = null
    var mGuideFragment2: GuideFragment2? = null
    var mGuideFragment3: GuideFragment3? = null
    var mGuideFragment4: GuideFragment4? = null
    var mGuideFragment5: GuideFragment5? = null

    var poi=0
    private var isSplash =false
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so the delayed splash task runs on the UI thread.
     */
    private val handler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arguide)
        // Defaults to false, so a first launch shows the guide; nothing in this activity writes
        // the flag.
        var isShowGuided= PreferencesUtil.getBoolean("isShowGuided",false)
        if(isShowGuided){
            startActivity(Intent(this,ARRuleActivity::class.java).also {
                it.putExtra("isSplash",true)
            })
            finish()
            // Returning here skips the pager, receiver and splash setup, which leaves
            // mBroadcastManager null for onDestroy.
            return
        }

        mGuideFragment1= GuideFragment1()
        mGuideFragment2= GuideFragment2()
        mGuideFragment3= GuideFragment3()
        mGuideFragment4= GuideFragment4()
        mGuideFragment5= GuideFragment5()
        val viewPager = findViewById<ParallaxViewPager>(R.id.viewpager)
        // The cast turns the list of nullable fragment fields into a List<Fragment> for
        // MainPagerAdapter; all five fields were just assigned, so none is null.
        val fragments = listOf(mGuideFragment1, mGuideFragment2,mGuideFragment3,mGuideFragment4,mGuideFragment5) as List<Fragment>
        mAdapter = MainPagerAdapter(fragments, supportFragmentManager)
        viewPager.setOverlapPercentage(0.9f).setAdapter(this.mAdapter)
        val indicatorView = findViewById<IndicatorView>(R.id.indicatorview)
        indicatorView.setSliderColor(getColor(R.color.white),getColor(R.color.point_selected_color)).setSliderWidth(17f).setSliderHeight(17f).setSlideMode(0).setIndicatorStyle(0).setupWithViewPager(viewPager)
        indicatorView.setPointChangeCallBack {
        }
        initBroadCast()
        initSplashClickEyeData()
    }

    var mAdapter: MainPagerAdapter? = null

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, so a splash setup still inside
        // its one-second delay never runs against a destroyed window.
        handler.removeCallbacksAndMessages(null)
        // Null only when onCreate returned early, in which case no receiver was registered and
        // none is removed.
        if (mBroadcastManager != null) {
            mBroadcastManager!!.unregisterReceiver(mDataRefreshReceiver!!)
        }
    }

    fun initBroadCast() {
        // LocalBroadcastManager only delivers intents broadcast inside this app's process, and it
        // calls receivers on the main thread.
        mBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("AR_GUIDE_PAGE")
        mDataRefreshReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent?.action
                when(action){
                    "AR_GUIDE_PAGE" -> {
                        // A missing page extra reads as 0 and does nothing; only the value 4
                        // triggers the ARCore check, once for each matching broadcast.
                        var page = intent!!.getIntExtra("page",0)
                        if(page==4){
                            ARmanager.checkARCoreSupport(this@ARGuideActivity)
                        }
                    }
                }
            }
        }
        if (mBroadcastManager != null) {
            mBroadcastManager!!.registerReceiver(mDataRefreshReceiver!!, intentFilter)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // Each new intent overwrites isSplash, which falls back to false when the extra is
            // absent.
            isSplash=it.getBooleanExtra("isSplash",false)
        }
        // Only a new intent carrying isSplash=true reruns the splash view setup; onCreate runs it
        // every time on the guide path.
        if (isSplash) {
            initSplashClickEyeData()
        }
    }

    //延迟1秒初始化开屏点睛视图
    private fun initSplashClickEyeData() {
        // The decor view and the android.R.id.content view are looked up when the runnable fires,
        // not when it is posted, and both are handed to SplashClickEyeUtils.
        handler.postDelayed(Runnable {
            val decorView = window.decorView as ViewGroup
            SplashClickEyeUtils.initSplashClickEyeData(decorView, findViewById<View>(android.R.id.content) as ViewGroup)
        }, 1000)
    }
    }
