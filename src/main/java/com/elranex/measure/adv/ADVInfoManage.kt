/*
 * Shows one native feed ad in a caller's ViewGroup by trying ad networks in a caller-given order
 * until one loads. The public showInfoADV stores the activity, container, placement ids and order,
 * resets the index and calls nextShow. nextShow maps the network at the current index to its
 * placement id and passes both to the private showInfoADV. That overload loads through the
 * matching SDK wrapper. An SDK error, a render failure, an absent wrapper or an empty id each call
 * nextInfoIndex, which advances and retries or, past the last entry, hides the container. Load,
 * show, click and error events go to analytics through onPostUm.
 */
package com.elranex.measure.adv

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import api.express.Express_API_HW
import api.express.Express_API_KS
import api.express.Express_API_TT
import api.express.Express_API_TT_MORE
import api.express.Express_API_TX
import com.zenvivel.dtcommon.utils.ChannelMgr
import com.zenvivel.dtcommon.utils.DevicesUtils_HuaWei
import com.zenvivel.dtcommon.utils.DisplayUtils
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.umlibrary.UMPostUtils

/**
 * State covers one run at a time: each public showInfoADV call overwrites the container, ids and
 * order and starts again from index zero, and every callback reads these same fields.
 */
class ADVInfoManage {
    /**
     * Tag for most error logs; the GDT, KS and no-match branches log under "SwitchModel" instead.
     */
    val TAG = "ADVInfoManage"
    /**
     * Wrappers are fetched lazily through getInstance the first time their network is tried and
     * are reused by later attempts; each stays null if getInstance returns null.
     */
    private var ksExpress: Express_API_KS? = null
    private var hwExpress: Express_API_HW? = null
    private var ttExpress: Express_API_TT? = null
    private var ttMoreExpress: Express_API_TT_MORE? = null
    private var txExpress: Express_API_TX? = null


    /**
     * Set by showInfoADV and unwrapped with !! in nextShow, so nextShow can run only after
     * showInfoADV.
     */
    private var activity: Activity? = null

    /**
     * Cached screen width in pixels; 0 means not measured yet, so getWidth measures only on its
     * first call.
     */
    private var width = 0


    /**
     * Container the ad is rendered into; the CSJMORE, CSJ, GDT and KS loads set it VISIBLE, and
     * nextInfoIndex sets it GONE once the last network in the order has failed.
     */
    private var infoView: ViewGroup? = null
    /**
     * Placement id per network, chosen in nextShow; showInfoADV assigns only the two CSJ ids, and
     * a null id is passed on as "" so that entry is skipped.
     */
    private var ksInfoposid: String? = null
    private var hwInfoposid: String? = null
    private var ttInfoposid: String? = null
    private var ttMoreInfoposid: String? = null
    private var gdtInfoposid: String? = null
    private var infoAdvOrderArr: Array<SMADVTypeEnum>? = null
    /**
     * Position in infoAdvOrderArr of the network being tried. With order [CSJ, GDT, KS] it starts
     * at 0 (CSJ); a CSJ error moves it to 1 (GDT), a GDT failure to 2, and a KS failure to 3,
     * which equals the size, so the container is hidden.
     */
    private var infoShowIndex: Int = 0 //展示过那几个

    /**
     * advOrderArr needs at least one entry, because nextShow reads position 0 directly.
     */
    fun showInfoADV(
        activity: Activity,
        view: ViewGroup,
        ttposid: String,
        ttMorePosid: String,
        advOrderArr: Array<SMADVTypeEnum>
    ) {
        this.activity = activity
        this.infoView = view
        this.ttInfoposid = ttposid
        this.ttMoreInfoposid = ttMorePosid
        this.infoAdvOrderArr = advOrderArr
        // Resetting the index makes a repeat call start from the first network again instead of
        // carrying on from where an earlier run stopped.
        this.infoShowIndex = 0
        nextShow()
    }

    /**
     * 获取广告宽度公用代码
     */
    private fun getWidth(context: Context): Int {
        // Measures once per instance; getRealSize gives the full display size in pixels including
        // system bars, so a 1080x2400 screen caches 1080.
        if (width == 0) {
            val window = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            window.defaultDisplay.getRealSize(point)
            width = point.x
        }
        return width
    }

