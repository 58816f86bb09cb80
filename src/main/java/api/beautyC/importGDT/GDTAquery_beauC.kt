/*
 * Wraps one AQuery kept in a companion field shared by every instance; init must run before
 * loadImage or clicked, which force-unwrap it, and clearAQuery releases it.
 */
package api.beautyC.importGDT

import android.content.Context
import android.view.View
import api.beautyC.importTX.TXAQueryAPI_beauC
import com.androidquery.AQuery

class GDTAquery_beauC : TXAQueryAPI_beauC() {

    /*region 静态参数*/
    companion object {
        /**
         * Shared across instances, so a later init replaces it for all of them.
         */
        private var mAQuery: AQuery? = null
    }
    /*endregion*/

    override fun init(ct: Context) {
        mAQuery = AQuery(ct)
    }

    override fun loadImage(v: View, url: String, memcache: Boolean, filecache: Boolean) {
        mAQuery!!.id(v).image(url, memcache, filecache)
    }

    override fun clicked(v: View, listener: View.OnClickListener) {
        mAQuery!!.id(v).clicked(listener);
    }

    override fun clearAQuery() {
        if (null != mAQuery) {
            mAQuery!!.clear();
            mAQuery = null;
        }
    }
}
