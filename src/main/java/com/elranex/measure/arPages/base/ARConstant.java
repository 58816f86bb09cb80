package com.elranex.measure.arPages.base;

public class ARConstant {

    // AR状态
    public enum ARStatus {
        //支持 AR，可以获取 ARCode
        support_ar,
        //支持 AR，已经跳转到 store，但被拒绝更新或下载
        arcore_decline,
        //不支持 AR
        unsupport_ar
    }

    // 保存当前 AR 引导到哪一页了
    public static int sCurARGuidePage = 0;

    // ArCore兼容的最小版本 使用AR尺必须要求ARCore版本>=1.26.0
    public static String ARCORE_SDK_MIN_VERSIONNAME = "1.26.0";
    /**
     * Version code paired with ARCORE_SDK_MIN_VERSIONNAME; it is the only one of the two that
     * checkARCoreSupport compares against, so both must change together.
     */
    public static int ARCORE_SDK_MIN_VERSIONCODE = 212010593;

    //判断当前使用的是华为AR还是谷歌AR
    public enum ARCoreType {
        arcore_huawei,
        arcore_google
    }
}
