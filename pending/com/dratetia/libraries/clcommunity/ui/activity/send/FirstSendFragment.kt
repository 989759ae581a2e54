/*
 * Fills in a newcomer introduction post. After the base draft loads, it stamps the draft extra
 * with a fixed feature name. When the views are set up, it writes the title and body from the
 * fragment's topic argument, the located city and the user's nickname.
 */
package com.dratetia.libraries.clcommunity.ui.activity.send

import account.sdk.user.info.util.UserInfoUtils
import com.dratetia.support.location.LocationUtils
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.topic.fragment.NormalSyncFragment

class FirstSendFragment : NormalSyncFragment() {

    private var featureName: String? = null

    override fun onDraftLoaded(
        draftModel: ForumDraftModel?,
        draftExtra: ForumDraftModel.DraftExtra?
    ) {
        super.onDraftLoaded(draftModel, draftExtra)
        draftExtra?.setFeatureName("新手引导")
    }

    override fun setupViews() {
        super.setupViews()

        totalExpenseText.text = "新人报道啦"

        featureName = arguments?.getString("tag_topic_name", "飞驰")
        // If no city name is available, a fixed placeholder city is used in the greeting.
        val cityName = LocationUtils.getCityName(context) ?: "火星"

        // 正文内容
        contentText.setText("${featureName}的车友大家好，我是来自${cityName}同款车友${UserInfoUtils.getNickname(context)},以后和大家一起浪起来 ~ ，老司机记得带我飞哦 ！")
    }
}
