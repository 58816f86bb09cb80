/*
 * Rewarded video contract resolved by reflection from clazz and cached in a soft reference.
 * LoadTTReward takes an Activity and a TTRewardListener, whose onRewardVerify reports whether the
 * reward was verified along with its amount and name. Unlike the full-video contract, no destroy
 * method is declared here.
 */
package api.ttreward;

import android.app.Activity;

import java.lang.ref.SoftReference;

public abstract class Reward_API_TT {

    public static String clazz = "com.zenvivel.toutiaolibrary.TT_RewardVideo";
    private static SoftReference<Reward_API_TT> sf;

    public static synchronized Reward_API_TT getInstance() {
        if (sf != null && sf.get() != null) {
            return sf.get();
        }
        Reward_API_TT obj = null;
        try {
            obj = (Reward_API_TT) Class.forName(clazz).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Only a successfully built instance replaces the cache; a failed attempt leaves sf as it
        // was.
        if (null != obj) {
            sf = new SoftReference<>(obj);
            return obj;
        }
        return sf == null ? null : sf.get();
    }

    public abstract void LoadTTReward(Activity context, String appId, String posId, String title, String reward, int userId,
                                      int isVisid, int isInBr, boolean isFeed, final int overtime, boolean isResume, TTRewardListener rewardListener);

    /**
     * onLoaded and onShow are separate callbacks, so loading and display arrive as distinct
     * events.
     */
    public interface TTRewardListener {
        void onError(int code, String msg);

        void onShow();

        void onVideoBarClick();

        void onVideoComplete();

        void onSkippedVideo();

        void onClose();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onLoaded();
    }
}
