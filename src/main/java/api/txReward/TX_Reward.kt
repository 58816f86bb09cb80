/*
 * Loads a rewarded video ad through the com.qq.e ad SDK and shows it as soon as it loads, passing
 * each SDK callback on to an optional TXRewardListener. The ad object sits in a field so the load
 * callback can show it, and loading starts only after the listener object is attached.
 */
package api.txReward

import android.content.Context
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

class TX_Reward:Reward_API_TX(){
    private var rewardVideoAD: RewardVideoAD? = null

    override fun LoadTXReward(context: Context, appid: String, adposid: String, listener:TXRewardListener?) {
        rewardVideoAD = RewardVideoAD(context, adposid,  object :
            RewardVideoADListener {
            override fun onADLoad() {
                listener?.onLoad()
                // Display starts from inside the load callback, so a caller cannot hold the ad
                // back after onLoad.
                rewardVideoAD!!.showAD()
            }
            override fun onVideoCached() {
                listener?.onVideoCached()
            }

            override fun onADClick() {
                listener?.onClick()
            }

            override fun onADExpose() {listener?.onExpose()}
            override fun onADShow() {listener?.onShow()}

            // The SDK's reward details map is dropped, so the listener only learns that a reward
            // happened.
            override fun onReward(p0: MutableMap<String, Any>?) {listener?.onReward()}
            override fun onADClose() {listener?.onClose()}
            override fun onVideoComplete() {listener?.onVideoComplete()}

            override fun onError(error: AdError?) {
                listener?.onError(error!!.errorCode,error.errorMsg)
            }

        })
        // Loading starts only once the field holds the ad and its listener, so every callback
        // finds both in place.
        rewardVideoAD!!.loadAD()
    }

}
