package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.R
import cn.branonex.baojia.model.GroupItem
import com.bumptech.glide.Glide
import com.dratetia.libraries.clui.multitype.ItemViewBinder

/** A series of a group: picture, name, range and price. */
class GroupBinder : ItemViewBinder<GroupItem, GroupBinder.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val picture: ImageView = view.findViewById(R.id.iv_pic)
        val name: TextView = view.findViewById(R.id.tv_name)
        val level: TextView = view.findViewById(R.id.tv_level)
        val price: TextView = view.findViewById(R.id.tv_price)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.bj_row_filter_car, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: GroupItem) {
        Glide.with(holder.picture.context).load(item.picture).into(holder.picture)
        holder.name.text = item.serial_name
        holder.level.text = item.endurance
        holder.price.text = item.price
    }
}
