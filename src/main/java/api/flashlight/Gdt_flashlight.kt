/*
 * Loads native ads from the GDT NativeAD SDK for three ad positions and wraps each returned
 * NativeADDataRef in a TX_NativeBean. Clean and gift results are kept in two nullable instance
 * lists, which the overridden getters expose. Exit-splash results are not stored and go straight
 * to the callback. Each loader builds a NativeAD with its own listener, then calls loadAD(count).
 * The SDK answers through that listener, which reports success or failure to the caller's
 * LoadCallBack, so a getter should be read only after onGDTLoadSuccessed.
 */
package api.flashlight

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.TX_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class Gdt_flashlight : API_TX() {
    /**
     * Gift ads collected across every gift load; stays null until the first non-empty gift result
     * arrives.
     */
    var nativeGDTDataRefApplyList: ArrayList<API_TX_NativeBean>? = null
    /**
     * Clean ads from the latest non-empty clean load; each such load replaces the contents instead
     * of appending.
     */
    var nativeGDTDataCleanApplyList: ArrayList<API_TX_NativeBean>? = null
    /**
     * While the field is null this returns a new empty list that is not stored, so adding to it
     * leaves the field unchanged.
     */
    override fun getnativeGDTDataRefapplyList(): ArrayList<API_TX_NativeBean> {
        return nativeGDTDataRefApplyList ?: ArrayList()
    }

    override fun getnativeCleanRefapplyList(): ArrayList<API_TX_NativeBean> {
        return nativeGDTDataCleanApplyList ?: ArrayList()
    }

    override fun loadCleanApply(mContext: Context, count: Int, mCallback: API_TX.LoadCallBack) {
        //获取NativeAd的数据
        val nativeAD = NativeAD(mContext, APPID, NativePosID_CleanID, object : NativeAD.NativeAdListener {
            override fun onADLoaded(list: List<NativeADDataRef>?) {
                // A null or empty result leaves the previous clean list untouched but still
                // reports success below, so the getter then returns the older ads.
                if (list != null && list.isNotEmpty()) {
                    if (nativeGDTDataCleanApplyList == null) {
                        nativeGDTDataCleanApplyList = ArrayList()
                    } else nativeGDTDataCleanApplyList!!.clear()
                    for (nativeADDataRef in list) {
                        nativeGDTDataCleanApplyList!!.add(TX_NativeBean(nativeADDataRef))
                    }
                }
                mCallback.onGDTLoadSuccessed()
            }

            // Status changes of individual ads are ignored.
            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {}
            override fun onNoAD(adError: AdError?) {
                mCallback.onGDTLoadFailed()
            }

            override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) {
                mCallback.onGDTLoadFailed()
            }
        })
        //拉取native广告数据
        // count 为拉取广告的数量
        nativeAD.loadAD(count)
    }

    /**
     * Each load appends up to count gift ads, so repeated loads grow the list and nothing is removed.
     */
    override fun loadGiftApply(context: Context, count: Int, mCallback: API_TX.LoadCallBack) {
        //获取NativeAd的数据
        val nativeAD = NativeAD(context, APPID, NativePosID_GiftID, object : NativeAD.NativeAdListener {
            override fun onADLoaded(list: List<NativeADDataRef>?) {
                if (list != null && list.isNotEmpty()) {
                    // 不清空旧数据，新广告追加在后面
                    if (nativeGDTDataRefApplyList == null) {
                        nativeGDTDataRefApplyList = ArrayList()
                    }
                    for (nativeADDataRef in list) {
                        nativeGDTDataRefApplyList!!.add(TX_NativeBean(nativeADDataRef))
                    }
                }
                mCallback.onGDTLoadSuccessed()
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {}
            override fun onNoAD(adError: AdError?) {
                mCallback.onGDTLoadFailed()
            }

            override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) {
                mCallback.onGDTLoadFailed()
            }
        })
        //拉取native广告数据
        // count 为拉取广告的数量
        nativeAD.loadAD(count)
    }

    //退出loading的广告
    override fun loadExitSplash(mContext: Context, count: Int, callBack: API_TX.LoadCallBack) {
        val nativeAD = NativeAD(mContext, APPID, NativePosID_ExitSplashID, object : NativeAD.NativeAdListener {
            // Nothing is stored here; the wrapped ads are handed over as one list through
            // onGDTLoadedList, and an empty result arrives as an empty list rather than a failure.
            override fun onADLoaded(nativeADDataRefs: List<NativeADDataRef>) {
                val beans = ArrayList<TX_NativeBean>()
                for (nativeADDataRef in nativeADDataRefs) {
                    beans.add(TX_NativeBean(nativeADDataRef))
                }
                callBack.onGDTLoadedList(beans)
            }

            // No-ad and error report a failed load to the callback.
            override fun onNoAD(adError: AdError?) { callBack.onGDTLoadFailed() }
            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {}
            override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) { callBack.onGDTLoadFailed() }
        })
        nativeAD.loadAD(count)
    }

    /**
     * App and position identifiers passed to each NativeAD constructor; each loader passes its own
     * position constant to choose which ad slot is requested.
     */
    companion object {
        val APPID = "YOUR_GDT_APP_ID"
        val NativePosID_GiftID = "YOUR_GIFT_POS_ID"
        val NativePosID_ExitSplashID = "YOUR_EXIT_SPLASH_POS_ID"
        val NativePosID_CleanID = "YOUR_CLEAN_POS_ID"
    }
}
