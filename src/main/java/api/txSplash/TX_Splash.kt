/*
 * Fetches a splash ad into the given container and shows it, with SDK events going through a
 * SplashAdListener wrapper. When the SDK asks to confirm an app download, a confirm dialog is
 * built from the SDK's info URL. Whether the user confirms or cancels, the splash is reported as
 * dismissed. The download listener is attached before fetchAndShowIn, so it is already set when
 * the ad runs.
 */
package api.txSplash

import android.app.Activity
import android.view.ViewGroup
import api.download.DownloadApkConfirmDialog
import api.download.DownloadConfirmHelper
import com.qq.e.ads.splash.SplashAD
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener

class TX_Splash : Splash_API_TX(){
    override fun SplashTx(view: ViewGroup, adposid: String, listener: SplashListener?)
    {
        // The context comes from the container view, and 5000 ms is passed as the SDK fetch delay.
        val splashAD = SplashAD(view.context, adposid, SplashAdListener(listener) , 5000)
        splashAD.setDownloadConfirmListener(
            object : DownloadConfirmListener {
                override fun onDownloadConfirm(
                    activity: Activity?,
                    scenes: Int,
                    infoUrl: String?,
                    downloadConfirmCallBack: DownloadConfirmCallBack?
                ) {
                    // The SDK string infoUrl is turned into the URL that the confirm dialog loads.
                    val url = DownloadConfirmHelper.getApkJsonInfoUrl(infoUrl)
                    val dialog = DownloadApkConfirmDialog(activity,url,downloadConfirmCallBack,
                        object : DownloadApkConfirmDialog.TXDownloadConfirmCallBack{
                            // Confirm and cancel both end the splash for the caller, so the caller
                            // moves on either way.
                            override fun onConfirm() {
                                listener?.onDismissed()
                            }

                            override fun onCancel() {
                                listener?.onDismissed()
                            }

                        }
                    )
                    // bit 0x100 of the confirm type asks for the install tip
                    if (scenes and 0x100 != 0) {
                        // For example, scenes 0x101 masks to 0x100 and adds the tip, while 0x001
                        // masks to 0 and leaves it out.
                        dialog.setInstallTip()
                    }
                    // The dialog is shown for every scene value, and the tip only changes its
                    // content beforehand.
                    dialog.show()
                }
            })
        // Fetching and showing happen in one call that places the ad into the container view.
        splashAD.fetchAndShowIn(view)
    }
}
