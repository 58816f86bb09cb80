/*
 * Shows a single banner ad inside a container the caller supplies. Each loadBanner call clears the
 * container and destroys the previous banner. It then builds a new banner whose listener reports
 * to the callback, sizes it to the screen width and starts loading. The one banner field is shared
 * by loadBanner and bannerDestroy.
 */
package api.txBanner

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.qq.e.ads.banner2.UnifiedBannerView

class TX_Banner : BannerAPI_TX() {

    private var banner: UnifiedBannerView? = null

    override fun loadBanner(context: Activity?, bannerContainer: ViewGroup, posId: String?, refreshTime: Int, callBack: LoadBannerCallBack?): View {


        bannerContainer.removeAllViews()
        banner?.destroy()

        banner = UnifiedBannerView(context, posId, TxBannerListener(callBack))
        
        banner!!.setRefresh(refreshTime)

        bannerContainer.addView(banner, getUnifiedBannerLayoutParams(context!!))
        banner!!.loadAD()

        return banner!!
    }

    /**
     * 设置广告条的宽和高。
     *
     * 高要根据规定的宽度比例设置，不然会有黑边。
     */
    private fun getUnifiedBannerLayoutParams(context: Context): FrameLayout.LayoutParams {
        val point = Point()
        val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getSize(point)

        // The height is the width divided by 6.4, rounded. For example, a 1080-pixel-wide display
        // gives 168.75, which rounds to 169.
        return FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f))
    }

    override fun bannerDestroy() {
        banner?.destroy()
    }

}
