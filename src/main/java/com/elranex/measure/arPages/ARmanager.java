/*
 * Stores and reports this device's AR support status, checks whether ARCore can be used, and runs
 * the ARCore install request. getARstatus and setARstatus keep the status name under the
 * "ar_status" preference key, and setARstatus also posts an analytics event with that name.
 * isArSupport reaches its answer by trying to create an ARCore Session. requestInstallARCore asks
 * ARCore to install or update itself and changes the static mUserRequestedInstall after its first
 * INSTALL_REQUESTED, so that every later call in the process passes false instead. launchAppDetail
 * opens an app-store details page for a package.
 */
package com.elranex.measure.arPages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvivel.dtcommon.utils.PackageUtils;
import com.zenvivel.umlibrary.UMPostUtils;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.elranex.measure.arPages.base.ARConstant;
import com.elranex.measure.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, and mUserRequestedInstall is the only mutable state. It is shared by
 * every caller, and the shown code never sets it back to true.
 */
public class ARmanager {

    //区分是第一次请求还是二次请求； 第一次请求为 true；二次请求为 false；
    private static boolean mUserRequestedInstall = true;

    /**
     * @return AR状态
     */
    public static String getARstatus() {
        // Returns the stored enum name as a String rather than the enum. If nothing has been saved
        // yet, the result is support_ar, so a device counts as supported until setARstatus records
        // another status.
        return PreferencesUtil.INSTANCE.getString("ar_status", ARConstant.ARStatus.support_ar.name());
    }

    public static void setARstatus(Context context, ARConstant.ARStatus newStatus) {
        // The status is saved before the event is posted, so it stays stored even if the analytics
        // call fails.
        PreferencesUtil.INSTANCE.saveValue("ar_status", newStatus.name());
        //统计 AR 状态
        Map<String, String> map = new HashMap<>();
        map.put("status", newStatus.name());
        // An event is posted on every call, including when the new status equals the stored one.
        UMPostUtils.INSTANCE.onEventMap(context, "identifier", map);
    }


    /**
     * 判断手机谷歌是否具有ARCore
     *
     * @param context
     * @return
     */
    public static boolean checkARCoreSupport(Context context) {
        // 检测谷歌商店中ARCore版本
        int code = PackageUtils.getVersionCode(context, "com.google.ar.core", 0);
        // The comparison is inclusive. A version code of exactly 212010593 passes, while one below
        // it, such as 212010592, gives false.
        return code >= ARConstant.ARCORE_SDK_MIN_VERSIONCODE;
    }


    /**
     * 判断是否支持AR尺
     *
     * @param context
     * @return
     */
    public static boolean isArSupport(Context context) {
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(context);
        // 状态名中含有 UNKNOWN 或 SUPPORTED 的不直接判为不支持，继续尝试创建 Session
        if (!availability.isSupported()
                && availability.name().indexOf("UNKNOWN") < 0
                && availability.name().indexOf("SUPPORTED") < 0) {
            Log.e("aabb", availability.name());
            return false;
        } else {
            //无异常说明，可以使用。或者是更新，或者是正在更新
            try {
                // Missing, too-old ARCore and a too-old SDK all still count as supported, since an
                // install or update can fix them; only an incompatible device returns false. The
                // trial session is closed at once.
                new Session(context).close();
            } catch (UnavailableArcoreNotInstalledException e) {
                //尚未安装 ARCore
                Log.e("aabb", "UnavailableArcoreNotInstalledException");
                return true;
            } catch (UnavailableApkTooOldException e) {
                //ARCore 已安装，但版本过旧
                Log.e("aabb", "UnavailableApkTooOldException");
                return true;
            } catch (UnavailableSdkTooOldException e) {
                //使用此应用版本需要安装 ARCore
                Log.e("aabb", "UnavailableSdkTooOldException");
                return true;
            } catch (UnavailableDeviceNotCompatibleException e) {
                //ARCore 安装到当前设备上，但是设备与 ARCore 不兼容
                Log.e("aabb", "UnavailableDeviceNotCompatibleException");
                return false;
            }
            // Reached only when the trial Session was created and closed without an exception,
            // which means ARCore is installed and usable.
            return true;
        }
    }

    /*
     * 获取请求安装arcore的许可，根据不同的返回状态最后返回一个成功不成功的交给调用的函数，让他们根据不同的状态做出跳转或者结束的操作
     * */
    public static boolean requestInstallARCore(Activity activity) {
        // Any exception other than a declined install is logged and gives false.
        try {
            // 如果支持AR，那么就安装更新AR
            // 如果不支持就直接安装
            ArCoreApk.InstallStatus installStatus = ArCoreApk.getInstance()
                    .requestInstall(activity, mUserRequestedInstall, ArCoreApk.InstallBehavior.REQUIRED,
                            ArCoreApk.UserMessageType.APPLICATION);
            // The status comes from requestInstall, which takes mUserRequestedInstall as its
            // user-requested argument: true on the first call, false after an INSTALL_REQUESTED.
            switch (installStatus) {
                case INSTALLED:
                    //已安装 ARCore
                    Log.e("aabb", "INSTALLED");
                    return true;
                case INSTALL_REQUESTED:
                    //这里我认为是需要引导用户跳转到 谷歌商店，所以需要用户跳转到谷歌商店后再返回
                    // 跳转后，修改第二次请求的状态，这样在用户安装成功后如果返回继续问到这里的话就不在跳了
                    // 可以直接安装了
                    Log.e("aabb", "INSTALL_REQUESTED");
                    UMPostUtils.INSTANCE.onEvent(activity, "jump_to_store");
                    // Setting the flag to false makes every later call pass false to
                    // requestInstall.
                    mUserRequestedInstall = false;
                    // False here means an install is under way, not that AR is unsupported, so the
                    // caller should wait rather than give up.
                    return false;
                // Any status other than the two above counts as success.
                default:
                    return true;
            }
        } catch (UnavailableUserDeclinedInstallationException e) {
            //用户拒绝了安装提示，提示用户自行安装 ARCore
            Toast.makeText(activity, "请到谷歌谷市场中安装最新ARCore!", Toast.LENGTH_SHORT).show();
            // On a declined install the flag is left unchanged, and the caller receives false as
            // for a pending install.
            return false;
        } catch (Exception e) {
            Log.e("aabb", "requestInstall", e);
        }
        // Reached only after an unexpected exception has been logged.
        return false;
    }

    /**
     * 跳转到应用市场
     *
     * @param pkgName 需要跳转的地址包名
     * @param appPkg  应用包名
     */
    public static void launchAppDetail(Context mContext, String pkgName, String appPkg) {
        try {
            // A null or empty package name returns at once without opening anything.
            if (TextUtils.isEmpty(pkgName)) return;
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // When appPkg is given, only that store app may handle the intent. When it is empty,
            // the system chooses the handler.
            if (!TextUtils.isEmpty(appPkg))
                intent.setPackage(appPkg);
            // The new-task flag lets the intent start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Failures, such as no app being able to handle the market URI, are printed and
            // swallowed, so the caller never learns the launch failed.
            e.printStackTrace();
        }
    }

}
