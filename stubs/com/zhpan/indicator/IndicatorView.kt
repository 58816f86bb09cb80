// Stand-in for zhpan's ViewPagerIndicator library (com.zhpan.indicator, not served by any registry):
// IndicatorView, the page-dots view placed in layouts; all its work is in BaseIndicatorView.
package com.zhpan.indicator

import android.content.Context
import android.util.AttributeSet
import com.zhpan.indicator.base.BaseIndicatorView

class IndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseIndicatorView(context, attrs, defStyleAttr)
