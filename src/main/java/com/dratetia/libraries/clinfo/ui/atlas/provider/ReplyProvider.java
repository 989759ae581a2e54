/*
 * Binds each reply in a forum thread list to one row: avatar, user line, text with @ mentions,
 * images, voice clips, a quoted-reply block, time and city, and action buttons. The caller fills
 * two caches first, users keyed by uid and replies keyed by pid, and sets topic data through
 * setTopicInfo or setForumInfo. onBindViewHolder reads these on every bind, so data added after a
 * row is bound only shows once that row is bound again. Bit flags in the topic's type and status
 * decide whether a row gets manage or delete actions and whether it shows in answer mode. Taps are
 * passed to an optional ReplyListener or LongClickListener, and avatar taps go to the courier
 * client's person center.
 */
package com.dratetia.libraries.clinfo.ui.atlas.provider;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo;
import com.dratetia.libraries.clinfo.model.base.ReplyTopic;
import com.dratetia.libraries.clinfo.utils.AdminChecker;
import com.dratetia.libraries.clinfo.utils.GsonUtils;
import cn.branonex.common.account.user.AccountManager;
import cn.branonex.drivingtest.widget.PersonHeadImageView;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.text.span.AtSpan;
import cn.branonex.drivingtest.ui.bbs.widget.TopicUserView;
import cn.branonex.drivingtest.adapter.apply.ImageAdapter;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.wzsearch.ui.tab_forum.voice.ForumVoiceView;
import com.dratetia.support.clchelunhelper.voice.VoicePlayer;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.TimeFormatter;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import cn.branonex.drivingtest.model.forum.Media;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyProvider extends ItemViewProvider<ReplyToMeModel, ReplyProvider.ReplyHolder> {
    /**
     * User cache keyed by uid, filled by addUsers; each bind reads it for the poster's avatar and
     * the quoted user's nickname.
     */
    private final Map<String, ClInfoUserInfo> userInfoMap;
    /**
     * Reply cache keyed by pid, filled by addReplies and addReply; a row's quote_pid is looked up
     * here to build its quote block.
     */
    private final Map<String, ReplyToMeModel> replyMap;
    public final VoicePlayer voiceHelper;
    /**
     * Width passed to the voice player for every clip: screen width minus 65dp. On a 1080-pixel
     * screen where 65dp is 195 pixels, this is 885.
     */
    public final int contentWidth;
    private final Activity activity;
    /**
     * Starts as an empty ReplyTopic, and the setters skip null, so binds never read a null
     * forumInfo.
     */
    private ReplyTopic forumInfo;
    private String topicId;
    /**
     * Topic author's uid; in answer mode it is compared with the signed-in user to decide whether
     * the accept label shows.
     */
    private String ownerUid;
    private int pageType;
    private View rootView;

    public ReplyProvider(Activity activity) {
        this.activity = activity;
        // Computed once in the constructor and final, so later changes to the screen width are not
        // reflected.
        contentWidth = activity.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(65.0F);
        userInfoMap = new HashMap<>();
        replyMap = new HashMap<>();
        voiceHelper = VoicePlayer.getInstance(activity);
        forumInfo = new ReplyTopic();
    }

    /**
     * Hides the list when there are no images, else gives it the images.
     */
    private void bindImageList(List<ImageModel> imgList, RecyclerView imageList, Context context) {
        // Only hides the list; the caller sets it visible before passing a non-empty list.
        if (imgList == null || imgList.size() == 0) {
            imageList.setVisibility(View.GONE);
        } else {
            // A new adapter is built on every bind, so a recycled row never keeps the previous
            // row's images.
            imageList.setAdapter(new ImageAdapter(imgList, context));
        }
    }

    private void openUserCenter(ClInfoUserInfo userInfo, View view) {
        // A poster missing from the user cache, or no registered courier client, makes the avatar
        // tap do nothing.
        if (userInfo != null && courierClient != null) {
            courierClient.enterPersonCenter(view.getContext(), userInfo.uid);
        }
    }

    private void onManageClick(ReplyToMeModel reply, ClInfoUserInfo userInfo, View view) {
        if (listener != null) {
            listener.onManageClick(view, reply, userInfo);
        }
    }

    private void onDeleteClick(ReplyToMeModel reply, ClInfoUserInfo userInfo, View view) {
        if (listener != null) {
            listener.onDeleteClick(view, reply, userInfo);
        }
    }

    private void onLikeClick(ReplyToMeModel reply, View view) {
        if (listener != null) {
            listener.onLikeClick(view, reply);
        }
    }

    /**
     * Returns false even when a listener ran, so the long press is not reported as consumed.
     */
    private boolean onLongClick(ReplyToMeModel reply, View view) {
        if (longClickListener != null) {
            longClickListener.onLongClick(reply);
        }
        return false;
    }

    /**
     * topicId and ownerUid are always overwritten, even with null, but a null forumInfo keeps the
     * current one.
     */
    public void setTopicInfo(String topicId, String authUid, @Nullable ReplyTopic forumInfo) {
        this.topicId = topicId;
        this.ownerUid = authUid;
        if (forumInfo != null) {
            this.forumInfo = forumInfo;
        }
    }

    public void setForumInfo(@Nullable ReplyTopic forumInfo) {
        if (forumInfo == null) {
            return;
        }
        this.forumInfo = forumInfo;
    }

    /**
     * Null or empty input is ignored; a pid already cached is replaced by the new entry.
     */
    public void addReplies(Map<String, ReplyToMeModel> replies) {
        if (replies == null || replies.size() == 0) {
            return;
        }
        replyMap.putAll(replies);
    }

    public void addUsers(Map<String, ClInfoUserInfo> users) {
        if (users == null || users.size() <= 0) {
            return;
        }
        userInfoMap.putAll(users);
    }

    /**
     * Rows bound after this show blank avatars and no quote block until the caches are filled
     * again.
     */
    public void clearCaches() {
        if (userInfoMap != null) {
            userInfoMap.clear();
        }
        if (replyMap != null) {
            replyMap.clear();
        }
    }

    public Map<String, ClInfoUserInfo> getUserInfoMap() {
        return userInfoMap;
    }

    /**
     * A reply with no quote_pid returns null here, so its row shows no quote block.
     */
    public ReplyToMeModel getReply(String quotePid) {
        if (quotePid == null) {
            return null;
        }
        return replyMap.get(quotePid);
    }

    public ClInfoUserInfo getUserInfo(String uid) {
        return userInfoMap.get(uid);
    }

    public void playVoice(Media data, ForumVoiceView voiceView) {
        voiceHelper.bindVoice(contentWidth, data, voiceView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ReplyHolder holder, @NonNull ReplyToMeModel item) {
        if (holder.otherVoiceView != null) {
            holder.otherVoiceView.setViewId(item.pid);
        }

        // Only the last row hides its divider; with 5 items, position 4 hides it and positions 0
        // to 3 show it.
        if (adapter.getItemCount() - 1 == holder.getAdapterPosition()) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        holder.topTag.setVisibility(View.GONE);
        // userInfo is null when the poster is not cached; the avatar then gets an empty URL, and
        // the flag is true only when auth is 1.
        ClInfoUserInfo userInfo = userInfoMap.get(item.uid);
        if (userInfo != null) {
            holder.avatar.setAvatar(userInfo.avatar, userInfo.auth == 1);
        } else {
            holder.avatar.setAvatar("", false);
        }
        holder.avatar.setOnClickListener(v -> openUserCenter(userInfo, v));

        holder.userInfoView.bindUser(item, GsonUtils.getGson().toJson(userInfo), ownerUid, pageType);

        // Visibility is set both ways on every bind because rows are recycled.
        if (item.img == null || item.img.size() == 0) {
            holder.imageList.setVisibility(View.GONE);
        } else {
            holder.imageList.setVisibility(View.VISIBLE);
            bindImageList(item.img, holder.imageList, activity);
        }

        if (TextUtils.isEmpty(item.content)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            Map<String, String> map = null;
            // at_friend is parsed as a JSON map; any parse failure is swallowed and leaves the map
            // null.
            try {
                map = GsonUtils.getParseGson().fromJson(item.at_friend, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Throwable ignored) {
            }
            holder.contentText.setAtSpan(map);
            holder.contentText.setText(item.content);
        }

        // The quote block shows only when the quoted reply is already in the reply cache; a quote
        // pointing at an uncached reply shows nothing.
        ReplyToMeModel reply = getReply(item.quote_pid);
        if (reply == null) {
            holder.replyOtherLayout.setVisibility(View.GONE);
        } else {
            holder.replyOtherLayout.setVisibility(View.VISIBLE);
            holder.replyOtherText.setVisibility(View.VISIBLE);

            // The nickname comes from the row's quote_uid, not from the cached reply's uid; a
            // missing user leaves the name empty.
            ClInfoUserInfo quotedUser = userInfoMap.get(item.quote_uid);
            String quoteNick = "";
            if (quotedUser != null) {
                quoteNick = quotedUser.getBeizName();
            }

            AtSpan atSpan = new AtSpan();
            atSpan.setName(quoteNick);
            atSpan.setShowName(quoteNick);
            atSpan.setUid(quotedUser != null ? quotedUser.uid : "");
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The prefix names the quoted floor: oid "1" reads "reply to the sofa" (the first
            // reply), and oid "3" gives "回复3楼 ", meaning reply to floor 3.
            ssb.append(TextUtils.equals(reply.oid, "1") ? ("回复沙发 ") : ("回复" + reply.oid + "楼 "));
            // The mention span covers only the nickname: after the 5-character prefix "回复3楼 " and
            // the nickname "Tom", it runs from 5 to 8.
            int nameLength = ssb.length();
            if (quoteNick != null) {
                ssb.append(quoteNick);
            }
            ssb.setSpan(atSpan, nameLength, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(": ");
            // After the colon comes the quoted text, or the image placeholder "[图片]" when there is
            // no text but there are images, or nothing.
            if (!TextUtils.isEmpty(reply.content)) {
                ssb.append(reply.content);
            } else if (reply.img != null && reply.img.size() != 0) {
                ssb.append("[图片]");
            }

            Map<String, String> map = null;
            try {
                map = GsonUtils.getParseGson().fromJson(reply.at_friend, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Throwable ignored) {
            }
            holder.replyOtherText.setAtSpan(map);
            holder.replyOtherText.setText(ssb);
            // The quoted reply's clip goes to the other-voice view; the row's own clip goes to
            // myVoiceView below.
            playVoice(reply.media, holder.otherVoiceView);
        }

        playVoice(item.media, holder.myVoiceView);

        holder.leftOneText.setVisibility(View.VISIBLE);
        // ctime is parsed to a long and then formatted as the time shown.
        holder.leftOneText.setText(TimeFormatter.format(NumberUtils.toLong(item.ctime)));
        // A null city shows as empty text, kept to one line of at most 7 ems and cut off at the
        // end.
        holder.leftText.setText(item.city_name == null ? "" : item.city_name);
        holder.leftText.setSingleLine();
        holder.leftText.setEllipsize(TextUtils.TruncateAt.END);
        holder.leftText.setMaxEms(7);

        // manage/delete actions only when the type is not "1" and the topic type lacks flag 0x20
        if (!"1".equals(item.type) && (NumberUtils.toInt(forumInfo.type) & 0x20) != 32) {
            holder.rightText.setVisibility(View.VISIBLE);

            // Manager rights are checked first, so a manager viewing their own reply gets "管理"
            // (manage) and not "删除" (delete); other users see neither.
            if (AdminChecker.isManager(activity, forumInfo.is_manager)
                    || AdminChecker.isSonManager(forumInfo.is_son_manager, forumInfo.son_manager_power)) {
                holder.rightZeroText.setVisibility(View.VISIBLE);
                holder.rightZeroText.setText("管理");
                holder.rightZeroText.setTextColor(activity.getResources().getColor(R.color.clinfo_dan_blue));
                holder.rightZeroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_single_manager_reply, 0, 0, 0);
                holder.rightZeroText.setCompoundDrawablePadding(DensityUtils.dp2px(2.0F));
                holder.rightZeroText.setOnClickListener(v -> onManageClick(item, userInfo, v));
            } else if (item.uid != null && item.uid.equals(AccountManager.getUid(activity))) {
                holder.rightZeroText.setVisibility(View.VISIBLE);
                holder.rightZeroText.setText("删除");
                holder.rightZeroText.setTextColor(activity.getResources().getColor(R.color.clinfo_dan_blue));
                holder.rightZeroText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_single_delete_reply, 0, 0, 0);
                holder.rightZeroText.setCompoundDrawablePadding(DensityUtils.dp2px(2.0F));
                holder.rightZeroText.setOnClickListener(v -> onDeleteClick(item, userInfo, v));
            } else {
                holder.rightZeroText.setVisibility(View.GONE);
            }
        } else {
            holder.rightText.setVisibility(View.GONE);
            holder.rightZeroText.setVisibility(View.GONE);
        }
        // The like control shows for all rows but type "1"; when admired is 1 it shows the count
        // with the filled icon in blue, otherwise a grey outline icon.
        if (!"1".equals(item.type)) {
            holder.rightOneText.setVisibility(View.VISIBLE);
            int padding = DensityUtils.dp2px(1.0F);
            holder.rightOneText.setCompoundDrawablePadding(padding * 3);
            holder.rightOneText.setTextColor(activity.getResources().getColor(R.color.clinfo_common_blue));
            if (item.admired == 1) {
                holder.rightOneText.setText(item.admires);
                holder.rightOneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_main_area_good, 0, 0, 0);
            } else {
                holder.rightOneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clinfo_main_area_no_good, 0, 0, 0);
                holder.rightOneText.setTextColor(activity.getResources().getColor(R.color.clinfo_818181_black));
            }
            holder.rightOneText.setOnClickListener(v -> onLikeClick(item, v));
        } else {
            holder.rightOneText.setVisibility(View.GONE);
        }

        // The three answer icons are reset on every bind because the code below only ever makes
        // them visible.
        holder.bestAnswerIcon.setVisibility(View.GONE);
        holder.officialAnswerIcon.setVisibility(View.GONE);
        holder.publishAnswerIcon.setVisibility(View.GONE);
        // topic status flag 2 switches the row to answer mode
        if ((forumInfo.topic_status & 2) == 2) {
            holder.rightText.setText("回答");
            int type = forumInfo.type != null ? NumberUtils.toInt(forumInfo.type) : 0;
            // The accept label needs type bit 0x100, no good answer chosen yet, the signed-in user
            // as topic author, and a reply by someone else. For example, admires "4" gives "4 采纳"
            // and "0" gives "采纳"; otherwise it reads "有用(4)" (useful).
            if (((type & 0x100) > 0) && forumInfo.good_answer == 0
                    && ownerUid != null && ownerUid.equals(AccountManager.getUid(activity))
                    && !ownerUid.equals(item.uid)) {
                int likes = NumberUtils.toInt(item.admires);
                String likeText = (likes == 0 ? "" : (likes + " "));
                holder.rightOneText.setText(String.format("%s采纳", likeText));
            } else {
                holder.rightOneText.setText(String.format("有用(%s)", item.admires));
            }
            // Each badge follows its own flag, and any of the three hides the user line's badge
            // view.
            if ((type & 0x100) > 0) {
                if (item.good_answer == 1) {
                    holder.bestAnswerIcon.setVisibility(View.VISIBLE);
                }
                if (item.official_answer == 1) {
                    holder.officialAnswerIcon.setVisibility(View.VISIBLE);
                }

                if (item.public_answer == 1) {
                    holder.publishAnswerIcon.setVisibility(View.VISIBLE);
                }

                if (item.good_answer == 1 || item.official_answer == 1 || item.public_answer == 1) {
                    holder.userInfoView.badgeView.setVisibility(View.GONE);
                }
            }
        } else {
            // Outside answer mode the like control shows the raw admires text, replacing any text
            // set above.
            holder.rightText.setText("回复");
            holder.rightOneText.setText(item.admires);
        }

        // Called after all other setup, so changes the listener makes to the holder are kept.
        if (listener != null) {
            listener.onHolderBound(item, holder);
        }

        // Rebound on every bind so a recycled row's long press reports the reply it now shows.
        holder.itemView.setOnLongClickListener(v -> onLongClick(item, v));
    }

    @NonNull
    @Override
    protected ReplyHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Inflated without attaching, since the RecyclerView adds the row itself.
        View view = layoutInflater.inflate(R.layout.clinfo_row_forum_single_item, viewGroup, false);
        return new ReplyHolder(view);
    }

    /**
     * A null reply is ignored; a pid already cached is replaced.
     */
    public void addReply(String pid, ReplyToMeModel reply) {
        if (reply != null) {
            replyMap.put(pid, reply);
        }
    }

    /**
     * Looks up every row view once at creation so each bind only sets values.
     */
    public static class ReplyHolder extends BaseHolder {
        public final View mainView;
        public final PersonHeadImageView avatar;
        public final TopicUserView userInfoView;
        public final View replyOtherLayout;
        public final RichTextView replyOtherText;
        public final RichTextView contentText;
        public final RecyclerView imageList;
        public final TextView rightText;
        public final TextView leftOneText;
        public final TextView leftText;
        public final ForumVoiceView myVoiceView;
        public final ForumVoiceView otherVoiceView;
        public final TextView topTag;
        public final TextView leftTwoText;
        public final TextView rightZeroText;
        public final TextView rightOneText;
        public final View bestAnswerIcon;
        public final View officialAnswerIcon;
        public final View publishAnswerIcon;
        public final View bottomLine;

        ReplyHolder(View view) {
            super(view);
            topTag = view.findViewById(R.id.top_tag_img);
            mainView = view.findViewById(R.id.mainView);
            avatar = view.findViewById(R.id.uimg);
            userInfoView = view.findViewById(R.id.user_info);
            replyOtherLayout = view.findViewById(R.id.reply_other_layout);
            replyOtherText = view.findViewById(R.id.reply_other);
            contentText = view.findViewById(R.id.my_content);
            imageList = view.findViewById(R.id.my_img_view);
            // Images stack vertically; the layout manager is set once here, while the adapter is
            // replaced on each bind.
            imageList.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
            rightText = view.findViewById(R.id.right_tv);
            leftOneText = view.findViewById(R.id.left_one_tv);
            leftText = view.findViewById(R.id.left_tv);
            leftTwoText = view.findViewById(R.id.left_two_tv);
            rightZeroText = view.findViewById(R.id.right_zero_tv);
            rightOneText = view.findViewById(R.id.right_one_tv);
            myVoiceView = view.findViewById(R.id.my_voice_view);
            otherVoiceView = view.findViewById(R.id.other_voice_view);
            bestAnswerIcon = view.findViewById(R.id.best_answer_iv);
            officialAnswerIcon = view.findViewById(R.id.official_answer_iv);
            publishAnswerIcon = view.findViewById(R.id.publish_answer_iv);
            bottomLine = view.findViewById(R.id.bottom_line);
        }
    }

    public void setReplyListener(ReplyListener l) {
        this.listener = l;
    }

    /**
     * May be null; each forwarding method checks it before calling.
     */
    public ReplyListener listener;

    /**
     * Every callback has an empty default, so a subclass overrides only the ones it needs.
     */
    public static class ReplyListener {

        public void onDeleteClick(View view, ReplyToMeModel item, ClInfoUserInfo replyUser) {

        }

        public void onLikeClick(View view, ReplyToMeModel item) {

        }

        public void onBindItem(int position, ReplyHolder holder, ReplyToMeModel item) {

        }

        public void onManageClick(View view, ReplyToMeModel item, ClInfoUserInfo replyUser) {

        }

        public void onExtraClick(View view, ReplyToMeModel item) {
        }

        public void onHolderBound(ReplyToMeModel item, ReplyHolder holder) {

        }
    }

    public void setLongClickListener(LongClickListener l) {
        longClickListener = l;
    }

    private LongClickListener longClickListener;

    /**
     * Callback for a long press on a row, with an empty default.
     */
    public static class LongClickListener {
        public void onLongClick(ReplyToMeModel item) {

        }
    }

    /**
     * Looked up once when the provider is created; openUserCenter checks it for null before use.
     */
    final AppCourierClient courierClient = Courier.getInstance().getClient(AppCourierClient.class);

    /**
     * Replaces the topic author uid without touching topicId or forumInfo.
     */
    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    /**
     * Passed to the user line view on each bind.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}
