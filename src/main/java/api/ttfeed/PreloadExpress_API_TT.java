/*
 * Express ad contract split into two phases. LoadTTExpress fetches the ad and reports through
 * TTExpressLoadListener, then showExpress places it into a container and reports clicks,
 * impressions and render results through TTExpressInteractionListener. The implementation comes
 * from the class named in clazz via reflection and is cached in a soft reference. Loading and
 * showing therefore go through whatever object getInstance returns, and a cleared cache yields a
 * different object between the two calls.
 */
package api.ttfeed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.SoftReference;

public abstract class PreloadExpress_API_TT {

    public static String clazz = "com.zenvivel.toutiaolibrary.TT_PreloadExpress";
    private static SoftReference<PreloadExpress_API_TT> sf;

    public static synchronized PreloadExpress_API_TT getInstance() {
        if (sf != null && sf.get() != null) {
            return sf.get();
        }
        PreloadExpress_API_TT obj = null;
        try {
            obj = (PreloadExpress_API_TT) Class.forName(clazz).newInstance();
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

    public abstract void LoadTTExpress(Context context, String appid, String posid, int elementWidth, int elementHeight, int imgAcceptedWidth, int imageAcceptedHeight, boolean supportDeepLink, TTExpressLoadListener loadListener);

    /**
     * Takes only the interaction listener; load failures have already arrived through
     * TTExpressLoadListener.
     */
    public abstract void showExpress(ViewGroup container, TTExpressInteractionListener interactionListener);

    public abstract void bindDislike(FragmentActivity context, ViewGroup container);

    public abstract void expressDestroy();

    public interface TTExpressLoadListener {
        void onError(int code, String msg);

        void onLoad(int code);
    }

    public interface TTExpressInteractionListener {
        void onObClicked(int objId);

        void onObShow(int objId);

        void onRenderSuccess();

        void onError(int code, String msg);
    }

}
