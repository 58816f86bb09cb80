/*
 * Defines the 头条插屏 (interstitial) contract and finds its implementation at runtime. getInstance
 * loads the class named by clazz by reflection, so this module compiles without that class and
 * yields null when it is absent. Callers get the instance, call LoadTTInteraction with a
 * TTInteractionListener, and call onDestroy when finished.
 */
package api.ttInteraction;

import android.app.Activity;

import java.lang.ref.SoftReference;

/**
 * 头条插屏
 */
public abstract class Interaction_API_TT {

    /**
     * Public and not final, so it can be reassigned, but only before an instance is cached; while
     * the soft reference holds an instance, that instance is returned whatever this field says.
     */
    public static String clazz = "com.zenvivel.toutiaolibrary.TT_ExpressInteraction";
    private static SoftReference<Interaction_API_TT> sf;

    public static synchronized Interaction_API_TT getInstance() {
        if (sf != null && sf.get() != null) {
            return sf.get();
        }
        Interaction_API_TT obj = null;
        try {
            obj = (Interaction_API_TT) Class.forName(clazz).newInstance();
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

    public abstract void LoadTTInteraction(
            Activity context, String appid, String posid, int bottom, int width, int height, TTInteractionListener listener);

    public abstract void onDestroy();

    public interface TTInteractionListener {
        void onError(int code, String message);

        void onObClicked(int objId);

        void onObShow(int objId);

        void onRenderFail(String msg, int code);

        void onRenderSuccess();

        void onLoad();
    }
}
