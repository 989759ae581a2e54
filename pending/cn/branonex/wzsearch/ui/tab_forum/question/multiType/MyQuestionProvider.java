/*
 * Binds forum question topics into list rows for a multi-type RecyclerView adapter.
 * onCreateViewHolder inflates the row and ViewHolder caches its views. onBindViewHolder then fills
 * each ForumTopicModel's solved status, tag, summary text, time, like count and reply count.
 * Tapping the tag opens the label screen, and tapping the row goes through joinForumSingle, which
 * stops deleted or id-less topics with a toast before opening the detail screen. The context given
 * to a constructor is kept for resources, toasts and navigation, and must be an Activity for the
 * click paths.
 */
package cn.branonex.wzsearch.ui.tab_forum.question.multiType;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.DateUtils2;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionDetailActivity;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionLabelActivity;
import cn.branonex.wzsearch.ui.tab_forum.utils.AtFriendUtil;
import cn.branonex.wzsearch.ui.tab_forum.widget.text.RichTextExtra;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;

import java.util.HashMap;
import java.util.Map;

public class MyQuestionProvider extends ItemViewBinder<ForumTopicModel, MyQuestionProvider.ViewHolder> {

    public static final int sTYPE_RECOMMEND = 1;
    public static final int sTYPE_WEEK_HOT = 2;
    public static final int sTYPE_TAG_SOLVE = 3;
    public static final int sTYPE_TAG_UN_SOLVE = 4;
    public static final int sTYPE_UNSOLVE = 5;
    public static final int sTYPE_TAG_HOT = 6;
    public static final int sTYPE_INFO = 7;
    /**
     * Keeps -1 unless the (Context, int) constructor stores one of the sTYPE_ constants above; the
     * other two constructors leave it as is.
     */
    private int mType = -1;

    /**
     * False unless the (Context, boolean) constructor sets it; it is passed unchanged to
     * QuestionDetailActivity.enter when a row is opened.
     */
    private boolean fromQa;
    private Context mCtx;
    private String fid;
    /**
     * Created empty by init, so every constructor leaves it non-null and putUsers can add to it
     * straight away.
     */
    private Map<String, UserInfo> infos;
    /**
     * Stays null until the first addReplyList call, which creates it even when there is nothing to
     * add.
     */
    private Map<String,ReplyToMeModel> post;
    private  TipDialog tipDialog;


    /**
     * Merges the given entries into post, and a key already present is overwritten by the new
     * value. A null or empty map returns early, but only after post exists, so a call with null
     * still leaves an empty map in place.
     */
    public void addReplyList(Map<String,ReplyToMeModel> users){
        if(post == null){
            post = new HashMap<>();
        }

        if(users == null || users.size() == 0){
            return;
        }

        post.putAll(users);
    }



    /**
     * A null map is ignored; otherwise entries are copied into infos, and later values replace
     * earlier ones for the same key.
     */
    public void putUsers(Map<String, UserInfo> users){
        if(users != null){
            infos.putAll(users);
        }
    }



    /**
     * Opens the detail screen for one topic. The type string is parsed first, so for "6" the check
     * sees 6 & 4 = 4 and shows the deleted toast, while "3" gives 0 and goes on. The cast needs
     * mCtx to be an Activity, otherwise it throws ClassCastException.
     */
    private void joinForumSingle(ForumTopicModel info) {

        int type = ContentUtils.numberFormat(info.getType());
        // type flag 4 marks a deleted topic
        if ((type & 4) == 4 || info.getTid() == null) {
            ToastUtils2.show(mCtx.getResources().getString(R.string.forum_is_delete));
            return;
        }

        QuestionDetailActivity.enter((Activity) mCtx, fromQa, info.getTid(), fid, "", "", false);
    }

    public MyQuestionProvider(Context ctx)
    {
        init(ctx);
    }

    public MyQuestionProvider(Context ctx,boolean fromQa){
        this.fromQa = fromQa;
        init(ctx);
    }

    /**
     * All three constructors run this after setting their own field, so mCtx, infos and tipDialog
     * are always set once construction ends.
     */
    private void init(Context ctx) {
        mCtx = ctx;
        infos = new HashMap<>();
        tipDialog = new TipDialog(ctx);
    }

    public MyQuestionProvider(Context ctx, int type)
    {
        mType = type;
        init(ctx);
    }

