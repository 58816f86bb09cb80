/*
 * Full-screen video ad contract whose implementation is created by reflection from clazz.
 * LoadTTFullVideo takes an Activity and a TTFullVideoListener, which reports show, bar click,
 * skip, completion and close, and onDestroy releases the instance.
 */
package api.ttfullvideo;

import android.app.Activity;

import java.lang.ref.SoftReference;

public abstract class FullVideo_API_TT {

    public static String clazz = "com.zenvivel.toutiaolibrary.TT_FullVideo";
    private static SoftReference<FullVideo_API_TT> sf;

    /**
     * Returns the cached instance while the soft reference still holds it. Otherwise it tries to
     * build a new one, caches it on success, and returns null if the class is missing or cannot be
     * constructed.
     */
    public static synchronized FullVideo_API_TT getInstance() {
        if (sf != null && sf.get() != null) {
            return sf.get();
        }
        FullVideo_API_TT obj = null;
        try {
            obj = (FullVideo_API_TT) Class.forName(clazz).newInstance();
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

    public abstract void LoadTTFullVideo(Activity context, String appId, String posId, int imgWidth, int imgHeight, boolean supportDeepLink, int isVisid, TTFullVideoListener fullVideoListener);

    public abstract void onDestroy();

    public interface TTFullVideoListener {
        void onError(int code, String msg);

        void onObClose();

        void onObShow();

        void onObVideoBarClick();

        void onSkippedVideo();

        void onVideoComplete();
    }
}
