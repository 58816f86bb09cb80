// Stand-in for zhpan's ViewPagerIndicator library (com.zhpan.indicator, not served by any registry):
// BaseIndicatorView, page dots that follow a ViewPager: one dot per page, the current page's dot in
// the checked colour. Only the setters the guide calls.
package com.zhpan.indicator.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

open class BaseIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    interface OnPointChangeListener {
        fun pointChange(position: Int)
    }

    var normalColor = 0xFFCCCCCC.toInt()
        private set
    var checkedColor = 0xFF6200EE.toInt()
        private set
    var sliderWidth = 17f
        private set
    var sliderHeight = 17f
        private set
    var slideMode = 0
        private set
    var indicatorStyle = 0
        private set
    var pageSize = 0
        private set
    var currentPosition = 0
        private set

    private var viewPager: ViewPager? = null
    private var pointChangeListener: OnPointChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setSliderColor(normalColor: Int, checkedColor: Int): BaseIndicatorView {
        this.normalColor = normalColor
        this.checkedColor = checkedColor
        invalidate()
        return this
    }

    fun setSliderWidth(width: Float): BaseIndicatorView {
        sliderWidth = width
        requestLayout()
        return this
    }

    fun setSliderHeight(height: Float): BaseIndicatorView {
        sliderHeight = height
        requestLayout()
        return this
    }

    /**
     * Only stored and never read while drawing, unlike the library, where the slide mode changes
     * how the checked dot moves between pages.
     */
    fun setSlideMode(mode: Int): BaseIndicatorView {
        slideMode = mode
        return this
    }

    /**
     * Only stored, so every dot is drawn as a circle, while the library draws the style asked for.
     */
    fun setIndicatorStyle(style: Int): BaseIndicatorView {
        indicatorStyle = style
        return this
    }

    fun setPointChangeCallBack(listener: OnPointChangeListener?) {
        pointChangeListener = listener
    }

    fun setupWithViewPager(pager: ViewPager) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        pageSize = pager.adapter?.count ?: 0
        currentPosition = pager.currentItem
        requestLayout()
        invalidate()
    }

    /**
     * Empty here, so the checked dot jumps on selection instead of following the scroll as in the
     * library.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        currentPosition = position
        pageSize = viewPager?.adapter?.count ?: pageSize
        invalidate()
        pointChangeListener?.pointChange(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (pageSize * sliderWidth * 2 + paddingLeft + paddingRight).toInt()
        val h = (sliderHeight + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageSize <= 1) return
        val radius = minOf(sliderWidth, sliderHeight) / 2
        val startX = (width - pageSize * sliderWidth * 2) / 2 + sliderWidth
        for (i in 0 until pageSize) {
            paint.color = if (i == currentPosition) checkedColor else normalColor
            canvas.drawCircle(startX + i * sliderWidth * 2, height / 2f, radius, paint)
        }
    }
}
