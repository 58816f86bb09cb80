/*
 * Shows a full-screen popup with a four-column grid of measuring modes, built from App's parallel
 * arrays modeIcon, modeName and modeType. The constructor inflates the layout, attaches the inner
 * adapter to the RecyclerView, and sizes the window to fill its parent over a translucent
 * background. Tapping a tile reports its position, icon resource and node type through
 * itemOnClickCallback, then dismisses the popup. The close image only dismisses it.
 */
package com.elranex.measure.arPages.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnolin.arulerkit.node.NodeType
import com.elranex.measure.App
import com.elranex.measure.R

class ArModePopWin(mContext: Context?, itemsOnClick:itemOnClickCallback?) : PopupWindow() {
    private var mContext: Context? =null
    private var view: View? = null
    var closeImg:ImageView? =null
    var listView :RecyclerView? =null
    var adapter:ARModeAdapter? =null
    var itemsOnClick:itemOnClickCallback? =null
    init {
        this.itemsOnClick=itemsOnClick
        view = LayoutInflater.from(mContext).inflate(R.layout.popwin_ar_mode, null)
        closeImg=view?.findViewById(R.id.img_close)
        listView=view?.findViewById(R.id.listview)
        // With four columns, eight modes fill two rows.
        listView?.layoutManager=GridLayoutManager(mContext,4)
        adapter=ARModeAdapter()
        listView?.adapter=adapter
        contentView = view
        height = RelativeLayout.LayoutParams.MATCH_PARENT
        width = RelativeLayout.LayoutParams.MATCH_PARENT
        isFocusable = true
        // -0x50000000 is 0xB0000000 as a 32-bit ARGB value: black with alpha 176 of 255, so the
        // screen behind stays faintly visible.
        setBackgroundDrawable(ColorDrawable(-0x50000000))
        animationStyle = R.style.popwin_anim
        closeImg?.setOnClickListener {
            dismiss()
        }
    }
    interface itemOnClickCallback {
        fun itemOnClick(modeIndex:Int ,modeIconResId:Int, nodeType: NodeType)
    }
    /**
     * Holds no data of its own. The item count comes from App.modeIcon, and binding indexes
     * modeName and modeType at the same position, so those arrays must be at least as long as
     * modeIcon.
     */
    inner class ARModeAdapter : RecyclerView.Adapter<ARModeAdapter.ArModeHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArModeHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_ar_mode, parent, false)
            return ArModeHolder(view)
        }
        override fun onBindViewHolder(holder: ArModeHolder, position: Int) {
            holder.modeIcon.setBackgroundResource(App.modeIcon[position])
                holder.modeName.text = App.modeName[position]
                holder.modeItemLayout.setOnClickListener {
                    // The callback runs before dismiss, so the receiver acts while the popup is
                    // still showing. With a null callback the tap still closes the popup.
                    itemsOnClick?.itemOnClick(position,App.modeIcon[position],App.modeType[position])
                   dismiss()
                }
        }

        override fun getItemCount(): Int {
            return App.modeIcon.size
        }

        /**
         * Views are looked up once per holder, so rebinding only sets the icon, the text and the
         * listener.
         */
        inner class ArModeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var modeIcon: ImageView
            lateinit var modeName: TextView
            lateinit var modeItemLayout :LinearLayout
            init {
                modeIcon = itemView.findViewById(R.id.mode_icon)
                modeName = itemView.findViewById(R.id.mode_name)
                modeItemLayout = itemView.findViewById(R.id.mode_item_layout)
            }
        }
    }
}
