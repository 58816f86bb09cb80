// Stand-in for ARCore's com.google.ar.core.ArCoreApk (ARCore is not served by any registry).
// Availability follows the device: capable when it has the system feature
// android.hardware.camera.ar, installed when the package com.google.ar.core is installed, too old
// when that package's version code is below MIN_APK_VERSION_CODE (ARCore 1.26.0, the version this
// stand-in plays). An install request opens the store page of com.google.ar.core.
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

public class ArCoreApk {
    public static final String PACKAGE = "com.google.ar.core";
    public static final String FEATURE = "android.hardware.camera.ar";
    public static final long MIN_APK_VERSION_CODE = 212010593L;

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    /**
     * No UNKNOWN_ states here, unlike ARCore's, so a check never gives a transient answer.
     */
    public enum Availability {
        UNSUPPORTED_DEVICE_NOT_CAPABLE,
        SUPPORTED_NOT_INSTALLED,
        SUPPORTED_APK_TOO_OLD,
        SUPPORTED_INSTALLED;

        public boolean isSupported() {
            return this != UNSUPPORTED_DEVICE_NOT_CAPABLE;
        }
    }

    public enum InstallStatus {
        INSTALLED,
        INSTALL_REQUESTED
    }

    public enum InstallBehavior {
        REQUIRED
    }

    public enum UserMessageType {
        APPLICATION
    }

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public Availability checkAvailability(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (!packageManager.hasSystemFeature(FEATURE)) {
            return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
        }
        PackageInfo info;
        try {
            info = packageManager.getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Availability.SUPPORTED_NOT_INSTALLED;
        }
        return info.getLongVersionCode() < MIN_APK_VERSION_CODE ? Availability.SUPPORTED_APK_TOO_OLD : Availability.SUPPORTED_INSTALLED;
    }

    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        return requestInstall(activity, userRequestedInstall, InstallBehavior.REQUIRED, UserMessageType.APPLICATION);
    }

    /**
     * Installed and recent enough: INSTALLED. Otherwise the first request opens the store page and
     * reports INSTALL_REQUESTED; a later request that is not the user's own counts as declined.
     */
    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall, InstallBehavior installBehavior,
            UserMessageType messageType) throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        Availability availability = checkAvailability(activity);
        if (availability == Availability.SUPPORTED_INSTALLED) {
            return InstallStatus.INSTALLED;
        }
        if (availability == Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE) {
            throw new UnavailableDeviceNotCompatibleException();
        }
        // Throws even with no earlier request; ARCore prompts on a first request not marked as the
        // user's.
        if (!userRequestedInstall) {
            throw new UnavailableUserDeclinedInstallationException();
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)));
        return InstallStatus.INSTALL_REQUESTED;
    }
}
