/*
 * Express feed ad contract loaded by reflection from clazz. LoadTTExpress renders into the given
 * container and reports through TTExpressListener, and expressDestroy releases it.
 */
package api.ttfeed;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

public abstract class Express_API_TT {

    public static String clazz = "com.zenvivel.toutiaolibrary.TT_Express";
    private static SoftReference<Express_API_TT> sf;

    /**
     * Synchronized so concurrent callers do not each construct an instance. Failures from
     * Class.forName or newInstance are printed and swallowed, so a missing implementation class
     * yields null rather than an exception, and callers must null-check.
     */
    public static synchronized Express_API_TT getInstance() {
        if (sf != null && sf.get() != null) {
            return sf.get();
        }
        Express_API_TT obj = null;
        try {
            obj = (Express_API_TT) Class.forName(clazz).newInstance();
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
        // Reached only after creation failed. The first check already saw no live referent, and a
        // cleared soft reference stays cleared, so this yields null.
        return sf == null ? null : sf.get();
    }

    public abstract void LoadTTExpress(
            Context context, String appid, String posid, int elementWidth, int elementHeight,
            int imgAcceptedWidth, int imageAcceptedHeight, boolean supportDeepLink, ViewGroup container, TTExpressListener listener);

    public abstract void expressDestroy();

    public interface TTExpressListener {

        void onError(int code, String msg);

        void onObClicked(int objId);

        void onObShow(int objId);

        void onRenderFail(String msg, int code);

        void onRenderSuccess();

        void onLoad(int code);

    }
}
