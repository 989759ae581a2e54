package cn.branonex.drivingtest.ui.drivingcarlicense

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.drivingtest.R
import cn.branonex.drivingtest.model.ScoreDetailResult

/** The marked items of a report card: what was done wrong and the points it cost. */
class ReportCardListAdapter(private val context: Context) : RecyclerView.Adapter<ReportCardListAdapter.Holder>() {

    private val items = ArrayList<ScoreDetailResult.ScoreItem>()

    fun addAll(more: List<ScoreDetailResult.ScoreItem>) {
        val start = items.size
        items.addAll(more)
        notifyItemRangeInserted(start, more.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_cs_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = items[position].name
        holder.points.text = items[position].points
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.row_title)
        val points: TextView = view.findViewById(R.id.row_extra)
    }
}
