/*
 * Calls onLoadMore when scrolling stops while the last item is fully visible and the latest scroll
 * step had a positive dy. onScrolled records the direction, and onScrollStateChanged checks it on
 * idle. The layout manager must be a LinearLayoutManager or a subclass; anything else makes the
 * cast throw.
 */
package api.txInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView


abstract class RecyclerOnScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Each onScrolled call overwrites this value, so only the last scroll step counts.
     */
    private var isSlidingUpward: Boolean = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        val manager = recyclerView.layoutManager as LinearLayoutManager?
        // 当不滑动时
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 获取最后一个完全显示的itemPosition
            val lastItemPosition = manager!!.findLastCompletelyVisibleItemPosition()
            // This count includes the adapter's footer: with 11 positions, lastItemPosition must
            // be 10.
            val totalItemCount = manager.itemCount

            // 判断是否滚动到底部，并且是向上滑动
            if (lastItemPosition == totalItemCount - 1 && isSlidingUpward) {
                //加载更多功能的代码
                onLoadMore()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // dy > 0 表示向下滑动
        isSlidingUpward = dy > 0
    }

    /**
     * It can fire again each time scrolling stops at the end, even if an earlier load is still
     * running.
     */
    abstract fun onLoadMore()
}
