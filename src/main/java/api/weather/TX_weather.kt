/*
 * Requests native ads from the GDT NativeAD SDK, wraps each returned NativeADDataRef in a
 * TX_NativeBean and hands the wrapped list, which is also kept in nativeGDTDataRefApplyList, to
 * the caller's LoadGDTCallBack.
 */
package api.weather

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.TX_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class TX_weather : Weather_API_TX() {

    var nativeGDTDataRefApplyList: ArrayList<API_TX_NativeBean>? = null

    /**
     * count goes to loadAD as the number of ads to request, and the results come back later
     * through the listener.
     */
    override fun loadGDT(context: Context, count: Int, GDTAPPID: String, NativePosID: String, callBack: LoadGDTCallBack) {
        NativeAD(context, GDTAPPID, NativePosID,object : NativeAD.NativeAdListener {
            // A null or empty list returns early, so the callback gets neither success nor failure
            // for this load.
            override fun onADLoaded(list: MutableList<out NativeADDataRef>?) {
                //广告加载成功，返回广告数据对象列表
                if (list == null || list.isEmpty()) return
                // Each load hands the callback a new list holding only this load's beans.
                nativeGDTDataRefApplyList = ArrayList()
                list.forEach {
                    nativeGDTDataRefApplyList!!.add(TX_NativeBean(it))
                }
                callBack.onGDTLoadSuccessed(nativeGDTDataRefApplyList!!)
            }

            // Both error paths discard the AdError and report only onGDTLoadFailed.
            override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) {
                //广告加载失败或播放失败，包含AdError信息
                callBack.onGDTLoadFailed()
            }

            override fun onNoAD(adError: AdError?) {
                //广告加载失败，adError为失败原因信息
                callBack.onGDTLoadFailed()
            }

            // Status changes are ignored, so no callback method is invoked.
            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
                //返回发生变化的广告数据对象，诸如视频的播放的状态发生变化时就应调用该回调
            }

        }).loadAD(count)
    }
}
