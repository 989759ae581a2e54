package cn.branonex.drivingtest.ui.question.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.RefreshLoadView;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionDetailActivity;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.ui.bbs.widget.TopicUser724View;
import cn.branonex.drivingtest.widget.Person724HeaderView;
import cn.branonex.drivingtest.widget.ShowGridImgView;
import cn.branonex.drivingtest.widget.video.videolibrary.VideoPlayerStandard;
import cn.branonex.wzsearch.model.dratetia.TopicVideo;
import cn.branonex.wzsearch.ui.tab_forum.voice.ForumVoiceView;

import com.dratetia.libraries.clui.text.RichTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of community questions (topic lists, search results): asker, question text, voice,
 * pictures or video, the best answer, the answer count and the circle. The lists know the askers
 * and the best answers by id; they are added as they load ({@link #putUserInfos},
 * {@link #putReplies}). Rows can also be bound into views of another list through
 * {@link #bindTopic}.
 */
public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.MyViewHolder>
        implements RefreshLoadView.DataAdapter<ForumTopicModel> {

    /** Told which topic was opened from the list. */
    public interface OnTopicClickListener {
        void onTopicClick(int position, ForumTopicModel topicModel);
    }


    /** Row whose video was last started, -1 while none; the list stops it when it scrolls away. */
    public int playPosition = -1;

    private Context context;
    private final List<ForumTopicModel> topics;
    private final boolean fromSearch;
    private final Map<String, UserInfo> userInfos = new HashMap<>();
    private final Map<String, ReplyToMeModel> replies = new HashMap<>();
    private final Map<String, PersonCenterUserInfo> userExtendInfos = new HashMap<>();

    public TagListAdapter(Context context, List<ForumTopicModel> topics, boolean fromSearch) {
        this.context = context;
        this.topics = topics;
        this.fromSearch = fromSearch;
    }

    private OnTopicClickListener onTopicClickListener;

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        onTopicClickListener = listener;
    }

    @Override
    public void setData(List<ForumTopicModel> list) {
        topics.clear();
        topics.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<ForumTopicModel> list) {
        int start = topics.size();
        topics.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public ForumTopicModel getItem(int position) {
        return topics.get(position);
    }

    public void setUserMap(Map<String, UserInfo> info) {
        putUserInfos(info);
    }

    public void setPostMap(Map<String, ReplyToMeModel> info) {
        putReplies(info);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Best answers and other replies, by reply id. */
    public void putReplies(Map<String, ReplyToMeModel> info) {
        replies.putAll(info);
    }

    public Map<String, ReplyToMeModel> getReplies() {
        return replies;
    }

    /** Askers by uid. */
    public void putUserInfos(Map<String, UserInfo> info) {
        userInfos.putAll(info);
    }

    public Map<String, UserInfo> getUserInfos() {
        return userInfos;
    }

    public UserInfo getUserInfo(String uid) {
        return userInfos.get(uid);
    }

    /** Askers' profile extras (avatar frame), by uid. */
    public void putUserExtendInfos(Map<String, PersonCenterUserInfo> info) {
        userExtendInfos.putAll(info);
    }

    /** The list left the screen: no voice keeps playing. */
    public void onStop() {
        // Voice bubbles stop themselves when detached; videos pause with their page.
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_item, parent, false);
        return MyViewHolder.of(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ForumTopicModel topic = topics.get(position);
        bindTopic(topic, holder, position);
        if (onTopicClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                onTopicClickListener.onTopicClick(holder.getAdapterPosition(), topic);
                QuestionDetailActivity.enter((Activity) context, topic.getTid(), false);
            });
        }
    }

    /** Fills the holder's views with the topic. */
    public void bindTopic(ForumTopicModel topic, MyViewHolder holder, int position) {
        if (topic == null) {
            return;
        }
        if (holder.topSpace != null) {
            holder.topSpace.setVisibility(position == 0 && fromSearch ? View.GONE : View.VISIBLE);
        }
        UserInfo user = userInfos.get(topic.getUid());
        PersonCenterUserInfo extend = userExtendInfos.get(topic.getUid());
        if (holder.headerView != null) {
            String avatar = extend != null && !TextUtils.isEmpty(extend.avatar_icon) ? extend.avatar_icon
                    : user != null ? user.getAvatar() : null;
            holder.headerView.setAvatar(avatar, user != null && user.getAuth() == 1);
        }
        if (holder.userRow != null) {
            holder.userRow.setVisibility(user != null ? View.VISIBLE : View.GONE);
        }
        if (holder.userInfoView != null) {
            holder.userInfoView.setUser(user);
        }
        if (holder.contentText != null) {
            String title = topic.getTitle();
            String content = topic.getContent();
            holder.contentText.setText(!TextUtils.isEmpty(title) ? title : content);
        }
        if (holder.mediaView != null) {
            holder.mediaView.setMedia(topic.getMedia());
        }
        List<ImageModel> images = topic.getImg();
        if (holder.showImgView != null) {
            if (images != null && !images.isEmpty()) {
                holder.showImgView.setVisibility(View.VISIBLE);
                holder.showImgView.setImages(images, widthOf(holder.showImgView), null);
            } else {
                holder.showImgView.setVisibility(View.GONE);
            }
        }
        List<TopicVideo> videos = topic.getShort_video();
        if (holder.videoLayout != null) {
            boolean hasVideo = videos != null && !videos.isEmpty() && videos.get(0) != null;
            holder.videoLayout.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
            if (hasVideo && holder.videoPlayer != null) {
                holder.videoPlayer.setCover(videos.get(0).getUrl());
                final int row = position;
                holder.videoPlayer.setOnTouchListener((v, event) -> {
                    if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) {
                        playPosition = row;
                    }
                    return false;
                });
            }
        }
        ReplyToMeModel best = TextUtils.isEmpty(topic.getGood_answer_pid()) ? null : replies.get(topic.getGood_answer_pid());
        if (holder.bestAnswerView != null) {
            holder.bestAnswerView.setVisibility(best != null ? View.VISIBLE : View.GONE);
        }
        if (best != null) {
            if (holder.bestAnswerTitle != null) {
                holder.bestAnswerTitle.setText(best.getContent());
            }
            if (holder.bestAnswerImgView != null) {
                List<ImageModel> bestImages = best.getImg();
                if (bestImages != null && !bestImages.isEmpty()) {
                    holder.bestAnswerImgView.setVisibility(View.VISIBLE);
                    holder.bestAnswerImgView.setImages(bestImages, widthOf(holder.bestAnswerImgView), null);
                } else {
                    holder.bestAnswerImgView.setVisibility(View.GONE);
                }
            }
            if (holder.bestAnswerMedia != null) {
                holder.bestAnswerMedia.setMedia(null);
            }
        }
        if (holder.postsView != null) {
            holder.postsView.setText((TextUtils.isEmpty(topic.getPosts()) ? "0" : topic.getPosts()) + "个回答");
        }
        if (holder.wantAskView != null) {
            holder.wantAskView.setText("同问 " + (TextUtils.isEmpty(topic.getAdmires()) ? "0" : topic.getAdmires()));
        }
        if (holder.rightOneView != null) {
            holder.rightOneView.setText(topic.getForum_name());
        }
    }

    private int widthOf(View view) {
        int width = view.getWidth();
        if (width <= 0 && context != null) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        return width;
    }

    /** The views of one topic row; lists that build rows themselves set them one by one. */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView topSpace;
        View rowItem;
        Person724HeaderView headerView;
        TopicUser724View userInfoView;
        RichTextView contentText;
        ForumVoiceView mediaView;
        ShowGridImgView showImgView;
        View bestAnswerView;
        ShowGridImgView bestAnswerImgView;
        RichTextView bestAnswerTitle;
        ForumVoiceView bestAnswerMedia;
        TextView postsView;
        TextView wantAskView;
        LinearLayout userRow;
        TextView rightOneView;
        RelativeLayout videoLayout;
        VideoPlayerStandard videoPlayer;
        final String tag;

        public MyViewHolder(View itemView, String tag) {
            super(itemView);
            this.tag = tag;
        }

        static MyViewHolder of(View view) {
            MyViewHolder holder = new MyViewHolder(view, "");
            holder.setTopSpace(view.findViewById(R.id.tvTopSpace));
            holder.setRowItem(view.findViewById(R.id.row_tem));
            holder.setHeaderView(view.findViewById(R.id.uimg));
            holder.setUserInfoView(view.findViewById(R.id.user_info));
            holder.setContentText(view.findViewById(R.id.content));
            holder.setMediaView(view.findViewById(R.id.media_view));
            holder.setShowImgView(view.findViewById(R.id.show_img));
            holder.setBestAnswerView(view.findViewById(R.id.best_answer_one));
            holder.setBestAnswerImgView(view.findViewById(R.id.best_answer_img_view));
            holder.setBestAnswerTitle(view.findViewById(R.id.best_answer_title));
            holder.setBestAnswerMedia(view.findViewById(R.id.best_answer_media));
            holder.setPostsView(view.findViewById(R.id.tvPosts));
            holder.setWantAskView(view.findViewById(R.id.wantAsk));
            holder.setUserRow(view.findViewById(R.id.row_user));
            holder.setRightOneView(view.findViewById(R.id.right_one_tv));
            holder.setVideoLayout(view.findViewById(R.id.video_layout));
            holder.setVideoPlayer(view.findViewById(R.id.video_player));
            return holder;
        }

        public void setTopSpace(TextView topSpace) {
            this.topSpace = topSpace;
        }

        public void setRowItem(View rowItem) {
            this.rowItem = rowItem;
        }

        public void setHeaderView(Person724HeaderView headerView) {
            this.headerView = headerView;
        }

        public void setUserInfoView(TopicUser724View userInfoView) {
            this.userInfoView = userInfoView;
        }

        public void setContentText(RichTextView contentText) {
            this.contentText = contentText;
        }

        public void setMediaView(ForumVoiceView mediaView) {
            this.mediaView = mediaView;
        }

        public void setShowImgView(ShowGridImgView showImgView) {
            this.showImgView = showImgView;
        }

        public void setBestAnswerView(View bestAnswerView) {
            this.bestAnswerView = bestAnswerView;
        }

        public void setBestAnswerImgView(ShowGridImgView bestAnswerImgView) {
            this.bestAnswerImgView = bestAnswerImgView;
        }

        public void setBestAnswerTitle(RichTextView bestAnswerTitle) {
            this.bestAnswerTitle = bestAnswerTitle;
        }

        public void setBestAnswerMedia(ForumVoiceView bestAnswerMedia) {
            this.bestAnswerMedia = bestAnswerMedia;
        }

        public void setPostsView(TextView postsView) {
            this.postsView = postsView;
        }

        public void setWantAskView(TextView wantAskView) {
            this.wantAskView = wantAskView;
        }

        public void setUserRow(LinearLayout userRow) {
            this.userRow = userRow;
        }

        public void setRightOneView(TextView rightOneView) {
            this.rightOneView = rightOneView;
        }

        public void setVideoLayout(RelativeLayout videoLayout) {
            this.videoLayout = videoLayout;
        }

        public void setVideoPlayer(VideoPlayerStandard videoPlayer) {
            this.videoPlayer = videoPlayer;
        }
    }
}
