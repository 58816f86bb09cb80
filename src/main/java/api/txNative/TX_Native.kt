/*
 * Requests native ads and hands them to the caller wrapped as TX_NativeBean objects. loadNative
 * creates a new NativeUnifiedAD with an inline listener, stores it in nativeAd, then asks for
 * loadCount ads. Results arrive later through onADLoaded or onNoAD.
 */
package api.txNative

import android.content.Context
import android.util.Log

import api.bean.API_TX_NativeBean
import api.bean.TX_NativeBean

import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

class TX_Native : NativeAPI_TX() {

    private var nativeAd: NativeUnifiedAD? = null

    override fun loadNative(context: Context, loadCount: Int, posId: String?, callBack: LoadNativeCallBack?) {
        nativeAd = NativeUnifiedAD(context.applicationContext, posId, object : NativeADUnifiedListener{
            override fun onADLoaded(ads: MutableList<NativeUnifiedADData>) {
                Log.i("TX", "NativeonLoaded");

                // An empty result list calls neither onNativeSuccessed nor onNativeError, so the
                // caller hears nothing in that case.
                if (ads.isNotEmpty()) {

                    val nativeBeanList = mutableListOf<API_TX_NativeBean>()

                    for (item in ads) {
                        nativeBeanList.add(TX_NativeBean(item))
                    }

                    callBack?.onNativeSuccessed(nativeBeanList)

                }

            }

            override fun onNoAD(error: AdError) {
                Log.e("TX", "onNoNativeon");
                // The numeric error code is turned into a string for the callback.
                callBack?.onNativeError(error.errorCode.toString(), error.errorMsg)
            }

        })

        nativeAd?.loadData(loadCount)

    }
}