    /**
     * 按广告类型加载信息流广告，失败时切换到下一个类型
     */
    private fun showInfoADV(activity: Activity, bodyView: ViewGroup, posid: String, advType: SMADVTypeEnum) {
        val context = bodyView.context
        // Width in pixels: the CSJMORE and CSJ loads get it minus 100 converted to dp (1080
        // becomes 980 px, then px2dp), KS gets the raw pixel width, and GDT and HW get no width.
        val advWidth = getWidth(context)

        if (posid.isNotEmpty()) {
            when (advType) {
                SMADVTypeEnum.CSJMORE -> {
                    // getInstance can yield null, which is why the check follows; the else branch
                    // then moves on to the next network.
                    if (ttMoreExpress == null) {
                        ttMoreExpress = Express_API_TT_MORE.getInstance()
                    }
                    if (ttMoreExpress != null) {
                        ttMoreExpress?.LoadTTExpress(activity,
                            posid,
                            DisplayUtils.px2dp(context, (advWidth - 100)),
                            0F,
                            bodyView,
                            object : Express_API_TT_MORE.TTExpressListener {

                                override fun onLoad() {
                                    // The container becomes visible only after a successful load.
                                    bodyView.visibility = View.VISIBLE
                                    // Event names join the enum name and a suffix, for example
                                    // "CSJMORE_load" or "KS_click".
                                    onPostUm(advType.name + "_load")
                                }

                                override fun onShow() {
                                    onPostUm(advType.name + "_show")
                                }

                                override fun onRenderSuccess() {
                                }

                                // A render failure moves on like an error but posts no analytics
                                // event.
                                override fun onRenderFail(msg: String, code: Int) {
                                    Log.e(TAG, "showInfoADV() CSJMORE onRenderFail code:$code msg:$msg")
                                    nextInfoIndex()
                                }

                                override fun onClicked() {
                                    onPostUm(advType.name + "_click")
                                }

                                override fun onDislike() {

                                }

                                override fun onError(code: Int, message: String) {
                                    Log.e(TAG, "showInfoADV() CSJMORE code:$code msg:$message")
                                    onPostUm(advType.name + "_error=code:" + code + " msg:" + message)
                                    // An error moves on to the next network in the order, as a
                                    // render failure does.
                                    nextInfoIndex()
                                }
                            })
                    } else {
                        Log.e(TAG, "ADVInfoManage showInfoADV() No CSJMore SDK")
                        nextInfoIndex() //无SDK也走下一条
                    }
                }
                SMADVTypeEnum.CSJ -> {
                    //穿山甲
                    if (ttExpress == null) {
                        ttExpress = Express_API_TT.getInstance()
                    }
                    if (ttExpress != null) {
                        // Passes true when the analytics channel name equals "huawei" in any
                        // letter case, and false for any other channel.
                        val isHuaWeiStore = ChannelMgr.getUmengChannel(activity).equals("huawei", ignoreCase = true)
                        ttExpress?.LoadTTExpress(activity,
                            posid,
                            DisplayUtils.px2dp(context, (advWidth - 100)), 0,
                            false, isHuaWeiStore, bodyView,
                            object : Express_API_TT.TTExpressListener {
                                override fun onLoad(size: Int) {
                                    bodyView.visibility = View.VISIBLE
                                    onPostUm(advType.name + "_load")
                                }

                                override fun onObShow(type: Int) {
                                    onPostUm(advType.name + "_show")
                                }

                                override fun onObClicked(type: Int) {
                                    onPostUm(advType.name + "_click")
                                }

                                override fun onDislike() {

                                }

                                override fun onError(code: Int, message: String?) {
                                    Log.e(TAG, "showInfoADV() CSJ code:$code msg:$message")
                                    onPostUm(advType.name + "_error=code:" + code + " msg:" + message)
                                    nextInfoIndex()
                                }

                                override fun onRenderSuccess() {

                                }

                                override fun onRenderFail(msg: String, code: Int) {
                                    nextInfoIndex()
                                }
                            })
                    } else {
                        Log.e(TAG, "ADVInfoManage showInfoADV() No CSJ SDK")
                        nextInfoIndex() //无SDK也走下一条
                    }
                }
                SMADVTypeEnum.GDT -> {
                    //广点通
                    if (txExpress == null) {
                        txExpress = Express_API_TX.getInstance()
                    }
                    if (txExpress != null) {
                        // The GDT wrapper takes only the context, container and id; no width is
                        // passed.
                        txExpress?.loadExpress(context, bodyView, posid,
                            object : Express_API_TX.LoadExpressCallBack {

                                override fun onLoaded() {
                                    bodyView.visibility = View.VISIBLE
                                    onPostUm(advType.name + "_load")
                                }

                                // For GDT, a successful render is what counts as the show event.
                                override fun onRenderSuccess() {
                                    onPostUm(advType.name + "_show")
                                }

                                override fun onRenderFail() {
                                    nextInfoIndex()
                                }

                                override fun onExposure() {}
                                override fun onClicked() {
                                    onPostUm(advType.name + "_click")
                                }

                                override fun onClosed() {}

                                override fun onNo(code: Int, msg: String) {
                                    Log.e(TAG, "showInfoADV() GDT code:$code msg:$msg")
                                    onPostUm(advType.name + "_error=code:" + code + " msg:" + msg)
                                    nextInfoIndex()
                                }


                                override fun onLeftApplication() {

                                }

                            })
                    } else {
                        Log.e("SwitchModel", "ADVInfoManage showInfoADV() No GDT SDK")
                        nextInfoIndex() //无SDK也走下一条
                    }


                }
                SMADVTypeEnum.KS -> {
                    //快手
                    if (ksExpress == null) {
                        ksExpress = Express_API_KS.getInstance()
                    }
                    if (ksExpress != null) {
                        // posid.toLong() throws NumberFormatException when the id is not a plain
                        // number, so a KS id must be numeric.
                        ksExpress?.LoadKSExpress(context, bodyView, posid.toLong(), advWidth,
                            object : Express_API_KS.KSExpressListener {
                                override fun onLoad() {
                                    bodyView.visibility = View.VISIBLE
                                    onPostUm(advType.name + "_load")
                                }

                                override fun onShow() {
                                    onPostUm(advType.name + "_show")
                                }

                                override fun onDislike() {

                                }

                                override fun onClicked() {
                                    onPostUm(advType.name + "_click")
                                }

                                override fun onError(code: Int, message: String) {
                                    Log.e(TAG, "showInfoADV() KS code:$code msg:$message")
                                    onPostUm(advType.name + "_error=code:" + code + " msg:" + message)
                                    nextInfoIndex()
                                }
                            })
                    } else {
                        Log.e("SwitchModel", "ADVInfoManage showInfoADV() No KS SDK")
                        nextInfoIndex() //无SDK也走下一条
                    }
                }

                SMADVTypeEnum.HW -> {
                    //华为
                    if (DevicesUtils_HuaWei.isHuaWeiRom() || DevicesUtils_HuaWei.isHonorRom()) {
                        if (hwExpress == null) hwExpress = Express_API_HW.getInstance()
                        if (hwExpress != null) {
                            hwExpress?.LoadHWExpress(context, bodyView, posid,
                                object : Express_API_HW.HWExpressListener {

                                    override fun onLoad() {
                                        onPostUm(advType.name + "_load")
                                    }

                                    override fun onShow() {
                                        onPostUm(advType.name + "_show")
                                    }

                                    override fun onDislike() {

                                    }

                                    override fun onClicked() {
                                        onPostUm(advType.name + "_click")
                                    }

                                    override fun onError(code: Int, message: String) {
                                        Log.e(TAG, "showInfoADV() HW code:$code msg:$message")
                                        onPostUm(advType.name + "_error=code:" + code + " msg:" + message)
                                        nextInfoIndex()
                                    }
                                })
                        } else {
                            nextInfoIndex()
                        }
                    } else {
                        nextInfoIndex()
                    }
                }

                else -> {
                    Log.e("SwitchModel", "ADVInfoManage showInfoADV() No Select SDK")
                }
            }
        } else {
            //没有广告位
            nextInfoIndex()
        }
    }

