/*
 * Splash contract for another ad source, resolved by reflection from clazz, which here names a
 * class in this module's own api package tree. LoadSplash takes the container, a key and a splash
 * id, and reports through SplashListener.
 */
package api.txSplash;

import android.view.ViewGroup;

import java.lang.ref.SoftReference;

public abstract class Splash_API_BD {

    public static String clazz = "api.bdAPI.BD_Splash";
    private static SoftReference<Splash_API_BD> sf;

    public static synchronized Splash_API_BD getInstance() {
        if (sf != null && sf.get() != null) {
            return sf.get();
        }
        Splash_API_BD obj = null;
        try {
            obj = (Splash_API_BD) Class.forName(clazz).newInstance();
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

    public abstract void LoadSplash(ViewGroup container, String apiKey, String splashId, SplashListener listener);

    /**
     * This is a different type from the other nested SplashListener interfaces in this package,
     * despite the shared name. References must be qualified by the outer class, and onFailed here
     * carries only a message.
     */
    public interface SplashListener {

        void onPresent();

        void onLpClosed();

        void onDismissed();

        void onFailed(String msg);

        void onClick();
    }
}
