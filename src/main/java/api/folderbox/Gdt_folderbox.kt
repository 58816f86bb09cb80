/*
 * Requests native ads from three ad positions that share one app id, building a new NativeAD with
 * its own listener for each request. Loaded records are wrapped in TX_NativeBean. Gift ads are
 * added to nativeADDataRefApplyList and read back through getnativeGDTDataRefapplyList.
 * Exit-splash and recommend ads go straight to their callbacks and are not kept. Results arrive
 * asynchronously after loadAD, so the stored list only grows once a gift load's success callback
 * has fired.
 */
package api.folderbox

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.TX_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class Gdt_folderbox : API_TX() {
    companion object {
        /**
         * Every NativeAD built below uses this app id; the position id picks which ad slot is
         * requested.
         */
        val APPID = "YOUR_GDT_APP_ID"
        //礼物专用
        val NativePosID_GiftID = "YOUR_GIFT_POS_ID"
        //退屏模态窗专用
        val NativePosID_ExitSplashID = "YOUR_EXIT_SPLASH_POS_ID"
        //推荐专用
        val NativePosID_TuiJian = "YOUR_TUIJIAN_POS_ID"
    }
    /**
     * Only loadGiftApplyGDT fills this list, and only after its first non-empty result. It is
     * never cleared, so repeated loads append: two loads of 3 ads leave 6 entries. While it is
     * null, the getter returns a new empty list that is not stored.
     */
    var nativeADDataRefApplyList: ArrayList<API_TX_NativeBean>? = null


    /**********************
     * 函数：申请的礼物的广告
     **********************/
    override fun loadGiftApplyGDT(context: Context, count:Int, mCallback: LoadGDTCallBack) {
        NativeAD(context,APPID,NativePosID_GiftID,object :NativeAD.NativeAdListener{
            override fun onADLoaded(list: List<NativeADDataRef>?) {
                // A null or empty result still reaches onGDTLoadSuccessed, so a success callback
                // does not guarantee that new entries were added.
                if(list != null && list.isNotEmpty()){
                    if(nativeADDataRefApplyList == null){
                        nativeADDataRefApplyList = ArrayList()
                    }
                    list.forEach { itemRef->
                        nativeADDataRefApplyList!!.add(TX_NativeBean(itemRef))
                    }
                }
                mCallback.onGDTLoadSuccessed()
            }

            override fun onNoAD(adError: AdError?) {
                mCallback.onGDTLoadFailed()
            }

            override fun onADError(nativeADDataRef: NativeADDataRef?, error: AdError?) {
                mCallback.onGDTLoadFailed()
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
            }
        }).loadAD(count)
    }


    /**********************
     * 函数：退出模态窗口调用
     **********************/
    override fun loadExitSplashGDT(mContext: Context,applyNativeADCount:Int,callBack: LoadGDTCallBack){
        NativeAD(mContext,APPID, NativePosID_ExitSplashID, object : NativeAD.NativeAdListener{
            // Unlike the gift listener, this one takes a non-null list and stores nothing. An
            // empty list is passed on as an empty beans list rather than as a failure.
            override fun onADLoaded(list: List<NativeADDataRef>) {
                val beans = ArrayList<TX_NativeBean>()
                list.forEach { itemRef->
                    beans.add(TX_NativeBean(itemRef))
                }
                callBack.onGDTLoadedList(beans)
            }

            override fun onNoAD(adError: AdError?) {
                callBack.onGDTLoadFailed()
            }

            override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) {
                callBack.onGDTLoadFailed()
            }


            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
            }
        }).loadAD(applyNativeADCount)
    }

    /**********************
     * 函数：返回推荐广告
     **********************/
    override fun loadTuijianGDT(context: Context, tuijianADCount: Int, callBack: NativeGDTCallBack) {
        NativeAD(context,APPID, NativePosID_TuiJian,object :NativeAD.NativeAdListener{
            override fun onADLoaded(list: List<NativeADDataRef>) {
                val beans = ArrayList<TX_NativeBean>()
                list.forEach {
                    beans.add(TX_NativeBean(it))
                }
                callBack.onGDTLoaded(beans)
            }
            // The recommend request reports errors and empty results the same way, through
            // onNoGDT, not through a failure callback.
            override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) {
                callBack.onNoGDT()
            }
            override fun onNoAD(adError: AdError?) {
                callBack.onNoGDT()
            }
            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
                // Only the recommend listener forwards status changes, and it passes the raw
                // NativeADDataRef rather than a TX_NativeBean.
                callBack.onGDTStatusChanged(nativeADDataRef)
            }
        }).loadAD(tuijianADCount)
    }



    //返回已加载的广告数据
    override fun getnativeGDTDataRefapplyList(): ArrayList<API_TX_NativeBean> = nativeADDataRefApplyList?:ArrayList()
}
