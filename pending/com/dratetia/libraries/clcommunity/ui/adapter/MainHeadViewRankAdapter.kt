/*
 * Renders a row of ranked entries as fixed-width tiles, each an icon above a single-line name,
 * with all views built in code rather than inflated. The type string drives three choices: the
 * icon shape at holder creation, which fields of RankItem feed the icon and label at bind time,
 * and where a tap goes. updateData swaps the list and the type together and redraws every tile.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dratetia.libraries.clcommunity.model.RankItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity
import com.dratetia.libraries.clcommunity.utils.ImageLoadOptions
import com.dratetia.libraries.clcommunity.utils.ImageSizeUtils
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.imageloader.ImageLoader2
import com.dratetia.support.imageloader.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.Courier

class MainHeadViewRankAdapter(private val context: Context, private var data: List<RankItem>?, private var type: String?, screenW: Int) : RecyclerView.Adapter<MainHeadViewRankAdapter.ViewHolder>() {
    /**
     * Tile width in pixels, fixed at construction; the icon size is derived from it.
     */
    private val perItemWidth: Int
    internal var appClient: AppCourierClient? = null

    init {
        // each item takes 2/9 of the screen width
        perItemWidth = screenW / 9 * 2
        // Fetched once here and may be null, so the click handler calls it with a safe call.
        appClient = Courier.getInstance().getClient(AppCourierClient::class.java)
    }

    /**
     * Both values are replaced before notifyDataSetChanged so that rebinding reads the new type
     * with the new list.
     */
    fun updateData(data: List<RankItem>?, type: String?) {
        this.data = data
        this.type = type
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list counts as zero tiles.
        return if (data != null) data!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry skips all binding for this holder.
        val item = data?.get(position)
        if (item != null) {
            var iconUrl: String? = null
            var rankName: String? = null

            // The icon URL is passed through resizeUrl before loading, and the placeholder shows
            // until the image arrives.
            if (TextUtils.equals("forum_rank", type)) {
                iconUrl = ImageSizeUtils.resizeUrl(5, item.picture)
                ImageLoader2.displayImage(context, ImageRequest.ImageRequestBuilder().url(iconUrl).withDefaultOptions().into(holder.rankIv).placeholder(ImageLoadOptions.placeholderDrawable).build())
                rankName = item.name
            } else if (TextUtils.equals("user_rank", type)) {
                iconUrl = ImageSizeUtils.resizeUrl(5, item.avatar)
                ImageLoader2.displayImage(context, ImageRequest.ImageRequestBuilder().url(iconUrl).withDefaultOptions().into(holder.rankIv).placeholder(ImageLoadOptions.placeholderDrawable).build())
                rankName = item.nick
            } else {
                // For an unrecognised type, Glide.clear cancels any pending load on the recycled
                // view so an older image cannot land later; rankName stays null, so the label is
                // cleared below.
                Glide.clear(holder.rankIv)
                holder.rankIv.setImageDrawable(ImageLoadOptions.placeholderDrawable)
            }
            holder.rankNameTv.setText(rankName)

            // The lambda captures this item but reads type when tapped, so a tap after updateData
            // follows the newer type.
            holder.itemView.setOnClickListener { view ->
                if (TextUtils.equals("forum_rank", type)) {
                    ForumMainAreaActivity.start(context, item.fid)
                } else if (TextUtils.equals("user_rank", type)) {
                    appClient?.enterPersonCenter(context, item.uid)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {

        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = ViewGroup.LayoutParams(perItemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.gravity = Gravity.CENTER

        // Integer division comes first: a width of 240 gives 240 / 3 * 2 = 160 pixels square.
        val ivSize = perItemWidth / 3 * 2
        val rankIv = RoundedImageView(context)
        rankIv.layoutParams = ViewGroup.LayoutParams(ivSize, ivSize)
        rankIv.scaleType = ImageView.ScaleType.CENTER_CROP

        // The shape is set only when the holder is created; any other type keeps
        // RoundedImageView's default shape.
        if (TextUtils.equals("forum_rank", type)) {
            rankIv.setOval(false)
            rankIv.setCornerRadius(DensityUtils.dip2pxFloat(8f))
        } else if (TextUtils.equals("user_rank", type)) {
            rankIv.setOval(true)
        }

        return ViewHolder(linearLayout, rankIv)
    }


    /**
     * Adding the icon and then the label to the vertical LinearLayout puts the name below the
     * icon.
     */
    class ViewHolder(itemView: ViewGroup, internal var rankIv: ImageView) : RecyclerView.ViewHolder(itemView) {
        internal var rankNameTv: TextView

        init {
            rankNameTv = RichTextView(itemView.context)
            rankNameTv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            rankNameTv.setSingleLine()
            rankNameTv.ellipsize = TextUtils.TruncateAt.END
            rankNameTv.gravity = Gravity.CENTER
            // This negative Int is the ARGB value 0xFF333333, an opaque dark grey.
            rankNameTv.setTextColor(-0xcccccd)
            rankNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // The 5dp top padding keeps a gap between the label and the icon.
            rankNameTv.setPadding(0, DensityUtils.dip2px(5f), 0, 0)

            itemView.addView(rankIv)
            itemView.addView(rankNameTv)
        }

    }
}
