/*
 * Fills the single header row of a used-car detail list from one UsedCarDetailModel. The row holds
 * a photo pager, price and mileage text, the seller description with an inline icon and an expand
 * link, an auto-turning banner, tag images, a certification badge and shortcuts for subscribing,
 * the collection list, phone and loan. The provider keeps one ImageAdapter across binds, and the
 * holder looks up its child views once, when onCreateViewHolder builds it. The subscribe and
 * collection clicks go through the courier client and ask for login when the user is signed out.
 * Subscription results come back from the view model through an ActionCallback.
 */
package com.dratetia.module.usedcartrader.adpter.provider

import account.sdk.user.info.util.UserInfoUtils
import android.annotation.SuppressLint
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dratetia.libraries.clui.multitype.ItemViewBinder
import com.dratetia.module.usedcartrader.R
import com.dratetia.module.usedcartrader.callback.ActionCallback
import com.dratetia.module.usedcartrader.model.BannerInfos
import com.dratetia.module.usedcartrader.model.UsedCarDetailModel
import com.dratetia.module.usedcartrader.ui.activity.UsedCarCollectionActivity
import com.dratetia.module.usedcartrader.utils.CourierUtils
import com.dratetia.module.usedcartrader.utils.DrawableSpan
import com.dratetia.module.usedcartrader.utils.ImageUtils
import com.dratetia.module.usedcartrader.utils.StatisticsUtils
import com.dratetia.module.usedcartrader.utils.context
import com.dratetia.module.usedcartrader.viewmodel.UsedCarDetailViewModel
import com.dratetia.module.usedcartrader.views.banner.ConvenientBanner
import com.dratetia.module.usedcartrader.views.banner.holder.BannerHolderCreator
import com.dratetia.module.usedcartrader.views.banner.holder.Holder
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.Courier
import com.dratetia.support.image.ImageLoader2
import com.dratetia.support.image.ImageRequest

/**
 * usedCarDetailViewModel is used only for subscribing. callPhone is the host's phone action, and
 * this row always calls it with 1.
 */
