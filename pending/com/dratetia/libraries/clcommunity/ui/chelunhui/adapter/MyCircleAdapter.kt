/*
 * Builds the list of the user's forum entries and forum cards, and connects a join button on each
 * forum card to the community API. The constructor registers one provider per model class. The
 * forum provider is an anonymous subclass that hides the hint view and passes the member flag, the
 * join limit and the forum id to bindFormButton. A tap runs a join or quit request inside
 * ActionGuard.check and shows a loading TipDialog. A reply with code 1 shows success and calls
 * onRefresh so the owner can reload; every other outcome goes through CommunityUtils.showResult
 * with a failure text.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import android.view.View
import com.dratetia.libraries.clcommunity.model.ForumModel
import com.dratetia.libraries.clcommunity.model.chelunhui.MyFormModel
import com.dratetia.libraries.clcommunity.model.base.AdmireData
import com.dratetia.libraries.clcommunity.extra.RequestResult
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.CircleForumProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.CircleMyFormProvider
import com.dratetia.libraries.clcommunity.utils.ActionGuard
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.tips.dialog.TipDialog
import com.dratetia.libraries.clui.text.CenterDrawableText
import com.dratetia.support.cllistfragment.ListAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * type is used only by the forum provider; onRefresh is called after each successful join or quit.
 */
class MyCircleAdapter(type: Int, val onRefresh: () -> Unit) : ListAdapter() {

    init {
        register(MyFormModel::class.java, CircleMyFormProvider())
        register(ForumModel::class.java, object : CircleForumProvider(type) {
            override fun onBindViewHolder(holder: Holder, model: ForumModel) {
                super.onBindViewHolder(holder, model)
                holder.hintView().visibility = View.GONE
                // A missing fid becomes an empty string, and only join_limit "4" counts as
                // limited; for example, is_member 0 with join_limit "4" hides the button.
                bindFormButton(holder.focusText(), model.is_member == 1, "4" == model.join_limit, model.fid ?: "")
            }
        })
    }

    // The button is only shown for forums the user has not joined and that have no join limit
    private fun bindFormButton(tvFocus: CenterDrawableText, isJoin: Boolean, isLimitJoin: Boolean, fid: String) {
        tvFocus.visibility = if (isJoin || isLimitJoin) View.GONE else View.VISIBLE
        // The flags are captured at bind time, so a tap acts on the state the row was bound with
        // until the list is rebound.
        tvFocus.setOnClickListener {
            if (!isJoin && !isLimitJoin) {
                joinForum(tvFocus, fid)
            } else {
                quitForum(tvFocus, fid)
            }
        }
    }

    private fun joinForum(text: CenterDrawableText, fid: String) {
        // A new dialog is created on each tap, before the guard runs.
        val tips = TipDialog(text.context)
        ActionGuard.check(text.context) {
            tips.showLoading("正在加载...")
            CommunityUtils.api().joinCircle(fid).enqueue(object : Callback<AdmireData> {
                override fun onFailure(call: Call<AdmireData>?, error: Throwable?) {
                    CommunityUtils.showResult(tips, RequestResult.NetworkError, "加入失败")
                }

                override fun onResponse(call: Call<AdmireData>?, response: Response<AdmireData>?) {
                    // A code of 1 marks a successful request
                    response?.body()?.let {
                        if (it.code == 1) {
                            tips.showSuccess("加入成功")
                            onRefresh()
                        } else {
                            CommunityUtils.showResult(tips, RequestResult.ServerError(it.msg), "加入失败")
                        }
                    } ?: CommunityUtils.showResult(tips, RequestResult.EmptyResponse, "加入失败")
                }
            })
        }
    }

    /**
     * Follows the same path as joinForum but calls quitCircle and shows the quit texts.
     */
    private fun quitForum(text: CenterDrawableText, fid: String) {
        val tips = TipDialog(text.context)
        ActionGuard.check(text.context) {
            tips.showLoading("正在加载...")
            CommunityUtils.api().quitCircle(fid).enqueue(object : Callback<AdmireData> {
                override fun onFailure(call: Call<AdmireData>?, error: Throwable?) {
                    CommunityUtils.showResult(tips, RequestResult.NetworkError, "退出失败")
                }

                override fun onResponse(call: Call<AdmireData>?, response: Response<AdmireData>?) {
                    // A code of 1 marks a successful request
                    response?.body()?.let {
                        if (it.code == 1) {
                            tips.showSuccess("退出成功")
                            onRefresh()
                        } else {
                            CommunityUtils.showResult(tips, RequestResult.ServerError(it.msg), "退出失败")
                        }
                    } ?: CommunityUtils.showResult(tips, RequestResult.EmptyResponse, "退出失败")
                }
            })
        }
    }
}
