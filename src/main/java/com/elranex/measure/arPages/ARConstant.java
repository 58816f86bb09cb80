/*
 * Shared AR values: a mutable guide page index starting at zero, a minimum ARCore version as code
 * and name, and device support states.
 */
package com.elranex.measure.arPages;

public class ARConstant {

    public static int sCurARGuidePage = 0;

    public static int ARCORE_SDK_MIN_VERSIONCODE = 212010593;//1.26.0
    public static String ARCORE_SDK_MIN_VERSIONNAME = "1.26.0";


    /**
     * 设备支持AR的状态
     */
    public enum ARStatus {
        support_ar, //支持ar
        arcore_decline,
        unsupport_ar,
    }
}
