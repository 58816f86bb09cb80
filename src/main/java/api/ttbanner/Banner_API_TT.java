/*
 * Banner ad contract whose implementation is created by reflection from the class name in clazz
 * and shared through a soft-reference cache. A caller gets the instance, calls loadTTBanner with a
 * container and a TTBannerListener, may call bindDislike on the same container, and calls
 * expressDestroy to release it.
 */
package api.ttbanner;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.SoftReference;

public abstract class Banner_API_TT {

    public static String clazz = "com.zenvivel.toutiaolibrary.TT_Banner";
    /**
     * A soft reference lets the collector drop the cached instance under memory pressure. The next
     * getInstance call then builds a fresh object, so any state held by the old one is gone.
     */
    private static SoftReference<Banner_API_TT> sf;

    public static synchronized Banner_API_TT getInstance() {
        if (sf != null && sf.get() != null) {
            return sf.get();
        }
        Banner_API_TT obj = null;
        try {
            obj = (Banner_API_TT) Class.forName(clazz).newInstance();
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

    public abstract void loadTTBanner(
            Context context, String appid, String posid, int elementWidth, int elementHeight,
            int imgAcceptedWidth, boolean supportDeepLink, ViewGroup adContainerView, int refreshTime, TTBannerListener adListener);

    public abstract void bindDislike(FragmentActivity context, ViewGroup container);

    public abstract void expressDestroy();

    public interface TTBannerListener {

        void onError(int code, String msg);

        void onObClicked(int objId);

        void onObShow(int objId);

        void onRenderFail(String msg, int code);

        void onRenderSuccess();

        void onLoad(int code);
    }
}
