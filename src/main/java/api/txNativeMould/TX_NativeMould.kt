/*
 * Loads one template-rendered native ad and relays its lifecycle events to a
 * LoadNativeMouldCallBack. loadNativeMould builds a NativeExpressAD sized to match the parent's
 * width with wrap-content height. It sets muted autoplay and a maximum video duration of 30, then
 * requests exactly one ad. When the ad arrives, the previous view is destroyed and the new one is
 * stored in nativeExpressView. Video templates also get the shared logging mediaListener and a
 * preload, and render is called before the callback receives the view. nativeMouldViewDestroy
 * destroys whichever view is currently stored.
 */
package api.txNativeMould

import android.content.Context
import android.util.Log
import android.view.ViewGroup

import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.pi.AdData
import com.qq.e.comm.util.AdError

class TX_NativeMould : NativeMouldAPI_TX() {

    private val TAG = "NativeMouldAPI_TX"

    private var nativeExpress: NativeExpressAD? = null
    /**
     * This is the single ad view this instance holds. onADLoaded destroys the previous view before
     * storing a new one, and nativeMouldViewDestroy destroys it without clearing the field.
     */
    private var nativeExpressView: NativeExpressADView? = null

    /**
     * This listener is attached only to video-template views. It logs each video event under TAG
     * and forwards nothing to the caller's callback.
     */
    private val mediaListener = object : NativeExpressMediaListener {
        override fun onVideoInit(nativeExpressADView: NativeExpressADView) {
            // Logs the VideoPlayer property read from the ad's bound data.
            Log.i(TAG, "onVideoInit: " + nativeExpressADView.boundData.getProperty(AdData.VideoPlayer::class.java).toString())
        }

        override fun onVideoLoading(nativeExpressADView: NativeExpressADView) {
            Log.i(TAG, "onVideoLoading")
        }

        override fun onVideoReady(nativeExpressADView: NativeExpressADView, l: Long) {
            Log.i(TAG, "onVideoReady")
        }

        override fun onVideoCached(nativeExpressADView: NativeExpressADView?) {
            Log.i(TAG, "onVideoCached")
        }

        override fun onVideoStart(nativeExpressADView: NativeExpressADView) {
            Log.i(TAG, "onVideoStart: " + nativeExpressADView.boundData.getProperty(AdData.VideoPlayer::class.java).toString())
        }

        override fun onVideoPause(nativeExpressADView: NativeExpressADView) {
            Log.i(TAG, "onVideoPause: " + nativeExpressADView.boundData.getProperty(AdData.VideoPlayer::class.java).toString())
        }

        override fun onVideoComplete(nativeExpressADView: NativeExpressADView) {
            Log.i(TAG, "onVideoComplete: " + nativeExpressADView.boundData.getProperty(AdData.VideoPlayer::class.java).toString())
        }

        override fun onVideoError(nativeExpressADView: NativeExpressADView, adError: AdError) {
            Log.i(TAG, "onVideoError")
        }

        override fun onVideoPageOpen(nativeExpressADView: NativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen")
        }

        override fun onVideoPageClose(nativeExpressADView: NativeExpressADView) {
            Log.i(TAG, "onVideoPageClose")
        }

    }

    override fun loadNativeMould(context: Context?, loadCount: Int, posId: String?, callBack: LoadNativeMouldCallBack?) {
        nativeExpress = NativeExpressAD(
                context,
                ADSize(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ),
                posId,
                object : NativeExpressAD.NativeExpressADListener {
                    // 请求到广告后调用
                    override fun onADLoaded(ads: MutableList<NativeExpressADView>?) {

                        // The previous view is released here, before the field is overwritten and
                        // its reference is lost.
                        if (nativeExpressView != null) {
                            nativeExpressView?.destroy()
                        }

                        // Only the first ad is kept, since loadAD(1) below requests one. A null
                        // list stores null, so render is skipped and onLoaded receives null.
                        nativeExpressView = ads?.get(0)

                        // 1 普通模板 2 视频模板
                        if (nativeExpressView != null && nativeExpressView?.boundData?.adPatternType == 2) {
                            nativeExpressView?.setMediaListener(mediaListener)

                            // 预先缓存视频
                            nativeExpressView?.preloadVideo()
                        }

                        // 主动调用进行渲染
                        nativeExpressView?.render()

                        // The callback receives the view right after render is requested. The
                        // render outcome arrives separately through onRenderSuccess or
                        // onRenderFail.
                        callBack?.onLoaded(nativeExpressView)

                    }

                    // 广告关闭时调用
                    override fun onADClosed(nativeExpressADView: NativeExpressADView?) {
                        // This listener method and the ones after it each forward one event to the
                        // matching callback method with no arguments, dropping the view they
                        // receive.
                        callBack?.onClosed()
                    }

                    // 请求广告失败时调用
                    override fun onNoAD(error: AdError?) {
                        // The integer error code is passed through without conversion.
                        callBack?.onNo(error!!.errorCode, error.errorMsg)
                    }

                    // 渲染广告失败时调用
                    override fun onRenderFail(nativeExpressADView: NativeExpressADView?) {
                        callBack?.onRenderFail()
                    }

                    // 广告内容曝光回调
                    override fun onADExposure(nativeExpressADView: NativeExpressADView?) {
                        callBack?.onExposure()
                    }

                    // 广告渲染成功回调
                    override fun onRenderSuccess(nativeExpressADView: NativeExpressADView?) {
                        callBack?.onRenderSuccess()
                    }

                    // 广告点击时调用
                    override fun onADClicked(nativeExpressADView: NativeExpressADView?) {
                        callBack?.onClicked()
                    }

                    // 展示广告的内嵌浏览器时调用
                    override fun onADOpenOverlay(nativeExpressADView: NativeExpressADView?) {
                        callBack?.onOpenOverlay()
                    }

                    // 关闭广告的内嵌浏览器时调用
                    override fun onADCloseOverlay(nativeExpressADView: NativeExpressADView?) {
                        callBack?.onCloseOverlay()
                    }

                    // 当广告点击以后即将离开当前应用时调用
                    override fun onADLeftApplication(nativeExpressADView: NativeExpressADView?) {
                        callBack?.onLeftApplication()
                    }

                }
        )

        // Video options are set before loadAD is called below, so they are already in place when
        // the request is made.
        nativeExpress?.setVideoOption(
                VideoOption.Builder()
                        .setAutoPlayPolicy(0)
                        // 自动播放时静音
                        .setAutoPlayMuted(true)
                        .build()
        )

        nativeExpress?.setMaxVideoDuration(30)

        // 请求一条广告
        nativeExpress?.loadAD(1)

    }

    override fun nativeMouldViewDestroy() {
        // Only the currently stored view is destroyed. The request object in nativeExpress is left
        // as it is.
        nativeExpressView?.destroy()
    }
}
