/*
 * Shows one recorded video or live stream with a details header, a comment list, a comment input
 * and a scrolling bullet overlay. onCreate takes a PlayItem from the intent, or first fetches one
 * by id. init then builds the views, picks the live or video controller from the item's type and
 * calls bindPlayItem, which runs again when loadLiveInfo or reloadVideoDetail returns the server
 * copy. playItem, currentVideo and mediaController are shared across the methods, so init has to
 * run before the rest of the screen is used. Download state for the shown video arrives through
 * broadcasts and EventBus and is drawn by updateDownloadView. Sending a reply stores a draft,
 * starts the submit service, shows the reply at once and fires the user's own bullet.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.download.DownloadService;
import cn.branonex.drivingtest.download.DownloadState;
import cn.branonex.drivingtest.event.DownloadProgressEvent;
import cn.branonex.drivingtest.model.BusinessCommentVO;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.LiveItem;
import cn.branonex.drivingtest.model.MaketingCommentListVO;
import cn.branonex.drivingtest.model.PlayItem;
import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.model.VideoStepItem;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumDraftModel;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.h5.StatusResponse;
import cn.branonex.drivingtest.receiver.NetReceiver;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.utils.ExposureUtils;
import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;
import cn.branonex.drivingtest.adapter.CommentAdapter;
import cn.branonex.drivingtest.utils.CameraUtils;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.LaunchHelper;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.AlertDialogBuilder;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.NetworkUtils;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.bullet.BulletView;
import cn.branonex.drivingtest.widget.bullet.Bullet;
import cn.branonex.drivingtest.widget.bullet.TextBullet;
import cn.branonex.drivingtest.widget.subject.CLVideoDetailStepListView;
import cn.branonex.drivingtest.widget.subject.CLVideoDetailTechSecretView;
import cn.branonex.drivingtest.widget.text.ForumEditText;
import cn.branonex.drivingtest.widget.video.LiveMediaController;
import cn.branonex.drivingtest.widget.video.LiveVideoView;
import cn.branonex.drivingtest.widget.video.VideoMediaController;
import cn.branonex.drivingtest.widget.video.MediaController;

import com.android.volley.extend.GsonHelper;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own callback for the video view, list load-more, clicks, controller buttons,
 * network changes and list scrolling. The network listener is in NetReceiver.listeners only
 * between onResume and onPause.
 */
