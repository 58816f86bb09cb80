/*
 * Splash contract resolved by reflection from clazz and cached in a soft reference. loadSplashKS
 * renders into a container and reports through a listener that covers present, click, skip and
 * dismiss, and also download tip dialogs and a load event.
 */
package api.txSplash;

import android.view.ViewGroup;

import java.lang.ref.SoftReference;

public abstract class Splash_API_KS {

    public static String clazz = "com.zenvivel.kslibrary.KS_Splash";
    private static SoftReference<Splash_API_KS> sf;

    public static synchronized Splash_API_KS getInstance() {
        if (sf != null && sf.get() != null) {
            return sf.get();
        }
        Splash_API_KS obj = null;
        try {
            obj = (Splash_API_KS) Class.forName(clazz).newInstance();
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

    /**
     * posId is the KS placement id, a long.
     */
    public abstract void loadSplashKS(ViewGroup container, long posId, SplashListener listener);

    /**
     * onFailed here takes an int code, while the BD listener gives only a message and the TX
     * listener a String code, so one handler cannot serve all three.
     */
    public interface SplashListener {

        void onFailed(int code, String msg);

        void onDismissed();

        void onPresent();

        void onClick();

        void onSkipped();

        void onDownloadTipsDismiss();

        void onDownloadTipsShow();

        void onDownloadTipsCancel();

        void onLoaded();
    }

}
