/*
 * Loads native gift and exit-splash ads from the GDT NativeAD SDK and reports through
 * LoadGDTCallBack rather than LoadCallBack. Gift results are appended to one nullable list that
 * the getter exposes, while exit-splash results go straight to the callback as a list of
 * TX_NativeBean.
 */
package api.flashlight_unicom

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.TX_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class Gdt_flashlight : API_TX() {
    /**
     * Grows with every non-empty gift load and is never cleared here; it is null until the first
     * such load.
     */
    var nativeGDTDataRefApplyList: ArrayList<API_TX_NativeBean>? = null
    /**
     * A null field yields a new empty list that is not stored.
     */
    override fun getnativeGDTDataRefapplyList(): ArrayList<API_TX_NativeBean> {
        return nativeGDTDataRefApplyList ?: ArrayList()
    }

    override fun loadGiftApplyGDT(context: Context, count: Int, mCallback: API_TX.LoadGDTCallBack) {
        //获取NativeAd的数据
        val nativeAD = NativeAD(context, APPID, NativePosID_GiftID, object : NativeAD.NativeAdListener {
            override fun onADLoaded(list: List<NativeADDataRef>?) {
                // Null or empty results add nothing but still reach onGDTLoadSuccessed below.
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

            // Per-ad status changes are ignored.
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
    override fun loadExitSplashGDT(mContext: Context, count: Int, callBack: API_TX.LoadGDTCallBack) {
        val nativeAD = NativeAD(mContext, APPID, NativePosID_ExitSplashID, object : NativeAD.NativeAdListener {
            // No state is touched here; the wrapped ads are handed over in one list, and an empty
            // result is passed on as an empty list.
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
     * Identifiers passed to the NativeAD constructor as the app ID and the position ID for the two
     * loaders.
     */
    companion object {
        val APPID = "YOUR_GDT_APP_ID"
        val NativePosID_GiftID = "YOUR_NATIVE_POS_ID"
        val NativePosID_ExitSplashID = "YOUR_NATIVE_POS_ID"
    }
}
