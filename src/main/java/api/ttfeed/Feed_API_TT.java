/*
 * Native feed contract resolved by reflection from clazz and cached softly, like the other ad
 * entry points. LoadTTFeed delivers results through onFeedLoad as a list of API_TT_FeedBean, or
 * through onError as a code and message.
 */
package api.ttfeed;

import android.content.Context;

import api.bean.API_TT_FeedBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public abstract class Feed_API_TT {

    public static String clazz = "com.zenvivel.toutiaolibrary.TT_Feed";
    private static SoftReference<Feed_API_TT> sf;

    public static synchronized Feed_API_TT getInstance() {
        if (sf != null && sf.get() != null) {
            return sf.get();
        }
        Feed_API_TT obj = null;
        try {
            // newInstance needs the named class to have an accessible no-argument constructor.
            // Otherwise InstantiationException or IllegalAccessException is caught here and the
            // method returns null.
            obj = (Feed_API_TT) Class.forName(clazz).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (null != obj) {
            sf = new SoftReference<>(obj);
            return obj;
        }
        return sf == null ? null : sf.get();
    }

    public abstract void LoadTTFeed(Context context, String appid, String posid, int width, int loadTimes, boolean isLoadMore, TTFeedListener listener);

    public interface TTFeedListener {
        void onError(int code, String msg);
        void onFeedLoad(ArrayList<API_TT_FeedBean> list);
    }
}