public class LiveActivity extends BaseActionBarActivity
        implements LiveVideoView.VideoViewCallback, LoadMoreListView.OnLoadMoreListener, View.OnClickListener,
        MediaController.ControllerListener, NetReceiver.NetListener, AbsListView.OnScrollListener {

    /**
     * EXTRA_VIDEO carries a parcelable PlayItem and EXTRA_VIDEO_ID only an id to fetch.
     * SEEK_POSITION_KEY keeps seekPosition across instance-state saves.
     */
    private static final String EXTRA_VIDEO = "live_activity_extra_video";
    private static final String EXTRA_VIDEO_ID = "live_activity_extra_video_id";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    /**
     * Returns without starting anything for a null item or context. The item travels as a
     * parcelable extra that onCreate reads back.
     */
    public static void enter(Context context, PlayItem item) {
        if (item == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(EXTRA_VIDEO, item);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form, plus a description under "des" that onCreate stores and init
     * hands to the video controller.
     */
    public static void enter(Context context, PlayItem item, String description) {
        if (item == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(EXTRA_VIDEO, item);
        intent.putExtra("des", description);
        context.startActivity(intent);
    }

    /**
     * With only an id, onCreate fetches the item before building the screen. An empty id makes
     * onCreate call init with a null item, and init then finishes the activity.
     */
    public static void enter(Context context, String id) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, id);
        context.startActivity(intent);
    }

    private static final String TAG = "MainActivity";
    /**
     * Copied from playItem in init only when the item's tid is non-empty.
     */
    String tid;

    PlayItem playItem;
    String description;
    String videoId;


    LoadingDataTipsView tipsView;
    View videoLayout, contentView;
    View sendLayout;
    ForumEditText inputEdit;
    LoadMoreListView listView;
    Button sendButton;
    ImageView liveImage, liveSwitcher;
    MediaController mediaController;
    LiveVideoView videoView;

    /**
     * Set by onScaleChange. onBackPressed reads it so that back first leaves fullscreen.
     */
    boolean fullscreen;
    /**
     * Set in onPause only if the video was playing. onResume uses it once to restart playback and
     * then clears it.
     */
    boolean wasPlaying = false;

    DbAccessor dbAccessor;

    /**
     * Position captured in onPause, kept across recreation under SEEK_POSITION_KEY, and reapplied
     * for recorded video in onResume and onStart.
     */
    private int seekPosition;

    InputMethodManager inputMethodManager;
    CommentAdapter<ReplyToMeModel> adapter;


    private final int initialAdmires = 1;
    /**
     * The comment being answered. onReply sets it, and losing input focus or resetInput clears it.
     * fillDraft and addLocalReply read it to attach a quote.
     */
    private ReplyToMeModel replyTarget;
    BulletView bulletView;

    HeaderView header;

    Random random = new Random();
    /**
     * updateInputHint picks one of these at random for logged-in users.
     */
    String[] hints = {
            "骚年，来一发!",
            "我的弹幕，表达我的态度!",
            "前面的壮士别走，让我们来一发!"
    };

    private final int PAGE_SIZE = 20;
    private int pageIndex = 1;
    private boolean refreshEnabled = true;
    /**
     * The whole list is replayed into the bullet view each time bullets are enabled.
     */
    List<ReplyToMeModel> bulletReplies = new ArrayList<>();

    /**
     * Polls every refreshDelay: when needRefresh is set it clears the flag, reloads comments and
     * does not repost itself; otherwise it posts itself again. It stops once the activity is
     * finishing or refreshEnabled is false, and onDestroy removes any pending post.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()){
                return;
            }
            if (refreshEnabled) {
                if (needRefresh) {
                    needRefresh = false;
                    loadComments(false);
                } else {
                    tipsView.postDelayed(this, refreshDelay);
                }
            }
        }
    };

    /**
     * Milliseconds between polls, also used as the first delay when bindPlayItem schedules the
     * poll.
     */
    long refreshDelay = 3000;
    boolean needRefresh;
    String pendingContent;
    int currentPage = 1;

    /**
     * Per-row actions raised by CommentAdapter, registered on the adapter in init.
     */
    CommentAdapter.CommentActionListener listener = new CommentAdapter.CommentActionListener() {
        @Override
        public void onItemClick(final View v, final ReplyToMeModel reply, final UserInfo user) {
        }

        @Override
        public void onReply(final View v, final ReplyToMeModel reply) {
            // replyTarget must be set before showInput, because the focus change it causes reads
            // replyTarget to label the send button.
            replyTarget = reply;
            showInput();
        }

        @Override
        public void onZan(final View view, final ReplyToMeModel reply) {
            // Returns early unless LoginUtils reports a login; offline users get the network-error
            // toast instead of a request.
            if (!LoginUtils.isLoggedIn(LiveActivity.this)) {
                return;
            }

            if (!NetworkUtils.isNetworkConnected(LiveActivity.this)) {
                ToastUtils2.showToast(getString(R.string.network_error));
                return;
            }

            // The displayed count changes only in onAnimationEnd, while the request below is sent
            // at once and uses the admired state from before the toggle.
            Animation anim = AnimationUtils.loadAnimation(LiveActivity.this, R.anim.forum_zan_scale_fade_anim);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The toggle is applied only while the view still holds an animation.
                    // clearAnimation at the end detaches it.
                    if (view.getAnimation() != null) {
                        // Already admired: clear the flag and decrement, never below zero. For
                        // example "3" becomes "2", and "0" stays "0".
                        if (reply.getAdmired() == 1) {
                            reply.setAdmired(0);
                            int admires = Integer.parseInt(reply.getAdmires());
                            if (admires != 0) {
                                admires -= 1;
                                reply.setAdmires(String.valueOf(admires));
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            reply.setAdmired(1);

                            // An empty count is read as 0, so a first like shows "1".
                            int admires = 0;
                            if (!TextUtils.isEmpty(reply.getAdmires())) {
                                admires = Integer.parseInt(reply.getAdmires());
                            }
                            admires += 1;
                            reply.setAdmires(String.valueOf(admires));

                            adapter.notifyDataSetChanged();
                        }
                        view.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(anim);

            // This runs before onAnimationEnd flips the flag. So admired == 1 sends the cancel
            // request, and anything else sends the like request plus a LaunchHelper record.
            if (reply.getAdmired() == 1) {
                canceReplyZan(reply.getPid(), playItem.getTid());
            } else {
                zanReply(reply.getPid(), playItem.getTid());
                LaunchHelper.record(LiveActivity.this, 2);
            }
        }

        @Override
        public void onDelete(View v, final ReplyToMeModel reply, UserInfo user) {
            // Only logged-in users get the confirm dialog. Its positive button calls
            // deleteMyReply, and the negative button just closes it.
            if (!AppPrefs.getUserPrefs().isLogin()) {
                return;
            }
            AlertDialogBuilder.create(LiveActivity.this)
                    .setTitle("确定删除吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteMyReply(reply);

                        }
                    }).show();
        }
    };
    /**
     * onActivityResult treats this request code as a tag result and adds the returned content as
     * the user's own bullet.
     */
    private int tagRequestCode = 101;
    ShareHelper2 shareHelper;
    /**
     * Last status drawn by updateDownloadView, starting at None. A call whose status equals it
     * returns early, so a video still at None on the first call keeps the header's layout
     * defaults.
     */
    int downloadStatus = DownloadState.Status.None.getValue();

    private BusinessCommentVO businessComment;
    /**
     * Filled by fillBusinessComments with at most one entry, the converted businessComment.
     */
    private List<ReplyToMeModel> commentList = new ArrayList<>();
    private int commentType = 1;
    /**
     * Marketing comments from prefs, split by commentType 1 and 2 in loadMarketingComments;
     * comments of any other type are dropped.
     */
    private List<ReplyToMeModel> typeOneComments = new ArrayList<>();
    private List<ReplyToMeModel> typeTwoComments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live);
        // Registration here pairs with the unregister at the start of onDestroy. It must exist
        // before refreshLoadingProgress can receive download events.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        loadMarketingComments();
        videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        playItem = getIntent().getParcelableExtra(EXTRA_VIDEO);
        try {
            description = getIntent().getStringExtra("des");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the screen at once when the intent carried an item, or when there is no id to
        // fetch, in which case init finishes on the null item. Only an id without an item waits
        // for loadVideoById.
        if (playItem != null || TextUtils.isEmpty(videoId)) {
            init();
        } else {
            loadVideoById();
        }
    }

    /**
     * Clears both lists first, so repeated calls do not duplicate entries. A missing or empty
     * prefs string leaves both lists empty.
     */
    private void loadMarketingComments() {
        typeOneComments.clear();
        typeTwoComments.clear();
        String json = AppPrefs.getCommonPrefs().getString("KEY_MAKETINGCOMMENTLIST", "");
        if (!TextUtils.isEmpty(json)) {
            MaketingCommentListVO maketingCommentListVO = GsonHelper.getGsonInstance().fromJson(json, MaketingCommentListVO.class);
            if (maketingCommentListVO != null && maketingCommentListVO.getCommentList() != null && maketingCommentListVO.getCommentList().size() > 0) {
                for (ReplyToMeModel comment : maketingCommentListVO.getCommentList()) {
                    if (comment.getCommentType() == 1) {
                        typeOneComments.add(comment);
                    } else if (comment.getCommentType() == 2) {
                        typeTwoComments.add(comment);
                    }
                }
            }
        }
    }

    /**
     * A failed request closes the activity. A response without data leaves it open without calling
     * init.
     */
    private void loadVideoById() {
        ApiClient.getInstance().getVideoDetail(videoId)
                .enqueue(new Callback<ApiResponse<Video>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<Video>> call, Throwable t) {
                        finish();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<Video>> call, Response<ApiResponse<Video>> response) {
                        if (response != null && response.body() != null && response.body().getData() != null) {
                            playItem = response.body().getData();
                            init();
                        }
                    }
                });
    }

    /**
     * Rebuilds commentList from scratch. A null businessComment, or a conversion that returns
     * null, leaves the list empty.
     */
    private void fillBusinessComments() {
        commentList.clear();
        if (businessComment != null) {
            ReplyToMeModel replyToMeModel = ReplyToMeModel.getReplyToMeModel(businessComment);
            if (replyToMeModel != null) {
                commentList.add(replyToMeModel);
            }
        }
    }

    /**
     * Returns the business comment flagged as natively added and records its type in commentType;
     * type 3 also logs an ad-display event for the current subject. Returns null when there is no
     * business comment.
     */
    private ReplyToMeModel takeBusinessComment() {
        fillBusinessComments();
        if (commentList != null && commentList.size() > 0) {
            ReplyToMeModel replyMeModel = commentList.get(0);
            commentType = replyMeModel.getCommentType();
            replyMeModel.setNativeAdd(true);
            if (commentType == 3) {
                EventTracker.onEvent(JKApplication.instance(), "676_syh_comment_ad", getSubject() + "展示");
            }
            return replyMeModel;
        }
        return null;
    }

    /**
     * Finishes at once for a null item. Otherwise this runs one time per screen, either from
     * onCreate or from the loadVideoById callback.
     */
    private void init() {
        if (playItem == null) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(playItem.getTid())) {
            tid = playItem.getTid();
        }

        videoLayout = findViewById(R.id.video_layout);
        contentView = findViewById(R.id.content_view);
        sendLayout = findViewById(R.id.activity_live_send);
        tipsView = findViewById(R.id.tips_view);
        videoView = findViewById(R.id.videoView);
        listView = findViewById(R.id.activity_live_list);
        inputEdit = findViewById(R.id.send_input_et);
        liveImage = findViewById(R.id.live_image);
        liveSwitcher = findViewById(R.id.live_switcher);
        sendButton = findViewById(R.id.send_btn);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        VideoMediaController videoController = findViewById(R.id.video_controller);
        LiveMediaController liveController = findViewById(R.id.live_controller);

        // Inflated with listView as parent only for layout params and attached by addHeaderView
        // below. header has to exist before anything touches its fields, including bindPlayItem.
        View headerView = getLayoutInflater().inflate(R.layout.layout_live_header, listView, false);
        header = new HeaderView(headerView);
        header.mLayoutLiveHeaderRecyclerview.setOnVideoItemClickListener(new CLVideoDetailStepListView.OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(int position) {
                EventTracker.onEvent(JKApplication.instance(), "640_live_detail", "视频锚点");
                // Step anchors only seek in recorded video and ignore position 0. The seek goes
                // 1000 past the given position, so a step at 5000 seeks to 6000, and a paused
                // video is started.
                if (!isLive() && position > 0) {
                    videoView.seekTo(position + 1000);
                    if (!videoView.isPlaying()) {
                        mediaController.start();
                    }
                }
            }
        });

        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(false);

        videoView.setVideoViewCallback(this);
        videoController.setOnClickListener(this);

        videoController.setOnClickListener(this);
        // The controller is picked once from the item type. Every later mediaController call,
        // including those in bindPlayItem, depends on this assignment.
        if (isLive()) {
            liveController.setVisibility(View.VISIBLE);
            videoController.setVisibility(View.GONE);
            mediaController = liveController;
            EventTracker.onPageStart(this, "640_live_detail");
        } else {
            liveController.setVisibility(View.GONE);
            videoController.setVisibility(View.VISIBLE);
            // Each progress tick passes the current playback position to the step list through
            // setLivingPosition.
            videoController.setOnProgressListener(new VideoMediaController.OnProgressListener() {
                @Override
                public void onProgress(int currentPosition, int allPosition) {
                    if (header != null && header.mLayoutLiveHeaderRecyclerview != null && videoView != null) {
                        header.mLayoutLiveHeaderRecyclerview.setLivingPosition(currentPosition);
                    }
                }
            });
            videoController.setDes(description);
            mediaController = videoController;
            EventTracker.onPageStart(this, "640_video_detail");
        }

        // Controller and video view are linked both ways: the controller drives videoView, and
        // videoView reports back to it.
        mediaController.setControllerListener(this);
        // Clicking the controller's error view retries by starting playback again.
        mediaController.setOnErrorViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.start();
            }
        });
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);

        dbAccessor = ((JKApplication) getApplication()).getDbAccessor();

        // Only the video controller is shown automatically once the media is prepared; the live
        // controller is left as it is.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                if (mediaController != null && mediaController instanceof VideoMediaController) {
                    ((VideoMediaController) mediaController).show();
                }
            }
        });

        // For a live stream, reaching the end is handled as a network problem, so
        // netState(NET_UNKNOWN) shows the live error dialog.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion ");
                if (isLive()) {
                    netState(NetReceiver.NetCode.NET_UNKNOWN);
                }
            }
        });

        bulletView = findViewById(R.id.bulletView);

        // Only comment type 3 is tracked here, as an ad click labelled with the current subject.
        adapter = new CommentAdapter<>(this, new CommentAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(ReplyToMeModel model) {
                if (model == null) {
                    return;
                }

                if (model.getCommentType() == 3) {
                    EventTracker.onEvent(JKApplication.instance(), "676_syh_comment_ad", getSubject() + "点击");
                }
            }
        });
        adapter.setCommentActionListener(listener);

        listView.setOnLoadMoreListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // onClick has cases for the share, download and send ids.
        header.layoutLiveHeaderSchool.setOnClickListener(this);
        header.layoutLiveHeaderDownload.setOnClickListener(this);
        header.layoutLiveHeaderShare.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        videoView.setOnClickListener(this);

        // With no playable URI the tips view covers the content. bindPlayItem below makes contentView
        // visible again.
        if (playItem.getPlayUri() == null) {
            tipsView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        }

        if (isLive()) {
            loadLiveInfo();
        } else {
            reloadVideoDetail();
            // Must be set before bindPlayItem below. Its video branch reads currentVideo.getId(), and the reloadVideoDetail
            // callback replaces currentVideo only later.
            currentVideo = (Video) playItem;
        }

        LogUtils2.d("ccm===", "=L==initViews=====");
        // Runs synchronously with the intent's item. loadLiveInfo or reloadVideoDetail call it again when the server copy
        // arrives.
        bindPlayItem(playItem);
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Logged-out users lose focus at once through resetInput. Losing focus always drops
                // replyTarget, so a reply target lasts only while the input is focused.
                if (hasFocus) {
                    if (!LoginUtils.isLoggedIn(LiveActivity.this)) {
                        resetInput();
                        return;
                    }
                    if (replyTarget != null) {
                        sendButton.setText("回复");
                    } else {
                        sendButton.setText("发送");
                    }
                    sendButton.invalidate();
                } else {
                    replyTarget = null;
                }
            }
        });


        // Offline at start, the list is marked finished with nothing more to load.
        if (!NetworkUtils.isConnected(this)) {
            if (null != listView) {
                listView.onLoadFinished();
                listView.setHasMore(false);
            }
        }
    }

    /**
     * Posted so the width is known after layout. Height is 9/16 of the width: 1080 px wide gives
     * 1080 × 0.5625 = 607.5, truncated to 607. The value is kept in videoHeight for onScaleChange.
     */
    private void fitVideoHeight() {
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = LiveActivity.this.videoLayout.getWidth();
                videoHeight = (int) (width * 0.5625f);
                ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
                if (lp != null) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = videoHeight;
                    videoLayout.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Enabling re-adds every entry of bulletReplies before showing the view. Disabling hides the
     * view and sets it to GONE.
     */
    private void setBulletsEnabled(boolean enable) {
        if (enable) {
            addBullets(bulletReplies);
            bulletView.show();
            bulletView.setVisibility(View.VISIBLE);
        } else {
            bulletView.hide();
            bulletView.setVisibility(View.GONE);
        }
    }

    /**
     * Quiet from 7:00 to 18:59. An hour below 7 or above 18 shows the toast, so 18:30 stays silent
     * and 19:05 does not.
     */
    private void showLiveHoursToast() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 7 || hour > 18) {
            ToastUtils2.showToast("小主,直播时间是7点到19点");
        }
    }

    /**
     * A null list does nothing. Items with empty content are skipped, and the rest go to the
     * bullet view in one batch.
     */
    private void addBullets(List<ReplyToMeModel> items) {
        if (items == null) {
            return;
        }
        List<Bullet> bullets = new ArrayList<>();
        for (ReplyToMeModel item : items) {
            Bullet bullet = createBullet(item.getContent(), false);
            if (bullet != null) {
                bullets.add(bullet);
            }
        }
        bulletView.addBullets(bullets, false);
    }

    private void addMyBullet(String content) {
        Bullet bullet = createBullet(content, true);
        bulletView.addBullet(bullet);
    }

    /**
     * Speed is 1 + i/5 for a random i in 0..9, giving 1.0 to 2.8; i = 4 gives 1.8. Bullets from
     * the user are colored red.
     */
    private Bullet createBullet(String content, boolean isMy) {
        // Empty content yields no bullet. addBullets skips null bullets, but addMyBullet passes the result straight
        // through.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Random random = new Random();
        int i = random.nextInt(10);
        // The bullet is sized from the bullet view's current width, which is 0 before that view
        // has been laid out.
        Bullet bullet = new TextBullet(this, content, bulletView.getWidth());
        float speed = 1 + (i * 1.0f / 5);
        bullet.setSpeed(speed);
        if (isMy) {
            bullet.setColor(R.color.red);
        }
        return bullet;
    }

    /**
     * Redraws the header's download button from currentVideo's status and progress. It returns
     * early when the status equals the last drawn one, so a progress change alone does not redraw.
     */
    private void updateDownloadView() {
        if (currentVideo == null) {
            return;
        }
        if (downloadStatus == currentVideo.getStatus()) {
            return;
        }
        // The secondary progress bar starts hidden and is shown again only in the Downloading
        // branch.
        header.layoutLiveHeaderDownloadProgress.setVisibility(View.GONE);
        if (currentVideo.getStatus() == DownloadState.Status.Error.getValue()) {
            header.downloadIcon.setBackgroundResource(R.drawable.video_btn_refresh);
            header.downloadText.setText("重试");
            header.loadingProgress.setVisibility(View.VISIBLE);
            header.loadingProgress.setProgress(currentVideo.getProgress());
        } else if (currentVideo.getStatus() == DownloadState.Status.Pause.getValue()) {
            header.downloadIcon.setBackgroundResource(R.drawable.video_btn_pause);
            header.downloadText.setText("暂停");
            header.loadingProgress.setVisibility(View.VISIBLE);
            header.loadingProgress.setProgress(currentVideo.getProgress());
        } else if (currentVideo.getStatus() == DownloadState.Status.Finished.getValue()) {
            header.downloadIcon.setBackgroundResource(R.drawable.video_btn_done);
            header.downloadText.setText("已下载");
            header.loadingProgress.setVisibility(View.GONE);
        } else if (currentVideo.getStatus() == DownloadState.Status.Downloading.getValue()) {
            header.downloadIcon.setBackgroundResource(R.drawable.video_btn_downloading2);
            header.downloadText.setText("下载中");
            header.layoutLiveHeaderDownloadProgress.setVisibility(View.VISIBLE);
            header.loadingProgress.setVisibility(View.VISIBLE);
            header.loadingProgress.setProgress(currentVideo.getProgress());
        } else if (currentVideo.getStatus() == DownloadState.Status.Wait.getValue()) {
            header.downloadIcon.setBackgroundResource(R.drawable.video_btn_download);
            header.downloadText.setText("等待中");
            header.loadingProgress.setVisibility(View.GONE);
        } else {
            header.downloadIcon.setBackgroundResource(R.drawable.video_btn_download);
            header.downloadText.setText("下载");
            header.loadingProgress.setVisibility(View.GONE);
        }
        // Records the drawn status so the next call with the same status returns early.
        if (downloadStatus != currentVideo.getStatus()) {
            downloadStatus = currentVideo.getStatus();
        }
    }

    /**
     * Live versus recorded depends only on whether playItem is a LiveItem. This choice selects the
     * controller, the header layout, the like endpoint and the error wording.
     */
    boolean isLive() {
        return playItem instanceof LiveItem;
    }

    /**
     * Taking focus fires the input's focus listener, which resets the input for logged-out users
     * and otherwise labels the send button.
     */
    private void showInput() {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        inputEdit.findFocus();
        inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Marks the list as having nothing more and hides both the load-more and the no-more footers.
     */
    private void finishLoadMore(final boolean clearOld) {
        listView.onLoadFinished();
        listView.setHasMore(false);
        listView.setShowNomore(false);
        listView.setShowLoadMore(false);
    }

    /**
     * Label for event tracking: the Subject_1 label when the course is Subject_1 or there is no
     * item, the other label for every other course.
     */
    private String getSubject() {
        if (playItem != null && playItem.getCourse() != SubjectType.Subject_1.databaseValue()) {
            return "科四";
        }
        return "科一";
    }

    /**
     * Moving focus to the video layout makes the input lose focus, which also runs the listener's
     * branch that clears replyTarget.
     */
    private void resetInput() {
        inputEdit.setText(null);
        replyTarget = null;
        videoLayout.requestFocus();
        videoLayout.findFocus();
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * Logged-out users and empty input only reset the input, and empty input also shows a prompt
     * toast.
     */
    public void sendReply() {
        if (!LoginUtils.isLoggedIn(this)) {
            resetInput();
            return;
        }
        if (TextUtils.isEmpty(inputEdit.getOriginalText().toString())) {
            ToastUtils2.showToast("请输入内容");
            resetInput();
            return;
        }
        // Order matters: the draft and bullet (saveDraft), the service start and the local echo (addLocalReply) all
        // read inputEdit and replyTarget. resetInput clears both, so it must run last.
        saveDraft(1);
        ServiceSubmitTopic.startService(this, -1);
        addLocalReply();
        resetInput();
    }

    /**
     * Inserts the reply at the top of the list before any server result. pid is one more than the
     * last item's pid when that parses as an integer, so a last pid of "41" gives "42". With an
     * empty list, or a pid that fails to parse, it is a random UUID.
     */
    private void addLocalReply() {
        String pid = "";
        try {
            pid = UUID.randomUUID().toString();
            List<ReplyToMeModel> items = adapter.getItems();
            if (items != null && !items.isEmpty()) {
                ReplyToMeModel model = adapter.getItems().get(adapter.getItems().size() - 1);
                if (model != null) {
                    pid = "" + (Integer.valueOf(model.getPid()) + 1);
                }
            }
        } catch (Exception e) {
            pid = UUID.randomUUID().toString();
        }
        ReplyToMeModel replyToMeModel = new ReplyToMeModel();
        replyToMeModel.setPid(pid);
        replyToMeModel.setTid(playItem.getTid());
        replyToMeModel.setContent(inputEdit.getOriginalText().toString());
        replyToMeModel.setUid(getUserPref().getUid());
        replyToMeModel.setCtime(System.nanoTime() + "");
        replyToMeModel.setQuote_pid("0");
        // Without a target, quote_pid stays "0". With one, the quoted reply is also registered in
        // the adapter under its pid.
        if (replyTarget != null) {
            replyToMeModel.setQuote_pid(replyTarget.getPid());
            replyToMeModel.setQuote_uid(replyTarget.getUid());
            adapter.addQuoteReply(replyTarget.getPid(), replyTarget);
        }
        adapter.getPendingMap().put(this.getUserPref().getUid(), getUserPref().getToken());
        adapter.addItem(0, replyToMeModel);
        adapter.notifyDataSetChanged();
    }

    /**
     * sendReply passes state 1. The content and quote come from the input's current state, so this
     * must run before resetInput.
     */
    private void saveDraft(int state) {
        ForumDraftModel forumDraftModel = new ForumDraftModel();
        fillDraft(forumDraftModel, state);
        JKApplication.getForumDbTool()
                .insert(forumDraftModel);
    }

    /**
     * Also fires the sender's own bullet, in red through addMyBullet. A quote is stored only when replying.
     */
    private void fillDraft(ForumDraftModel model, int state) {
        if (model == null) {
            return;
        }
        String content = inputEdit.getOriginalText().toString();
        model.setContent(content);
        addMyBullet(content);
        model.setCtime(System.currentTimeMillis());
        model.setTid(playItem.getTid());
        if (replyTarget != null) {
            model.setQuote(ContentUtils.formatQuote(replyTarget.getPid()));
        }
        model.setBname(playItem.getTitle());
        model.setState(state);
        model.setStype(2);
        model.setUid(getUserPref().getUid());
    }

    /**
     * Shows a loading dialog. Only code 1 marks the reply deleted, removes it from the list and
     * shows success. Any other body shows the server message, and a missing body or a failure just
     * closes the dialog.
     */
    public void deleteMyReply(final ReplyToMeModel reply) {
        tipDialog.showLoading("正在提交...");
        ApiClient.getForumService().deleteMyReply(reply.getTid(), reply.getPid())
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                        if (response.body() != null && response.body().getCode() == 1) {
                            reply.setType("1");
                            reply.setContent("此回复已被删除");
                            adapter.getItems().remove(reply);
                            adapter.notifyDataSetChanged();
                            tipDialog.showSuccess("操作成功");
                        } else if (response.body() != null) {
                            tipDialog.showFail(response.body().getMsg());
                        } else {
                            tipDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * The count was already changed by the like animation. On code 1 the list is only redrawn,
     * another code shows the server message, and a failure shows the network-error toast.
     */
    private void canceReplyZan(String pid, String tid) {
        ApiClient.getForumService().cancelZanReply(tid, pid)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        ToastUtils2.showToast(getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (response.body() != null) {
                            if (response.body().getCode() == 1) {
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils2.showToast(response.body().getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Code 1 needs nothing more, code 18 only redraws the list, and any other code shows the
     * server message.
     */
    private void zanReply(String pid, String tid) {
        ApiClient.getForumService().zanReply(tid, pid)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        ToastUtils2.showToast(getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (response.body() != null) {
                            if (response.body().getCode() == 1) {
                                return;
                            } else if (response.body().getCode() == 18) {
                                adapter.notifyDataSetChanged();
                                return;
                            } else {
                                ToastUtils2.showToast(response.body().getMsg());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus first, then releases the controller, the bullets, the pending
        // refresh poll and the player. An IllegalStateException from the player is caught so that
        // super.onDestroy still runs.
        EventBus.getDefault().unregister(this);
        if (mediaController != null && mediaController instanceof VideoMediaController) {
            ((VideoMediaController) mediaController).release();
        }
        if (null != bulletView) {
            bulletView.release();
        }
        if (tipsView != null) {
            tipsView.removeCallbacks(refreshRunnable);
        }
        try {
            if (videoView != null) {
                videoView.release();
                videoView.stopPlayback();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * A load-more request ends at once, with no further pages.
     */
    @Override
    public void onLoadMore() {
        finishLoadMore(false);
    }

    @Override
    public String getSencenShotScreenUmengKey() {
        return "视频详情页";
    }

    /**
     * Fullscreen makes the video layout fill its parent and grows the live switcher to 100×50 dp.
     * Leaving fullscreen restores 60×30 dp.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.fullscreen = isFullscreen;
        if (isFullscreen) {
            {
                ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayout.setLayoutParams(lp);
            }
            {
                ViewGroup.LayoutParams lp = liveSwitcher.getLayoutParams();
                lp.width = DensityUtils.dpToPx(this, 100);
                lp.height = DensityUtils.dpToPx(this, 50);
                liveSwitcher.setLayoutParams(lp);
            }
        } else {
            {
                ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Restores the 16:9 height computed in fitVideoHeight.
                lp.height = videoHeight;
                videoLayout.setLayoutParams(lp);
            }
            {
                ViewGroup.LayoutParams lp = liveSwitcher.getLayoutParams();
                lp.width = DensityUtils.dpToPx(this, 60);
                lp.height = DensityUtils.dpToPx(this, 30);
                liveSwitcher.setLayoutParams(lp);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            LaunchHelper.onResume();
            // Restarts only if onPause stopped a playing video. Live resumes at the stream, while
            // recorded video seeks back to seekPosition first.
            if (wasPlaying && mediaController != null) {
                if (isLive()) {
                    mediaController.start();
                } else {
                    videoView.seekTo(seekPosition);
                    mediaController.start();
                }
                wasPlaying = false;
            }
            updateInputHint();
            // Paired with the removal in onPause, so network dialogs only appear while the screen
            // is in front.
            NetReceiver.listeners.add(this);
        } catch (Exception e) {

        }
    }

    /**
     * Logged-in users get a random hint from hints; others get the login prompt.
     */
    private void updateInputHint() {
        if (inputEdit == null) {
            return;
        }
        if (AppPrefs.getUserPrefs().isLogin()) {
            inputEdit.setHint(hints[random.nextInt(hints.length)]);
        } else {
            inputEdit.setHint("登录一下，畅快发言！");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");
        // Only a playing video saves its position and sets wasPlaying, so a paused video stays
        // paused after resume.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            Log.d(TAG, "onPause mSeekPosition=" + seekPosition);
            videoView.pause();
            wasPlaying = true;
        }
        NetReceiver.listeners.remove(this);
    }

    /**
     * Playback start hides the cover image. Recorded video then reapplies a saved position greater
     * than zero.
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        LogUtils2.i("onStart callback");
        hideCover();
        if (!isLive()) {
            if (seekPosition > 0) {
                videoView.seekTo(seekPosition);
            }
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        LogUtils2.i("onPause callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        LogUtils2.i("onBufferingStart callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        LogUtils2.i("onBufferingEnd callback");
    }

    @Override
    public void onVideoBack() {
        onBackPressed();
    }

    /**
     * Sends the like to the live or the video endpoint depending on isLive.
     */
    @Override
    public void onVideoLike() {
        if (isLive()) {
            likeLive();
        } else {
            likeVideo();
        }
    }

    @Override
    public void onVideoBullet(boolean enable) {
        setBulletsEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_live_header_share:
                if (shareHelper == null) {
                    shareHelper = new ShareHelper2(this);
                }
                shareHelper.share(null, null, null, null, ShareUtils.buildPlayItemShare(playItem, isLive()), null, null);

                break;
            case R.id.layout_live_header_download:
                // Uses currentVideo, which is only set for recorded video; bindPlayItem hides this
                // button for live items. Finished opens the cache manager, while Error, Pause and
                // None go through the space and network checks.
                if (currentVideo.getStatus() == DownloadState.Status.Finished.getValue()) {
                    EventTracker.onEvent(JKApplication.instance(), "640_video_detail", "已下载");
                    MyVideoCacheManagerActivity.enter(this);
                } else {
                    EventTracker.onEvent(JKApplication.instance(), "640_video_detail", "下载视频");
                    if (currentVideo.getStatus() == DownloadState.Status.Error.getValue() || currentVideo.getStatus() == DownloadState.Status.Pause.getValue() || currentVideo.getStatus() == DownloadState.Status.None.getValue()) {
                        // filesize is parsed as a decimal string and truncated to long before the
                        // free-space check.
                        if (!CameraUtils.hasEnoughSpace(((long) Double.parseDouble(currentVideo.getFilesize())))) {
                            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                                    .setMessage(R.string.sd_card_err)
                                    .setTitle(R.string.warm_tips)
                                    .setPositiveButtonText(R.string.i_got_it)
                                    .show();

                        } else {
                            boolean isWifiConnected = NetworkUtils.isWifi(mContext);
                            // "Download only on Wi-Fi" defaults to true. Off Wi-Fi the confirm
                            // dialog's request code routes a positive answer through
                            // onActivityResult to startDownload().
                            boolean downloadOnlyWifi = getCommonPref().getBoolean("download_only_wifi", true);
                            if (!isWifiConnected && downloadOnlyWifi) {
                                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                                        .setMessage(R.string.download_no_wifi_msg)
                                        .setTitle(R.string.warm_tips)
                                        .setPositiveButtonText(R.string.i_am_rich)
                                        .setNegativeButtonText(R.string.no_download_now)
                                        .setRequestCode(REQUEST_DOWNLOAD_CONFIRM)
                                        .show();
                            } else {
                                startDownload();
                            }
                        }
                    } else {
                        // Any other status, such as Downloading or Wait, stops the download for
                        // this video's id.
                        DownloadService.stopDownload(mContext, Integer.parseInt(currentVideo.getId()));
                    }
                }

                break;
            case R.id.send_btn:
                sendReply();
                break;
        }
    }

    /**
     * Request code of the off-Wi-Fi confirm dialog; onActivityResult calls startDownload for it on
     * RESULT_OK.
     */
    private static final int REQUEST_DOWNLOAD_CONFIRM = 1831310;

    /**
     * Does nothing without currentVideo or once progress has reached 100. A started download also
     * turns on the download notice flag.
     */
    private void startDownload() {
        if (currentVideo != null && currentVideo.getProgress() < 100) {
            // 过滤掉m3u8格式
            if (!currentVideo.getVideoUrl().endsWith("m3u8")) {
                DownloadService.downloadVideo(mContext, currentVideo);
                getCommonPref().setDownloadNotice(true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


    /**
     * In fullscreen, back only leaves fullscreen. Otherwise the player is released before the
     * activity handles back.
     */
    @Override
    public void onBackPressed() {
        try {
            if (fullscreen && videoView != null) {
                videoView.setFullscreen(false);
                return;
            }
            if (videoView != null) {
                videoView.release();
                videoView.stopPlayback();
            }
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the two actions to the base class's filter; doReceive has a branch only for the
     * download one.
     */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("action_send_reply_end");
        filter.addAction("cn.branonex.drivingtest.download.BROADCAST");
        return true;
    }

    /**
     * Updates currentVideo only when the broadcast's id matches the shown video, so id 12 against
     * currentVideo id "12" redraws. A null status leaves the video unchanged.
     */
    @Override
    protected void doReceive(Intent intent) {
        if (intent == null) {
            return;
        }
        if ("cn.branonex.drivingtest.download.BROADCAST".equals(intent.getAction())) {
            Bundle bundle = intent.getBundleExtra("cn.branonex.drivingtest.download.DATA");
            int id = bundle.getInt("video.download_id");
            int progress = bundle.getInt("video.download_progress");
            DownloadState.Status status = (DownloadState.Status) bundle.getSerializable("video.download_status");
            if (currentVideo == null || id != Integer.parseInt(currentVideo.getId())) {
                return;
            }
            if (status != null) {
                currentVideo.setStatus(status.getValue());
                currentVideo.setProgress(progress);
                LogUtils2.d("ccm-======", "==initDownloadView1=====");
                updateDownloadView();
            }
        }
    }


    /**
     * The Video being shown, null for live items. init sets it from the intent item, and
     * reloadVideoDetail replaces it with the server copy. Download state is read from and written
     * to this object.
     */
    Video currentVideo;

    /**
     * Delivered on the main thread. For another video the progress bar is hidden. For this one it
     * shows the event's progress and stays visible only while downloading, paused or in error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLoadingProgress(DownloadProgressEvent event) {
        if (currentVideo == null) {
            return;
        }
        if (TextUtils.isEmpty(currentVideo.getId()) || !currentVideo.getId()
                .equals(event.id)) {
            header.loadingProgress.setVisibility(View.GONE);
            return;
        }
        header.loadingProgress.setVisibility(View.VISIBLE);
        header.loadingProgress.setProgress(event.progress);

        if (event.status != DownloadState.Status.Downloading.getValue() && event.status != DownloadState.Status.Pause.getValue() && event.status != DownloadState.Status.Error
                .getValue()) {
            header.loadingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (videoView != null) {
            Log.d(TAG, "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        }
        // seekPosition is only updated in onPause, so the saved value is the position from the
        // last pause, not the logged current position.
        outState.putInt(SEEK_POSITION_KEY, seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Read back so onStart and onResume can seek to it after recreation.
        seekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + seekPosition);
    }

    /**
     * 16:9 height from fitVideoHeight; zero until that posted runnable has run.
     */
    private int videoHeight;

    /**
     * Holds the list header's views. The constructor binds them through the generated ViewBinder,
     * and init creates one instance per screen.
     */
    class HeaderView {

        @Bind(R.id.layout_live_header_name)
        TextView layoutLiveHeaderName;
        @Bind(R.id.layout_live_header_school)
        TextView layoutLiveHeaderSchool;
        @Bind(R.id.layout_live_header_viewers)
        TextView layoutLiveHeaderViewers;
        @Bind(R.id.layout_live_header_tag)
        TextView layoutLiveHeaderTag;
        @Bind(R.id.ivGFTag)
        ImageView ivGFTag;
        @Bind(R.id.layout_live_header_share)
        View layoutLiveHeaderShare;
        @Bind(R.id.layout_live_header_download)
        LinearLayout layoutLiveHeaderDownload;
        @Bind(R.id.layout_live_header_comment)
        TextView layoutLiveHeaderComment;
        @Bind(R.id.loading_progress)
        ProgressBar loadingProgress;
        @Bind(R.id.layout_live_header_download_text)
        TextView downloadText;
        @Bind(R.id.layout_live_header_download_progress)
        ProgressBar layoutLiveHeaderDownloadProgress;
        @Bind(R.id.layout_live_header_download_icon)
        ImageView downloadIcon;
        @Bind(R.id.layout_live_header_recyclerview)
        CLVideoDetailStepListView mLayoutLiveHeaderRecyclerview;
        @Bind(R.id.layout_live_header_recyclerview_tech_secret)
        CLVideoDetailTechSecretView mRecyclerViewSecret;

        public HeaderView(View v) {
            ButterKnife.bind(this, v);
        }
    }


    /**
     * Called only after a like request returns code 1. It adds one to the local count and redraws
     * the controller's like text.
     */
    void addLike() {
        playItem.setAdmiresNum(playItem.getAdmiresNum() + 1);
        mediaController.setLikeText(ContentUtils.formatCount(playItem.getAdmiresNum()));
    }

    /**
     * Applies an item to the whole screen. It is called once from init with the intent's item and
     * again when the server copy arrives. On the init call this.playItem is the same object, so
     * the item counts as unchanged.
     */
    void bindPlayItem(PlayItem playItem) {
        if (playItem == null) {
            return;
        }
        boolean playItemChanged = false;
        PlayItem oldItem = this.playItem;

        // Changed only when an item was already set and equals reports the new one as different.
        if (this.playItem != null && !this.playItem.equals(playItem)) {
            playItemChanged = true;
        }
        this.playItem = playItem;
        contentView.setVisibility(View.VISIBLE);

        fitVideoHeight();
        liveImage.setVisibility(View.VISIBLE);
        ImageLoader2.display(this.playItem.getVideoPic(), this.liveImage, true, true, null);
        if (isLive()) {
            // The bullet default and the opening-hours toast apply only for an unchanged item, so
            // they are not repeated when a different item is bound.
            if (!playItemChanged) {
                mediaController.setBullet(true);
                showLiveHoursToast();
            }
            liveSwitcher.setVisibility(View.VISIBLE);
            header.layoutLiveHeaderDownload.setVisibility(View.GONE);
            header.layoutLiveHeaderTag.setVisibility(View.GONE);
            header.ivGFTag.setVisibility(View.GONE);
            header.layoutLiveHeaderSchool.setVisibility(View.GONE);
            header.layoutLiveHeaderViewers.setVisibility(View.VISIBLE);
        } else {
            if (!playItemChanged) {
                mediaController.setBullet(false);
                header.layoutLiveHeaderViewers.setVisibility(View.GONE);
                header.layoutLiveHeaderDownload.setVisibility(View.VISIBLE);
            }

            // Recorded items are read as Video here for the step list and the id.
            ArrayList<VideoStepItem> stepList = ((Video) playItem).getStepList();
            if (stepList != null && stepList.size() > 0) {
                header.mLayoutLiveHeaderRecyclerview.setVisibility(View.VISIBLE);
                header.mLayoutLiveHeaderRecyclerview.setData(stepList);
            } else {
                header.mLayoutLiveHeaderRecyclerview.setVisibility(View.GONE);
            }

            String vid = ((Video) playItem).getId();
            if (!TextUtils.isEmpty(vid)){
                loadTechSecrets(vid);
            }else{
                header.mRecyclerViewSecret.setVisibility(View.GONE);
            }

            liveSwitcher.setVisibility(View.GONE);
            // For official items, a tag URL is loaded by Glide, skipping the memory cache, into
            // the icon; without a tag URL the text tag shows instead. The school name shows only
            // for non-official items.
            if (playItem.getIsOfficial() > 0) {
                if (playItem != null && !TextUtils.isEmpty(playItem.getTag())) {
                    Glide.with(this)
                            .load(playItem.getTag())
                            .asBitmap()
                            .skipMemoryCache(true)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (resource == null || header == null || header.ivGFTag == null) {
                                        return;
                                    }
                                    // A tag wider than 30 dp widens the icon to the bitmap's pixel
                                    // width. Narrower tags keep the layout width.
                                    if (resource.getWidth() > DensityUtils.dpToPx(LiveActivity.this, 30)) {
                                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.ivGFTag.getLayoutParams();
                                        if (lp != null) {
                                            lp.width = resource.getWidth();
                                            header.ivGFTag.setLayoutParams(lp);
                                        }
                                    }
                                    header.ivGFTag.setImageBitmap(resource);
                                }
                            });
                    header.ivGFTag.setVisibility(View.VISIBLE);
                    header.layoutLiveHeaderTag.setVisibility(View.GONE);
                } else {
                    header.layoutLiveHeaderTag.setVisibility(View.VISIBLE);
                    header.ivGFTag.setVisibility(View.GONE);
                }
                header.layoutLiveHeaderSchool.setVisibility(View.GONE);
            } else {
                header.layoutLiveHeaderTag.setVisibility(View.GONE);
                header.ivGFTag.setVisibility(View.GONE);
                header.layoutLiveHeaderSchool.setVisibility(View.VISIBLE);
            }
            AppPrefs.getCommonPrefs().clearCache();
            Video video = JKApplication.instance().getDbAccessor().findVideoById(
                    currentVideo.getId());
            if (video != null) {
                try {
                    // For a paused or downloading record with storage available, progress is
                    // recomputed from the partial file: length × 100 ÷ (filesize × 1024). For
                    // example, 512000 bytes with a filesize of 1000 gives 51200000 ÷ 1024000 = 50.
                    // Any exception leaves the stored progress.
                    if ((video.getStatus() == DownloadState.Status.Pause
                            .getValue() || video.getStatus() == DownloadState.Status.Downloading
                            .getValue()) && CameraUtils.isExternalStorageAvailable(false)) {
                        File fullCacheDir = CameraUtils.getCacheDir(
                                LiveActivity.this);
                        File file = new File(fullCacheDir, new File(video.getVideoUrl()).getName());
                        if (file.exists() && file.isFile()) {
                            video.setProgress((int) (file.length() * 100 / (Double
                                    .parseDouble(video.getFilesize()) * 1024)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Copies the stored state onto currentVideo so updateDownloadView draws the download
            // button from it.
            if (video != null) {
                currentVideo.setProgress(video.getProgress());
                currentVideo.setStatus(video.getStatus());
            }
            LogUtils2.d("ccm-======", "==initDownloadView2===");
            updateDownloadView();
        }
        // These header texts are set for live and recorded items alike.
        this.header.layoutLiveHeaderSchool.setText(this.playItem.getSchoolName());
        this.header.layoutLiveHeaderName.setText(this.playItem.getTitle());
        this.header.layoutLiveHeaderViewers.setText(ContentUtils.formatPlayCount(this.playItem.getPlayNum()));
        this.header.layoutLiveHeaderComment.setText("评论(" + this.playItem.getPosts() + ")");

        updateLikeText();

        Uri uri = this.playItem.getPlayUri();
        // The URI is set when the item is unchanged, or when it changed to a different URI. A
        // changed item with the same URI keeps the current playback. Playback starts only if the
        // item allows autoplay.
        if (videoView != null && uri != null && (!playItemChanged || !uri.equals(oldItem.getPlayUri()))) {
            LogUtils2.w("Live : " + uri.toString());
            videoView.setVideoURI(uri);
            if (this.playItem.autoPlay()) {
                mediaController.start();
            }
        }
        // Only a changed item with a tid reloads comments and restarts the poll. Removing pending
        // posts first keeps just one poll scheduled.
        if (playItemChanged && !TextUtils.isEmpty(this.playItem.getTid())) {
            loadComments(true);
            tipsView.removeCallbacks(refreshRunnable);
            tipsView.postDelayed(refreshRunnable, refreshDelay);

            finishLoadMore(true);
        }

        ExposureUtils.track(sendLayout, header.layoutLiveHeaderComment);
    }

    /**
     * Requests the list for this id with arguments 0 and 4. A non-empty result fills and shows the
     * section; otherwise any server message is shown and the section is hidden.
     */
    private void loadTechSecrets(final String vid) {
        ApiClient.getInstance().getTechSecretList(vid, 0, 4).enqueue(new Callback<ListResponse<Information>>() {
            @Override
            public void onFailure(Call<ListResponse<Information>> call, Throwable t) {
                ToastUtils2.showToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(Call<ListResponse<Information>> call, Response<ListResponse<Information>> response) {
                if (null != response.body() && null != response.body().getData() && response.body().getData().size() > 0) {
                    ArrayList<Information> data = response.body().getData();
                    header.mRecyclerViewSecret.setVisibility(View.VISIBLE);
                    header.mRecyclerViewSecret.setdata(data);
                    header.mRecyclerViewSecret.setVId(vid);
                } else {
                    if (null != response.body() && !TextUtils.isEmpty(response.body().getMsg())) {
                        ToastUtils2.showToast(response.body().getMsg());
                    }
                    header.mRecyclerViewSecret.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only code 1 adds to the local count. Other bodies show the server message, and a failure is
     * ignored.
     */
    void likeVideo(){
        ApiClient.getInstance()
                .likeVideo(playItem.getId())
                .enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                        if (response.body() != null && response.body().getCode() == 1){
                            addLike();
                        }else if (response.body() != null) {
                            ToastUtils2.showToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Likes a live stream; apart from the endpoint it works like likeVideo().
     */
    void likeLive(){
        ApiClient.getInstance()
                .likeLive(playItem.getId())
                .enqueue(new Callback<StatusResponse>() {
                    @Override
                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                        if (response.body() != null && response.body().getCode() == 1){
                            addLike();
                        }else if (response.body() != null) {
                            ToastUtils2.showToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusResponse> call, Throwable t) {

                    }
                });
    }

    void loadComments(final boolean isRefresh){
    }

    /**
     * Ignored once finishing. Wi-Fi shows nothing. No network, mobile data (2G, 3G or 4G), and
     * unknown or other codes each show a dialog, worded for live or video.
     */
    @Override
    public void netState(NetReceiver.NetCode netCode) {
        if (isFinishing()) {
            return;
        }
        String message = null;
        switch (netCode) {
            case NET_NO:
                message = getString(R.string.not_no_network);
                break;
            case NET_2G:
            case NET_3G:
            case NET_4G:
                message = getString(R.string.not_2g, isLive() ? "直播" : "视频");
                break;
            case NET_WIFI:
                break;
            case NET_UNKNOWN:
                message = getString(isLive() ? R.string.not_err_live : R.string.not_err_video);
                break;
            default:
                message = getString(isLive() ? R.string.not_err_live : R.string.not_err_video);
                break;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(message)
                .setTitle(R.string.warm_tips)
                .setPositiveButtonText(R.string.i_got_it)
                .show();
    }

    /**
     * Assumes init has assigned mediaController, as bindPlayItem's callers guarantee.
     */
    void updateLikeText(){
        mediaController.setLikeText(ContentUtils.formatCount(playItem.getAdmiresNum()));
    }

    /**
     * Called from onStart, once playback begins.
     */
    void hideCover(){
        liveImage.setVisibility(View.GONE);
        videoLayout.invalidate();
    }

    /**
     * Copies progress and status from the first entry whose id matches currentVideo's id. It
     * requires currentVideo to be set.
     */
    void copyDownloadState(List<Video> videos){
        if (videos == null||videos.isEmpty()){
            return;
        }
        for (Video v:videos){
            if( currentVideo.getId().equals(v.getId())){
                currentVideo.setProgress(v.getProgress());
                currentVideo.setStatus(v.getStatus());
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. REQUEST_DOWNLOAD_CONFIRM starts the download, tagRequestCode
        // turns the returned content into the user's own bullet, and other codes do nothing.
        if ( Activity.RESULT_OK != resultCode) {
            return;
        }
        if (tagRequestCode != requestCode ) {
            if (REQUEST_DOWNLOAD_CONFIRM == requestCode){
                startDownload();
            }
            return;
        }
        if (null != data) {
            String content = data.getStringExtra("result_tag_content");
            Log.d("test"," onActivityResult  content="+content);
            addMyBullet(content);
        }
    }

    /**
     * On failure the intent's item stays bound and only a toast shows. The error view appears only
     * if there is no item at all.
     */
    void loadLiveInfo() {
        ApiClient.getInstance().getLiveInfo(playItem.getId())
                .enqueue(new Callback<ApiResponse<LiveItem>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<LiveItem>> call, Throwable t) {
                        if (playItem == null) {
                            tipsView.showError("获取直播信息失败");
                        } else {
                            tipsView.hide();
                            ToastUtils2.showToast("获取直播信息失败");
                        }
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<LiveItem>> call, Response<ApiResponse<LiveItem>> response) {
                        // bindPlayItem returns early on null data, so a response without data only updates
                        // the tips view.
                        if (response != null && response.body() != null) {
                            bindPlayItem(response.body().getData());
                        }

                        if (playItem == null) {
                            tipsView.showError("获取直播信息失败");
                        } else {
                            tipsView.hide();
                        }
                    }
                });
    }

    /**
     * Same pattern as loadLiveInfo for recorded video. A failure keeps the intent's item and only
     * shows a toast.
     */
    void reloadVideoDetail() {
        ApiClient.getInstance().getVideoDetail(playItem.getId())
                .enqueue(new Callback<ApiResponse<Video>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<Video>> call, Throwable t) {
                        if (playItem == null) {
                            tipsView.showError("获取视频信息失败");
                        } else {
                            tipsView.hide();
                            ToastUtils2.showToast("获取视频信息失败");
                        }
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<Video>> call, Response<ApiResponse<Video>> response) {
                        // currentVideo is replaced before bindPlayItem, because bindPlayItem reads its id in the video
                        // branch.
                        if (response != null && response.body() != null && response.body().getData() != null) {
                            currentVideo = response.body().getData();
                            bindPlayItem(response.body().getData());
                        }

                        if (playItem == null) {
                            tipsView.showError("获取视频信息失败");
                        } else {
                            tipsView.hide();
                        }
                    }
                });
    }

}