    private fun nextShow() {
        // Requires showInfoADV to have set the order; an index equal to or past the size throws,
        // so callers keep infoShowIndex in range as nextInfoIndex does.
        val advType = infoAdvOrderArr!![infoShowIndex]
        // HW and any type not listed fall through to hwInfoposid.
        val posid = when (advType) {
            SMADVTypeEnum.CSJMORE -> ttMoreInfoposid
            SMADVTypeEnum.CSJ -> ttInfoposid
            SMADVTypeEnum.KS -> ksInfoposid
            SMADVTypeEnum.GDT -> gdtInfoposid
            else -> hwInfoposid
        }
        // A null id counts as an empty one, which skips to the next network inside showInfoADV.
        if (infoView != null) showInfoADV(activity!!, infoView!!, posid ?: "", advType)
    }

    internal fun nextInfoIndex() {
        // Without an order there is nothing to advance, so failures reported before showInfoADV is
        // called are ignored.
        if (infoAdvOrderArr == null || infoAdvOrderArr!!.isEmpty()) {
            return
        }
        // Incrementing before the size check means the last network's failure pushes the index to
        // the size and ends the run.
        infoShowIndex++
        if (infoShowIndex < infoAdvOrderArr!!.size) {
            nextShow()
        } else if (infoView != null) {
            // All networks in the order have failed, so the empty container is removed from
            // layout.
            infoView?.visibility = View.GONE
        }
    }


    /**
     * 友盟数据打点
     */
    internal fun onPostUm(msg: String) {
        // Skips the event when the container or its application context is missing; otherwise it
        // posts "charts_result" with the message under the key "type".
        if (infoView?.context == null || infoView!!.context.applicationContext == null) return
        val context = infoView?.context?.applicationContext!!
        val map: MutableMap<String, String> = HashMap()
        map["type"] = msg
        UMPostUtils.onEventMap(context, "charts_result", map)
    }

    /**
     * 注销
     */
    fun onDestroy() {
        // Only the CSJMORE wrapper is released; nothing else is cleared.
        if (ttMoreExpress != null) ttMoreExpress!!.expressDestroy()
    }
}
