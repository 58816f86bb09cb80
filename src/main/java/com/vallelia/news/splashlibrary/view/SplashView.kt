/*
 * Builds a splash screen that is added to a parent view as soon as it is constructed, then shows
 * either a self-served image ad or a third-party SDK ad while a one-second countdown runs on the
 * main thread. After construction, show() must be called: it checks the network, asks the
 * presenter for a response and starts the countdown. The presenter answers through showImg,
 * showOtherSDK, setDownloadClick, setOpenClick or onError. Every result passes through callBack,
 * which stops the countdown, notifies the builder's callback and detaches. The fields duration,
 * isSkip and mStateStr are shared between the timer, the skip button and the SDK listeners.
 */
package com.vallelia.news.splashlibrary.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import api.download.API_DownloadMgr
import api.txSplash.Splash_API_BD
import api.txSplash.Splash_API_KS
import api.txSplash.Splash_API_TT
import api.txSplash.Splash_API_TX
import api.webview.API_WebView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.utils.NetWorkUtils
import com.zenvivel.utils.PackageUtils
import com.vallelia.news.splashlibrary.R
import com.vallelia.news.splashlibrary.contract.SplashContract
import com.vallelia.news.splashlibrary.presenter.BaseSplashPresenterImpl
import com.vallelia.news.splashlibrary.util.Constant

import java.io.File
import java.util.HashMap

internal class SplashView(private val splashBuilder: SplashViewBuilder) : SplashContract.BaseSplashView {
    /**
     * Bound to the main looper, so the countdown ticks and the delayed click reports run on the UI
     * thread, where the views are touched.
     */
    private val mHandler: Handler = Handler(android.os.Looper.getMainLooper())
    private lateinit var mSpView: View
    private lateinit var mAppIcon: ImageView
    private lateinit var mGGImg: ImageView
    private lateinit var mIdoImg: ImageView
    private lateinit var mAppName: TextView//两个文字
    private lateinit var mSkipBtn: TextView
    private lateinit var mBottomLayout: LinearLayout//两个布局
    private lateinit var mOtherLayout: FrameLayout
    /**
     * Set when the skip button is tapped. SDK dismiss and timeout listeners check it so that a
     * skip is not also reported as a success.
     */
    private var isSkip = false
    private var target: Target<Drawable>? = null
    /**
     * Seconds left on the countdown. The SDK failure handlers also read it: with 2 or more seconds
     * left they ask the presenter for another source, otherwise the splash fails.
     */
    private var duration = 6
    private lateinit var mInflater: LayoutInflater
    /**
     * Created in initView during init, which is why show() can use the non-null assertion on it.
     */
    private var presenter: BaseSplashPresenterImpl? = null
    //倒计时
    private val timerRunnable = object : Runnable {
        // Each run takes one second off and reposts itself 1000 ms later. show() posts it right
        // away, so starting from 6 it reaches 0 at about 5 s and reports mStateStr at about 6 s.
        override fun run() {
            if (duration > 0) {
                setDuration(duration - 1)
                mHandler.postDelayed(this, delayTime.toLong())
            } else {
                // mStateStr starts as "SplashSuccess" and showImg sets it to the same value, so an
                // expired countdown is reported as a success.
                callBack(mStateStr)
            }
        }
    }
    private var mStateStr = "SplashSuccess"
    private val delayTime = 1000

    /**
     * Keeps the field and the skip label in step. It needs mSkipBtn, so it can only run after
     * initView.
     */
    fun setDuration(duration: Int) {
        this.duration = duration
        mSkipBtn.text = String.format("跳过 %d", duration)
    }

    /**
     * The views must be found before setSkipBtn and setDefaultBg use them. The presenter is
     * attached before the view is added to the parent.
     */
    private fun initView() {
        if (presenter == null) {
            presenter = BaseSplashPresenterImpl()
        }
        mInflater = LayoutInflater.from(splashBuilder.getContext())
        // Inflated with no root. The parent's layout params apply only when addView runs at the
        // end.
        mSpView = mInflater.inflate(R.layout.splash_layout, null)


        mAppIcon = mSpView.findViewById(R.id.bottom_appIcon)
        // Here context is the application context returned by getContext.
        mAppIcon.setImageBitmap(PackageUtils.getAppIcon(context, context.packageName))//获取所属app的logo并且展示
        mGGImg = mSpView.findViewById(R.id.GGImg)
        mIdoImg = mSpView.findViewById(R.id.idoImg)
        mAppName = mSpView.findViewById(R.id.bottom_appName)
        mSkipBtn = mSpView.findViewById(R.id.skipText)
        mBottomLayout = mSpView.findViewById(R.id.bottomLayout)
        mOtherLayout = mSpView.findViewById(R.id.otherLayout)
        setSkipBtn()//点击跳过按钮后的操作
        setDefaultBg()//设置默认背景
        mAppName.text = PackageUtils.getAppName(context)//设置应用的名称
        // When icons are off, mIdoImg is hidden and the app name is forced visible. When they are
        // on, the app name keeps its layout default.
        if (!splashBuilder.isShowIcon()) {//是否显示底部的布局渲染
            mIdoImg.visibility = View.GONE
            mAppName.visibility = View.VISIBLE
        } else {
            mIdoImg.visibility = View.VISIBLE
        }
        // Gives the presenter this view so it can later call showImg, showOtherSDK, the click
        // setters or onError.
        presenter?.onAttach(this)//这是presenter的操作
        val vgp = splashBuilder.getViewGroup()//获取上层布局
        vgp.addView(mSpView)//添加布局
    }

