/*
 * Renders the horizontal row of category titles and tracks which one is selected. It restyles the
 * selected title and forwards clicks to the listener supplied by the owner.
 */
package api.txInfo

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.idotools.sdk.gdt.R

class TabAdapter(context: Context, mData: Array<String>, listener: TabOnItemClickListener) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {
    private val context: Context
    private val mData: Array<String>
    private val listener: TabOnItemClickListener
    /**
     * Holds one selection flag per title. Init marks the first title selected, so mData must not
     * be empty or isClicks[0] throws.
     */
    private val isClicks: ArrayList<Boolean>

    init {
        this.context = context
        this.mData = mData
        this.listener = listener
        isClicks = ArrayList()
        for (i in this.mData.indices) {
            isClicks.add(false)
        }
        isClicks[0] = true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tab_item, parent, false)
        return TabViewHolder(view)
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.title.setText(mData[position])
        // Clearing every flag and calling notifyDataSetChanged rebinds all rows, so only the
        // clicked title keeps the selected style. The listener receives the position captured at
        // bind time.
        holder.title.setOnClickListener { view ->
            for (i in 0 until isClicks.size) {
                isClicks[i] = false
            }
            isClicks[holder.layoutPosition] = true
            notifyDataSetChanged()
            listener.onItemClick(view, position)
        }
        holder.itemView.tag = holder.title
        // Size and colour are set in both branches because recycled holders keep the previous
        // row's styling.
        if (isClicks[position]) {
            holder.title.setTextColor(Color.parseColor("#876742"))
            holder.title.textSize = 18f
        } else {
            holder.title.setTextColor(Color.parseColor("#9B7242"))
            holder.title.textSize = 15f
        }
    }


    override fun getItemCount(): Int {
        return mData.size
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView

        init {
            title = itemView.findViewById(R.id.tab_title)
        }
    }

    interface TabOnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

}
