/*
 * Splash contract whose implementation class is named by clazz and created on first use by
 * getInstance. SplashTx takes a container, a String placement id and a listener that reports load,
 * present, click, dismiss and failure.
 */
package api.txSplash;

import android.view.ViewGroup;

import java.lang.ref.SoftReference;

public abstract class Splash_API_TX {

    /**
     * Names a class in this same package. Loading it by reflection lets that class be left out of
     * a build, in which case getInstance returns null.
     */
    public static String clazz = "api.txSplash.TX_Splash";
    private static SoftReference<Splash_API_TX> sf;

    public static synchronized Splash_API_TX getInstance() {
        if (sf != null && sf.get() != null) {
            return sf.get();
        }
        Splash_API_TX obj = null;
        try {
            obj = (Splash_API_TX) Class.forName(clazz).newInstance();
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

    public abstract void SplashTx(ViewGroup container, String posId, SplashListener listener);

    public interface SplashListener {

        void onDismissed();

        /**
         * The code arrives as a String here, unlike the int codes in the other ad listeners.
         */
        void onFailed(String code, String msg);

        void onPresent();

        void onLoaded();

        void onClick();
    }
}