    /**
     * The flag is set before callBack, so SDK dismiss events that arrive later do not also report
     * success. showImg calls this again, which simply replaces the listener.
     */
    private fun setSkipBtn() {
        mSkipBtn.setOnClickListener(View.OnClickListener {
            isSkip = true
            UMPostUtils.onEvent(context, "flash_skip")
            callBack("SplashSkip")
        })
    }

    /**
     * 回调
     * @param msg 成功、跳过、失败、点击
     */
    fun callBack(msg: String) {
        // With no callback on the builder, this method does nothing at all: the timer is not
        // removed and detach does not run.
        if (splashBuilder.getCallBack() != null) {
            // Removes the pending tick first, so the countdown cannot report a second result after
            // this one.
            mHandler.removeCallbacks(timerRunnable)
            // A string that matches no case fires no callback, but detach still runs.
            when (msg) {
                "SplashSuccess" -> {
                    splashBuilder.getCallBack()?.onSuccess()
                }
                "SplashFail" -> {
                    splashBuilder.getCallBack()?.onFailed()
                }
                "SplashSkip" -> {
                    splashBuilder.getCallBack()?.onSkip()
                }
                "SplashClick" -> {
                    splashBuilder.getCallBack()?.onClick()
                }
            }
            // Detaching happens after the notification, so the receiver runs while the splash view
            // is still in place.
            detach()
        }
    }

    /**
     * 销毁所有
     */
    private fun detach() {
        // Wrapped in a try block so that a failure in the presenter or in clean is reported
        // instead of escaping from callBack.
        try {
            presenter?.onDetach()//断开与presenter连接
            mOtherLayout.removeAllViews()
            // A null token clears every pending post on this handler, including 500 ms click
            // reports that are still waiting.
            mHandler.removeCallbacksAndMessages(null)
            splashBuilder.clean()//清楚所有依赖
        } catch (e: Exception) {
            e.printStackTrace()
            // Reports the frame where the exception was thrown, in the form
            // "File=…-Line=…-Method=…", under the detachError key.
            val err = e.stackTrace[0]
            val errInfo = "File=" + err.fileName + "-Line=" + err.lineNumber + "-Method=" + err.methodName
            val eventMap = HashMap<String, String>()
            eventMap["detachError"] = errInfo
            UMPostUtils.onEventMap(context, "flash_failed", eventMap)

        }
    }

