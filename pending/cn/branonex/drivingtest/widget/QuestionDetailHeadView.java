/*
 * Header shown above the answer list on a forum post or question detail screen. It inflates its
 * own child layout and fills it from a ForumTopicModel: author row, tag title, body text or a
 * vote/quiz block, video, voice clip, images and bottom bar. The host calls bindData, which runs
 * bindBody, which for vote-type posts runs bindQuestion and then showImages and bindVoteOptions.
 * Option checks and the commit button both end in submitVote or handleVote, and these hand
 * submissions to the TopicClickListener. State such as currentTag, isTopic and bottomHidden is
 * shared between binding and click handlers, so setBottomVisible should be called before bindData.
 * Sort label clicks recolor the two labels and notify the SortListener.
 */
package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.KnowledgePoint;
import cn.branonex.drivingtest.model.TestDescriptionModel;
import cn.branonex.drivingtest.model.UserInfoResponse;
import cn.branonex.drivingtest.model.dratetia.BisUserVote;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.exam.ExamPointModel.ExamPointInfo;
import cn.branonex.drivingtest.model.forum.ForumModel;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.ExamPointDetailActivity;
import cn.branonex.drivingtest.ui.bbs.forum.adapter.ForumImageAdapter;
import cn.branonex.drivingtest.ui.bbs.forum.adapter.ForumTopicEvents;
import cn.branonex.drivingtest.ui.bbs.forum.voice.VoicePlayHelper;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterActivity;
import cn.branonex.drivingtest.ui.bbs.widget.TopicUser724View;
import cn.branonex.drivingtest.ui.question.TagListActivity;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.SizeSpan;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.banner.BannerImageAdapter;
import cn.branonex.drivingtest.widget.banner.ConvenientBanner;
import cn.branonex.drivingtest.widget.listview.ScrollWithListView;
import cn.branonex.drivingtest.widget.text.ForumTextView;
import cn.branonex.drivingtest.widget.video.videolibrary.VideoPlayer;
import cn.branonex.drivingtest.widget.video.videolibrary.VideoPlayerStandard;
import cn.branonex.wzsearch.model.dratetia.TopicVideo;
import cn.branonex.wzsearch.model.forum.TopicTagsModel;
import cn.branonex.wzsearch.ui.tab_forum.utils.AtFriendUtil;
import cn.branonex.wzsearch.ui.tab_forum.voice.ForumVoiceView;
import cn.branonex.wzsearch.ui.tab_forum.widget.text.RichTextExtra;
import cn.branonex.wzsearch.utils.Utils;

import com.android.volley.extend.GsonHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.clanswer.utils.DisplayUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Vertical LinearLayout whose children all come from layout_questiondetail_headview; several child
 * views are public so the host screen can reach them directly.
 */
public class QuestionDetailHeadView extends LinearLayout {

    private Person724HeaderView          headerView;
    private TopicUser724View             userView;
    public  LinearLayout                 bottomHeadLayout;
    public  TextView                     answerStatusView;
    public  TextView                     titleView;
    public  RichTextView                 contentView;
    public  VoicePlayHelper              voiceHelper;
    private ForumVoiceView               voiceView;
    public  TextView                     commentHeadView;
    public  TextView                     sortNewView;
    public  TextView                     sortZanView;
    public  LinearLayout                 sortLayout;
    private LinearLayout                 submitLayout;
    private LinearLayout                 topicLayout;
    public  LinearLayout                 lockLayout;
    private TextView                     resolutionView;
    private ForumTextView subTitleView;
    private TextView                     subContentView;
    private TextView                     subTypeView;
    private ConvenientBanner<ImageModel> imageBanner;
    private SubmitLayout                 optionsLayout;
    private TextView                     commitButton;
    private ScrollWithListView           imageList;
    private RelativeLayout               videoLayout;
    public  ForumTextView                singleTitleView;
    /**
     * Only the non-topic branch of bindData assigns this, so in topic mode it stays null unless an
     * earlier non-topic bind set it; the title click listener ignores taps while it is null or
     * lacks an id or name.
     */
    private ForumTopicModel.TagModel currentTag  = null;
    private boolean                  tagEnabled     = true;
    /**
     * Receives submit and login requests from submitVote; while null those requests are silently
     * dropped.
     */
    private ForumTopicEvents.TopicClickListener topicListener = null;
    /**
     * Public so hosts may also assign it directly; the sort click handlers do nothing, not even
     * recolor, while it is null.
     */
    public  SortListener                        sortListener  = null;
    /**
     * Only the two-argument constructor sets this; views inflated from XML keep false and take the
     * gray tag path in bindData.
     */
    private boolean isTopic;
    /**
     * Mirrors the last setBottomVisible call and starts false; read by bindBody for the ask icon
     * and by the avatar click for the tracking event name.
     */
    private boolean bottomHidden;
    private VideoPlayerStandard videoPlayer;
    public LinearLayout nameLayout;
    public RelativeLayout topLayout;
    public TextBottomContain bottomContain;