class UsedCarHeaderProvider(
    private val usedCarDetailViewModel: UsedCarDetailViewModel,
    private val callPhone: (position: Int) -> Unit
) : ItemViewBinder<UsedCarDetailModel, UsedCarHeaderProvider.UsedCarHeadViewHolder>() {

    /**
     * Every child view is resolved by id when the holder is built, so the layout inflated in
     * onCreateViewHolder has to contain each of these ids.
     */
    class UsedCarHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headImage: ViewPager = itemView.findViewById(R.id.car_head_img)
        val carName: TextView = itemView.findViewById(R.id.car_name)
        val carImgNum: TextView = itemView.findViewById(R.id.car_img_num)
        val carTime: TextView = itemView.findViewById(R.id.car_time)
        val carMiles: TextView = itemView.findViewById(R.id.car_miles)
        val carPlace: TextView = itemView.findViewById(R.id.car_place)
        val carPrice: TextView = itemView.findViewById(R.id.car_price)
        val carNewPrice: TextView = itemView.findViewById(R.id.car_new_price)
        val carOrigin: ImageView = itemView.findViewById(R.id.car_origin)

        val banner: ConvenientBanner = itemView.findViewById(R.id.banner)

        val carDesc: TextView = itemView.findViewById(R.id.car_desc)
        val moreText: TextView = itemView.findViewById(R.id.more_car_desc)
        val tags: LinearLayout = itemView.findViewById(R.id.car_tags)
        val carAuthentication: TextView = itemView.findViewById(R.id.car_authentication)
        val carAttention: TextView = itemView.findViewById(R.id.car_attention)
        val carCollection: TextView = itemView.findViewById(R.id.car_collection)
        val loanShortcut: FrameLayout = itemView.findViewById(R.id.loan_shortcut)
        val loanBackground: AppCompatImageView = itemView.findViewById(R.id.loan_shortcut_bg)
        val loandesc: TextView = itemView.findViewById(R.id.loan_shortcut_text)

        val phoneShortCut: LinearLayout = itemView.findViewById(R.id.car_phone_shortcut)
        val phoneShortCutTextView: TextView = itemView.findViewById(R.id.car_phone_shortcut_text)
        val phoneShortCutImageView: ImageView = itemView.findViewById(R.id.car_phone_shortcut_img)
    }

    /**
     * There is one adapter per provider, not per holder, so binding a different pager replaces it.
     */
    private var imageAdapter: ImageAdapter? = null

    /**
     * Most optional sections are set both visible and gone across their branches, so a recycled
     * holder drops the previous car's state.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: UsedCarHeadViewHolder, model: UsedCarDetailModel) {

        ImageUtils.bindSearchImage(holder.headImage, model.search_image_url)
        // The first bind, or a bind to a pager without this adapter, creates the adapter and
        // attaches it to the pager; later binds refill that same adapter and notify it.
        if (null == imageAdapter || holder.headImage.adapter !== imageAdapter) {
            imageAdapter = ImageAdapter(model)
            holder.headImage.adapter = imageAdapter
        } else {
            imageAdapter?.updateData(model)
            imageAdapter?.notifyDataSetChanged()
        }
        // With no image list this shows 0.
        holder.carImgNum.text = (model.images?.size ?: 0).toString()
        holder.carTime.text = model.licensed_date + "上牌"
        holder.carMiles.text = model.mileage
        holder.carPlace.text = model.city
        holder.carPrice.text = model.price
        // Skipped for blank values and "0万", while "12.5万" shows as "新车含税12.5万".
        holder.carNewPrice.text = ""
        model.newcar_price?.run {
            if (isNotBlank() && this != "0万")
                holder.carNewPrice.text = "新车含税${model.newcar_price}"
        }

        // The partner logo loads into carOrigin.
        ImageLoader2.displayImage(
            holder.context, ImageRequest.ImageRequestBuilder()
                .url(model.partner_logo)
                .imageView(holder.carOrigin)
                .build()
        )

        // A null description and an empty one both hide the text and the more link.
        if (model.seller_description.isNullOrEmpty()) {
            holder.carDesc.visibility = View.GONE
            ImageUtils.gone(holder.moreText)
        } else {
            holder.carDesc.visibility = View.VISIBLE

            val builder = SpannableStringBuilder(model.seller_description)
            val drawable = ContextCompat.getDrawable(holder.context, R.drawable.cluct_shc_sell_desc)
            // The drawable is sized to its intrinsic bounds so the span can measure and draw it.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val imageSpan = DrawableSpan(drawable)

            // leading blanks leave room for the description icon
            builder.insert(0, "    ")
            // The span covers only index 0, the first inserted blank, so the icon replaces that
            // character. The other three blanks stay as spacing, and EXCLUSIVE_EXCLUSIVE keeps
            // text inserted at the edges out of the span.
            builder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.carDesc.setText(builder, TextView.BufferType.SPANNABLE)

            // Expanding sets maxLines to Int.MAX_VALUE, so later binds to the same holder skip
            // this block and the text stays expanded.
            if (holder.carDesc.maxLines == 4) {
                // The check is posted so it runs after layout, when lineCount reflects the
                // rendered text instead of an unmeasured view.
                holder.carDesc.post {
                    // For example, a six-line description shows the link. A click lifts the line
                    // limit, hides the link and logs the expand event.
                    if (holder.carDesc.lineCount > 4) {
                        ImageUtils.visible(holder.moreText)
                        holder.moreText.setOnClickListener {
                            holder.carDesc.maxLines = Int.MAX_VALUE
                            ImageUtils.gone(holder.moreText)
                            StatisticsUtils.onEvent(
                                holder.context,
                                "742_carC2C_zhankai", "车辆描述展开"
                            )
                        }
                    } else {
                        ImageUtils.gone(holder.moreText)
                    }
                }
            }
        }

        // A null banner list and an empty one both hide the banner.
        if (model.detail_page_banner.isNullOrEmpty()) {
            ImageUtils.gone(holder.banner)
        } else {
            ((model.detail_page_banner[0]) as BannerInfos.BannerItem2).img?.let {
                ImageUtils.resizeByImage(holder.banner, it, 20f)
            }
            // Each page inflates cluct_banner_img and binds through HeadBannerHolder. The
            // indicator array lists the unselected drawable first and the selected one second, and
            // turning starts with 5_000L.
            holder.banner.setPages(model.detail_page_banner, object : BannerHolderCreator<BannerInfos.BannerItem2> {
                override fun getLayoutId(): Int = R.layout.cluct_banner_img

                override fun createHolder(itemView: View): Holder<BannerInfos.BannerItem2> = HeadBannerHolder(itemView)
            }).setPageIndicator(intArrayOf(R.drawable.cluct_home_banner_unselect_icon, R.drawable.cluct_home_banner_select_icon))
                .startTurning(5_000L)
            ImageUtils.visible(holder.banner)
        }

        // addTagViews rebuilds the tag row from scratch on every bind.
        if (!model.tags.isNullOrEmpty()) {
            ImageUtils.visible(holder.tags)
            addTagViews(holder.tags, model.tags)
        } else {
            ImageUtils.gone(holder.tags)
        }

        // Only the value 1 shows the badge. Any other value, 0 included, hides it.
        if (model.brand_certification == 1) {
            holder.carAuthentication.visibility = View.VISIBLE
            // leading blanks leave room for the certification badge
            holder.carName.text = "             ${model.title}"
        } else {
            holder.carAuthentication.visibility = View.GONE
            holder.carName.text = model.title
        }

        if (model.subscribeTitle.isNullOrEmpty()) {
            ImageUtils.gone(holder.carAttention)
        } else {
            ImageUtils.visible(holder.carAttention)
            holder.carAttention.text = model.subscribeTitle
        }

        // The listener is set even when the button is hidden. If the courier has no
        // AppCourierClient, the click does nothing.
        holder.carAttention.setOnClickListener {
            val courierClient = Courier.getInstance().getClient(AppCourierClient::class.java)
            courierClient?.run {
                if (UserInfoUtils.isLogin(holder.context)) {
                    // The subscription key joins brand and series, so brand 12 with series 34
                    // sends "brand=12,series=34", and a null city is sent as "". The callback
                    // toasts through the clicked view (it), with a fixed success text or the
                    // message returned.
                    usedCarDetailViewModel.subscribe(
                        "${"brand=${model.brand},series=${model.car_series}"}", model.city
                            ?: "", object : ActionCallback {
                            override fun onResult(success: Boolean, message: String) {
                                if (success) {
                                    ImageUtils.toast(it, "关注成功")
                                } else {
                                    ImageUtils.toast(it, message)
                                }
                            }
                        }
                    )
                } else {
                    // doLogin is a member of the courier client that run binds as this.
                    doLogin(holder.context, "", true)
                }
            }
        }
        // A signed-in user opens the collection screen and an event is logged. Otherwise the same
        // login path runs as for subscribe.
        holder.carCollection.setOnClickListener {
            val courierClient = Courier.getInstance().getClient(AppCourierClient::class.java)
            courierClient?.run {
                if (UserInfoUtils.isLogin(holder.context)) {
                    UsedCarCollectionActivity.start(holder.context)
                    StatisticsUtils.onEvent(
                        holder.context,
                        "732_carC2C_collist", "车辆详情_收藏"
                    )
                } else {
                    doLogin(holder.context, "", true)
                }
            }
        }

        // The shortcut shows only when phoneButton is present. Its label is parsed as HTML, and
        // its icon loads from the button's img.
        model.phoneButton?.run {
            ImageUtils.visible(holder.phoneShortCut)
            holder.phoneShortCut.setOnClickListener { callPhone(1) }
            holder.phoneShortCutTextView.text = Html.fromHtml(this.text)
            ImageUtils.loadImage(holder.phoneShortCutImageView, this.img)
        } ?: run {
            ImageUtils.gone(holder.phoneShortCut)
        }

        // The shortcut shows only when a loan entry exists. A click opens its url through
        // CourierUtils and logs an event, and a null desc shows as empty text.
        model.loan?.run {
            ImageUtils.visible(holder.loanShortcut)
            holder.loanShortcut.setOnClickListener {
                CourierUtils.openUrl(it.context, this.url)
                StatisticsUtils.onEvent(
                    it.context,
                    "804_carC2C_loan", "贷款点击"
                )
            }
            ImageUtils.loadImage(holder.loanBackground, this.img)
            holder.loandesc.text = this.desc ?: ""
        } ?: run {
            ImageUtils.gone(holder.loanShortcut)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): UsedCarHeadViewHolder {
        // The view is inflated with attachToRoot false, because RecyclerView attaches holder views
        // itself.
        val baseView = inflater.inflate(R.layout.cluct_used_car_head_view, parent, false)
        return UsedCarHeadViewHolder(baseView)
    }

    /**
     * Each tag string is treated as an image URL. Blank entries are skipped, so tags of "a.png",
     * "" and "b.png" yield two views.
     */
    private fun addTagViews(container: LinearLayout, tags: List<String>) {
        // The old views are removed first so that rebinding does not stack duplicate tags.
        container.removeAllViews()
        tags.forEach {
            if (it.isNotBlank()) {
                val textView = ImageView(container.context)
                textView.run {
                    this.scaleType = ImageView.ScaleType.FIT_XY
                    this.adjustViewBounds = true
                    // Each tag is 12dp tall with a width that follows the image, because
                    // adjustViewBounds scales it to that height. A 10dp start margin spaces the
                    // tags apart.
                    this.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        DensityUtils.dp2px(12f)
                    ).apply {
                        marginStart = DensityUtils.dp2px(10f)
                    }
                }
                // The view is added before its image load starts, so it keeps its place in the row
                // whatever order the loads finish in.
                container.addView(textView)
                ImageLoader2.displayImage(
                    container.context,
                    ImageRequest.ImageRequestBuilder()
                        .url(it)
                        .imageView(textView)
                        .build()
                )
            }
        }
    }
}
