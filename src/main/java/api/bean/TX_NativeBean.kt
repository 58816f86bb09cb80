/*
 * Adapts one native ad record from the ad SDK to the API_TX_NativeBean interface. Every property
 * and method forwards straight to the wrapped nativeGDTDataRef, so the values it returns come from
 * that object.
 */
package api.bean

import com.qq.e.ads.nativ.NativeADDataRef

class TX_NativeBean(var nativeGDTDataRef: NativeADDataRef) : API_TX_NativeBean {

    override val title: String
        get() { return nativeGDTDataRef.title }

    override val desc: String
        get() { return nativeGDTDataRef.desc }

    override val iconUrl: String
        get() { return nativeGDTDataRef.iconUrl }

    override val imgUrl: String
        get() { return nativeGDTDataRef.imgUrl }

    override fun isAPP(): Boolean {
        return nativeGDTDataRef.isAPP
    }

    /**
     * No value is cached here, so each call reads the wrapped record again.
     */
    override fun getAPPStatus(): Int {
        return nativeGDTDataRef.appStatus
    }

    override fun getProgress(): Int {
        return nativeGDTDataRef.progress
    }

    override fun getDownloadCount(): Long {
        return nativeGDTDataRef.downloadCount
    }

    override fun getAPPScore(): Int {
        return nativeGDTDataRef.appScore
    }

    override fun getAPPPrice(): Double {
        return nativeGDTDataRef.appPrice
    }

}
