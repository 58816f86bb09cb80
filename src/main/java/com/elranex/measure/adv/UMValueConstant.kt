/*
 * Holds string constants used as analytics event values, exposed to Java as static fields.
 */
package com.elranex.measure.adv

object UMValueConstant {
    //获取广告权限统计： 展示、开启
    @JvmField
    val FLOATING_WINDOW_ACCESS_OPEN = "floating_window_access_open"

    @JvmField
    val FLOATING_WINDOW_ACCESS_SHOW = "floating_window_access_show"
    const val ADRXP = "adrxp"
}
