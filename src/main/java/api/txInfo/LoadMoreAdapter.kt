/*
 * Shows a list of ContentAdData entries in a RecyclerView and adds one extra last row, a footer
 * that reports loading progress. Positions 0 to mData.size - 1 map straight to mData, and the
 * position after them is always the footer; getItemViewType chooses between the two, which picks
 * the holder class in onCreateViewHolder and the branch in onBindViewHolder. Ad entries are cast
 * to NativeMediaADData and may start video playback, and information entries are cast to
 * ContentData. Both kinds report exposure when bound and pass clicks to the listener before the
 * SDK object. setLoadState changes the footer and rebinds every row.
 */
package api.txInfo

import android.annotation.SuppressLint
import android.content.ContentValues.TAG
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.idotools.sdk.gdt.R
import com.qq.e.ads.ContentAdType
import com.qq.e.ads.contentad.ContentAdData
import com.qq.e.ads.contentad.ContentData
import com.qq.e.ads.contentad.ContentType
import com.qq.e.ads.nativ.MediaListener
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeMediaADData
import com.qq.e.comm.util.AdError

/**
 * 普通条目与上拉加载状态页脚
 */
class LoadMoreAdapter(
    private val context: Context,
    private val mData: List<ContentAdData>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onCreateViewHolder builds a footer for any view type other than TYPE_ITEM, not only for
     * TYPE_FOOTER.
     */
    val TYPE_ITEM: Int = 1 // 普通布局
    val TYPE_FOOTER: Int = 2 //脚布局

    /**
     * Only footer binding reads this value. A value other than 1, 2 or 3 matches no branch there,
     * so the footer keeps whatever visibility a previous binding gave it.
     */
    private var loadState: Int = 2 // 当前加载状态，默认为加载完毕
    val LOADING: Int = 1 // 正在加载
    val LOADING_COMPLETE: Int = 2 // 加载完成
    val LOADING_END: Int = 3 // 加载到底


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.info_item, parent, false)
            holder = RecyclerViewHolder(view)
        } else {
            val footView = LayoutInflater.from(parent.context).inflate(R.layout.refresh_footer, parent, false)
            holder = FootViewHolder(footView)
        }
        return holder
    }

    /**
     * The footer is the final position: with 5 entries itemCount is 6, so position 5 is the footer
     * and positions 0 to 4 are items. An empty list gives itemCount 0, so no position exists and
     * no footer appears.
     */
    override fun getItemViewType(position: Int): Int {
        // 最后一个item设置为footerView
        return if (position + 1 == itemCount) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecyclerViewHolder) {

            // The position is used directly as the mData index, because the footer is the only
            // extra row and it always gets a FootViewHolder.
            val contentData = mData.get(position)
            if (contentData.type == ContentAdType.AD) {
                // The cast assumes every AD-typed entry is a NativeMediaADData; any other class
                // throws ClassCastException here.
                val nativeADDataRef : NativeMediaADData = contentData as NativeMediaADData
                Glide.with(context).load(nativeADDataRef.getIconUrl()).into(holder.imgLogo)
                // 设置文本
                holder.textName.setText(nativeADDataRef.getTitle())
                holder.textFrom.setText("广告")
                // 设置视频
                holder.mediaView.setVisibility(View.GONE)
                // Both views are hidden first because the holder may be recycled from an
                // information row or a video ad, and only the video branch below shows mediaView
                // again.
                holder.imgSize.setVisibility(View.GONE)
                // 2 为视频类广告
                if (nativeADDataRef.getAdPatternType() == 2 && nativeADDataRef.isVideoLoaded()) {
                    // A video that is already playing is only made visible again; bindView, play
                    // and listener registration are skipped for it.
                    if (nativeADDataRef.isPlaying()) {
                        holder.mediaView.setVisibility(View.VISIBLE)
                    } else {
                        holder.mediaView.setVisibility(View.VISIBLE)
                        // 绑定 MediaView，传入参数可以开发者自行设置
                        nativeADDataRef.bindView(holder.mediaView, true)
                        // 播放视频
                        nativeADDataRef.play()
                        // 播放相关事件监听，开发者可以根据业务内容选择性重写父类方法
                        nativeADDataRef.setMediaListener(object : MediaListener{
                            // Every callback except onFullScreenChanged only writes to the log.
                            override fun onVideoReady(videoDuration: Long) {
                                Log.i(TAG, "onVideoReady, videoDuration = $videoDuration")

                            }

                            override fun onVideoStart() {
                                Log.i(TAG, "onVideoStart")

                            }

                            override fun onVideoPause() {
                                Log.i(TAG, "onVideoPause")

                            }

                            override fun onVideoComplete() {
                                Log.i(TAG, "onVideoComplete")

                            }

                            override fun onVideoError(error: AdError) {
                                Log.i(TAG, "onVideoError, errorCode: "+error.errorCode)

                            }

                            override fun onReplayButtonClicked() {
                                Log.i(TAG, "onReplayButtonClicked")

                            }

                            override fun onADButtonClicked() {
                                Log.i(TAG, "onADButtonClicked")

                            }

                            // Sound follows full screen: it is turned on when entering full screen
                            // and off when leaving.
                            override fun onFullScreenChanged(inFullScreen: Boolean) {
                                Log.i(TAG, "onFullScreenChanged, inFullScreen = $inFullScreen")
                                if (inFullScreen) {
                                    // 全屏时开启声音
                                    nativeADDataRef.setVolumeOn(true)
                                } else {
                                    // 退出全屏时关闭声音
                                    nativeADDataRef.setVolumeOn(false)

                                }

                            }

                        })
                    }
                }

                // Exposure is reported on every bind of this row, including rebinds from
                // setLoadState. A click on the ad_info container notifies the adapter's listener
                // first, then passes the clicked view to the SDK's onClicked.
                val adContent : RelativeLayout = holder.itemView.findViewById<View>(R.id.ad_info) as RelativeLayout
                nativeADDataRef.onExposured(adContent)
                adContent.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        listener.onItemClick()
                        nativeADDataRef.onClicked(v)
                    }
                })
            }else if (contentData.type == ContentAdType.INFORMATION) {
                // This shadows the outer contentData with the same object cast to ContentData.
                val contentData : ContentData = contentData as ContentData
                // An empty image list hides the count badge and clears the logo, so a recycled row
                // does not keep its earlier item's image.
                if (contentData.images.size > 0) {
                    Glide.with(context).load(contentData.images.get(0)).into(holder.imgLogo)
                    holder.imgSize.setVisibility(View.VISIBLE)
                    // The badge shows the image count followed by 图, so an entry with 3 images
                    // shows "3图", and only its first image is loaded into imgLogo.
                    holder.imgSize.setText("${contentData.images.size}图")
                } else {
                    holder.imgLogo.setImageDrawable(null)
                    holder.imgSize.setVisibility(View.GONE)
                }
                holder.textName.setText(contentData.title)
                // ARTICLE sets the source and the elapsed time, and VIDEO sets the source and
                // label joined by three spaces while leaving the time alone. Any other content
                // type leaves both fields as a recycled row last had them.
                if (contentData.contentType == ContentType.ARTICLE) {
                    holder.textFrom.setText(contentData.from)
                    holder.texTime.setText(contentData.getElapseTime())
                } else if (contentData.contentType == ContentType.VIDEO) {
                    holder.textFrom.setText(contentData.from + "   " + contentData.getLabel())
                }

                // The exposure and click steps match the ad branch, using the contentContainer
                // view.
                val contentContainer :LinearLayout = holder.itemView.findViewById<View>(R.id.contentContainer) as LinearLayout
                contentData.onExpouse(contentContainer)
                contentContainer.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener.onItemClick()
                        contentData.onClick(v)
                    }
                })
            }
            // The holder is stored as its own row's tag for every data row, whatever its entry
            // type.
            holder.itemView.setTag(holder)
        } else if (holder is FootViewHolder) {
            // LOADING shows the spinner and text. LOADING_COMPLETE makes them INVISIBLE, so they
            // still take up layout space. LOADING_END removes them and shows llEnd.
            when (loadState) {
                LOADING -> {
                    // 正在加载
                    holder.pbLoading.setVisibility(View.VISIBLE)
                    holder.tvLoading.setVisibility(View.VISIBLE)
                    holder.llEnd.setVisibility(View.GONE)
                }
                LOADING_COMPLETE -> {
                    // 加载完成
                    holder.pbLoading.setVisibility(View.INVISIBLE)
                    holder.tvLoading.setVisibility(View.INVISIBLE)
                    holder.llEnd.setVisibility(View.GONE)
                }
                LOADING_END -> {
                    // 加载到底
                    holder.pbLoading.setVisibility(View.GONE)
                    holder.tvLoading.setVisibility(View.GONE)
                    holder.llEnd.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * The extra 1 is the footer. An empty list returns 0 so that a lone footer row is never shown.
     */
    override fun getItemCount(): Int {
        if (mData.isNotEmpty()) {
            return mData.size + 1
        }
        return 0
    }

    /**
     * It takes no arguments, so the receiver cannot tell which row or entry type was clicked. It
     * is called before the SDK click call.
     */
    interface OnItemClickListener{
        fun onItemClick()
    }

    inner class RecyclerViewHolder : RecyclerView.ViewHolder {
        val mediaView : MediaView

        val imgLogo: ImageView
        //标题
        val textName: TextView
        //来源 和 广告
        val textFrom: TextView
        //时间
        val texTime: TextView
        //图片数
        val imgSize: TextView

        /**
         * The views are looked up once per holder; each cast throws if info_item lacks that id or
         * the view has another type.
         */
        constructor(itemView: View) : super(itemView) {
            mediaView = itemView.findViewById<View>(R.id.media_view) as MediaView
            imgLogo = itemView.findViewById<View>(R.id.img) as ImageView
            textName = itemView.findViewById<View>(R.id.title) as TextView
            textFrom = itemView.findViewById<View>(R.id.from) as TextView
            texTime = itemView.findViewById<View>(R.id.time) as TextView
            imgSize = itemView.findViewById<View>(R.id.imgSize) as TextView
        }
    }

    inner class FootViewHolder : RecyclerView.ViewHolder {

        val pbLoading : ProgressBar
        var tvLoading : TextView
        var llEnd : LinearLayout

        /**
         * These ids must exist in refresh_footer, otherwise the casts throw when the footer is
         * created.
         */
        constructor(itemView: View) : super(itemView) {
            pbLoading = itemView.findViewById<View>(R.id.pb_loading) as ProgressBar
            tvLoading = itemView.findViewById<View>(R.id.tv_loading) as TextView
            llEnd = itemView.findViewById<View>(R.id.ll_end) as LinearLayout
        }
    }

    /**
     * This runs only when the adapter is attached. A layout manager set on the RecyclerView later
     * does not get this lookup.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With a span count of 3, each item row takes 1 span, and the footer takes all
                    // 3 so it fills its own row.
                    if (getItemViewType(position) == TYPE_FOOTER) {
                        // 如果当前是footerView的item，那么它将占据整行
                        return layoutManager.getSpanCount()
                    }
                    return 1
                }
            }
        }
    }

    /**
     * notifyDataSetChanged makes the RecyclerView ask for getItemCount again and rebind all rows.
     * Entries added to the list behind mData by its owner therefore appear after this call, and
     * exposure is reported again for visible rows.
     */
    fun setLoadState(loadState:Int){
        this.loadState = loadState
        notifyDataSetChanged() // 通知数据发生变化，此处可优化，进行局部刷新
    }
}
