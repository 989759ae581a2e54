/*
 * A header row for a forum topic's author: it shows the nickname, an optional identity badge, an
 * avatar with a VIP mark, and a follow control. Each constructor inflates one layout into the view
 * itself and looks up the child views. Only after that can bindUser be called. bindUser fills
 * those children from a TopicUser and wires an avatar click that opens either the user's own link
 * or the in-app user page.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.stat.StatisticsAgent
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ForumHelper
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.courier.Courier
import com.dratetia.support.courier.CourierRoute
import account.sdk.user.info.util.UserInfoUtils

class TopicUserView : LinearLayout {

    /**
     * The nickname is drawn in redColor when the user's vip flag is "1" and in blackColor
     * otherwise, so every bind sets one of the two.
     */
    private val blackColor = Color.parseColor("#333333")
    private val redColor = Color.parseColor("#ff6666")

    private val nameView: TextView
    private val uImg: PersonHeadImageView
    private val personalIdentityView: PersonalIdentityView
    private val attentionView: UserAttentionView
    /**
     * Holds the name row. Its gravity starts as CENTER_HORIZONTAL in every constructor and can be
     * changed later through setGroupGravity.
     */
    private var group: LinearLayout

    /**
     * All four constructors run the same body, so a change to one must be copied to the others.
     * The layout is inflated with this view as its parent before any findViewById call, because
     * the lookups fail until the children exist. The right padding is replaced with 16dp converted
     * to pixels, and the other three sides keep their current values.
     */
    constructor(context: Context?) : super(context) {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(this.context).inflate(R.layout.clcom_topic_detail_head, this)
        setPadding(paddingStart, paddingTop, DensityUtils.dip2px(16f), paddingBottom)
        nameView = findViewById(R.id.uName)
        personalIdentityView = findViewById(R.id.personalIdentity)
        uImg = findViewById(R.id.uImg)
        attentionView = findViewById(R.id.uAttention)
        group = findViewById(R.id.clcom_name_layout)
        setGroupGravity(Gravity.CENTER_HORIZONTAL)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(this.context).inflate(R.layout.clcom_topic_detail_head, this)
        setPadding(paddingStart, paddingTop, DensityUtils.dip2px(16f), paddingBottom)
        nameView = findViewById(R.id.uName)
        personalIdentityView = findViewById(R.id.personalIdentity)
        uImg = findViewById(R.id.uImg)
        attentionView = findViewById(R.id.uAttention)
        group = findViewById(R.id.clcom_name_layout)
        setGroupGravity(Gravity.CENTER_HORIZONTAL)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(this.context).inflate(R.layout.clcom_topic_detail_head, this)
        setPadding(paddingStart, paddingTop, DensityUtils.dip2px(16f), paddingBottom)
        nameView = findViewById(R.id.uName)
        personalIdentityView = findViewById(R.id.personalIdentity)
        uImg = findViewById(R.id.uImg)
        attentionView = findViewById(R.id.uAttention)
        group = findViewById(R.id.clcom_name_layout)
        setGroupGravity(Gravity.CENTER_HORIZONTAL)
    }

    /**
     * The four-argument LinearLayout super constructor exists only from API 21, so this overload
     * carries the same API requirement.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(this.context).inflate(R.layout.clcom_topic_detail_head, this)
        setPadding(paddingStart, paddingTop, DensityUtils.dip2px(16f), paddingBottom)
        nameView = findViewById(R.id.uName)
        personalIdentityView = findViewById(R.id.personalIdentity)
        uImg = findViewById(R.id.uImg)
        attentionView = findViewById(R.id.uAttention)
        group = findViewById(R.id.clcom_name_layout)
        setGroupGravity(Gravity.CENTER_HORIZONTAL)
    }

    /**
     * A null user returns without any change, so the view keeps showing whatever was bound before.
     */
    fun bindUser(user: TopicUser?) {
        if (user != null) {
            nameView.text = user.nick
            // The badge is shown only when ForumHelper reports identities as enabled; otherwise it
            // is removed from layout with GONE.
            if (ForumHelper.isIdentityEnabled(context)) {
                personalIdentityView.visibility = View.VISIBLE
                personalIdentityView.setIdentity(user.userIdentity)
            } else {
                personalIdentityView.visibility = View.GONE
            }
            uImg.loadAvatar(user.avatar, false)
            // TextUtils.equals accepts null, so a missing vip value takes the non-VIP branch
            // instead of throwing.
            if (TextUtils.equals(user.vip, "1")) {//大v
                uImg.setVipImgVisible(true)
                uImg.setVipImageUrl(user.vipLogo)
                nameView.setTextColor(redColor)
            } else {
                nameView.setTextColor(blackColor)
                uImg.setVipImgVisible(false)
            }
            // Each bind replaces the previous listener, and the lambda captures this call's user.
            uImg.setOnClickListener {
                StatisticsAgent.onEvent(it.context, "390_ContentDetail", "点击用户头像")
                var headUrl = user.headUrl
                // For example, a null or whitespace-only headUrl routes to module "main", page
                // "user" with extra_uid set to the uid. A non-blank headUrl is opened through
                // CommunityUtils.openUrl instead.
                if (headUrl.isNullOrBlank()) {
                    val bundle = Bundle()
                    bundle.putString("extra_uid", user.uid)
                    Courier.getInstance().startActivity(it.context, CourierRoute.Builder().module("main").page("user")
                            .params(bundle).build())
                } else {
                    CommunityUtils.openUrl(it.context, headUrl)
                }
            }
            // The follow control is hidden when the uid is missing or is the signed-in user's own
            // id, so nobody is offered to follow themselves; the user is still handed to it either way.
            attentionView.visibility = if (user.uid == null || user.uid.equals(UserInfoUtils.getUid(context))) View.GONE else View.VISIBLE
            // The event id passed here is the same one the avatar click reports to
            // StatisticsAgent.
            attentionView.with(user, "390_ContentDetail")
        }
    }

    /**
     * Changes only the text. The colour chosen by the last bindUser call stays as it was.
     */
    fun setNick(nick: String) {
        nameView.text = nick
    }

    /**
     * Sets the gravity of the inner name group only, not of this LinearLayout, whose own gravity
     * stays CENTER_VERTICAL.
     */
    fun setGroupGravity(gravity: Int) {
        group.gravity = gravity
    }


}
