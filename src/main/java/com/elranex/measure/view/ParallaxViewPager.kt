package com.elranex.measure.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose outgoing page lags behind while the next one slides over it: the page leaving
 * to the left is shifted back by the overlap share of its width.
 */
class ParallaxViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var overlapPercentage = 0.5f

    init {
        // position runs from 0 to -1 for the page leaving to the left. At -0.4, a 1000 px width
        // and overlap 0.5, it is pushed back 200 px, so it moves 200 px less than the pager. Other
        // pages are not shifted.
        setPageTransformer(false) { page, position ->
            page.translationX = if (position > -1f && position < 0f) -position * page.width * overlapPercentage else 0f
        }
    }

    fun setOverlapPercentage(percentage: Float): ParallaxViewPager {
        // Clamped to 0..1: 0 is plain paging, and 1 holds the leaving page still.
        overlapPercentage = percentage.coerceIn(0f, 1f)
        return this
    }
}
