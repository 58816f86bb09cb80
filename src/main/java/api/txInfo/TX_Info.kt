/*
 * Builds a category-tabbed, scrolling news feed view whose items come from a ContentAD loader, and
 * returns it from loadInfo. loadInfo resets paging, then inflates the layout through initView.
 * setTx then wires the list adapter and the listener, creates the loader and requests the first
 * page. Tab clicks, pull-to-refresh and scrolling to the end all call loadAD with the shared index
 * and the selected category ID. The listener replaces or appends to contentDataList depending on
 * whether the refresh spinner is showing, and reports the outcome through the callback.
 */
package api.txInfo

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.idotools.sdk.gdt.R
import com.qq.e.ads.contentad.ContentAD
import com.qq.e.ads.contentad.ContentAdData

class TX_Info : InfoListAPI_TX() {

    /**
     * Backing list shared with LoadMoreAdapter; the listener changes it in place and then notifies
     * or re-sets the adapter.
     */
    private var contentDataList = ArrayList<ContentAdData>()
    private var view: View? = null
    private var myAdapter: LoadMoreAdapter? = null
    private var tabRecyclerView: RecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var tabAdapter: TabAdapter? = null
    /**
     * Position of the current tab in mItems and mIds; the two arrays run in parallel with 25
     * entries each, so mIds[selectedTab] is the category ID sent to loadAD.
     */
    private var selectedTab: Int = 0// 选中
    /**
     * Page passed to loadAD. It is reset to 0 on a refresh or tab change and incremented after
     * every non-empty result, so once the first page arrives the next load-more asks for page 1.
     */
    private  var index = 0    //页数
    private var content: ContentAD? = null
    /**
     * Category ID of the last non-empty load; onNoContentAD compares it with the current tab to
     * tell a newly chosen empty category from the end of the current one.
     */
    private  var lastId = 0

    //分类的名称
    private val mItems = arrayOf("推荐", "时事", "军事", "财经", "汽车", "体育", "娱乐", "房产", "科技", "教育", "时尚", "人文",
            "摄影", "旅游", "健康", "星座", "美食", "家居", "育儿", "科普", "动漫", "图片", "生活", "社会", "国际")

    //分类ID
    private val mIds = arrayOf(98, 100, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 115, 116, 117,
            118, 119, 122, 123, 128, 136, 143, 1002, 10001)

    override fun loadInfo(context: Context?, apppid: String?, callBack: InfoListAPI_TX.LoadInfoCallBack?): View? {
        contentDataList.clear()
        index = 0
        selectedTab = 0
        // initView must run before setTx, because setTx assigns the adapter to recyclerView and
        // the listener reads refreshLayout.
        initView(context!!)
        setTx(context, apppid, callBack)
        return view
    }


    private fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(R.layout.info_content, null, false)
        tabRecyclerView = view!!.findViewById(R.id.tab_recycler_view)
        recyclerView = view!!.findViewById(R.id.recycler_view)
        refreshLayout = view!!.findViewById(R.id.refreshLayout)
        refreshLayout!!.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW)

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        tabRecyclerView!!.layoutManager = layoutManager

        tabAdapter = TabAdapter(context, mItems, object : TabAdapter.TabOnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Turning the spinner on makes the next onContentADLoaded replace the list instead
                // of appending to the previous category's items.
                refreshLayout!!.isRefreshing = true
                index = 0
                selectedTab = position
                Log.e("info", "" + mIds[position])
                content!!.loadAD(index, mIds[selectedTab], true)
            }
        })
        tabRecyclerView!!.adapter = tabAdapter


        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.addOnScrollListener(object : RecyclerOnScrollListener() {
            override fun onLoadMore() {
                myAdapter!!.setLoadState(myAdapter!!.LOADING)
                content?.loadAD(index, mIds[selectedTab], true)
            }
        })
        //下拉刷新
        refreshLayout!!.setOnRefreshListener {
            // Pull-to-refresh leaves refreshing true, so the result replaces the current list
            // with the category's first page.
            index = 0
            content?.loadAD(index, mIds[selectedTab], true)
        }

    }

    private fun setTx(context: Context?, apppid: String?, callBack: InfoListAPI_TX.LoadInfoCallBack?) {
        myAdapter = LoadMoreAdapter(context!!, contentDataList, object : LoadMoreAdapter.OnItemClickListener {
            override fun onItemClick() {
                callBack?.onItemClick()
            }
        })
        recyclerView!!.adapter = myAdapter

        val adListener: ContentAD.ContentADListener = object : ContentAD.ContentADListener {
            override fun onContentADLoaded(tencentNews: List<ContentAdData>?) {
                Log.e("info", "onContentADLoaded")
                lastId = mIds[selectedTab]
                myAdapter!!.setLoadState(myAdapter!!.LOADING_COMPLETE)
                if (tencentNews!!.isNotEmpty()) {
                    if (refreshLayout!!.isRefreshing) {
                        contentDataList.clear()
                        contentDataList.addAll(tencentNews)
                        // Setting the adapter again makes the list rebind from the replaced data.
                        recyclerView!!.adapter = myAdapter
                        refreshLayout!!.isRefreshing = false
                        // Reset here so that the increment below leaves index at 1, the page after
                        // a refresh.
                        index = 0
                    } else {
                        contentDataList.addAll(tencentNews)
                        myAdapter!!.notifyDataSetChanged()
                    }
                    index++
                    callBack?.onContentLoaded()
                } else {
                    // A successful but empty result leaves index and the list unchanged and is
                    // reported with error code -1.
                    callBack?.onContentError(-1)
                }
            }

            override fun onContentADStatusChanged(adData: ContentAdData?) {
                Log.e("info", "onContentADStatusChanged")

            }

            override fun onADVideoLoaded(adData: ContentAdData?) {
                Log.e("info", "onADVideoLoaded")
            }

            override fun onNoContentAD(errorCode: Int) {
                Log.e("info", "onContentADError:$errorCode")
                refreshLayout!!.isRefreshing = false
                // 切换分类后无内容则清空列表
                if (lastId !=  mIds[selectedTab]) {
                    contentDataList.clear()
                    myAdapter!!.notifyDataSetChanged()
                    Toast.makeText(context, "没有更多咯", Toast.LENGTH_SHORT).show()
                } else if (contentDataList.size > 0) {
                    myAdapter!!.setLoadState(myAdapter!!.LOADING_END)
                }
                callBack?.onNoContent(errorCode)
            }

            override fun onContentADError(adData: ContentAdData?, errorCode: Int) {
                Log.e("info", "onContentADError")
                refreshLayout!!.isRefreshing = false
                myAdapter!!.setLoadState(myAdapter!!.LOADING_COMPLETE)
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show()
                callBack?.onContentError(errorCode)
            }
        }
        //***************************   TencentNews  ***************************//
        content = ContentAD(context, apppid, adListener)
        // 98 equals mIds[0], which matches selectedTab being reset to 0 in loadInfo; refreshing is
        // off here, so the first page is appended to the emptied list.
        content?.loadAD(index, 98, true)


    }

}
