/*
 * Binds each comment row of a list: theme colors and sizes, the like count and icon, the author,
 * the comment body and an optional quoted-reply line. Author profiles and quoted posts are not
 * part of the row items. They come from two maps that callers fill through addUserInfos and
 * addReplyModels, keyed by user id and post id, and convert looks them up each time a row is
 * bound. A tap on the avatar opens the profile screen of the user found for that row.
 */
package cn.branonex.drivingtest.ui.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.adapter.BaseQuickAdapter;
import base.adapter.BaseViewHolder;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.ThemeHelper;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterActivity;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;
import cn.branonex.drivingtest.widget.text.ForumTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListAdapter extends BaseQuickAdapter<ReplyToMeModel, BaseViewHolder> {

    /**
     * Profiles keyed by uid, used both for the row's author and for the quoted author's name in
     * the reply line.
     */
    private Map<String, UserInfo> userInfos = new HashMap<>();

    /**
     * Quoted posts keyed by post id, matched against each item's quote_pid.
     */
    private Map<String, ReplyToMeModel> replyModels = new HashMap<>();

    private Context context;
    private ThemeHelper themeHelper;

    /**
     * Does nothing when the author had no entry in userInfos, so the avatar tap does nothing on
     * those rows; the view argument is not used.
     */
    private void enterUserCenter(UserInfo uid, View view) {
        if (uid != null) {
            PersonCenterActivity.enterPersonCenter(context, uid.getUid());
        }
    }

    /**
     * Set once from the constructor's type argument; 1 selects the "全部评论" header placement, any
     * other value the "精华评论" one.
     */
    private int listType = 0;

    @Override
    protected void convert(BaseViewHolder helper, ReplyToMeModel item) {

        final TextView replyContent = helper.getView(R.id.reply_content);
        final TextView myContent = helper.getView(R.id.my_content);
        final TextView skillTitle = helper.getView(R.id.tv_skill_title);
        final TextView userName = helper.getView(R.id.user_name);
        final TextView zanText = helper.getView(R.id.zan_tv);

        ThemeHelper.applyBackground(helper.getView(R.id.divider_liner), R.attr.tQuestionFragmentDivider);
        ThemeHelper.applyTextSize(skillTitle, R.attr.tFontSizeMedium);
        ThemeHelper.applyTextSize(userName, R.attr.tFontSizeMedium);
        ThemeHelper.applyTextSize(replyContent, R.attr.tFontSizeMedium);

        int vip = themeHelper.getColor(R.attr.tNavTextColorVip);
        int third = themeHelper.getColor(R.attr.tTextColorThird);
        int textColorSecondary = themeHelper.getColor(R.attr.tTextColorSecondary);
        int normalSize = themeHelper.getFontSize(R.attr.tFontSizeNormal);
        int largeSize = themeHelper.getFontSize(R.attr.tFontSizeLarge);

        zanText.setTextColor(vip);
        // These explicit pixel sizes override the medium size that applyTextSize gave userName and
        // replyContent above, because the later call wins.
        userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        userName.setTextColor(third);

        replyContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeSize);
        replyContent.setTextColor(third);

        myContent.setTextColor(textColorSecondary);
        myContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeSize);
        skillTitle.setTextColor(textColorSecondary);

        ThemeHelper.applyTint(replyContent, themeHelper.getThemeColor(R.attr.tTextColorThirdVip));
        ThemeHelper.applyTint(helper.getView(R.id.comment_item_divider), themeHelper.getThemeColor(R.attr.tDividerColor));

        helper.addOnClickListener(R.id.zan_tv);
        // The section header is shown on a single row: position 1 when listType is 1, position 0
        // otherwise. Every other row hides it, which matters because holders are recycled.
        if (listType == 1) {
            helper.setVisible(R.id.constraint_title, helper.getAdapterPosition() == 1);
            helper.setText(R.id.tv_skill_title, "全部评论");
        } else {
            helper.setVisible(R.id.constraint_title, helper.getAdapterPosition() == 0);
            helper.setText(R.id.tv_skill_title, "精华评论");
        }

        TextView zanImg = helper.getView(R.id.zan_tv);
        zanImg.setText(item.getAdmires());
        if (item.getAdmired() == 1) {
            zanImg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon_liked, 0, 0, 0);
        } else {
            zanImg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon_like, 0, 0, 0);
        }


        // Captured by the click lambda below, so the tap uses the profile that was known when the
        // row was bound.
        UserInfo userInfo = userInfos.get(item.getUid());
        final ImageView avatar = helper.getView(R.id.user_avatar);
        avatar.setOnClickListener(v -> enterUserCenter(userInfo, v));

        // Without a cached profile the row falls back to the nick and avatar carried on the item
        // itself.
        if (userInfo != null) {
            helper.setText(R.id.user_name, userInfo.getNick());
            GlideImageLoader.getInstance().load(context, userInfo.getAvatar(), avatar);
        } else {
            helper.setText(R.id.user_name, item.getNick());
            GlideImageLoader.getInstance().load(context, item.getAvatar(), avatar);
        }
        ForumTextView myQuestion = helper.getView(R.id.my_content);
        // Empty content hides the body view instead of leaving a blank line.
        if (!TextUtils.isEmpty(item.getContent())) {
            myQuestion.setText(item.getContent());
            if (item.getIsKernel() == 1) {
                myQuestion.setKernelStyle();
            }
            helper.setVisible(R.id.my_content, true);
        } else {
            helper.setVisible(R.id.my_content, false);
        }

        //回复
        ReplyToMeModel replyToMeModel = replyModels.get(item.getQuote_pid());
        // The reply line reads "回复" + quoted user's name + "：" + quoted text. A missing profile
        // leaves the name empty. A quoted post with no text but at least one image shows "[图片]"
        // instead, so such a post from an unknown user gives "回复：[图片]".
        if (replyToMeModel != null) {
            StringBuilder replyBuilder = new StringBuilder();
            UserInfo quoteUser = userInfos.get(item.getQuote_uid());
            String quoteUserName = quoteUser != null ? quoteUser.getBeizName() : "";
            replyBuilder.append("回复").append(quoteUserName).append("：");
            if (!TextUtils.isEmpty(replyToMeModel.getContent())) {
                replyBuilder.append(replyToMeModel.getContent());
            } else if (replyToMeModel.getImg() != null && replyToMeModel.getImg().size() > 0) {
                replyBuilder.append("[图片]");
            }
            helper.setText(R.id.reply_content, replyBuilder.toString());
            helper.setVisible(R.id.reply_content, true);
        } else {
            helper.setVisible(R.id.reply_content, false);
        }
    }

    public CommentListAdapter(Context context, @Nullable List<ReplyToMeModel> data, int type) {
        super(R.layout.row_question_vip_item_comment, data);
        this.listType = type;
        this.context = context;
        this.themeHelper = ThemeHelper.getInstance(context);
    }

    /**
     * Merges into the existing map; null or empty input is ignored and a key already present is
     * replaced. Rows already on screen keep their old text until they are bound again.
     */
    public void addReplyModels(Map<String, ReplyToMeModel> replyModels) {
        if (replyModels == null || replyModels.size() == 0) {
            return;
        }
        this.replyModels.putAll(replyModels);
    }

    /**
     * Same merge rules as addReplyModels: null or empty input is ignored and duplicate uids
     * overwrite earlier profiles.
     */
    public void addUserInfos(Map<String, UserInfo> userInfos) {
        if (userInfos == null || userInfos.size() == 0) {
            return;
        }
        this.userInfos.putAll(userInfos);
    }
}
