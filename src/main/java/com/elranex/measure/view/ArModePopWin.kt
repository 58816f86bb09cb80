/*
 * Shows a full-screen popup with a close button and a four-column grid of modes, one cell for each
 * entry of App.modeIcon. Each cell takes its icon, label and NodeType from App.modeIcon,
 * App.modeName and App.modeType at the same position, so those lists must line up by index.
 * Tapping a cell reports its position, icon resource and type to the callback and then dismisses
 * the popup, while the close button only dismisses it.
 */
package com.elranex.measure.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnolin.arulerkit.node.NodeType
import com.elranex.measure.App
import com.elranex.measure.R

class ArModePopWin(mContext: Context?, itemsOnClick: itemOnClickCallback?) : PopupWindow() {
    interface itemOnClickCallback {
        fun itemOnClick(modeIndex: Int, modeIconResId: Int, nodeType: NodeType)
    }

    private var mContext: Context? = null
    private var view: View? = null
    var closeImg: ImageView? = null
    var listView: RecyclerView? = null
    var itemsOnClick: itemOnClickCallback? = null
    var adapter: ARModeAdapter? = null

    init {
        this.itemsOnClick = itemsOnClick
        view = LayoutInflater.from(mContext).inflate(R.layout.popwin_ar_mode, null)
        closeImg = view?.findViewById(R.id.img_close)
        listView = view?.findViewById(R.id.listview)
        // Cells fill rows of four, so eight modes take two rows and a ninth starts a third row.
        listView?.layoutManager = GridLayoutManager(mContext, 4)
        adapter = ARModeAdapter()
        listView?.adapter = adapter
        contentView = view
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Focusable, so the popup takes key input such as the back key while it is shown.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(-0x50000000))
        animationStyle = R.style.popwin_anim
        closeImg?.setOnClickListener(View.OnClickListener { dismiss() })

    }


    inner class ARModeAdapter : RecyclerView.Adapter<ARModeAdapter.ArModeHolder>() {

        override fun onBindViewHolder(holder: ArModeHolder, position: Int) {
            // The position indexes all three App lists, so App.modeName and App.modeType need at
            // least as many entries as App.modeIcon.
            holder.modeIcon.setBackgroundResource(App.modeIcon[position])
            holder.modeName.text= App.modeName[position]
            holder.modeItemLayout.setOnClickListener {
                // The callback runs before dismiss, so the listener sees the choice while the
                // popup is still showing; position is the one captured when this cell was bound.
                itemsOnClick?.itemOnClick(position, App.modeIcon[position], App.modeType[position]);
                this@ArModePopWin.dismiss()
            }
        }
        override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): ArModeHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ar_mode, parent, false)
            return ArModeHolder(view)
        }

        override fun getItemCount(): Int {
            // Only App.modeIcon sets the item count.
            return App.modeIcon.size
        }

        inner class ArModeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var modeIcon = itemView.findViewById<ImageView>(R.id.mode_icon)
            var modeName = itemView.findViewById<TextView>(R.id.mode_name)
            var modeItemLayout = itemView.findViewById<LinearLayout>(R.id.mode_item_layout)
        }

    }

}
