/*
 * Loads native ads for a stream placement through the GDT SDK and forwards each listener event to
 * the supplied NativeGDTCallBack. When IS_DEBUG is set, each event is also logged under the "iSDK"
 * tag. Ads from a non-empty result are wrapped in SDKBean_NativeData and appended to a companion
 * list shared across instances. The getter hands out that list, or a fresh empty one before any
 * load succeeds. Nothing here clears the list, so successive loads accumulate.
 */
package api.beautyC.importGDT

import android.content.Context
import android.util.Log
import api.beautyC.importGDT.bean.SDKBean_NativeData
import api.beautyC.importTX.TXstreamAPI_beauC
import api.beautyC.importTX.bean.SDKBeanAPI_NativeData
import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError
import common.iSDK_Constance
import common.iSDK_Constance.IS_DEBUG

class GDTstream_beauC : TXstreamAPI_beauC() {

    /*region TX*/
    companion object {
        var nativeDataRefStreamList: ArrayList<SDKBeanAPI_NativeData>? = null;
    }

    override fun getnativeADDataRefStreamList(): ArrayList<SDKBeanAPI_NativeData> {
        return nativeDataRefStreamList ?: ArrayList();
    }

    override fun loadStreamGDT(mContext: Context, streamAPPID: String, streamNativePosID: String, streamNativeGDTCount: Int, mCallback: TXstreamAPI_beauC.NativeGDTCallBack) {
        if (IS_DEBUG) Log.i("iSDK", "iSDK_Constance.hasSDK_GDT" + iSDK_Constance.hasSDK_GDT);
        // Runs only when IS_DEBUG is true, and the !! throws there if
        // TXstreamAPI_beauC.getInstance() returns null.
        if (IS_DEBUG) Log.i("iSDK", "GDTstreamAPI_beauC.getInstance():" + TXstreamAPI_beauC.getInstance()!!);
        //region GDT
        NativeAD(mContext, streamAPPID, streamNativePosID,
                object : NativeAD.NativeAdListener {
                    override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) {
                        if (IS_DEBUG) Log.i("iSDK", "onGDTError");
                        mCallback.onGDTError()
                    }

                    override fun onNoAD(adError: AdError?) {
                        if (IS_DEBUG) Log.i("iSDK", "onNoGDT");
                        mCallback.onNoGDT()
                    }

                    override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
                        if (IS_DEBUG) Log.i("iSDK", "onGDTStatusChanged");
                        mCallback.onGDTStatusChanged(nativeADDataRef)
                    }

                    override fun onADLoaded(list: List<NativeADDataRef>?) {
                        if (IS_DEBUG) Log.i("iSDK", "onGDTLoaded");
                        if (list != null && list.isNotEmpty()) {
                            // Created lazily, so the list stays null until at least one ad
                            // arrives.
                            if (nativeDataRefStreamList == null) {
                                nativeDataRefStreamList = ArrayList();
                            }
                            for (item in list) {
                                                                nativeDataRefStreamList!!.add(SDKBean_NativeData(item));
                            }
                        }
                        // Runs for every load result, including null or empty, after any items are
                        // stored.
                        mCallback.onGDTLoaded(list)
                    }
                }).loadAD(if (streamNativeGDTCount <= 0) 3 else streamNativeGDTCount);
        //endregion
    }
    /*endregion*/
}
