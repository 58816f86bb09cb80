/*
 * Adapts a Tencent ad SDK native ad record to the SDKBeanAPI_NativeData interface. Each getter and
 * each exposure or click report is passed straight to the wrapped NativeADDataRef, with no caching
 * or conversion.
 */
package api.beautyC.importGDT.bean

import android.view.View

import api.beautyC.importTX.bean.SDKBeanAPI_NativeData

import com.qq.e.ads.nativ.NativeADDataRef

// 腾讯广点通原生广告类
class SDKBean_NativeData(var nativeGDTDataRef: NativeADDataRef) : SDKBeanAPI_NativeData {
    /**
     * The wrapper keeps no state of its own, and nativeGDTDataRef is a var, so replacing it
     * changes what every later call returns.
     */
    override fun getTitle(): String = nativeGDTDataRef.title
    override fun getDesc(): String = nativeGDTDataRef.desc
    override fun getIconUrl(): String = nativeGDTDataRef.iconUrl
    override fun getImgUrl(): String = nativeGDTDataRef.imgUrl
    override fun isAPP(): Boolean = nativeGDTDataRef.isAPP
    override fun onExposured(view: View) = nativeGDTDataRef.onExposured(view)
    override fun onClicked(view: View) = nativeGDTDataRef.onClicked(view)
    override fun getAPPStatus(): Int = nativeGDTDataRef.appStatus
    override fun getProgress(): Int = nativeGDTDataRef.progress
    override fun getDownloadCount(): Long = nativeGDTDataRef.downloadCount
    override fun getAPPScore(): Int = nativeGDTDataRef.appScore
    override fun getAPPPrice(): Double = nativeGDTDataRef.appPrice
}
