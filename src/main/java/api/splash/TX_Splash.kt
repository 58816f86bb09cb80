/*
 * Shows a Tencent splash ad inside the given container. Its lifecycle events are relayed to a
 * SplashListener, and the skip button counts down the seconds left.
 */
package api.splash

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView

import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class TX_Splash :  Splash_API_TX(){
    private val SKIP_TEXT = "跳过 %d"

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException. Every
     * handler uses listener!!, so a null listener throws on the first event that uses it.
     */
    override fun SplashTx(context: Context?, view: ViewGroup, skipBtn: TextView, appid: String?, adposid: String,listener: SplashListener?) {
        val spAD = SplashAD(context as Activity?,skipBtn, appid,adposid, object : SplashADListener {
            override fun onADDismissed() {
                listener!!.onDismissed()
            }

            override fun onADPresent() {
                listener!!.onPresent()
            }

            override fun onNoAD(adError: AdError?) {
                Log.e("TX","NOAD:"+adError?.errorMsg)
                // If adError is null, the concatenation turns the code into the string "null"
                // rather than failing.
                listener!!.onFailed(""+adError?.errorCode,adError?.errorMsg)
            }

            override fun onADExposure() {

            }

            override fun onADClicked() {
                listener!!.onClick()
            }

            override fun onADTick(millisUntilFinished: Long) {
                // Remaining time is rounded to whole seconds. For example, 4600 ms becomes 4.6,
                // which rounds to 5 and shows "跳过 5".
                skipBtn.text = String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f))
            }
        }, 5000)
        spAD.fetchAndShowIn(view)
    }
}