    /**
     * The countdown is posted at once, so its first tick moves the label from the initial value
     * straight down by one.
     */
    fun show() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            UMPostUtils.onEvent(context, "flash_start")
            presenter!!.getResponse()
            mHandler.post(timerRunnable)
        } else {
            UMPostUtils.onEvent(context, "no_internet")
            Log.e("DOSPLASH", "No NetWork")
            // Without a network the splash fails right away, and the countdown is never started.
            callBack("SplashFail")
        }
    }

    /**
     * Picks a third-party splash SDK by flag; an unknown flag does nothing. In each branch, a
     * shown ad stops the countdown so the SDK's own callbacks decide the end. A failure hands over
     * to the presenter only while at least 2 seconds remain.
     */
    override fun showOtherSDK(flag: String, showMode: Int, downloadMode: Int) {
        // This is a local variable captured by the listeners, so each call to this method has its
        // own click state.
        var isClick = false
        when (flag) {
            "KS" -> {
                val ksAPI = Splash_API_KS.getInstance()
                if (ksAPI != null) {
                    ksAPI.loadSplashKS(mOtherLayout, splashBuilder.getKSNativePosID(), object : Splash_API_KS.SplashListener {
                        override fun onDismissed() {
                            // After a click, the dismissal is not reported, because the click path
                            // has already scheduled SplashClick.
                            if (!isClick && !isSkip) {
                                callBack("SplashSuccess")
                            }
                        }

                        override fun onLoaded() {
                            mSkipBtn.visibility = View.GONE
                            UMPostUtils.onEvent(context, "ks_pullsucceed")
                        }

                        override fun onClick() {
                            isClick = true
                            UMPostUtils.onEvent(context, "ks_click")
                            // The click is reported after 500 ms. callBack then detaches the view
                            // and clears the SDK container.
                            mHandler.postDelayed({ callBack("SplashClick") }, 500)
                        }

                        override fun onFailed(code: Int, msg: String) {
                            Log.e("DOSPLASH", "KSError:$code $msg")
                            val eventMap = HashMap<String, String>()
                            eventMap["error"] = "$code:$msg"
                            UMPostUtils.onEventMap(context, "ks_pullfailed", eventMap)
                            // For example, a failure while the label shows 3 gives 3 ≥ 2, so the
                            // presenter tries a fallback. At 1, the splash ends with SplashFail.
                            if (duration >= 2) {
                                presenter?.SDKFail()
                            } else {
                                onError("KSFail Time is less than 2 seconds")
                            }
                        }

                        override fun onPresent() {
                            UMPostUtils.onEvent(context, "ks_show")
                            // The countdown is not restarted later, so from here only SDK events
                            // end the splash.
                            mHandler.removeCallbacks(timerRunnable)//停止倒计时回调
                            setBottomLayout()//设置底部布局
                        }

                        override fun onSkipped() {
                            callBack("SplashSkip")
                        }

                        override fun onDownloadTipsShow() {
                            UMPostUtils.onEvent(context, "ks_download_tip_show")
                            // The three download-tip events end the splash with success only when
                            // the ad was clicked and not skipped.
                            if (isClick && !isSkip) {
                                callBack("SplashSuccess")
                            }
                        }

                        override fun onDownloadTipsDismiss() {
                            UMPostUtils.onEvent(context, "ks_download_tip_dismiss")
                            if (isClick && !isSkip) {
                                callBack("SplashSuccess")
                            }
                        }

                        override fun onDownloadTipsCancel() {
                            UMPostUtils.onEvent(context, "ks_download_tip_cancel")
                            if (isClick && !isSkip) {
                                callBack("SplashSuccess")
                            }
                        }
                    })
                } else {
                    // When no instance is available, the presenter's fallback is used whatever
                    // time remains.
                    presenter?.SDKFail()
                }
            }
            "BAIDU" -> {
                val bdAPI = Splash_API_BD.getInstance()
                if (bdAPI != null) {
                    bdAPI.LoadSplash(mOtherLayout, splashBuilder.getBdAppId(), splashBuilder.getBdNativePosID(), object : Splash_API_BD.SplashListener {
                        override fun onDismissed() {
                            if (!isClick && !isSkip) {
                                callBack("SplashSuccess")
                            }
                        }

                        override fun onLoaded() {
                            UMPostUtils.onEvent(context, "gdt_pullsucceed")
                        }

                        // In the Baidu branch the skip button stays visible, unlike in the KS
                        // branch.
                        override fun onPresent() {
                            mHandler.removeCallbacks(timerRunnable)
                            setBottomLayout()
                        }

                        override fun onClick() {
                            isClick = true
                            UMPostUtils.onEvent(context, "gdt_click")
                            mHandler.postDelayed({ callBack("SplashClick") }, 500)
                        }

                        override fun onFailed(code: String, msg: String) {
                            Log.e("DOSPLASH", "GDTFail:$code:$msg")
                            val eventMap = HashMap<String, String>()
                            eventMap["error"] = "$code:$msg"
                            UMPostUtils.onEventMap(context, "gdt_pullfailed", eventMap)
                            if (duration >= 2) {
                                presenter?.SDKFail()
                            } else {
                                onError("GdtFail Time is less than 2 seconds")
                            }
                        }
                    })
                } else {
                    presenter?.SDKFail()
                }
            }
            "TOUTIAO" -> {
                val ttAPI = Splash_API_TT.getInstance()
                if (ttAPI != null) {
                    // The TT path goes ahead only with a non-empty position ID; otherwise it falls
                    // back through the presenter.
                    if (splashBuilder.getTtNativePosID() != null && splashBuilder.getTtNativePosID().isNotEmpty()) {
                        // Unlike the other SDKs, this one gets a context rather than the
                        // container, and it returns its view in onLoaded.
                        ttAPI.LoadSplash(context, splashBuilder.getTtAppId(), splashBuilder.getTtNativePosID(), showMode, downloadMode, Constant.DEBUG, object : Splash_API_TT.SplashListener {
                            override fun onClicked(v: View, type: Int) {
                                UMPostUtils.onEvent(context, "jrtt_click")
                                isClick = true
                                //设置true切换跳转状态
                                mHandler.postDelayed({ callBack("SplashClick") }, 500)
                            }

                            override fun onLoaded(v: View) {
                                UMPostUtils.onEvent(context, "jrtt_pullsucceed")
                                mSkipBtn.visibility = View.GONE
                                mHandler.removeCallbacks(timerRunnable)//停止计时器
                                setBottomLayout()//设置底部布局
                                // Clears the container first, so the returned ad view is the only
                                // child.
                                mOtherLayout.removeAllViews()//清除掉所有布局
                                mOtherLayout.addView(v)//在布局上添加穿山甲需要的主视图
                            }

                            override fun onTimeout() {
                                UMPostUtils.onEvent(context, "jrtt_timeout")
                                // This one-argument call resolves to SplashView.onError, so a
                                // timeout fails the splash whatever time remains.
                                onError("jrtt_timeout")
                            }

                            override fun onError(code: Int, msg: String?) {
                                Log.e("DOSPLASH", "JRTTError:$code $msg")
                                val eventMap = HashMap<String, String>()
                                eventMap["error"] = "$code:$msg"
                                UMPostUtils.onEventMap(context, "jrtt_pullfaild", eventMap)
                                if (duration >= 2) {
                                    presenter?.SDKFail()
                                } else {
                                    // This is also the outer one-argument onError, not this
                                    // listener's two-argument overload.
                                    onError("JRTTFail Time is less than 2 seconds")
                                }
                            }

                            override fun onSkip() {
                                UMPostUtils.onEvent(context, "jrtt_skip")
                                callBack("SplashSkip")
                            }

                            override fun onShow(v: View, type: Int) {
                                UMPostUtils.onEvent(context, "jrtt_show")
                            }

                            // When the TT ad's own timer ends, the splash reports success unless
                            // it was clicked or skipped.
                            override fun onTimeOver() {
                                if (!isClick && !isSkip) {
                                    callBack("SplashSuccess")
                                }
                            }
                        })
                    } else {
                        Log.e("DOSPLASH", "No JRTT PosID")
                        presenter?.SDKFail()
                    }
                } else {
                    Log.e("DOSPLASH", "No JRTT SDK")
                    presenter?.SDKFail()
                }
            }
            "GDT", "FIRST_GDT" -> {
                val txAPI = Splash_API_TX.getInstance()
                if (txAPI != null) {
                    if (splashBuilder.getTxNativePosID() != null && splashBuilder.getTxNativePosID().isNotEmpty()) {
                        txAPI.SplashTx(mOtherLayout, splashBuilder.getTxNativePosID(), object : Splash_API_TX.SplashListener {
                            override fun onDismissed() {
                                // In this branch, the show event is logged on dismissal.
                                UMPostUtils.onEvent(context, "gdt_show")
                                if (!isClick && !isSkip) {
                                    callBack("SplashSuccess")
                                }
                            }

                            override fun onLoaded() {
                                UMPostUtils.onEvent(context, "gdt_pullsucceed")
                            }

                            override fun onPresent() {
                                mHandler.removeCallbacks(timerRunnable)
                                setBottomLayout()
                            }

                            override fun onClick() {
                                isClick = true
                                UMPostUtils.onEvent(context, "gdt_click")
                                mHandler.postDelayed({ callBack("SplashClick") }, 500)
                            }

                            override fun onFailed(code: String, msg: String) {
                                Log.e("DOSPLASH", "GDTFail:$code:$msg")
                                val eventMap = HashMap<String, String>()
                                eventMap["error"] = "$code:$msg"
                                UMPostUtils.onEventMap(context, "gdt_pullfailed", eventMap)
                                if (duration >= 2) {
                                    presenter?.SDKFail()
                                } else {
                                    onError("GdtFail Time is less than 2 seconds")
                                }
                            }
                        })
                    } else {
                        Log.e("DOSPLASH", "No GDT PosID")
                        presenter?.SDKFail()
                    }
                } else {
                    Log.e("DOSPLASH", "No GDT SDK")
                    presenter?.SDKFail()
                }

            }
        }
    }


    /**
     * Loads the ad image into mGGImg with Glide. Both listener methods return false, so Glide
     * still applies the result, or its failure handling, to the target.
     */
    override fun showImg(url: String, id: String) {
        target = Glide.with(context)
                .load(url)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?,
                                              model: Any?,
                                              target: Target<Drawable>,
                                              isFirstResource: Boolean): Boolean {
                        Log.e("DOSPLASH", context.getString(R.string.loadimgerror))
                        onError("flash_ziying_failed")
                        return false
                    }

                    override fun onResourceReady(resource: Drawable,
                                                 model: Any,
                                                 target: Target<Drawable>,
                                                 dataSource: DataSource,
                                                 isFirstResource: Boolean): Boolean {
                        mSkipBtn.visibility = View.VISIBLE
                        mIdoImg.visibility = View.GONE
                        setSkipBtn()//让跳过成为可用状态
                        setBottomLayout()//设置底部布局
                        val eventMap = HashMap<String, String>()
                        eventMap["AdId"] = id
                        UMPostUtils.onEventMap(context, "flash_show", eventMap)//闪屏显示成功埋点
                        try {
                            // Any drawable that is not a bitmap is treated as a GIF and set to
                            // play once. A drawable of another type makes the cast throw, and the
                            // catch absorbs it.
                            if (resource !is BitmapDrawable) {
                                val drawable = resource as GifDrawable?
                                drawable?.setLoopCount(1)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // This is the result the countdown will report when it reaches zero.
                        mStateStr = "SplashSuccess"
                        return false
                    }
                }).into(mGGImg)
    }


    /**
     * A tap reports SplashClick, which detaches the splash, and then starts the APK download. For
     * example, a package "pkg" at 12345678 ms saves to "…/IBOX/download/pkg_12345.apk".
     */
    override fun setDownloadClick(fileUrl: String, titleName: String, packageName: String, iconUrl: String, index: Int, id: String) {
        mGGImg.setOnClickListener(View.OnClickListener {
            val eventMap = HashMap<String, String>()
            // The event key is the ad's index as a string, and the value is its id.
            eventMap[index.toString()] = id
            UMPostUtils.onEventMap(context, "flash_click", eventMap)
            callBack("SplashClick")//跳过闪屏页逻辑
            if (API_DownloadMgr.getInstance() != null) {
                val dirPath = Environment
                        .getExternalStorageDirectory()
                        .toString() + File.separator + "IBOX/download/"
                val downloadDir = File(dirPath)
                // Creates any missing directories before the download manager writes the file.
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs()
                }
                val filePath = dirPath + packageName + "_" + (System.currentTimeMillis() / 1000).toString() + ".apk"
                API_DownloadMgr.getInstance().addNewDownload(fileUrl,
                        titleName,
                        filePath,
                        packageName,
                        iconUrl,
                        true,
                        null,
                        API_DownloadMgr.DL_TYPE.Flash,
                        context
                )
            } else {
                // Without a download manager, the APK URL is opened in a browser instead.
                NetWorkUtils.startBrowserByRI(context, fileUrl)
            }

        })
    }

    /**
     * Same click flow as setDownloadClick, but it opens the URL in the in-app web view when one is
     * available, or else in a browser.
     */
    override fun setOpenClick(url: String, index: Int, id: String) {
        mGGImg.setOnClickListener(View.OnClickListener {
            val eventMap = HashMap<String, String>()
            eventMap[index.toString()] = id
            UMPostUtils.onEventMap(context, "flash_click", eventMap)
            callBack("SplashClick")//跳过闪屏页逻辑
            if (API_WebView.getInstance() != null) {
                API_WebView.getInstance().startWebViewActivity(context, url)
            } else {
                NetWorkUtils.startBrowserByRI(context, url)
            }
        })
    }

    override fun getContext(): Context {
        // Returns the application context, which outlives the activity. It throws if the builder
        // holds no context.
        return splashBuilder.getContext()!!.applicationContext
    }


    /**
     * Logs the message, reports flash_failed with it, and ends the splash with SplashFail through
     * callBack.
     */
    override fun onError(msg: String) {
        Log.e("DOSPLASH", msg)
        val eventMap = HashMap<String, String>()
        eventMap["error"] = msg
        UMPostUtils.onEventMap(context, "flash_failed", eventMap)
        callBack("SplashFail")
    }

    private fun setDefaultBg() {
        // The default background shows behind mGGImg until Glide sets a drawable.
        mGGImg.setBackgroundResource(splashBuilder.getDefaultBgResId())
    }

    /**
     * Only ever hides the bottom layout, in full-show mode. Nothing here makes it visible again.
     */
    fun setBottomLayout() {
        if (splashBuilder.isFullShow()) {
            mBottomLayout.visibility = View.GONE
        }
    }


    /**
     * Runs after the property initializers, so the handler and timerRunnable already exist when
     * initView adds the view to its parent.
     */
    init {
        initView()
    }
}