    /**
     * Constructor for creating the header in code; isTopic picks how bindData renders the tag
     * title.
     */
    public QuestionDetailHeadView(Context context, boolean isTopic) {
        super(context);
        this.isTopic = isTopic;
        initViews();
    }

    /**
     * Inflation constructors; both leave isTopic false.
     */
    public QuestionDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuestionDetailHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Records the flag as well as toggling the bar, because bindBody and the avatar click read
     * bottomHidden later, so call this before bindData.
     */
    public void setBottomVisible(boolean visible) {
        if (visible) {
            bottomHidden = false;
            bottomContain.bottomLayout.setVisibility(VISIBLE);
        } else {
            bottomHidden = true;
            bottomContain.bottomLayout.setVisibility(GONE);
        }
    }

    public void setOnSortListener(SortListener listener) {
        sortListener = listener;
    }

    /**
     * Binds one post. When user is null, the tag title, avatar, user row and remote profile lookup
     * are skipped, but title, body, media, answer count and bottom bar still bind. forumModel is
     * read without a null check, and bisObjs is handed unchanged to the bottom bar.
     */
    public void bindData(final ForumTopicModel data, final UserInfo user, final
    ForumModel forumModel, List<UserInfo> bisObjs) {
        if (user != null && getContext() != null) {
            // Topic mode shows the first tag from getTags in blue with no padding; otherwise the
            // tag from getUseTagModel is shown as a gray padded label.
            if (isTopic) {
                titleView.setTextColor(ContextCompat.getColor(getContext(),
                        cn.branonex.drivingtest.R.color.app_blue));
                titleView.setPadding(0, 0, 0, 0);
                List<TopicTagsModel> tags = data.getTags();
                if (tags != null && tags.size() > 0) {
                    // Adds a '#' only where the name lacks one, so "abc" becomes "#abc#", "#abc"
                    // becomes "#abc#" and "#abc#" stays as it is.
                    titleView.setText(new StringBuilder()
                            .append(tags.get(0).name.startsWith("#")?"":"#")
                            .append(tags.get(0).name)
                            .append(tags.get(0).name.endsWith("#")?"":"#").toString());
                    titleView.setVisibility(VISIBLE);
                } else {
                    titleView.setVisibility(GONE);
                }
            } else {
                titleView.setTextColor(ContextCompat.getColor(getContext(), cn.branonex.drivingtest.R.color.font_dark_title3));
                titleView.setBackgroundResource(cn.branonex.drivingtest.R.drawable.bg_text_gray_solid_10);
                titleView.setPadding(20, 4, 20, 4);
                ForumTopicModel.TagModel tagModel = data.getUseTagModel();
                // Saved even when the tag is incomplete, which is why the click listener repeats
                // the id and name checks.
                currentTag = tagModel;
                if (tagModel != null && !TextUtils.isEmpty(tagModel.getRealId()) && !TextUtils
                        .isEmpty(tagModel.getName())) {
                    titleView.setText(new StringBuilder()
                            .append(tagModel.getName().startsWith("#")?"":"#")
                            .append(tagModel.getName())
                            .append(tagModel.getName().endsWith("#")?"":"#").toString());
                    titleView.setVisibility(VISIBLE);
                } else {
                    titleView.setVisibility(GONE);
                }
            }
            headerView.setAvatar(user.getUid(), user.getAvatar());
            userView.setUser(user);
            final String uid = user.getUid();
            // Fetches the author's profile asynchronously; the VIP badge and identity are applied
            // only when the response arrives, and each early return, like a failure, leaves what
            // setAvatar and setUser drew.
            ApiClient.getInstance().getUserInfo(uid).enqueue(new Callback<ApiResponse<UserInfoResponse>>() {
                @Override
                public void onResponse(Call<ApiResponse<UserInfoResponse>> call, Response<ApiResponse<UserInfoResponse>> response) {
                    if (response.body().getData() == null) {
                        return;
                    }
                    Map<String, PersonCenterUserInfo> userInfoMap = response.body().getData().user;
                    if (userInfoMap == null) {
                        return;
                    }
                    // The response map is keyed by uid, so the same uid captured for the request
                    // selects the author's entry.
                    PersonCenterUserInfo userInfo = userInfoMap.get(uid);
                    if (userInfo == null) {
                        return;
                    }
                    headerView.setVip(userInfo.isVip(), userInfo.avatar_icon, userView);
                    // The school name falls back to an empty string when the author has no
                    // coachCard.
                    userView.setIdentity(userInfo.coachStatus(),
                            userInfo.coachCard != null ? userInfo.coachCard.school_name : "",
                            userInfo.getUniversityInfo());
                }

                @Override
                public void onFailure(Call<ApiResponse<UserInfoResponse>> call, Throwable t) {

                }
            });
        }
        // The standalone title row is hidden for an empty title; its tag label and type icons are
        // only set when a title exists.
        if (TextUtils.isEmpty(data.getTitle())){
            singleTitleView.setVisibility(GONE);
        } else {
            singleTitleView.setVisibility(VISIBLE);
            singleTitleView.setText(ContentUtils.formatTitle(data.getTitle()));
            singleTitleView.setTagLabel(data.getTagcolor(), data.getTag());

            // The type string is parsed to int and its lowest bit cleared before choosing icons:
            // "65" gives 64, "64" stays 64, "3" gives 2.
            int type = ContentUtils.toInt(data.getType());
            int qs = data.getGood_answer();
            // 清除类型的最低位
            type = type & ~1;
            singleTitleView.setTypeIcons(String.valueOf(type), qs);
        }
        // Rebuilt on each bind so it captures the current user; the event name is chosen from
        // bottomHidden at click time, not at bind time.
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user != null) {
                    PersonCenterActivity.enterPersonCenter(getContext(), user.getUid());
                    String event = bottomHidden?"724_question_detail":"702_plate_post_detail";
                    EventTracker.onEvent(JKApplication.instance(), event,
                            "点击头像-" + headerView.getUmengStatistcString());
                }
            }
        });

        answerStatusView.setText(forumModel.getName());
        // bindBody does not read its second argument.
        bindBody(data, -1);

        // Voice clip width budget is the screen width minus 10dp.
        int maxImageWidth = DensityUtils.getScreenWidth(getContext()) - com.dratetia.support.clutils.utils.DensityUtils.dip2px(10);
        bindVideo(data);
        voiceView.setStrongRef(true);
        // The helper is a shared instance from getInstance, and it binds the post's media into
        // this header's voice view.
        voiceHelper.bindVoice(maxImageWidth, data.getMedia(), voiceView);
        bottomContain.bindData(data, bisObjs);
        // An empty post count is shown as "0" in the answer count header.
        String posts = TextUtils.isEmpty(data.getPosts())?"0":data.getPosts();
        commentHeadView.setText(String.format("%s个回答", posts));
    }

    public void setOnTopicClicklistener(ForumTopicEvents.TopicClickListener listener) {
        topicListener = listener;
    }

    public void reset() {
    }

    /**
     * Releases the player if one was found during inflation; the host calls this when the video
     * should stop, for example on leaving the screen.
     */
    public void stopVideo() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    /**
     * Short videos win; the long list is consulted only when the short list is null, so an empty
     * short list hides the video even if long videos exist.
     */
    private void bindVideo(final ForumTopicModel topicModel) {
        List<TopicVideo> videos = topicModel.getShort_video();
        if (videos == null) {
            videos = topicModel.getLong_video();
        }
        if (videos != null && !videos.isEmpty()) {
            // Visibility also depends on the global Utils.getVideoVisibly switch, while the player
            // below is still sized and set up.
            videoLayout.setVisibility(Utils.getVideoVisibly()?VISIBLE:GONE);
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            // The player is screen width minus 34dp wide at a 4:3 ratio; with a 1080px screen at
            // density 3, width is 1080 - 102 = 978 and height is 978 * 3 / 4 = 733 by integer
            // division.
            int width = DisplayUtils.getScreenWidth(getContext()) - com.dratetia.support.clutils.utils.DensityUtils.dip2px(34);
            layoutParams.height = width * 3 / 4;
            layoutParams.width = width;
            videoPlayer.setLayoutParams(layoutParams);
            TopicVideo video = videos.get(0);
            // Despite its name, this holds the video URL; the cover image URL is resolved
            // separately below.
            String cover = video.getUrl();
            String coverUrl = "";
            if (!TextUtils.isEmpty(video.getCover())) {
                coverUrl = video.getCover();
            } else {
                coverUrl = video.getCover_img();
            }
            // A URL carrying auth_type=1 is not loaded into the player; tapping the cover or
            // starting playback shows a toast instead.
            if (cover.contains("auth_type=1")) {
                videoPlayer.coverView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils2.show("视频审核中,请稍后再试");
                    }
                });
                videoPlayer.setOnStartListener(new VideoPlayer.OnStartListener() {
                    @Override
                    public void onStart(boolean playing) {
                        ToastUtils2.show("视频审核中,请稍后再试");
                    }
                });
            } else {
                videoPlayer.setUp(video.getUrl(), 1, "");
            }
            // With no cover given, an .mp4 URL is turned into a cover URL by swapping the
            // extension, e.g. "v/a.mp4" becomes "v/a.jpg"; replace swaps every ".mp4" in the
            // string.
            if (TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(cover) && cover.endsWith(".mp4")) {
                coverUrl = cover.replace(".mp4", ".jpg");
            }
            GlideImageLoader.getInstance().load(getContext(), coverUrl, videoPlayer.coverView);
        } else {
            videoLayout.setVisibility(GONE);
        }
    }

    /**
     * Passes the reply count through to the bottom bar.
     */
    public void setReplyCount(String count) {
        bottomContain.setReplyCount(count);
    }

    /**
     * Shows the plain-post image list, or hides it for a null or empty list.
     */
    public void showImageList(List<ImageModel> imgs, String fid) {
        if (imgs != null && imgs.size() > 0) {
            imageList.setVisibility(VISIBLE);
            bindImageList(imgs, fid, imageList, getContext());
        } else {
            imageList.setVisibility(GONE);
        }
    }

    /**
     * Bit 0x40 of the post type chooses the layout: when set, the vote/quiz block is shown and
     * filled; otherwise the plain topic body is. Exactly one of the two is visible, e.g. type 64
     * or 65 uses the vote block and 0 or 1 the topic body.
     */
    private void bindBody(ForumTopicModel feed, int newSubjectLabels) {
        int f_type = ContentUtils.toInt(feed.getType());
        submitLayout.setVisibility(((f_type & 0x40) == 64) ? View
                .VISIBLE :
                View.GONE);
        topicLayout.setVisibility(((f_type & 0x40) != 64) ?
                View.VISIBLE :
                View.GONE);
        if ((f_type & 0x40) == 64) {
            bindQuestion(feed);
        } else {
            showImageList(feed.getImg(), feed.getFid());
            // The at-friend map is parsed from the at_friend string and handed to the content view
            // before its text is set.
            if (!TextUtils.isEmpty(feed.getAt_friend())) {
                contentView.setAtSpan(AtFriendUtil.getAtMap(feed.getAt_friend()));
            }
            if (!TextUtils.isEmpty(feed.getContent())) {
                contentView.setVisibility(VISIBLE);
                contentView.setText(feed.getContent(), TextView.BufferType.SPANNABLE);
                // The ask icon is put before the body only when the bottom bar is hidden and the
                // post has no title.
                if (bottomHidden && TextUtils.isEmpty(feed.getTitle())) {
                    RichTextExtra.addImageFirst(contentView, cn.branonex.drivingtest.R.drawable.ic_ask_new);
                }
            } else {
                contentView.setVisibility(GONE);
            }
        }
    }

    /**
     * Fills the vote block. For quiz posts (is_question_vote > 0), the question's text, options,
     * image and answer come from the local question database; for plain polls, the post's own
     * content and images are used.
     */
    private void bindQuestion(ForumTopicModel ftm) {
        subTitleView.setVisibility(TextUtils.isEmpty(ftm.getTitle()) ? View.GONE : View.VISIBLE);
        subTitleView.setText(ftm.getTitle());
        // The colored tag label is added only when the post carries a tag id.
        if (ftm.getTag_id() != null){
            subTitleView.setTagLabel(ftm.getTagcolor(),ftm.getTag());
        }

        int f_type = ContentUtils.toInt(ftm.getType());
        // Bit 8 adds a type icon to the subtitle and bit 0x100 puts the ask icon before it; the
        // two are independent.
        if ((f_type & 8) > 0) {
            subTitleView.addTypeIcon();
        }

        if ((f_type & 0x100) == 256) {
            RichTextExtra.addImageFirst(subTitleView, cn.branonex.drivingtest.R.drawable.ic_ask_new);
        }

        // Collects the banner images, either the question's media image or the post's own images,
        // for showImages.
        List<ImageModel> img = new ArrayList();

        int isQuestionVote = ftm.getIs_question_vote();
        List<ForumTopicModel.VoteOptions> options = ftm.getVote_options();
        String realAnswer = "";
        if (isQuestionVote > 0) {
            // Looked up by course and question id; when the question is missing, the forum
            // options, title and empty answer are used as they are.
            BisQuestion question = JKApplication.instance().getDbAccessor().getQuestion(
                    ftm.getQuestion_course(),
                    ftm.getQuestion_id());
            // Only media type 1 contributes an image; showImages later sets the banner visibility
            // from the collected list.
            if (question != null && question.getMediaType() == 1) {
                String url = AppFlags.getMediaUrl(question.getMedia(), true);
                if (!TextUtils.isEmpty(url)) {
                    ImageModel im = new ImageModel();
                    im.setUrl(url);
                    img.add(im);
                }
            } else {
                imageBanner.setVisibility(View.GONE);
            }
            // 使用题库里的选项，不使用论坛上的选项
            if (question != null) {
                // The resolution text starts with a four-character bold heading, and the span 0..4
                // covers exactly that heading before the newline; a placeholder is used when the
                // question has no comments.
                SpannableString answer = new SpannableString("官方解析\n" + ContentUtils.defaultIfEmpty(
                        question.getRealComments(), "暂无解释"));
                answer.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                resolutionView.setText(answer);

                String qt;
                // Question type 2 shows the multi_choices_hint text, type 0 the panduan_hint text,
                // and any other type the single-choice hint.
                if (question.getType() == 2) {
                    qt = getContext().getString(cn.branonex.drivingtest.R.string.multi_choices_hint);
                } else if (question.getType() == 0) {
                    qt = getContext().getString(cn.branonex.drivingtest.R.string.panduan_hint);
                } else {
                    qt = getContext().getString(cn.branonex.drivingtest.R.string.single_choices_hint);
                }
                subTypeView.setText(qt);
                // Copies the question type into the vote model because bindVoteOptions reads its
                // selection mode from there; this must happen before bindVoteOptions runs.
                ftm.getVote().setType(question.getType() + "");
                int titlesize = DensityUtils.dip2px(getContext(), 41);

                StringBuffer sb = new StringBuffer();
                sb.append(question.getRealQuestion());
                SpannableString content;
                content = new SpannableString(sb);
                // SizeSpan is built with 1 and a 41dp size and spans the whole question text.
                SizeSpan sizeSpan = new SizeSpan(1, titlesize);
                content.setSpan(sizeSpan, 0, content.length(), 0);
                subContentView.setText(content);
                subTypeView.setVisibility(View.VISIBLE);
                List<String> allOptions = question.getAllOptions();
                // Only the first min(forum, database) options are overwritten with database text;
                // e.g. 4 forum options and 2 database options replace just the first two.
                int min = Math.min(options.size(), allOptions.size());
                for (int i = 0; i < min; i++) {
                    String vo = allOptions.get(i);
                    options.get(i).setContent(vo);
                }
                // Answer letters such as "AC", checked with contains against the A-D labels in
                // bindVoteOptions; stays empty for non-quiz posts.
                realAnswer = question.getRealAnswer();
            }
        } else {
            // Plain poll path: no type hint, the body comes from the post content, and the post
            // images feed the banner.
            subTypeView.setVisibility(View.GONE);
            subContentView.setText(ftm.getContent());

            if (ftm.getImg() != null && ftm.getImg().size() > 0) {
                img.addAll(ftm.getImg());
            }
        }

        // The official resolution is revealed only after the user has voted, and only on quiz
        // posts.
        boolean haveVote = (ftm.getUser_vote() != null && !ftm.getUser_vote().isEmpty());
        resolutionView.setVisibility((haveVote && isQuestionVote > 0) ? View.VISIBLE : View.GONE);
        showImages(img);

        List<BisUserVote> bisUserVotes = ftm.getUser_vote();
        // A null vote list is treated as "not voted yet", so later isEmpty checks enable the
        // options and offer submit.
        if (bisUserVotes == null) {
            bisUserVotes = new ArrayList<>();
        }
        if (options != null) {
            bindVoteOptions(ftm, realAnswer, options, bisUserVotes);
        }
    }

    /**
     * Resets the banner on every bind: paging dots are hidden, auto-turning is stopped, then
     * restarted every 3000 ms only for two or more images, and looping is enabled only in that
     * case too.
     */
    private void showImages(List<ImageModel> img) {
        imageBanner.setPointViewVisible(false);
        imageBanner.stopTurning();
        imageBanner.setCanLoop(img.size() > 1);
        if (img.size() > 0) {
            if (img.size() > 1) {
                imageBanner.startTurning(3000);
            }
            if (GlideImageLoader.isValidContext(getContext())) {
                // Loads the first image only to size the banner to its aspect ratio: inner width
                // 1000 and a 500x300 image give ratio 2 and height 600. If the banner has not been
                // laid out yet, the computed height is not positive and the layout is left
                // unchanged.
                Glide.with(getContext()).load(img.get(0).getUrl()).asBitmap()
                        .dontAnimate().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource == null) {
                            return;
                        }
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        ViewGroup.LayoutParams params = imageBanner.getLayoutParams();
                        float ratio = 1f * (imageBanner.getWidth() - imageBanner.getPaddingLeft
                                () - imageBanner.getPaddingRight()) / width;
                        int layoutHeight = Math.round(height * ratio);
                        if (layoutHeight > 0) {
                            params.height = layoutHeight;
                            imageBanner.setLayoutParams(params);
                        }
                    }
                });
            }
        }
        imageBanner.setVisibility(img.isEmpty() ? View.GONE : View.VISIBLE);
        // Pages are always reset, even to an empty list, so a rebind drops the previous post's
        // images.
        imageBanner.setPages(() -> new BannerImageAdapter(img), img);

    }

    /**
     * Rebuilds one option view per option. Vote type 2 waits for the commit button; any other type
     * submits as soon as the checked set changes. Both paths share chooseList and opList.
     */
    private void bindVoteOptions(final ForumTopicModel ftm, final String realAnswer, final
    List<ForumTopicModel.VoteOptions> options, final List<BisUserVote> bisUserVotes) {
        final int type = ContentUtils.toInt(ftm.getVote().getType());
        final int st = ftm.getVote().getSt();
        final int is_question_vote = ftm.getIs_question_vote();
        // Letters label the options only in quiz mode (is_question_vote == 1) and are matched
        // against realAnswer to mark right and wrong options.
        final String[] array = {"A", "B", "C", "D"};
        optionsLayout.removeAllViews();
        final ArrayList<String> chooseList = new ArrayList<>();
        final ArrayList<Integer> opList = new ArrayList<>();

        List<String> voteIds = new ArrayList<>();
        optionsLayout.setMode(type);
        int voteCount = 0;
        // The summed count is given to every option view so each can show its share of all votes.
        for (ForumTopicModel.VoteOptions vo : options) {
            voteCount += ContentUtils.toInt(vo.getUser_count());
        }
        for (BisUserVote bisUserVote : bisUserVotes) {
            voteIds.add(bisUserVote.getOid());
        }
        int index = 0;
        for (ForumTopicModel.VoteOptions vo : options) {
            CheckableView optionView = new CheckableView(getContext());
            optionView.setQuestionVote(is_question_vote);
            optionView.setContent(vo.getContent());
            optionView.setCount(ContentUtils.toInt(vo.getUser_count()), voteCount);
            if (is_question_vote == 1) {
                optionView.setLabel(array[index]);
            }

            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(-1, -2);
            lps.topMargin = DensityUtils.dip2px(getContext(), 10);
            optionView.setLayoutParams(lps);

            // Options stay selectable only until the user has voted; afterwards they just show the
            // result.
            optionView.setEnabled(voteIds.isEmpty());
            if (!voteIds.isEmpty()) {
                // In a plain poll, the user's own picks are highlighted. In a quiz, a picked
                // option shows selected if it is in the answer and unselected if not, while
                // unpicked options show as correct or wrong. Example: answer "AC" and pick B gives
                // A correct, B unselected, C correct, D wrong.
                if (is_question_vote == 0) {
                    if (voteIds.contains(vo.getOid())) {
                        optionView.showSelected();
                    } else {
                        optionView.showUnselected();
                    }
                } else {
                    if (voteIds.contains(vo.getOid())) {
                        if (realAnswer.contains(array[index])) {
                            optionView.showSelected();
                        } else {
                            optionView.showUnselected();
                        }
                    } else {
                        if (realAnswer.contains(array[index])) {
                            optionView.showCorrectAnswer();
                        } else {
                            optionView.showWrongOption();
                        }
                    }
                }
            }
            optionsLayout.addView(optionView);
            index += 1;
        }
        // Translates checked indices into option oids; the lists are cleared and refilled in place
        // because the commit button's listener holds the same list objects.
        optionsLayout.setOnCheckedChangeListener(new SubmitLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SubmitLayout group, int checkedId, ArrayList<Integer>
                    checkedId_list) {
                chooseList.clear();
                opList.clear();
                for (Integer id : checkedId_list) {
                    chooseList.add(options.get(id).getOid());
                }
                opList.addAll(checkedId_list);
                if (type != 2) {
                    submitVote(ftm, st, chooseList, opList);
                }
            }
        });

        // Exam-point descriptions for this question from the local database; they decide whether
        // the post-vote button appears and which knowledge point it opens.
        ArrayList<TestDescriptionModel> tes = JKApplication.instance().getDbAccessor().getTestDescriptions
                (String.valueOf(ftm.getQuestion_id()), String.valueOf(ftm.getQuestion_course()));

        // Before voting the button reads as submit; after voting it is blank for polls and becomes
        // the view-exam-point label for quizzes.
        String lockStr = "";
        if (bisUserVotes.isEmpty()) {
            lockStr = "提交";
        } else {
            lockStr = is_question_vote == 0 ? "" : "查看本题考点";
        }

        // The button shows in two cases: a voted quiz with at least one description, or a type 2
        // vote not yet submitted, which needs an explicit submit.
        boolean lock = (!bisUserVotes.isEmpty() && is_question_vote == 1 && !tes.isEmpty()) || (bisUserVotes.isEmpty() && type == 2);
        commitButton.setVisibility(lock ? View.VISIBLE : View.GONE);
        commitButton.setText(lockStr);
        // The listener captures the current lists and flags; handleVote decides at click time
        // between submitting and opening the exam point.
        commitButton.setOnClickListener(new VoteClickListener(bisUserVotes,
                ftm,
                st,
                chooseList,
                opList,
                is_question_vote,
                tes));
    }

    /**
     * Inflates the layout into this view and caches every child; each id looked up here must exist
     * in layout_questiondetail_headview, or later binds fail on a null view.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(cn.branonex.drivingtest.R.layout
                .layout_questiondetail_headview, this);

        commentHeadView = (TextView) findViewById(cn.branonex.drivingtest.R.id.commentHead);
        sortNewView =  (TextView) findViewById(cn.branonex.drivingtest.R.id.tv_sort_list);
        sortZanView = (TextView) findViewById(cn.branonex.drivingtest.R.id.tv_sort_list_zan);
        sortLayout = (LinearLayout) findViewById(cn.branonex.drivingtest.R.id.sort_layout);
        lockLayout = (LinearLayout) findViewById(cn.branonex.drivingtest.R.id.lock_layout);
        headerView = (Person724HeaderView) findViewById(cn.branonex.drivingtest.R.id.uimg);
        userView = (TopicUser724View) findViewById(cn.branonex.drivingtest.R.id.tvName);
        answerStatusView = (TextView) findViewById(cn.branonex.drivingtest.R.id.tvIsAnswer);
        nameLayout = (LinearLayout) findViewById(cn.branonex.drivingtest.R.id.nameLayout);
        titleView = (TextView) findViewById(cn.branonex.drivingtest.R.id.title);
        contentView = (RichTextView) findViewById(cn.branonex.drivingtest.R.id.content);
        voiceView = (ForumVoiceView) findViewById(cn.branonex.drivingtest.R.id.media_view);
        imageList = (ScrollWithListView) findViewById(cn.branonex.drivingtest.R.id.show_img);
        bottomContain = findViewById(cn.branonex.drivingtest.R.id.textBottomContain);
        topLayout = findViewById(cn.branonex.drivingtest.R.id.top_layout);
        bottomHeadLayout = findViewById(cn.branonex.drivingtest.R.id.bottom_top_head_view);
        videoLayout = findViewById(cn.branonex.drivingtest.R.id.video_layout);
        videoPlayer = findViewById(cn.branonex.drivingtest.R.id.video_player);
        topicLayout = findViewById(cn.branonex.drivingtest.R.id.topic_layout);
        submitLayout = findViewById(cn.branonex.drivingtest.R.id.submit_layout);
        subTitleView = findViewById(cn.branonex.drivingtest.R.id.sub_title);
        subContentView = findViewById(cn.branonex.drivingtest.R.id.sub_content);
        subTypeView = findViewById(cn.branonex.drivingtest.R.id.sub_type);
        imageBanner = findViewById(cn.branonex.drivingtest.R.id.sub_image);
        optionsLayout = findViewById(cn.branonex.drivingtest.R.id.sub_options);
        commitButton = findViewById(cn.branonex.drivingtest.R.id.sub_commit);
        resolutionView = findViewById(cn.branonex.drivingtest.R.id.sub_resolution);

        voiceHelper = VoicePlayHelper.getInstance(getContext());
        singleTitleView = findViewById(cn.branonex.drivingtest.R.id.single_title);
        // 标签点击
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null || currentTag == null || TextUtils.isEmpty(currentTag.getRealId()) || TextUtils.isEmpty(currentTag.getName())) {
                    return;
                }
                TagListActivity.enter(((Activity) getContext()), currentTag.getName(), currentTag
                        .getRealId(),
                        currentTag.getPname());
                EventTracker.onEvent(JKApplication.instance(), "724_question_detail", "点击标签");
            }
        });
        // Both sort labels route through handlers that recolor the labels and notify sortListener.
        sortNewView.setOnClickListener(view -> {
            onNewSortClick(view);
        });
        sortZanView.setOnClickListener(view -> {
            onZanSortClick(view);
        });
    }

    /**
     * Marks "new" as the active sort by coloring it blue and the other label grey, then asks the
     * listener to reload.
     */
    private void onNewSortClick(View v) {
        if (sortListener != null) {
            sortNewView.setTextColor(ContextCompat.getColor(getContext(), cn.branonex.drivingtest.R.color.label_blue));
            sortZanView.setTextColor(ContextCompat.getColor(getContext(), cn.branonex.drivingtest.R.color.grey_text));
            sortListener.clickNewSort();
        }
    }

    /**
     * Mirror of the newest handler for the like-count sort.
     */
    private void onZanSortClick(View v) {
        if (sortListener != null) {
            sortZanView.setTextColor(ContextCompat.getColor(getContext(), cn.branonex.drivingtest.R.color.label_blue));
            sortNewView.setTextColor(ContextCompat.getColor(getContext(), cn.branonex.drivingtest.R.color.grey_text));
            sortListener.clickZanSort();
        }
    }


    /**
     * If the user has not voted, the current selection is submitted. If they have voted on a quiz,
     * the exam-point detail screen opens. A voted plain poll does nothing here.
     */
    private void handleVote(final List bisUserVotes, final ForumTopicModel ftm, final int st, final
    ArrayList<String> chooseList, final ArrayList<Integer> opList, final int
                                    is_question_vote, final
                            ArrayList<TestDescriptionModel> testDescription, View v) {
        if (bisUserVotes.isEmpty()) {
            submitVote(ftm, st, chooseList, opList);
        } else if (is_question_vote == 1) {
            ArrayList<KnowledgePoint> ls = JKApplication.instance().getDbAccessor()
                    .getKnowledgePoints(String.valueOf(ftm.getQuestion_course()),
                            String.valueOf(AppPrefs.getInstance().getCarType()),
                            AppPrefs.getInstance().getCityId());
            ExamPointInfo info = new ExamPointInfo();
            // The knowledge id comes from the first description and stays 0 when there is none, so
            // no point matches and info is sent with only its defaults.
            int id = 0;
            if (testDescription != null && !testDescription.isEmpty()) {
                id = Integer.parseInt(testDescription.get(0).knowledgeId);
            }
            if (ls != null) {
                // If several points share the id, the last match fills info.
                for (KnowledgePoint pt : ls) {
                    if (id == pt.getKnowledgeId()) {
                        info.title = pt.getTitle();
                        info.detail = pt.getDetail();
                        info.knowledgeId = pt.getKnowledgeId();
                    }
                }
            } else {
                // A null list is replaced so the full list is serialized as an empty JSON array
                // rather than null.
                ls = new ArrayList<>();
            }
            getContext().startActivity(ExamPointDetailActivity.getIntent(getContext(),
                    GsonHelper.getGsonInstance().
                            toJson(info),
                    GsonHelper.getGsonInstance()
                            .toJson(ls),
                    String.valueOf(ftm.getQuestion_course()),
                    true));
        }
    }

    /**
     * Vote state st 0 means closed and 2 means expired; in both cases, and when the user is not
     * logged in, the check state is cleared so no unsent selection stays shown. Otherwise the oids
     * and indices go to topicListener.
     */
    private void submitVote(ForumTopicModel ftm, int st, ArrayList<String> chooseList,
                            ArrayList<Integer> opList) {
        String tid = ftm.getTid();
        String fid = ftm.getFid();
        if (st == 0) {
            optionsLayout.clearCheck();
            ToastUtils2.show("投票已经关闭");
        } else if (st == 2) {
            optionsLayout.clearCheck();
            ToastUtils2.show("投票活动已经过期");
        } else if (LoginUtils.isLogin()) {
            if (topicListener != null) {
                topicListener.onSubmit(ftm, fid, tid, chooseList, opList);
            }
        } else {
            optionsLayout.clearCheck();
            if (topicListener != null) {
                topicListener.onLogin();
            }
        }
    }

    /**
     * Reuses an existing adapter by replacing its items, which assumes any adapter already set is
     * a ForumImageAdapter; fid is only passed when the adapter is first created.
     */
    private void bindImageList(final List<ImageModel> imageList, final String fid,
                               ListView imgList, final Context context) {
        if (imageList == null || imageList.size() == 0) {
            imgList.setVisibility(View.GONE);
        } else {
            imgList.setVisibility(View.VISIBLE);
            if (imgList.getAdapter() != null) {
                ForumImageAdapter adapter = (ForumImageAdapter) imgList.getAdapter();
                adapter.getItems().clear();
                adapter.addItems(imageList);
            } else {
                ForumImageAdapter imageAdapter = new ForumImageAdapter(context, fid);
                imgList.setAdapter(imageAdapter);
                imageAdapter.addItems(imageList);
            }
        }
    }

    /**
     * Carries the bind-time arguments to handleVote. chooseList and opList are the same objects
     * the option listener refills, so a click always submits the latest selection.
     */
    public class VoteClickListener implements OnClickListener {
        List                   bisUserVotes;
        ForumTopicModel        ftm;
        int                    st;
        ArrayList<String>      chooseList;
        ArrayList<Integer>     opList;
        int                    is_question_vote;
        ArrayList<TestDescriptionModel> testDescription;

        public VoteClickListener(List bisUserVotes, ForumTopicModel ftm, int st,
                                 ArrayList<String> chooseList, ArrayList<Integer> opList, int
                                         is_question_vote, ArrayList<TestDescriptionModel>
                                         testDescription) {
            this.bisUserVotes = bisUserVotes;
            this.ftm = ftm;
            this.st = st;
            this.chooseList = chooseList;
            this.opList = opList;
            this.is_question_vote = is_question_vote;
            this.testDescription = testDescription;
        }

        @Override
        public void onClick(View v) {
            handleVote(bisUserVotes, ftm, st, chooseList, opList, is_question_vote, testDescription, v);
        }
    }

    /**
     * Callback for a vote submission: the post, its fid and tid, the chosen option oids and their
     * indices.
     */
    public interface VoteSubmitListener {
        void onSubmit(ForumTopicModel ftm, String fid, String tid, ArrayList<String> chooseList,
                      ArrayList<Integer> opList);
    }

    /**
     * Notified after the header has recolored the sort labels; the host is expected to reload the
     * answer list in the chosen order.
     */
    public interface SortListener {
        void clickNewSort();
        void clickZanSort();
    }
}
