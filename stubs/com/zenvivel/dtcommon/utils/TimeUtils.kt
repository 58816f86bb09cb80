// Stand-in for the maker's dtcommon library (not served by any registry): TimeUtils.checkSameDay,
// whether two times given in seconds (as the callers pass them) fall on the same local calendar day.
package com.zenvivel.dtcommon.utils

import java.util.Calendar

object TimeUtils {
    @JvmStatic
    fun checkSameDay(time1Seconds: Long, time2Seconds: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = time1Seconds * 1000 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2Seconds * 1000 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }
}