    /**
     * Every view touched here gets a value on every branch, because holders are recycled and a
     * branch that skipped a view would keep the previous row's state on it.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ForumTopicModel forum) {

        holder.getAdapterPosition();

        // Only good_answer == 1 counts as solved and shows green; any other value, including 0,
        // shows the red unsolved label.
        if(forum.getGood_answer() == 1){
            holder.tvIsAnswer.setTextColor(Color.parseColor("#60d8af"));
            holder.tvIsAnswer.setText("已解决");
        }else{
            holder.tvIsAnswer.setTextColor(Color.parseColor("#ff2929"));
            holder.tvIsAnswer.setText("未解决");
        }

        final ForumTopicModel.TagModel tagModel = forum.getUseTagModel();
        // The tag label appears only when the name is non-empty, and shows "#" plus the name, e.g.
        // "Parking" becomes "#Parking".
        if (tagModel != null && !TextUtils.isEmpty(tagModel.getName())) {
            holder.title.setText("#" + tagModel.getName());
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }


        // The listener is set even when the tag is hidden, and it captures this bind's tagModel
        // and forum, so a recycled row acts on its current item. Navigation needs a context and a
        // non-empty real id; the last argument is 0 for a solved topic and 1 otherwise.
        holder.title.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(mCtx != null && tagModel != null && !TextUtils.isEmpty(tagModel.getRealId()) && !TextUtils.isEmpty(tagModel.getRealId())){
                    QuestionLabelActivity.enter((Activity) mCtx,tagModel.getName(),tagModel.getRealId(),forum.getGood_answer() == 1 ? 0:1);
                }
            }
        });

        holder.content.setText(getContentText(forum));


        // last_post_time arrives as a string and is parsed to a long before DateUtils2 formats it.
        holder.time.setText(DateUtils2.formatTime(ContentUtils.parseLong(forum.getLast_post_time())));

        holder.rightOne.setVisibility(View.VISIBLE);
        DensityUtils.dip2px(mCtx, 1);
        // Green is applied first and is overwritten with gray only when the topic is not admired,
        // so this call must stay before the branch.
        holder.rightOne.setTextColor(mCtx.getResources().getColor(R.color.color_72c843));
        if (forum.getIs_admire() == 1) {
            holder.rightOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_main_area_good_dratetia, 0, 0, 0);
        } else {
            holder.rightOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_main_area_no_good_gray_dratetia, 0, 0, 0);
            holder.rightOne.setTextColor(mCtx.getResources().getColor(R.color.font_gray));
        }
        holder.rightOne.setText(forum.getAdmires());

        holder.reply.setTextColor(mCtx.getResources().getColor(R.color.font_gray));
        holder.reply.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_generic_reply_btnblue_icon_gray_dratetia, 0, 0, 0);
        holder.reply.setText(forum.getPosts());

        holder.tvTopSpace.setVisibility(View.GONE);


        // A row tap calls handleStat first, then joinForumSingle, which decides whether the topic
        // can be opened.
        holder.rowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleStat();
                joinForumSingle(forum);

            }
        });
    }

    /**
     * Fills content from the topic and, when there is no title, adds type marks to it. An imgRes
     * of -1 clears bit 0x100 from the parsed type: type "260" (0x104) becomes 4 before it reaches
     * RichTextExtra.addMark. The at-friend span map is applied only when at_friend is non-empty.
     */
    private void handleTitleAndContent(ForumTopicModel ftm, ViewHolder holder, int imgRes) {
        int mark = ContentUtils.numberFormat(ftm.getType());
        if (imgRes == -1) {
            mark = mark & (~0x100);
        }
        if (!TextUtils.isEmpty(ftm.getAt_friend())) {


            holder.content.setAtSpan(AtFriendUtil.getAtMap(ftm.getAt_friend()));
        }
        if (!TextUtils.isEmpty(ftm.getContent())) {
            holder.content.setVisibility(View.VISIBLE);
            // Content is passed through StringUtils.truncate with a limit of 100 before display.
            holder.content.setText(StringUtils.truncate(ftm.getContent(), 100));


        } else {
            holder.content.setVisibility(View.GONE);

        }


        // With a title, content is shown only when it is non-empty and the topic has no images, so
        // a topic with images hides the text. Without a title, the type mark and the new-topic
        // mark are added to content instead.
        if (!TextUtils.isEmpty(ftm.getTitle())) {
            if (TextUtils.isEmpty(ftm.getContent())) {
                holder.content.setVisibility(View.GONE);
            } else if (ftm.getImg() == null || ftm.getImg().size() == 0) {
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setVisibility(View.GONE);


            }

        } else {
            RichTextExtra.addMark(holder.content, String.valueOf(mark), imgRes);

            RichTextExtra.addNewTopicMark(holder.content, ftm.getIs_new());

        }
    }

    /**
     * Same as handleTitleAndContent with imgRes -1, so bit 0x100 is always cleared from the mark.
     */
    private void handleTitleAndContentJiWen(ForumTopicModel ftm, ViewHolder holder) {
        handleTitleAndContent(ftm, holder, -1);
    }

    private void handleStat() {

    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the root layout params are resolved.
        View itemView = inflater.inflate(R.layout.layout_my_question_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Builds the summary line: the text content, then one marker per attachment kind in the fixed
     * order image, voice, video. Content "Hi" with two images, null media and an empty video list
     * gives "Hi[图片]". A topic with none of these gives an empty string.
     */
    private String getContentText(ForumTopicModel bean) {
        StringBuilder sb = new StringBuilder();
        String content = bean.getContent();
        if (!TextUtils.isEmpty(content)) {
            sb.append(content);
        }
        if (bean.getImg() != null && bean.getImg().size() > 0) {
            sb.append("[图片]");
        }
        // Voice counts as present whenever media is non-null, while images and videos also need a
        // non-empty list.
        if (bean.getMedia() != null) {
            sb.append("[语音]");
        }
        if (bean.getLong_video() != null && bean.getLong_video().size() > 0) {
            sb.append("[视频]");
        }
        return sb.toString();
    }

    /**
     * Looks up each row view once, at creation, so binding does not repeat findViewById; reply and
     * time map to the ids right_tv and left_one_tv.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTopSpace;
        public TextView tvIsAnswer;
        public View rowItem;
        public TextView title;
        public RichTextView content;
        public TextView reply;
        public TextView time;
        public TextView rightOne;

        ViewHolder(View itemView) {
            super(itemView);
            tvTopSpace = itemView.findViewById(R.id.tvTopSpace);
            rowItem = itemView.findViewById(R.id.row_tem);
            tvIsAnswer = itemView.findViewById(R.id.tvIsAnswer);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            reply = itemView.findViewById(R.id.right_tv);
            time = itemView.findViewById(R.id.left_one_tv);
            rightOne = itemView.findViewById(R.id.right_one_tv);
        }
    }
}
