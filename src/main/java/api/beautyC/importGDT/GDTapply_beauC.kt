/*
 * Requests native ads from the GDT SDK and passes each listener event on to the caller's
 * NativeGDTCallBack. Loaded ads are wrapped as SDKBean_NativeData and appended to a companion list
 * that every instance shares and that the getter exposes. Nothing here clears that list, so
 * repeated loads keep adding entries.
 */
package api.beautyC.importGDT

import android.content.Context
import api.beautyC.importGDT.bean.SDKBean_NativeData
import api.beautyC.importTX.TXapplyAPI_beauC
import api.beautyC.importTX.bean.SDKBeanAPI_NativeData
import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class GDTapply_beauC : TXapplyAPI_beauC() {

    /*region TX*/
    companion object {
        /**
         * Null until the first non-empty load, and stays null while loads return nothing.
         */
        var nativeGDTDataRefApplyList: ArrayList<SDKBeanAPI_NativeData>? = null
    }

    override fun getnativeGDTDataRefapplyList(): ArrayList<SDKBeanAPI_NativeData> {
        // Before any ad is stored this returns a new empty list, so items added to it are not
        // kept.
        return nativeGDTDataRefApplyList ?: ArrayList()
    }

    override fun loadApplyGDT(mContext: Context, applyAPPID: String, applyNativePosID: String, applyNativeGDTCount: Int, mCallback: TXapplyAPI_beauC.NativeGDTCallBack) {
        NativeAD(mContext, applyAPPID, applyNativePosID,
                object : NativeAD.NativeAdListener {
                    override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) {
                        mCallback.onGDTError()
                    }

                    override fun onNoAD(adError: AdError?) {
                        mCallback.onNoGDT()
                    }

                    override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
                        mCallback.onGDTStatusChanged(nativeADDataRef)
                    }

                    override fun onADLoaded(list: List<NativeADDataRef>?) {
                        if (list != null && list.isNotEmpty()) {
                            if (nativeGDTDataRefApplyList == null) {
                                nativeGDTDataRefApplyList = ArrayList();
                            }
                            for (item in list) {
                                                                nativeGDTDataRefApplyList!!.add(SDKBean_NativeData(item));
                            }
                        }
                        // Called even for a null or empty list, after any items have been stored.
                        mCallback.onGDTLoaded(list)
                    }
                }).loadAD(if (applyNativeGDTCount <= 0) 3 else applyNativeGDTCount);
    }
    /*endregion*/
}
