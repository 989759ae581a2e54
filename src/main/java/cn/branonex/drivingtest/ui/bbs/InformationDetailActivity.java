/*
 * Displays one information article together with the forum topic behind it. The article is fetched
 * through getNewInfoDetail when the new-info flag is set, otherwise through getInfoDetail, or by
 * first resolving a topic id with getInfoTid; its HTML goes into a WebView inside the reply list
 * header, with an optional video player above it. The first successful article response calls
 * reportInfoView, whose callbacks always continue to reloadTopicData; that call fills topic and
 * topicData and requests the first reply page with reqReplyList(1). Network callbacks share and
 * overwrite information, topic, topicData, commentCount and the paging cursors pagingPos and
 * newPos, so likes, favorites, replies and paging return early until topic is set. Local
 * broadcasts added in registerReceiver arrive in doReceive and either update the reply list in
 * place or reload the topic. Share actions choose per-channel content from a configuration cached
 * in the key-value store.
 */
package cn.branonex.drivingtest.ui.bbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.SelectsCommentAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.api.service.ForumApi;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.JobTaskModel;
import cn.branonex.drivingtest.model.ShareAllModel;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.ReplyListResponse;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.SysMsgModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.forum.InfoDetailResponse;
import cn.branonex.drivingtest.model.forum.InfoTidResponse;
import cn.branonex.drivingtest.model.forum.TopicDetailResponse;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareItemClickListener;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingtest.ui.bbs.forum.FragmentSingleTopic;
import cn.branonex.drivingtest.ui.bbs.forum.SendTopicDialogActivity;
import cn.branonex.drivingtest.ui.bbs.forum.adapter.ReplyItemBinder;
import cn.branonex.drivingtest.ui.bbs.forum.adapter.ReplyListAdapter;
import cn.branonex.drivingtest.ui.bbs.helper.ReplyOperationDialog;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.ui.fragment.presenters.ForumPresenter;
import cn.branonex.drivingtest.utils.AlertDialogBuilder;
import cn.branonex.drivingtest.utils.BoardPermissionUtils;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.CountFormatter;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.InfoContentLoader;
import cn.branonex.drivingtest.utils.JobTaskManager;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.Conflic.ImageDownloadTask;
import cn.branonex.drivingtest.widget.Conflic.ImageTagDisplayer;
import cn.branonex.drivingtest.widget.HotRecommendView;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.PersonHeadImageView;
import cn.branonex.drivingtest.widget.SelectedCommentsView;
import cn.branonex.drivingtest.widget.bbs.FootView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.dialog.CertTypeDialog;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;
import cn.branonex.drivingtest.widget.newvideo.ClVideoPlayerView;
import cn.branonex.drivingtest.widget.newvideo.VideoAgentListener;
import cn.branonex.wzsearch.model.forum.Floors;
import cn.branonex.wzsearch.utils.Utils;

import com.android.volley.extend.GsonHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.clshare.callback.ShareCallback;
import com.dratetia.support.clad.AdManager;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the header's share, vote, like and favorite views and hosts the
 * reply list. Loading, success and failure messages go through the inherited tipDialog.
 */
public class InformationDetailActivity extends BaseActionBarActivity implements View.OnClickListener {


    /**
     * Extra keys read back in onCreate. At least one of the two id extras must be non-null, or the
     * screen finishes at once.
     */
    private static final String KEY_INFO_ID = "info_id";
    private static final String KEY_INFO_TID = "info_tid";
    private static final String KEY_VIDEO_TIME = "video_time";
    //是否是新版资讯
    private static final String KEY_IS_NEW_INFO = "is_new_info";

    /**
     * Sized to the screen width at a 16:9 ratio in onCreate and kept hidden until renderInfo finds
     * a video URL. onConfigurationChanged, onPause, onResume and onDestroy all forward to it, so
     * it must be found before any of them can run.
     */
    private ClVideoPlayerView videoPlayer;

    private LoadMoreListView replyListView;

    /**
     * Public request codes. Only REQ_ACTIVITY_SHOW_PHOTO_ROW_CODE is compared in onActivityResult,
     * where it triggers copying the returned image list back into currentReply.
     */
    public static int REQ_ACTIVITY_SHOW_PHOTO_CODE = 1;
    public static int REQ_ACTIVITY_SHOW_PHOTO_ROW_CODE = 2;

    /**
     * Routes row actions from ReplyListAdapter into the activity's own handlers. onImageClick and
     * onReply record the row in currentReply first, because onActivityResult and setGoodAnswer
     * later act on that field rather than on a parameter.
     */
    ReplyItemBinder.ReplyActionListener replyActionListener = new ReplyItemBinder.ReplyActionListener() {
        @Override
        public void onDelete(View itemView, ReplyToMeModel rtmm, UserInfo user) {
            // Deletion goes through a confirmation dialog, and deleteMyReply sends the request
            // only after the user confirms.
            confirmDeleteReply(rtmm);
        }

        @Override
        public void onZan(final View zan, final ReplyToMeModel replyToMeModel) {
            // Passing false tells toggleReplyZan the tap came from the main list, so after the
            // toggle it refreshes the selected-comments adapter rather than the reply adapter.
            toggleReplyZan(zan, replyToMeModel, false);
        }

        @Override
        public void onImageClick(int position, ReplyItemBinder.ReplyItemViewHolder holder, ReplyToMeModel model) {
            //图片放大
            currentReply = model;
            // The photo screen receives the reply's image list and the tapped index. currentReply
            // must be set before it starts, because the image list it returns is written back into
            // that model.
            Intent intent = ForumShowPhotoActivity.getIntent(InformationDetailActivity.this, model.getImg(), position);
            startActivityForResult(intent, FragmentSingleTopic.REQ_CODE_SHOW_PHOTO);
        }

        @Override
        public void onMenu(final View menuView, final ReplyToMeModel rtmm, final UserInfo userInfo) {
            showReplyMenu(menuView, rtmm, userInfo);
        }

        @Override
        public void onReply(final View sendView, final ReplyToMeModel rtmm) {
            // This is a reply to a reply, not to the topic. prepareSendTopic sets the same flag
            // again from whether a pid is passed.
            isReplyToTopic = false;
            currentReply = rtmm;
            // Guests are sent to the login check instead of the send dialog.
            if (AppPrefs.getInstance().isLogin()) {
                // Passing the reply's pid makes the send dialog target that post. The empty name
                // leaves the hint as just "回复", and hint type 0 is used.
                prepareSendTopic(rtmm.getPid(), "", 0);
            } else {
                LoginUtils.checkLogin(InformationDetailActivity.this);
            }
        }

        @Override
        public void onBindItem(final ReplyToMeModel model, ReplyItemBinder.ReplyItemViewHolder holder) {
            // Runs for every bound row and hands the row author's uid to the adapter.
            replyAdapter.bindUid(model.getUid());
            // The listener is set again on each bind, so a recycled row always replies to the
            // model currently bound to it. It calls back through replyActionListener, so the login
            // check in onReply still applies.
            holder.replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyActionListener.onReply(v, model);
                }
            });
        }
    };

    /**
     * Rotation is handled in place. The player adapts first; landscape then hides the toolbar and
     * the bottom send bar, and portrait brings back only the send bar.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoPlayer.onConfigChanged(newConfig);
        int orientation = newConfig.orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getToolbar().setVisibility(View.GONE);
            sendView.setVisibility(View.GONE);
        } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            sendView.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayout contentLayout;
    /**
     * Lives inside the inflated header, not the activity layout. onDestroy blanks, destroys and
     * nulls it, and the content loader's success callback checks for null before loading HTML.
     */
    private WebView webView;
    /**
     * Backing list for the reply ListView. doReceive, deleteMyReply, deleteReplyItem,
     * setGoodAnswer and the paging callbacks edit its item list directly and then call
     * notifyDataSetChanged.
     */
    private ReplyListAdapter replyAdapter;
    /**
     * The article id. It is read from the intent and may be replaced by the value resolved in
     * loadInfoFromTid or by infoTid in loadTopicDetail. It is later passed to hotRecommend and to
     * the guest favorite store.
     */
    private String infoId;
    /**
     * Set to the article's tid by reportInfoView and handed to the selected-comments view together
     * with the topic.
     */
    private String infoKey;
    private String infoTid;
    /**
     * The forum topic shown under the article. It is null until the first topic detail response,
     * and most interaction handlers return early while it is null.
     */
    private ForumTopicModel topic;
    /**
     * Full topic detail data. It supplies the forum name, the topic author and the manager flags
     * used by the reply menu; showReplyMenu and canceShutHeiWu read it without a null check.
     */
    private TopicDetailResponse.TopicDetailData topicData;
    /**
     * Sent to both reply endpoints as the desc parameter. doReceive also checks it: when non-zero
     * it nests or prepends new replies, and when 0 it appends them.
     */
    private int sortDesc = 1; // 回复排序，1 为降序
    /**
     * Server paging cursor for loadReplyPage. It is cleared on first-page requests and for type 6,
     * then replaced by the pos field of every response that carries data.
     */
    private String pagingPos;
    /**
     * Server paging cursor for useNewRequest. It is reset to null for first-page requests, and an
     * empty pos from the server ends paging.
     */
    String newPos = null;
    /**
     * Sent as the "o" option of loadReplyPage, and only when it is not empty.
     */
    private String replyOrder;
    private FootView footView;
    //回复列表是否带广告标识
    private boolean adEnabled;
    // 新版模布中回复和点赞数量
    private TextView replyCountText, zanCountText;
    /**
     * Created lazily by getPresenter and detached in onDestroy. In this screen it is used only to
     * send useful and not-useful votes.
     */
    ForumPresenter presenter;
    /**
     * Bottom bar holding the reply input, like and favorite icons. initSendView shows it, and
     * landscape hides it.
     */
    private View sendView;
    private ImageView sendUserHead, zanIcon, favoriteIcon;
    private TextView sendInputText;

    private TextView titleText;
    private TextView sourceText;
    private ImageView coachAvatar;
    private TextView coachNickText;
    private TextView coachSchoolText;
    private ImageView coachAuthTag;
    private Button followButton;
    /**
     * Start position handed to videoPlayer.setUp; it is 0 when the extra is absent.
     */
    private int videoTime;
    /**
     * Chooses between the new and old header layouts. It starts from the intent, but
     * loadTopicDetail rewrites it from the article's detail_type. It also decides whether selected
     * comments, hot recommendations and share reporting are used.
     */
    private boolean isNewInfo;
    private RelativeLayout oldGoodLayout, coachLayout;
    private LinearLayout newGoodLayout, titleLayout;
    private TextView zanTextNew, readCountText, usefulText, noUsefulText;
    /**
     * Shows the total comment count. updateCommentCountText hides it when the count is 0 or less.
     */
    private TextView allCommentsCountText;
    private HotRecommendView hotRecommend;
    private SelectedCommentsView selectedComments;
    View wx_view, wx_circle_view, wx_fav_view, qq_view;
    TextView tvFavourite;

    /**
     * Request code shared by every send dialog launch. onActivityResult reads it as
     * this.requestCode because its own parameter has the same name.
     */
    private int requestCode = 101;

    /**
     * Full-screen loading and error state drawn over the content. It is hidden once the article
     * HTML or a qualifying reply page arrives.
     */
    private LoadingDataTipsView loadingTips;
    /**
     * The current article. It is null until the first successful detail response, and the share,
     * vote and favorite paths return early while it is null.
     */
    private Information information;


    // share
    private ShareAllModel shareConfig;

    /**
     * Drives the share sheet opened from the menu. Header share buttons bypass it and call the
     * static ShareHelper2.share directly.
     */
    ShareHelper2 shareHelper;
    /**
     * Replies posted while this screen is open, collected from the send broadcast. loadReplyPage
     * removes them from the list before appending a load-more page, so a reply inserted locally
     * and also returned by the server is listed only once.
     */
    private List<ReplyToMeModel> addedReplies;
    //发送回复or评论
    private boolean isReplyToTopic = false;
    //屏蔽
    CertTypeDialog actionDialog;
    /**
     * Overlay that initSendView shows when the topic carries the lock bit; the reply input is
     * disabled at the same time.
     */
    private View lockLayout;

    /**
     * Download tasks for images missing from the disk cache. onDestroy cancels and releases each
     * one.
     */
    private List<ImageDownloadTask> imageTasks = new ArrayList<>();
    /**
     * Text passed to every fromShareInfo call. share(ShareChannel, boolean) resets it to an empty
     * string after dispatching, so later shares pass an empty string.
     */
    private String shareText;

    /**
     * Page size for both reply endpoints. A page returning fewer than 20 items ends paging.
     */
    private final int pageSizeLimit = 20;
    /**
     * Loader that builds the article HTML and its image list. renderInfo cancels any previous
     * loader before creating the next one, and JsObject and onPageFinished read its images.
     */
    private InfoContentLoader infoContent;

    /**
     * Current reply page number. First-page requests reset it to 1, and type 6 turns it into an
     * offset.
     */
    private int pageNo;///评论显示页
    /**
     * Selects the reply endpoint in reqReplyList: the value 2 routes to loadReplyPage, and any
     * other value routes to useNewRequest.
     */
    private int replyRequestMode = 1;
    /**
     * Channel the user picked in the share sheet. The sheet's onComplete and onResume report the
     * share task for it.
     */
    private ShareChannel pendingShareChannel;

    /**
     * Set only after the intent check passes. The loading dialog's dismiss listener tests it
     * before finishing.
     */
    private Context context;
    //评论数
    private int commentCount = 0;

    public InformationDetailActivity() {

    }

    /**
     * 入口
     */
    public static void enterActivity(Context context, String infoTid, String infoId) {
        // Starts the screen with the two ids. The other overloads add the video start time, the
        // new-info flag, or both; onCreate needs at least one id to be non-null.
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(KEY_INFO_TID, infoId);
        intent.putExtra(KEY_INFO_ID, infoTid);
        context.startActivity(intent);
    }

    public static void enterActivity(Context context, String infoTid, String infoId, int videoTime) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(KEY_INFO_TID, infoId);
        intent.putExtra(KEY_INFO_ID, infoTid);
        intent.putExtra(KEY_VIDEO_TIME, videoTime);
        context.startActivity(intent);
    }

    public static void enterActivity(Context context, String infoTid, String infoId, boolean isNewInfo) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(KEY_INFO_TID, infoId);
        intent.putExtra(KEY_INFO_ID, infoTid);
        intent.putExtra(KEY_IS_NEW_INFO, isNewInfo);
        context.startActivity(intent);
    }

    public static void enterActivity(Context context, String infoTid, String infoId, int videoTime, boolean isNewInfo) {
        Intent intent = new Intent(context, InformationDetailActivity.class);
        intent.putExtra(KEY_INFO_TID, infoId);
        intent.putExtra(KEY_INFO_ID, infoTid);
        intent.putExtra(KEY_IS_NEW_INFO, isNewInfo);
        intent.putExtra(KEY_VIDEO_TIME, videoTime);
        context.startActivity(intent);
    }

    /**
     * Creates the presenter lazily. onDestroy detaches and nulls it, so a call after destroy would
     * build a fresh one.
     */
    private ForumPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ForumPresenter(this);
        }
        return presenter;
    }

    /**
     * Reads the extras, wires the header and bottom bar, and starts one of three loading paths.
     * Every later screen update comes from network callbacks or broadcasts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);

        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        infoId = getIntent().getStringExtra(KEY_INFO_ID);
        infoTid = getIntent().getStringExtra(KEY_INFO_TID);
        videoTime = getIntent().getIntExtra(KEY_VIDEO_TIME, 0);
        isNewInfo = getIntent().getBooleanExtra(KEY_IS_NEW_INFO, false);

        // With neither id there is nothing to request, so the screen closes before any view is
        // touched.
        if (infoId == null && infoTid == null) {
            finish();
            return;
        }
        context = this;
        shareHelper = new ShareHelper2(this);
        videoPlayer = findViewById(R.id.main_video_player);
        // The player height is width × 9 / 16, truncated to an int. A 1080-pixel-wide screen gives
        // 1080 / 16 = 67.5, then × 9 = 607.5, so 607.
        int width = ScreenUtils.getScreenSize(this).first;
        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        videoParams.width = width;
        videoParams.height = (int) (width / 16f * 9);
        videoPlayer.setLayoutParams(videoParams);
        videoPlayer.setVisibility(View.GONE);

        contentLayout = findViewById(R.id.llContain);
        replyListView = findViewById(R.id.information_reply_listview);
        loadingTips = findViewById(R.id.no_data_tip);

        // The header is inflated without a parent and then added as the list header, so the
        // article, vote bar and selected comments scroll together with the replies.
        View headView = getLayoutInflater().inflate(R.layout.information_content_head_view, null);

        oldGoodLayout = headView.findViewById(R.id.old_good_layout);
        newGoodLayout = headView.findViewById(R.id.new_good_layout);
        readCountText = headView.findViewById(R.id.tv_read_count);


        zanTextNew = headView.findViewById(R.id.zan_tv_new);
        usefulText = headView.findViewById(R.id.tv_useful);
        noUsefulText = headView.findViewById(R.id.tv_no_useful);
        allCommentsCountText = headView.findViewById(R.id.tvAllCommentsCount);
        hotRecommend = headView.findViewById(R.id.hotRecommendView);
        selectedComments = headView.findViewById(R.id.selectedComments);
        titleLayout = headView.findViewById(R.id.title_layout);
        titleText = headView.findViewById(R.id.tv_title);
        sourceText = headView.findViewById(R.id.tv_source);
        coachLayout = headView.findViewById(R.id.coach_layout);
        coachAvatar = headView.findViewById(R.id.iv_coach_head);
        coachNickText = headView.findViewById(R.id.tv_nickname);
        coachAuthTag = headView.findViewById(R.id.iv_coach_tag);
        coachSchoolText = headView.findViewById(R.id.tv_school);
        followButton = headView.findViewById(R.id.btn_follow);
        webView = headView.findViewById(R.id.information_detail_webview);
        lockLayout = findViewById(R.id.lock_layout);
        replyCountText = headView.findViewById(R.id.reply_tv);
        zanCountText = headView.findViewById(R.id.zan_tv);

        wx_view = headView.findViewById(R.id.wx_view);
        wx_circle_view = headView.findViewById(R.id.wx_circle_view);
        wx_fav_view = headView.findViewById(R.id.wx_fav_view);
        tvFavourite = headView.findViewById(R.id.tvFavourite);

        qq_view = headView.findViewById(R.id.qq_view);

        zanTextNew.setOnClickListener(this);
        usefulText.setOnClickListener(this);
        noUsefulText.setOnClickListener(this);

        zanCountText.setOnClickListener(this);
        wx_view.setOnClickListener(this);
        wx_circle_view.setOnClickListener(this);
        wx_fav_view.setOnClickListener(this);
        qq_view.setOnClickListener(this);


        // Both must run before any network callback, because those callbacks write to the send bar
        // and the WebView without null checks.
        prepareSendView();
        setupWebView(webView);

        replyAdapter = new ReplyListAdapter(this);
        footView = new FootView(this);
        footView.setBackgroundColor(Color.WHITE);
        replyAdapter.setActionListener(replyActionListener);
        // The header is added before setAdapter because older ListView implementations reject
        // headers added after an adapter is set.
        replyListView.addHeaderView(headView);
        replyListView.setAdapter(replyAdapter);

        // Empty player callbacks; the activity drives the player itself from its lifecycle
        // methods.
        videoPlayer.setAgentListener(new VideoAgentListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }


            @Override
            public void release() {

            }
        });

        replyListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Type 4 keeps the current paging cursor, so the next page follows the last one
                // loaded.
                reqReplyList(4);
            }
        });


        // If the shared loading dialog is dismissed through its dismiss listener, the whole screen
        // closes.
        tipDialog.setDismissListener(new LoadingDialog2.DismissListener() {

            @Override
            public void handDismiss() {
                if (context != null) {
                    finish();
                }
            }
        });


        replyCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same entry as tapping the input box: guests go to the login check, and members
                // open the send dialog for the topic itself.
                if (LoginUtils.isLogin()) {
                    prepareSendTopic(null, "回复", 0);
                } else {
                    LoginUtils.checkLogin(InformationDetailActivity.this);
                }
            }
        });

        // The article body stays hidden and both loading indicators spin until the detail call
        // succeeds.
        contentLayout.setVisibility(View.GONE);
        footView.showLoading();
        loadingTips.showLoading();

        // The new-info flag only chooses the starting layout and endpoint. loadTopicDetail may
        // still switch to the old layout based on the response.
        if (isNewInfo) {
            oldGoodLayout.setVisibility(View.GONE);
            newGoodLayout.setVisibility(View.VISIBLE);
            loadTopicDetail();
        } else {
            oldGoodLayout.setVisibility(View.VISIBLE);
            newGoodLayout.setVisibility(View.GONE);
            // An article id is used directly. With only a topic id, loadInfoFromTid resolves the
            // article id first.
            if (infoId != null) {
                loadInfoById();
            } else if (infoTid != null) {
                loadInfoFromTid(infoTid);
            }
        }

        setTitle(R.string.information_detail);

    }

    /**
     * Resolves an article id from a topic id. On code 1, the data map entry under the key string
     * "info_tid" becomes infoId and loading continues. A missing map or entry toasts "数据不存在", and
     * any other code toasts the server message; a network failure only dismisses the loading
     * dialog.
     */
    private void loadInfoFromTid(String tid) {
        ApiClient.getForumService().getInfoTid(tid).enqueue(new Callback<InfoTidResponse>() {
            @Override
            public void onFailure(Call<InfoTidResponse> call, Throwable t) {
                tipDialog.dismissLoading();
            }

            @Override
            public void onResponse(Call<InfoTidResponse> call, Response<InfoTidResponse> response) {
                if (response.body().getCode() == 1) {
                    if (response.body().getData() != null) {
                        // The cast assumes the map value is a String; any other value type would
                        // throw ClassCastException here.
                        infoId = (String) response.body().getData().get(KEY_INFO_TID);
                        if (infoId != null) {
                            loadInfoById();
                            return;
                        }
                    }
                    ToastUtils2.show("数据不存在");
                } else {
                    ToastUtils2.show(response.body().getMsg());
                }
            }
        });
    }

    /**
     * Guard so the detail call never starts without an id.
     */
    private void loadInfoById() {
        if (infoId == null) {
            return;
        }
        loadInfoDetail();
    }

    /**
     * The key argument is not used. Whatever the ad-status outcome, loading continues with the
     * topic.
     */
    private void onInfoRequestDone(String info_key) {
        reloadTopicData();
    }

    /**
     * Records the tid as infoKey and asks for the ad status. Both the failure and the success
     * callbacks continue to onInfoRequestDone, so the topic loads even when the ad call fails.
     */
    private void reportInfoView(final String tid) {
        infoKey = tid;
        ApiClient.getInstance().getAdStatus(tid).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                onInfoRequestDone(tid);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if ("0".equals(response.body())) {
                    // Only a body of exactly "0" enables ads. With ads enabled and not closed in
                    // AdManager, the third reply of a loaded page is marked as an ad slot, and hot
                    // recommendations are told ads are on.
                    adEnabled = true;
                }
                onInfoRequestDone(tid);
            }
        });
    }

    /**
     * Teardown order: detach the presenter, cancel the content loader, then stop the player,
     * cancel the image tasks and destroy the WebView. Any exception in that last group is
     * swallowed and skips the rest of the group.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

        if (infoContent != null) {
            infoContent.cancel();
        }

        try {
            videoPlayer.stop();
            videoPlayer.release();
            for (ImageDownloadTask task : imageTasks) {
                ImageLoader.getInstance().cancelDisplayTask(task);
                task.release();
            }
            // The article page is replaced with a blank page before the WebView's views, history
            // and native state are released.
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            // Nulled so that a late content-loader success sees null and returns without touching
            // a destroyed view.
            webView = null;
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    /**
     * The menu holds the share entry that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * 分享
     */
    private void share() {
        // Opens the share sheet with content built from the article. When a channel is picked, the
        // item listener looks up that channel's share configuration; it either shares directly
        // through share(shareItem, isSina) or returns false, and the result goes back to
        // ShareHelper2.
        EventTracker.onEvent(JKApplication.instance(), "704_share_scene", "帖子 展示");
        // Without a loaded article there is nothing to share, but the view event above is still
        // logged.
        if (information == null) {
            return;
        }
        ShareContent content = ShareUtils.fromInformation(information, isNewInfo, topic);
        if (content == null) return;
        // This callback reports the share task for the last channel stored by the item listener,
        // shows a toast on error and ignores cancel.
        shareHelper.show(null, null, null, null, content, new ShareCallback() {
            @Override
            public void onComplete(Bundle bundle) {
                ToastUtils2.show("分享成功");
                if (pendingShareChannel != null)
                    reportShareTask(pendingShareChannel.label);
            }

            @Override
            public void onError(int errorCode, String message) {
                ToastUtils2.show("分享失败");
            }

            @Override
            public void onCancel() {

            }
        }, new ShareItemClickListener() {
            @Override
            public boolean onItemClick(View itemview, int itemPosition, final ShareChannel shareItem) {
                pendingShareChannel = shareItem;
                EventTracker.onEvent(JKApplication.instance(), "704_share_scene",
                        "帖子 展示");
                EventTracker.onEvent(JKApplication.instance(), "704_share_scene_channel", "帖子 " + shareItem.label);

                ShareAllModel.ShareInfo model = null;
                // The configuration is parsed once from the JSON stored under "share_info_tag" and
                // then kept in shareConfig for later shares, including those started from header
                // buttons.
                if (shareConfig == null) {
                    String shareTag = KVHelper.getInstance().getStringValue("share_info_tag", "");
                    shareConfig = GsonHelper.getGsonInstance().fromJson(shareTag, ShareAllModel.class);
                }

                boolean isSina = false;

                // For a channel whose label contains "QQ", the flag makes onResume report the
                // share task when the user returns to this screen.
                if (pendingShareChannel.label.contains("QQ")) {
                    returnFromQqShare = true;
                }

                // Each channel prefers its own share info and falls back to the generic
                // share_info. For Wechat, a channel model of type "3" is dropped when
                // mini_pro_path is empty, and a generic model of type "3" is always dropped.
                switch (shareItem) {
                    case Wechat:
                        if (shareConfig != null && shareConfig.plate_post_scene != null) {
                            // 如果微信的分享有微信的分享内容，使用微信的分享内容。
                            if (shareConfig.plate_post_scene.wechat_share_info != null) {
                                model = shareConfig.plate_post_scene.wechat_share_info;
                                if (model != null && "3".equals(model.type)) {
                                    if (TextUtils.isEmpty(model.mini_pro_path)) {
                                        model = null;
                                    }
                                }
                            } else {
                                model = shareConfig.plate_post_scene.share_info;
                                if (model != null && "3".equals(model.type)) {
                                    model = null;
                                }
                            }
                        }

                        break;
                    case WechatCircle:
                    case WechatFavorite:
                        if (shareConfig != null && shareConfig.plate_post_scene != null) {
                            // 如果微信朋友圈有微信朋友圈的分享内容，使用微信朋友圈的分享内容
                            if (shareConfig.plate_post_scene.timeline_share_info != null) {
                                model = shareConfig.plate_post_scene.timeline_share_info;

                            } else {
                                model = shareConfig.plate_post_scene.share_info;
                            }
                        }
                        break;

                    case QQ:
                        if (shareConfig != null && shareConfig.plate_post_scene != null) {
                            // 同上
                            if (shareConfig.plate_post_scene.qq_share_info != null) {
                                model = shareConfig.plate_post_scene.qq_share_info;
                            } else {
                                model = shareConfig.plate_post_scene.share_info;
                            }
                        }
                        break;
                    case QZone:
                        if (shareConfig != null && shareConfig.plate_post_scene != null) {
                            if (shareConfig.plate_post_scene.qzone_share_info != null) {
                                model = shareConfig.plate_post_scene.qzone_share_info;
                            } else {
                                model = shareConfig.plate_post_scene.share_info;
                            }
                        }

                        break;
                    case Weibo:
                        isSina = true;
                        if (shareConfig != null && shareConfig.plate_post_scene != null) {
                            if (shareConfig.plate_post_scene.sina_share_info != null) {
                                model = shareConfig.plate_post_scene.sina_share_info;
                            } else {
                                model = shareConfig.plate_post_scene.share_info;
                            }
                        }

                        break;
                    default:
                        break;
                }
                // Any model type other than "2" shares through share(shareItem, isSina). Type "2"
                // shares only when image_type is "0"; a null image_type counts as empty. Every
                // other case, including no model at all, returns false.
                if (model != null) {
                    LogUtils2.log("model.type = " + model.type);
                    LogUtils2.log("model.image_type = " + model.image_type);
                    if (!"2".equals(model.type)) {
                        return share(shareItem, isSina);
                    }
                    switch (model.image_type == null ? "" : model.image_type) {
                        case "0":
                            return share(shareItem, isSina);
                        default:
                            return false;
                    }
                }


                return false;
            }
        });

    }

    /**
     * Builds channel content from the cached configuration and dispatches it directly. Returns
     * false without sharing when the configuration or its plate_post_scene block is missing, or
     * when both the channel-specific and the generic share info are missing.
     */
    private boolean share(final ShareChannel shareItem, boolean isSina) {
        if (shareConfig == null) {
            return false;
        }
        if (shareConfig.plate_post_scene == null) {
            return false;
        }
        ShareContent shareContent = null;
        // Uses the same preference as the item listener, but without its type "3" filtering. A
        // channel outside the listed cases uses the Wechat info.
        switch (shareItem) {
            case Wechat:
                if (shareConfig.plate_post_scene.wechat_share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.wechat_share_info, shareText, null, isSina);
                } else if (shareConfig.plate_post_scene.share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                } else {
                    return false;
                }
                break;

            case WechatCircle:
            case WechatFavorite:
                if (shareConfig.plate_post_scene.timeline_share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.timeline_share_info, shareText, null, isSina);
                } else if (shareConfig.plate_post_scene.share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                } else {
                    return false;
                }
                break;

            case QQ:
                if (shareConfig.plate_post_scene.qq_share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.qq_share_info, shareText, null, isSina);
                } else if (shareConfig.plate_post_scene.share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                } else {
                    return false;
                }
                break;
            case QZone:
                if (shareConfig.plate_post_scene.qzone_share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.qzone_share_info, shareText, null, isSina);
                } else if (shareConfig.plate_post_scene.share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                } else {
                    return false;
                }
                break;
            case Weibo:
                if (shareConfig.plate_post_scene.sina_share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.sina_share_info, shareText, null, isSina);
                } else if (shareConfig.plate_post_scene.share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                } else {
                    return false;
                }
                break;
            default:
                if (shareConfig.plate_post_scene.wechat_share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.wechat_share_info, shareText, null, isSina);
                } else if (shareConfig.plate_post_scene.share_info != null) {
                    shareContent = ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                } else {
                    return false;
                }
                break;
        }
        // On success the channel's share task is reported; errors only toast and log the message.
        ShareHelper2.share(this, shareItem, shareContent, new ShareCallback() {
            @Override
            public void onComplete(Bundle bundle) {
                EventTracker.onEvent(JKApplication.instance(), "704_share_scene", "帖子 分享成功");
                EventTracker.onEvent(JKApplication.instance(), "704_share_scene_success", "帖子 " + shareItem.label);
                if (shareItem != null) {
                    reportShareTask(shareItem.label);
                }

            }

            @Override
            public void onError(int errorCode, String message) {
                ToastUtils2.show("分享失败");
                LogUtils2.log("分享失败 " + message);
            }

            @Override
            public void onCancel() {
            }
        });
        // Runs right after dispatch, before the share callback fires.
        shareText = "";
        return true;
    }

    /**
     * Bridge object registered as "InformationBridge" in setupWebView, so the article page can
     * open the native photo viewer.
     */
    public class JsObject {

        /**
         * Called from page script with the tapped image's index. WebView runs such bridge methods
         * on its own background thread, not the UI thread. The viewer opens only when the loader
         * has images.
         */
        @JavascriptInterface
        public void showImg(int position) {
            ArrayList<ImageModel> imgList = infoContent.getImages();
            if (imgList == null || imgList.size() <= 0) {
                return;
            }
            ForumShowPhotoActivity.enter(InformationDetailActivity.this, imgList, position);
        }

    }

    /**
     * Label returned for the base class's screenshot tracking.
     */
    @Override
    public String getSencenShotScreenUmengKey() {
        return "帖子";
    }


    /**
     * Sends a reply like. The local count is changed by toggleReplyZan's animation, not here. A
     * non-1 code shows a failure, except code 18, which only refreshes both lists.
     */
    private void zanReply(String replyId, String tid) {
        ApiClient.getForumService().zanReply(tid, replyId).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                tipDialog.dismissLoading();
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.body().getCode() != 1) {

                    if (response.body().getCode() == 18) {
                        replyAdapter.notifyDataSetChanged();
                        refreshCommentAdapter();
                        return;
                    }
                    tipDialog.showFail(response.body().getMsg());
                }
            }
        });
    }

    /**
     * The reply that the last row action referred to; onActivityResult and setGoodAnswer read it.
     */
    private ReplyToMeModel currentReply;

    /**
     * Acts only on RESULT_OK. The photo row code replaces currentReply's images with the JSON list
     * under "tag_need_photo_model_list". Otherwise, request code 101 copies "result_tag_content"
     * into the reply input as display text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (REQ_ACTIVITY_SHOW_PHOTO_ROW_CODE == requestCode) {
                List<ImageModel> imageModels = GsonHelper.getGsonInstance().fromJson(data.getStringExtra("tag_need_photo_model_list"),
                        new TypeToken<ArrayList<ImageModel>>() {
                        }.getType());
                currentReply.setImg(imageModels);
                replyAdapter.notifyDataSetChanged();
            } else {
                if (this.requestCode == requestCode && data != null) {
                    String content = data.getStringExtra("result_tag_content");
                    sendInputText.setText(StringUtils.toDisplayText(content));
                }
            }
        }
    }

    /**
     * Shared entry for reply loading, which returns without a topic. Types 5 and 6 show the
     * loading overlay. Types 1, 2, 3 and 5 restart from page 1 with cleared cursors, type 4 keeps
     * both cursors, and type 6 turns pageNo into an offset.
     */
    private void reqReplyList(final int type) {
        if (topic == null) {
            return;
        }
        if (type == 5 || type == 6) {
            loadingTips.showLoading();
        }

        if (type == 1 || type == 2 || type == 3 || type == 5) {
            pageNo = 1;// 还原到第一页
            pagingPos = null;
            newPos = null;
        }
        int start = 0;
        if (type == 6) {
            pagingPos = null;
            // With pageNo 3 the offset is (3 − 1) × 20 = 40; every other type sends 0.
            start = (pageNo - 1) * pageSizeLimit;
        }
        // Only loadReplyPage uses the offset; useNewRequest pages by newPos instead.
        if (replyRequestMode == 2) {
            loadReplyPage(replyRequestMode, type, start);
        } else {
            useNewRequest(type);
        }

    }

    /**
     * Handles the actions added in registerReceiver. Login success and topic update reload the
     * topic, topic removal closes the screen, and a finished reply is parsed from JSON extras and
     * inserted locally without a network call.
     */
    @Override
    protected void doReceive(Intent intent) {
        if ("receiver_login_success".equals(intent.getAction())) {
            reloadTopicData();
        } else if ("action_send_reply_end".equals(intent.getAction())) {
            String repliesString = intent.getStringExtra("topics_model");
            ReplyToMeModel model = GsonHelper.getGsonInstance().fromJson(repliesString, ReplyToMeModel.class);
            String topicString = intent.getStringExtra("reply_topic_model");
            ForumTopicModel topicModel = GsonHelper.getGsonInstance().fromJson(topicString, ForumTopicModel.class);
            String userString = intent.getStringExtra("reply_user_model");
            Map<String, UserInfo> user = GsonHelper.getGsonInstance().fromJson(userString, new TypeToken<Map<String, UserInfo>>() {
            }.getType());
            String quoteString = intent.getStringExtra("reply_quote_model");
            ReplyToMeModel quoteModel = GsonHelper.getGsonInstance().fromJson(quoteString, ReplyToMeModel.class);
            // Replies for a different topic, or replies arriving before the topic has loaded, are
            // ignored. The counters below are updated only after this check.
            if (topic == null || !topic.getTid().equals(model.getTid())) {
                return;
            }
            if (topicModel != null) {
                // The topic model from the broadcast carries the new post count; a non-numeric
                // value becomes 0.
                commentCount = ContentUtils.parseInt(topicModel.getPosts(), 0);
                onCountChanged(commentCount);
                replyCountText.setText(ContentUtils.formatCount(topicModel.getPosts()));
                updateCommentCountText(commentCount);
            }
            // Every locally inserted reply is remembered so that load-more can drop it before
            // appending a server page.
            if (addedReplies == null) {
                addedReplies = new ArrayList<>();
            }
            addedReplies.add(model);
            // In descending order, a reply whose quote_pid matches a listed post is added to that
            // post's floor list, and a reply matching no listed post goes to position 0. In
            // ascending order, addItem appends it instead.
            if (sortDesc != 0) {
                boolean hasPost = false;
                for (ReplyToMeModel item : replyAdapter.getItems()) {
                    if (item.getPid().equals(model.getQuote_pid())) {
                        hasPost = true;
                        if (item.floors == null) {
                            item.floors = new Floors();
                        }
                        if (item.floors.list_real_data == null) {
                            item.floors.list_real_data = new ArrayList<>();
                        }
                        item.floors.list_real_data.add(model);
                        replyAdapter.notifyDataSetChanged();
                    }
                }
                if (!hasPost) {
                    replyAdapter.getItems().add(0, model);
                }
            } else {
                replyAdapter.addItem(model);
            }
            // The quoted post is stored under its pid so the adapter can render the quote.
            if (quoteModel != null) {
                replyAdapter.putQuote(model.getQuote_pid(), quoteModel);
            }
            if (user != null) {
                replyAdapter.setUsers(user);
            }
            replyAdapter.notifyDataSetChanged();
        } else if ("action_topic_remove".equals(intent.getAction())) {
            finish();
        } else if ("action_update_topic".equals(intent.getAction())) {
            reloadTopicData();
        }
    }


    /**
     * Fetches topic detail for the article's tid with fixed arguments "0" and "1". The first
     * success sets topic and requests the first reply page, and every success re-applies the data
     * through onTopicDataLoaded. Failures are ignored.
     */
    private void reloadTopicData() {
        if (information == null) {
            return;
        }
        String info_tid = information.getTid();
        ApiClient.getForumService().getTopicDetail(info_tid, "0", "1").enqueue(new Callback<TopicDetailResponse>() {
            @Override
            public void onResponse(Call<TopicDetailResponse> call, Response<TopicDetailResponse> response) {

                if (response.body().getCode() == 1 && response.body().getData() != null) {
                    if (topic == null) {
                        topic = response.body().getData().getTopic();
                        // reqReplyList needs topic, so this call must follow the assignment. Later
                        // reloads skip it and leave the reply list as it is.
                        reqReplyList(1);
                    }
                    onTopicDataLoaded(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<TopicDetailResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Opens the send dialog under request code 101. With a pid, the dialog replies to that post
     * with "回复" plus replyName as the hint; without one, it replies to the topic. Does nothing
     * until topicData has loaded.
     */
    private void prepareSendTopic(String pid, String replyName, int hintType) {
        if (topicData == null) {
            return;
        }
        // Forum name shown in the dialog, with a fixed fallback text when the topic has no forum.
        String forumName = topicData.getForum() == null ? "此论坛不存在" : topicData.getForum().getName();
        if (pid != null) {
            SendTopicDialogActivity.enterTopicDialogWithType(this, this.topicData.getTopic().getTid(), forumName, pid,
                    "回复" + replyName, hintType, requestCode);
            isReplyToTopic = false;
        } else {
            isReplyToTopic = true;
            SendTopicDialogActivity.enterTopicDialogWithType(this, this.topicData.getTopic().getTid(), forumName, null,
                    "回复", hintType, requestCode);
        }
    }

    /**
     * Applies the topic's lock state, the favorite icon and the comment count to the bottom bar.
     * It is called at the end of onTopicDataLoaded, so it always sees the latest topic.
     */
    private void initSendView() {
        if (topic == null) {
            return;
        }
        // Bit 32 of the numeric type marks a locked topic. Type "33" gives 33 & 32 = 32, so it is
        // locked; type "1" gives 0, so it is open. The bar stays visible in both cases.
        if ((ContentUtils.toInt(topic.getType()) & 32) > 0) {
            // 帖子被锁定了
            sendInputText.setEnabled(false);
            lockLayout.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.VISIBLE);
        } else {
            sendInputText.setEnabled(true);
            lockLayout.setVisibility(View.GONE);
            sendView.setVisibility(View.VISIBLE);
        }
        // Favorite state comes from isFav: the server flag for members and the local store for
        // guests.
        setFavResId(isFav());
        // 评论数
        commentCount = ContentUtils.parseInt(topic.getPosts(), 0);
        onCountChanged(commentCount);
    }

    /**
     * Members read is_favorited from the topic, and guests query the local forum store by tid.
     * Without a topic the result is false.
     */
    private boolean isFav() {
        boolean isFav;
        if (LoginUtils.isLogin()) {
            isFav = topic == null ? false : topic.getIs_favorited() == 1;
        } else {
            isFav = topic == null ? false : JKApplication.getForumDbTool().isFavorited(topic.getTid());
        }
        return isFav;
    }

    /**
     * Thin alias of reqReplyList.
     */
    private void reloadReplyList(int type) {
        reqReplyList(type);
    }

    /**
     * Cursor-paged reply request. It sends the tid, sort order, page size and newPos, converts
     * floors into reply rows, marks an ad slot, decides whether more pages exist and stores the
     * next cursor. A network failure ends paging.
     */
    private void useNewRequest(final int type) {
        ForumApi api = ApiServiceFactory.create(ForumApi.class);
        api.getReplyList(topic.getTid(), this.sortDesc, this.pageSizeLimit, newPos).enqueue(new Callback<ReplyListResponse>() {
            @Override
            public void onFailure(@NonNull Call<ReplyListResponse> call, Throwable t) {
                replyListView.onLoadMoreComplete();
                replyListView.setHasMore(false);
            }

            @Override
            public void onResponse(@NonNull Call<ReplyListResponse> call, @NonNull Response<ReplyListResponse> response) {
                ReplyListResponse replyListResponse = response.body();
                if (replyListResponse.getCode() == 1) {
                    replyListView.onLoadMoreComplete();
                    List<ReplyToMeModel> data = convertToReplyList(replyListResponse);
                    if (data != null) {
                        // Needs at least three rows: with 20 rows, the third one (index 2) becomes
                        // the ad slot.
                        if (data.size() >= 3 && !AdManager.getInstance().isAdClosed() && adEnabled) {
                            ReplyToMeModel model = data.get(2);
                            model.adType = -1000;
                            model.adId = "1412";
                            model.isAdNew = 1;
                        }
                        // A page of 12 rows is below 20, so paging stops; exactly 20 rows keeps it
                        // on.
                        if (data.size() < pageSizeLimit) {
                            replyListView.setHasMore(false);
                        } else {
                            replyListView.setHasMore(true);
                        }
                        // Types 1 and 3 replace the list, while type 4 appends to it.
                        if (type == 3 || type == 1) {
                            replyAdapter.clear();
                        }
                        // 帖子从属用户
                        if (replyListResponse.getData().getUser() != null) {
                            replyAdapter.setUsers(replyListResponse.getData().getUser());
                        }
                        if (data.size() > 0) {
                            replyAdapter.addItems(data);
                        }
                    } else {
                        replyListView.setHasMore(false);
                    }
                    if (replyListResponse.getData() != null) {
                        // An empty cursor ends paging even after a full page.
                        newPos = replyListResponse.getData().getPos();
                        if (TextUtils.isEmpty(newPos)) {
                            replyListView.setHasMore(false);
                        }
                        if (type == 1) {
                            loadingTips.hide();
                        }
                    } else {
                        replyListView.setHasMore(false);
                    }
                } else {
                    // A failure code also ends paging. Type 2 additionally shows the message as a
                    // toast.
                    if (type == 2) {
                        ToastUtils2.show(replyListResponse.getMsg());
                    }
                    tipDialog.showFail(replyListResponse.getMsg());
                    replyListView.setHasMore(false);
                }
            }
        });
    }

    /**
     * Old-style article request made with infoTid. The first success stores the article and starts
     * reportInfoView, and later successes only re-render. A network error shows the error state
     * only when nothing has loaded yet.
     */
    private void loadInfoDetail() {

        ApiClient.getForumService().getInfoDetail(infoTid).enqueue(new Callback<InfoDetailResponse>() {
            @Override
            public void onFailure(Call<InfoDetailResponse> call, Throwable t) {
                if (information == null) {
                    loadingTips.showNetError();
                }
            }

            @Override
            public void onResponse(Call<InfoDetailResponse> call, Response<InfoDetailResponse> response) {
                if (response.body().getCode() == 1) {
                    InfoDetailResponse data = response.body();
                    if (data.getData() != null && data.getData().getInfo() != null) {
                        if (information == null) {
                            information = data.getData().getInfo();
                            reportInfoView(information.getTid());
                        }
                        // Re-assigned on every success, so repeat responses render the latest
                        // data.
                        information = data.getData().getInfo();
                        renderInfo(information);
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils2.show("加载资讯失败");
                    }

                } else {
                    ToastUtils2.show(response.body().getMsg());
                }
            }
        });
    }

    /**
     * Turns the floor-structured response into top-level rows. For each floor, the post whose pid
     * equals the floor's ground becomes a row, with the floor's quoted posts attached as
     * list_real_data. Returns null when data, floors or posts is missing.
     */
    private List<ReplyToMeModel> convertToReplyList(ReplyListResponse response) {
        if (response == null || response.getData() == null || response.getData().getFloors() == null || response.getData().getPost() == null) {
            return null;
        }
        List<ReplyToMeModel> modelList = new ArrayList<>();
        List<Floors> floors = response.getData().getFloors();
        List<ReplyToMeModel> posts = response.getData().getPost();

        // Output follows floor order, not post order. Floors grounded on 5 and 9 with posts 9, 5
        // and 7 give rows 5 then 9; post 7 appears only if some floor lists it as quoted.
        for (int i = 0; i < floors.size(); i++) {
            for (ReplyToMeModel post : posts) {
                if (floors.get(i).getGround().equals(post.getPid())) {
                    Floors floors_item = floors.get(i);

                    floors_item.list_real_data = filterQuotedPosts(floors_item.getList(), posts);
                    post.floors = floors_item;

                    modelList.add(post);
                }
            }
        }
        return modelList;
    }


    /**
     * New-style article request. It picks an id, fetches the detail and renders it, then switches
     * the header between the new and old layouts according to detail_type.
     */
    private void loadTopicDetail() {

        // && binds tighter than ||, so an empty infoId is always replaced by infoTid, while "0" is
        // replaced only when infoTid is usable. infoId "0" with infoTid "88" becomes "88"; infoId
        // "0" with an empty infoTid stays "0".
        if (TextUtils.isEmpty(infoId) || "0".equals(infoId) && !(TextUtils.isEmpty(infoTid) || "0".equals(infoTid))) {
            infoId = infoTid;
        }
        ApiClient.getForumService().getNewInfoDetail(infoId).enqueue(new Callback<InfoDetailResponse>() {
            @Override
            public void onFailure(Call<InfoDetailResponse> call, Throwable t) {
                if (information == null) {
                    loadingTips.showNetError();
                }
            }

            @Override
            public void onResponse(Call<InfoDetailResponse> call, Response<InfoDetailResponse> response) {
                if (response.body().getCode() == 1) {
                    InfoDetailResponse data = response.body();
                    if (data.getData() != null && data.getData().getInfo() != null) {
                        // The first response also sets isNewInfo from detail_type and starts
                        // reportInfoView, which leads to the topic load.
                        if (information == null) {
                            information = data.getData().getInfo();
                            isNewInfo = information != null && information.detail_type == 1;

                            reportInfoView(information.getTid());
                        }
                        information = data.getData().getInfo();
                        renderInfo(information);

                        contentLayout.setVisibility(View.VISIBLE);
                        // Layout switching is wrapped so that any exception is printed and
                        // swallowed, leaving the header as far as it got.
                        try {
                            if (information != null && information.detail_type == 1) {
                                isNewInfo = true;
                                oldGoodLayout.setVisibility(View.GONE);
                                newGoodLayout.setVisibility(View.VISIBLE);
                                // title_type 1 shows the title block with the article title and
                                // source name; any other value hides it.
                                if (titleLayout != null && information != null && information.title_type == 1) {
                                    titleLayout.setVisibility(View.VISIBLE);
                                    titleText.setText(information.title);
                                    sourceText.setText(information.src_name);
                                } else if (titleLayout != null) {
                                    titleLayout.setVisibility(View.GONE);
                                }

                                // The coach block needs both coach_info and source_type 1;
                                // otherwise it is hidden.
                                if (coachLayout != null && information != null && information.coach_info != null && information.source_type == 1) {
                                    coachLayout.setVisibility(View.VISIBLE);
                                    bindCoachInfo(information.coach_info);
                                } else if (coachLayout != null) {
                                    coachLayout.setVisibility(View.GONE);
                                }

                                if (readCountText != null) {
                                    readCountText.setText("阅读 " + information.view_count);
                                }
                                // support holds the user's vote: "2" is useful, "1" is not useful
                                // and anything else is none. These are the same values
                                // setZanStatus writes.
                                final String zanstatus = information.support;
                                usefulText.setVisibility(View.VISIBLE);
                                noUsefulText.setVisibility(View.VISIBLE);

                                if ("2".equals(zanstatus)) {
                                    usefulText.setTextColor(getResources().getColor(R.color.app_blue));
                                    usefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_selected, 0, 0, 0);
                                    noUsefulText.setTextColor(getResources().getColor(R.color.font_dark_title));
                                    noUsefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_normal, 0, 0, 0);

                                } else if ("1".equals(zanstatus)) {
                                    usefulText.setTextColor(getResources().getColor(R.color.font_dark_title));
                                    usefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
                                    noUsefulText.setTextColor(getResources().getColor(R.color.color_FF3030));
                                    noUsefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_selected, 0, 0, 0);
                                } else {
                                    usefulText.setTextColor(getResources().getColor(R.color.font_dark_title));
                                    usefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
                                    noUsefulText.setTextColor(getResources().getColor(R.color.font_dark_title));
                                    noUsefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_normal, 0, 0, 0);
                                }

                            } else {
                                oldGoodLayout.setVisibility(View.VISIBLE);
                                newGoodLayout.setVisibility(View.GONE);
                                titleLayout.setVisibility(View.GONE);
                                coachLayout.setVisibility(View.GONE);
                                isNewInfo = false;

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A code-1 response without an article shows its error through the
                        // inherited tipDialog.
                        tipDialog.showError("资讯加载失败", true);
                    }

                } else {
                    tipDialog.showError(response.body().getMsg(), true);
                }
            }
        });
    }


    /**
     * Fills the coach block. The avatar loads as a bitmap, skipping Glide's memory cache, and is
     * set only if the view still exists. auth 1 shows the badge. Both the follow button and the
     * whole block open the coach's person center.
     */
    private void bindCoachInfo(final Information.CoachInfo coachInfo) {
        if (coachInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(coachInfo.avatar)) {
            Glide.with(this).load(coachInfo.avatar).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null && coachAvatar != null) {
                        coachAvatar.setImageBitmap(resource);
                    }
                }
            });
        }
        if(coachNickText!=null){
            coachNickText.setText(coachInfo.nick);
        }
        if(coachSchoolText!=null){
            coachSchoolText.setText(coachInfo.school_name);
        }

        if(coachAuthTag!=null){
            if (coachInfo.auth == 1) {
                coachAuthTag.setVisibility(View.VISIBLE);
            } else {
                coachAuthTag.setVisibility(View.GONE);
            }
        }
        //跳转到教练个人中心
        if (followButton != null) {
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonCenterReloadActivity.enterPersonCenter(InformationDetailActivity.this, coachInfo.coach_id);
                }
            });
        }
        if(coachLayout!=null)
        coachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCenterReloadActivity.enterPersonCenter(InformationDetailActivity.this, coachInfo.coach_id);

            }
        });
    }


    /**
     * Binds the bottom send bar. zanIcon toggles the topic like. favoriteIcon toggles the favorite.
     */
    private void prepareSendView() {
        // Must run before initSendView and onTopicDataLoaded, which change these views.
        sendUserHead = findViewById(R.id.send_user_head);
        zanIcon = findViewById(R.id.zan_icon);
        sendView = findViewById(R.id.send_view);

        favoriteIcon = findViewById(R.id.zan_icon_iv);

        sendInputText = findViewById(R.id.send_input_et);
        // Tapping the input does not type in place. It opens the send dialog for the topic, or the
        // login check for guests.
        sendInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.isLogin()) {
                    prepareSendTopic(null, "回复", 0);
                } else {
                    LoginUtils.checkLogin(InformationDetailActivity.this);
                }
            }
        });
        if (sendUserHead != null) {
            UserInfo userInfo = AppPrefs.getInstance().getUserInfo();
            // Falls back to the default avatar resource when there is no stored user or it has no avatar.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader.getInstance().load(this, userInfo.getAvatar(),
                        sendUserHead);
            } else {
                cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader.getInstance().load(this,
                        Integer.valueOf(R.drawable.exam_avatar_default), sendUserHead);
            }
        }

        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onFavoriteClicked();
            }
        });
        // The method reference passes the tapped view, which onZanClicked does not use.
        zanIcon.setOnClickListener(this::onZanClicked);

    }

    /**
     * Optimistic topic like from the send bar. It flips is_admire and the icon at once, then sends
     * the matching request. The header counters are not changed here.
     */
    private void onZanClicked(View v) {

        if (topic == null) {
            return;
        }
        if (!LoginUtils.isLogin()) {
            LoginUtils.checkLogin(this);
            return;
        }

        if (topic.getIs_admire() == 1) {
            topic.setIs_admire(0);
            canceTopicZan();
            if (zanIcon != null) {
                zanIcon.setImageResource(R.drawable.topic_zan_off);
            }
        } else {
            topic.setIs_admire(1);
            admireTopic();
            if (zanIcon != null) {
                zanIcon.setImageResource(R.drawable.topic_zan_on);
            }
        }
    }

    /**
     * Reads the direction from the label: any text other than "收藏" means the topic is currently
     * favorited. Members go through the server calls. For guests, removing updates the local store
     * at once and broadcasts the change with the getSysMsgModel payload.
     */
    private void onFavoriteClicked() {
        // 收藏
        if (tvFavourite == null) return;
        if (!"收藏".equals(tvFavourite.getText().toString().trim())) {
            EventTracker.onEvent(JKApplication.instance(), "702_plate_post_detail", "取消收藏");
            if (LoginUtils.isLogin()) {
                if (topic != null) {
                    cancelFavorite(topic.getTid());
                }
            } else {
                if (topic != null) {
                    JKApplication.getForumDbTool().removeFavorite(topic.getTid());
                    AppPrefs.getInstance().clearFavorite(topic.getTid());
                    ToastUtils2.show("已取消收藏");
                    Intent intent = new Intent("ACTION_CANCEL_MY_FAVORITE");
                    intent.putExtra("extra_info", getSysMsgModel());
                    LocalBroadcastManager.getInstance(InformationDetailActivity.this).sendBroadcast(intent);
                    animateFavorite(false);
                }
            }
        } else {

            EventTracker.onEvent(JKApplication.instance(), "702_plate_post_detail", "收藏");
            if (LoginUtils.isLogin()) {
                if (topic != null) {
                    addFavorite(topic.getTid());
                }
            } else {
                // A guest favorite needs the topic author from topicData. The store reports
                // whether it was added, and only then do the toast, animation and favoriteSuccess
                // run.
                if (topicData != null && topicData.getUser() != null && topic != null) {
                    if (JKApplication.getForumDbTool().addFavorite(topic, information, topicData.getUser(), infoId)) {
                        ToastUtils2.show("收藏成功");
                        animateFavorite(true);
                        favoriteSuccess();
                    }
                }
            }
        }
    }

    /**
     * Builds the payload sent with favorite broadcasts: the tid, an author name and avatar, the
     * title or content, the current time and a jump URL. Without a topic it returns an empty
     * model.
     */
    private SysMsgModel getSysMsgModel() {
        SysMsgModel sysMsgModel = new SysMsgModel();
        if (topic != null) {
            sysMsgModel.tid = topic.getTid();
            // The article JSON fields info_name and info_logo take priority. Without article JSON,
            // the topic author's uid, nick and avatar are used.
            if (information != null && information.getJson() != null) {
                Object infoName = information.getJson().get("info_name");
                if (infoName != null)
                    sysMsgModel.setAdmin_name((String) infoName);
                Object infoLogo = information.getJson().get("info_logo");

                if (infoLogo != null)
                    sysMsgModel.setAdmin_avatar((String) infoLogo);
            } else {
                sysMsgModel.setAdmin_id(topic.getUid());
                if (topicData != null && topicData.getUser() != null) {
                    sysMsgModel.setAdmin_name(topicData.getUser().getNick());
                    sysMsgModel.setAdmin_avatar(topicData.getUser().getAvatar());

                }
            }
            sysMsgModel.setContent(!TextUtils.isEmpty(topic.getTitle()) ? topic.getTitle() : topic.getContent());

            // Seconds since the epoch, as text: 12345678 ms becomes "12345".
            sysMsgModel.setCreated("" + System.currentTimeMillis() / 1000);
            // The jump URL path depends on whether the topic type is "256", "1024" or anything
            // else. For "1024", the article's info_tid is preferred over the topic tid when
            // present.
            if ("256".equals(topic.getType())) {
                sysMsgModel.setJump_url("driving://ask/topic/open/" + topic.getTid());
            } else if ("1024".equals(topic.getType())) {
                String information_tid = topic.getTid();
                if (information != null && !TextUtils.isEmpty(information.getInfo_tid())) {
                    information_tid = information.getInfo_tid();
                }
                sysMsgModel.setJump_url("example://info/topic/open/" + information_tid);
            } else {
                sysMsgModel.setJump_url("example://topic/open/" + topic.getTid());
            }
        }
        return sysMsgModel;
    }

    /**
     * Plays the scale-fade animation on the favorite icon and swaps the label and icon when it
     * ends. Does nothing without a topic.
     */
    private void animateFavorite(final boolean isFav) {
        if (favoriteIcon != null && topic != null) {
            Animation animation = AnimationUtils.loadAnimation(favoriteIcon.getContext(), R.anim.forum_zan_scale_fade_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Skips the update once the icon's animation has been cleared.
                    if (favoriteIcon == null || favoriteIcon.getAnimation() == null) {
                        return;
                    }
                    favoriteIcon.clearAnimation();
                    if (isFav) {
                        if (tvFavourite != null) {
                            tvFavourite.setText("已收藏");
                        }
                        if (favoriteIcon != null) {
                            favoriteIcon.setImageResource(R.drawable.cl_plate_pub_faved);

                        }

                    } else {
                        if (tvFavourite != null) {
                            tvFavourite.setText("收藏");
                        }
                        if (favoriteIcon != null) {
                            favoriteIcon.setImageResource(R.drawable.cl_plate_pub_fav);

                        }
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            favoriteIcon.startAnimation(animation);
        }

    }

    /**
     * Syncs the bottom like icon with is_admire, normalising any value other than 1 to 0. Needs
     * topic to be non-null.
     */
    private void updateZanState() {
        if (topic.getIs_admire() == 1) {
            zanIcon.setImageResource(R.drawable.topic_zan_on);
        } else {
            topic.setIs_admire(0);
            zanIcon.setImageResource(R.drawable.topic_zan_off);
        }
    }

    /**
     * Applies a topic detail response. It stores topicData even when empty, sets the favorite
     * state and replaces topic. It updates likes, wires selected comments and hot recommendations
     * for new-style articles, updates the counts and finally the send bar.
     */
    private void onTopicDataLoaded(TopicDetailResponse.TopicDetailData data) {
        topicData = data;
        if (data == null || data.getTopic() == null) {
            return;
        }
        if (LoginUtils.isLogin()) {
            if (data.getTopic().getIs_favorited() == 1) {
                setFavResId(true);
            } else {
                setFavResId(false);
            }
        } else {
            if (JKApplication.getForumDbTool().isFavorited(data.getTopic().getTid())) {
                setFavResId(true);
            } else {
                setFavResId(false);
            }
        }
        // topic is replaced after the favorite check, and updateZanState below depends on the new
        // value.
        topic = data.getTopic();

        updateZanState();
        if (selectedComments != null && isNewInfo) {
            selectedComments.setTopic(data.getTopic(), this.infoKey);

            if (selectedComments.getAdapter() != null) {
                // Selected comments reuse the list's handlers. toggleReplyZan gets true here, so
                // it refreshes the main reply list afterwards.
                selectedComments.getAdapter().setActionListener(new SelectsCommentAdapter.CommentActionListener() {
                    @Override
                    public void onDelete(View itemView, ReplyToMeModel rtmm, UserInfo user) {
                        confirmDeleteReply(rtmm);
                    }

                    @Override
                    public void onZan(View itemView, final ReplyToMeModel rtmm) {
                        toggleReplyZan(itemView, rtmm, true);
                    }

                    @Override
                    public void onMenu(View itemView, final ReplyToMeModel rtmm, final UserInfo user) {
                        showReplyMenu(itemView, rtmm, user);
                    }

                });

            }


        }
        if (hotRecommend != null && isNewInfo) {
            hotRecommend.loadRecommend(infoId, this.adEnabled);
        }
        replyAdapter.setTopic(data.getTopic());

        // The admire count is parsed from the topic, and the flag chooses the liked or unliked
        // style.
        updateAdmires(ContentUtils.toInt(topic.getAdmires()), topic.getIs_admire() == 1 ? true : false);

        replyCountText.setText(ContentUtils.formatCount(topic.getPosts()));
        // An empty posts field counts as "0"; a non-numeric one is caught and leaves the count
        // text unchanged.
        String posts = !TextUtils.isEmpty(data.getTopic().getPosts()) ? data.getTopic().getPosts() : "0";
        try {
            updateCommentCountText(Integer.parseInt(posts));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initSendView();
    }

    /**
     * Writes the like count into both header counters, using the liked colour and icon when
     * is_admire is true. Does nothing unless both views exist.
     */
    public void updateAdmires(int admires, boolean is_admire) {
        if (zanCountText != null && zanTextNew != null) {
            zanCountText.setText(String.valueOf(admires));
            zanTextNew.setText(String.valueOf(admires));
            if (is_admire) {
                zanCountText.setTextColor(0xFF72C843);
                zanTextNew.setTextColor(0xFF72C843);
                zanCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon_liked, 0, 0, 0);
                zanTextNew.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon_liked, 0, 0, 0);
            } else {
                zanCountText.setTextColor(0xFF808080);
                zanCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon_like, 0, 0, 0);
                zanTextNew.setTextColor(0xFF808080);
                zanTextNew.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_icon_like, 0, 0, 0);
            }
        }
    }


    /**
     * Moderation menu for a reply, for members only. Topic managers and admins get the dialog with
     * power 0, and others get it with the topic's son_manager_power. The chosen action is handled
     * by ReplyOperationListener.
     */
    private void showReplyMenu(final View menuView, final ReplyToMeModel replyToMeModel, final UserInfo user) {
        if (!AppPrefs.getInstance().isLogin()) {
            return;
        }
        if (topicData.getTopic() == null) {
            return;
        }
        if (topicData.getTopic().getIs_manager() == 1 || BoardPermissionUtils.isAdmin(this)) {
            actionDialog = ReplyOperationDialog.create(menuView.getContext(), user
                    .getIs_ban(), 0);

        } else {
            actionDialog = ReplyOperationDialog.create(menuView.getContext(), user
                    .getIs_ban(), topicData.getTopic().getSon_manager_power());

        }
        actionDialog.setOperationListener(new ReplyOperationListener(InformationDetailActivity.this, replyToMeModel, user));
        actionDialog.show();
    }

    /**
     * Members only; the delete request is sent only after "确定" is tapped.
     */
    private void confirmDeleteReply(final ReplyToMeModel model) {
        if (!AppPrefs.getInstance().isLogin()) {
            return;
        }
        AlertDialogBuilder.create(InformationDetailActivity.this)
                .setTitle("确定删除吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMyReply(model);
                    }
                }).show();
    }

    /**
     * After success the reply is removed from both lists, and commentCount drops by one (for
     * example 10 becomes 9).
     */
    public void deleteMyReply(final ReplyToMeModel model) {
        tipDialog.showLoading("正在提交...");
        ApiClient.getForumService().deleteMyReply(model.getTid(), model.getPid()).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                tipDialog.dismissLoading();
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.body() == null) {
                    tipDialog.dismissLoading();
                    return;
                }
                if (response.body().getCode() != 1) {
                    tipDialog.showFail(response.body().getMsg());
                    return;
                }
                // The model is marked as deleted before removal, so any other list still holding
                // this object gets type "1" and the deleted text.
                model.setType("1");
                model.setContent("此回复已被删除");
                replyAdapter.getItems().remove(model);
                replyAdapter.notifyDataSetChanged();
                // The same object can also be held by the selected comments list; it is removed
                // there only while that view is visible.
                if (selectedComments != null) {
                    if (selectedComments.getVisibility() == View.VISIBLE) {
                        if (selectedComments.getAdapter() != null) {
                            if (selectedComments.getAdapter().getData() != null && selectedComments.getAdapter().getData().size() > 0) {
                                selectedComments.getAdapter().getData().remove(model);
                            }
                        }

                    }
                }
                refreshCommentAdapter();
                tipDialog.showSuccess("操作成功");

                // The pre-decrement keeps commentCount and the three counters in step.
                int countNew = --commentCount;
                onCountChanged(countNew);
                updateCommentCountText(countNew);
                replyCountText.setText(CountFormatter.format(countNew));
            }
        });
    }

    /**
     * Cancels the topic like. Only a non-1 code is reported, and the local state the caller
     * already set stays as it is.
     */
    private void canceTopicZan() {
        if (topic == null) {
            return;
        }
        ApiClient.getForumService().cancelAdmireTopic(topic.getTid()).enqueue(new Callback<ApiResponse<Object>>() {

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                tipDialog.dismissLoading();
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.body().getCode() != 1) {
                    ToastUtils2.show(response.body().getMsg());
                }
            }

        });
    }

    /**
     * Likes the topic. On success, task "10" moves from status "0" to "1" in JobTaskManager, which
     * can happen only once per task.
     */
    private void admireTopic() {
        if (topic == null) {
            return;
        }
        ApiClient.getForumService().admireTopic(topic.getTid()).enqueue(new Callback<ApiResponse<Object>>() {

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                ToastUtils2.show("网络异常");
                tipDialog.dismissLoading();
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.body().getCode() == 1) {
                    JobTaskModel.ListBean listBean = JobTaskManager.getInstance().getTask("10");
                    if (listBean != null && listBean.status.equals("0")) {
                        listBean.status = "1";
                        JobTaskManager.getInstance().updateTask(listBean);
                    }
                } else {
                    ToastUtils2.show(response.body().getMsg());
                }
            }
        });

    }

    /**
     * Members only. The favorite-changed mark is set before the request, whatever its outcome. On
     * success, the topic flag is cleared, the icon animates back, the stored favorite is cleared
     * and a cancel broadcast is sent.
     */
    private void cancelFavorite(final String tid) {
        if (!AppPrefs.getInstance().isLogin()) {
            return;
        }
        if (this.tipDialog != null) {
            this.tipDialog.showLoading("取消收藏中...");
        }
        AppPrefs.getInstance().markFavoriteChanged();
        ApiClient.getForumService().cancelFavorite(1, tid).enqueue(new Callback<ApiResponse<Object>>() {

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                tipDialog.dismissLoading();
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.body() == null || response.body().getCode() != 1) {
                    tipDialog.showFail(response.body() != null ? response.body().getMsg() : "未知错误导致失败");
                } else {
                    topicData.getTopic().setIs_favorited(0);
                    animateFavorite(false);
                    tipDialog.showSuccess("已取消收藏");
                    AppPrefs.getInstance().clearFavorite(topic.getTid());
                    Intent intent = new Intent("ACTION_CANCEL_MY_FAVORITE");
                    intent.putExtra("extra_info", getSysMsgModel());
                    LocalBroadcastManager.getInstance(InformationDetailActivity.this).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Records the tid, the time in seconds and the title (or the content when the title is empty)
     * as the last favorite. It then broadcasts the addition with the getSysMsgModel payload.
     */
    private void favoriteSuccess() {
        AppPrefs.getInstance().setLastFavoriteTid(topic.getTid());
        AppPrefs.getInstance().setLastFavoriteTime(System.currentTimeMillis() / 1000);
        String title = topic.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = topic.getContent();
        }
        AppPrefs.getInstance().setLastFavoriteTitle(title);
        Intent intent = new Intent("ACTION_ADD_FAVORITE_SUCCESS");
        intent.putExtra("extra_info", getSysMsgModel());
        LocalBroadcastManager.getInstance(InformationDetailActivity.this).sendBroadcast(intent);
    }

    /**
     * Members only, and needs a topic. On success it sets is_favorited to 1, animates and runs
     * favoriteSuccess; on failure it shows the server message or a fallback text.
     */
    private void addFavorite(String tid) {
        if (!AppPrefs.getInstance().isLogin()) {
            return;
        }
        if (topic == null) {
            return;
        }
        tipDialog.showLoading("正在努力收藏中...");
        ApiClient.getForumService().addFavorite(1, topic.getTid()).enqueue(new Callback<ApiResponse<Object>>() {

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                tipDialog.dismissLoading();
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.body() == null || response.body().getCode() != 1) {
                    tipDialog.showFail(response.body() != null ? response.body().getMsg() : "未知错误导致失败");
                } else {
                    topicData.getTopic().setIs_favorited(1);
                    animateFavorite(true);
                    tipDialog.showSuccess("收藏成功");
                    favoriteSuccess();
                }
            }
        });
    }

    /**
     * Collects the posts whose pid appears in list, in list order. Returns null for a null or
     * empty list. The list ["7","3"] over posts 3 and 7 gives [7, 3], and a pid with no matching
     * post is skipped.
     */
    private List<ReplyToMeModel> filterQuotedPosts(List<String> list, List<ReplyToMeModel> allPosts) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<ReplyToMeModel> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < allPosts.size(); j++) {
                if (list.get(i).equals(allPosts.get(j).getPid())) {
                    result.add(allPosts.get(j));
                }
            }
        }
        return result;
    }

    /**
     * Lifts a user's ban in the topic's forum with a fixed reason text. On success it marks the
     * model type "1", clears is_ban and reloads the topic. A null user only shows a toast.
     */
    public void canceShutHeiWu(final ReplyToMeModel model, final UserInfo user) {
        if (user == null) {
            ToastUtils2.show("无法操作");
            return;
        }
        tipDialog.showLoading("正在提交...");
        ApiClient.getForumService().cancelBan(user.getUid(), topicData.getTopic().getFid(), "前台操作").enqueue(new Callback<ApiResponse<Object>>() {

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                tipDialog.dismissLoading();
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    if (model != null) {
                        model.setType("1");
                        replyAdapter.notifyDataSetChanged();
                    }

                    user.setIs_ban(0);
                    tipDialog.showSuccess("操作成功");
                    reloadTopicData();
                } else {
                    tipDialog.showFail(response.body() != null ? response.body().getMsg() : "未知错误导致失败");
                }
            }
        });
    }

    /**
     * 屏蔽回复，desID 为 1 时封禁用户，否则删除回复
     */
    final void deleteReplyItem(final ReplyToMeModel model, final int desID, final UserInfo user, String reason) {
        // Both branches mark type "1" and decrement commentCount, so a ban also lowers the shown
        // count by one. Only the delete branch removes the row; a ban keeps the row with the ban
        // text and reloads the topic.
        if (model == null) {
            return;
        }
        tipDialog.showLoading("正在删除...");
        ApiClient.getForumService().deleteReply(model.getTid(), model.getPid(), desID, reason).enqueue(new Callback<ApiResponse<Object>>() {

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                tipDialog.dismissLoading();
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    model.setType("1");
                    if (desID == 1) {
                        model.setContent("此用户被关小黑屋中");
                        user.setIs_ban(1);
                        reloadTopicData();
                    } else {
                        model.setType("1");
                        replyAdapter.getItems().remove(model);
                        model.setContent("此回复已被删除");

                    }
                    replyAdapter.notifyDataSetChanged();
                    tipDialog.showSuccess("操作成功");

                    int countNew = --commentCount;
                    onCountChanged(countNew);
                    updateCommentCountText(countNew);
                    replyCountText.setText(CountFormatter.format(countNew));

                } else if (response.body() == null) {
                    tipDialog.dismissLoading();
                } else {
                    tipDialog.showFail(response.body().getMsg());
                }
            }
        });
    }

    /**
     * Toggles a reply like with an animation. On question topics, a tap by the topic author on
     * someone else's reply adopts it as the good answer instead.
     */
    private void toggleReplyZan(final View zan, final ReplyToMeModel
            replyToMeModel, final boolean refreshRecommendAdapter) {

        currentReply = replyToMeModel;
        if (!LoginUtils.isLogin()) {
            LoginUtils.checkLogin(InformationDetailActivity.this);
            return;
        }
        if (topic == null) {
            return;
        }
        String topicType = topic.getType();
        int topicNetType = topicType == null ? 0 : Integer.valueOf(topicType);

        // Bit 256 marks the question topic: type "256" gives 256 & 256 = 256. A non-numeric type
        // makes Integer.valueOf throw NumberFormatException.
        if ((topicNetType & 256) > 0) {
            if (topic.getGood_answer() == 0) {
                if (topic.getUid() != null && topic.getUid().equals(AppPrefs.getInstance().getUid())) {
                    if (!topic.getUid().equals(replyToMeModel.getUid())) {
                        setGoodAnswer(replyToMeModel.getPid(), topic.getTid());
                        return;
                    }
                }
            }
        }
        Animation animation = AnimationUtils.loadAnimation(InformationDetailActivity.this, R.anim.forum_zan_scale_fade_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The local toggle happens only at animation end, and only while the animation is
                // still attached to the view.
                if (zan.getAnimation() != null) {
                    if (replyToMeModel.getAdmired() == 1) {
                        replyToMeModel.setAdmired(0);
                        int admires = Integer.parseInt(replyToMeModel.getAdmires());
                        // Unliking never lowers the stored count below 0.
                        if (admires != 0) {
                            replyToMeModel.setAdmires(String.valueOf(admires - 1));
                        }
                        // true (a call from selected comments) refreshes the main list, and false
                        // refreshes the selected comments list. The tapped view itself is updated
                        // directly below.
                        if (refreshRecommendAdapter) {
                            replyAdapter.notifyDataSetChanged();
                        } else {
                            refreshCommentAdapter();
                        }
                        if (zan != null && zan instanceof TextView) {
                            ((TextView) zan).setText(String.valueOf(admires - 1));
                            ((TextView) zan).setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_main_area_no_good_gray_dratetia, 0, 0, 0);
                        }

                    } else {
                        //亮了
                        replyToMeModel.setAdmired(1);
                        int admires = Integer.parseInt(replyToMeModel.getAdmires());
                        replyToMeModel.setAdmires(String.valueOf(admires + 1));
                        if (refreshRecommendAdapter) {
                            replyAdapter.notifyDataSetChanged();
                        } else {
                            refreshCommentAdapter();

                        }
                        if (zan != null && zan instanceof TextView) {
                            ((TextView) zan).setText(String.valueOf(admires + 1));
                            ((TextView) zan).setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_zan, 0, 0, 0);
                        }

                    }
                    zan.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        zan.startAnimation(animation); // 按钮动画

        // Runs before the animation ends, so it reads the pre-toggle state: a liked reply is
        // unliked, and any other reply is liked.
        if (replyToMeModel.getAdmired() == 1) {
            canceReplyZan(replyToMeModel.getPid(), topic.getTid());
        } else {
            zanReply(replyToMeModel.getPid(), topic.getTid());
        }
    }

    /**
     * 刷新精选评论数据
     */
    private void refreshCommentAdapter() {
        // Refreshes only when the selected comments view has an adapter and is visible.
        if (selectedComments != null) {
            if (selectedComments.getAdapter() != null && selectedComments.getVisibility() == View.VISIBLE) {
                selectedComments.getAdapter().notifyDataSetChanged();
            }

        }
    }

    /**
     * Cancels a reply like; only a non-1 code shows a failure.
     */
    private void canceReplyZan(String replyId, String tid) {
        ApiClient.getForumService().cancelZanReply(tid, replyId).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                tipDialog.dismissLoading();
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.body().getCode() != 1) {
                    tipDialog.showFail(response.body().getMsg());
                }
            }
        });
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the result is the view's own preferred width,
     * whatever its parent allows.
     */
    public int getViewWidth(View v) {
        v.measure(0, 0);
        return v.getMeasuredWidth();
    }

    /**
     * Square author avatar with an 8 dp right margin, centred horizontally; auth 1 passes the
     * badge flag. Returns null when there is no user or no avatar.
     */
    public View createBangZhuView(UserInfo info, int width) {
        if (info == null || TextUtils.isEmpty(info.getAvatar())) {
            return null;
        }
        PersonHeadImageView authorImg = new PersonHeadImageView(this);
        LinearLayout.LayoutParams img3Params = new LinearLayout.LayoutParams(width, width);
        img3Params.gravity = Gravity.CENTER_HORIZONTAL;
        img3Params.rightMargin = DensityUtils.dp2px(this, 8.0F);
        authorImg.setLayoutParams(img3Params);
        authorImg.setAvatar(info.getAvatar(), info.getAuth() == 1);
        return authorImg;
    }


    /**
     * Set when a QQ-labelled channel is chosen in the share sheet; onResume consumes it once.
     */
    private boolean returnFromQqShare = false;

    @Override
    public void onPause() {
        // The player pauses before super, so playback stops as the screen leaves the foreground.
        videoPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reports the pending QQ share task once, then clears the flag. The video resumes only
        // when video display is enabled.
        if (returnFromQqShare) {
            returnFromQqShare = false;
            if (pendingShareChannel != null)
                reportShareTask(pendingShareChannel.label);
        }

        if (Utils.getVideoVisibly()) {
            videoPlayer.resume();
        }
        super.onResume();
    }

    /**
     * Only new-style articles report shares; articleid defaults to "" when there is no article. On
     * code 1, task "12" moves from status "0" to "1".
     */
    private void reportShareTask(String channel) {
        if (isNewInfo) {
            String articleId = information != null ? information.articleid : "";
            ApiClient.getForumService().reportShare(articleId, channel).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    if (response.body().getCode() == 1) {
                        JobTaskModel.ListBean listBean = JobTaskManager.getInstance().getTask("12");
                        if (listBean != null && listBean.status.equals("0")) {
                            listBean.status = "1";
                            JobTaskManager.getInstance().updateTask(listBean);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Header click dispatch. Share views go to shareToChannel and vote views to the presenter; the
     * favorite view toggles the favorite, and the like counters toggle the topic like with an
     * animation.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.wx_view) {
            shareToChannel("微信", 4, ShareChannel.Wechat);
        } else if (v.getId() == R.id.wx_circle_view) {
            shareToChannel("朋友圈", 8, ShareChannel.WechatCircle);

        } else if (v.getId() == R.id.tv_useful) {
            if (information == null) {
                return;
            }
            // Sends useful with cancel set to false, unless the current vote is already "2", in
            // which case it cancels.
            if (!"2".equals(information.support)) {
                getPresenter().updateSupport(information.articleid, true, false);

            } else {
                getPresenter().updateSupport(information.articleid, true, true);
            }


        } else if (v.getId() == R.id.tv_no_useful) {
            if (information == null) {
                return;
            }
            // Mirror of the useful case, with "1" as the selected value.
            if (!"1".equals(information.support)) {
                getPresenter().updateSupport(information.articleid, false, false);

            } else {
                getPresenter().updateSupport(information.articleid, false, true);
            }


        } else if (v.getId() == R.id.wx_fav_view) {
            // Same decision as onFavoriteClicked, but without event tracking or animation; the
            // icon switches at once through setFavResId.
            if (!"收藏".equals(tvFavourite.getText().toString().trim())) {
                if (LoginUtils.isLogin()) {
                    if (topic != null) {
                        cancelFavorite(topic.getTid());
                    }
                } else {
                    if (topic != null) {
                        JKApplication.getForumDbTool().removeFavorite(topic.getTid());
                        AppPrefs.getInstance().clearFavorite(topic.getTid());
                        ToastUtils2.show("已取消收藏");
                        Intent intent = new Intent("ACTION_CANCEL_MY_FAVORITE");
                        intent.putExtra("extra_info", getSysMsgModel());
                        LocalBroadcastManager.getInstance(InformationDetailActivity.this).sendBroadcast(intent);
                        setFavResId(false);
                    }
                }
            } else {
                if (LoginUtils.isLogin()) {
                    if (topic != null) {
                        addFavorite(topic.getTid());
                    }
                } else {
                    if (topicData != null && topicData.getUser() != null && topic != null) {
                        if (JKApplication.getForumDbTool().addFavorite(topic, information, topicData.getUser(), infoId)) {
                            ToastUtils2.show("收藏成功");
                            setFavResId(true);
                            favoriteSuccess();
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.qq_view) {
            shareToChannel("QQ", 1, ShareChannel.QQ);

        } else if (v.getId() == R.id.zan_tv || v.getId() == R.id.zan_tv_new) {
            if (topic == null) {
                return;
            }
            // The like needs a network connection and login; checkLogin returning false stops the
            // tap.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils2.show(getString(R.string.network_error));
                return;
            }
            if (!LoginUtils.checkLogin(this)) {
                return;
            }
            Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.forum_zan_scale_fade_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Count changes happen only at animation end: liked 7 becomes 6, unliked 7
                    // becomes 8, and 0 stays 0 when unliking.
                    if (v.getAnimation() != null) {
                        if (topic.getIs_admire() == 1) {
                            topic.setIs_admire(0);
                            int zan = ContentUtils.toInt(topic.getAdmires());
                            if (zan != 0) {
                                topic.setAdmires(String.valueOf(zan - 1));
                            }
                        } else {
                            topic.setIs_admire(1);
                            int zan = ContentUtils.toInt(topic.getAdmires());
                            topic.setAdmires(String.valueOf(zan + 1));

                        }

                        updateAdmires(ContentUtils.toInt(topic.getAdmires()), topic.getIs_admire() == 1 ? true : false);

                        v.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(animation); // 按钮动画
            // Chooses the request from is_admire before the animation end flips it.
            if (topic != null) {
                if (topic.getIs_admire() == 1) {
                    canceTopicZan();
                } else {
                    admireTopic();
                }
            }
        }
    }


    /**
     * Offset-paged reply request. It builds the option map and calls the endpoint selected by
     * type, then clears or appends rows according to reqType. It also applies users, quotes and
     * the good-answer flag, sets the scroll position and footer state, and finally stores the next
     * cursor.
     */
    private void loadReplyPage(final int type, final int reqType, int start) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("tid", String.valueOf(topic.getTid()));
        options.put("start", String.valueOf(start));
        options.put("limit", String.valueOf(pageSizeLimit));
        options.put("desc", String.valueOf(sortDesc));
        // The cursor is sent only when a previous response supplied one.
        if (pagingPos != null)
            options.put("pos", pagingPos);
        if (!TextUtils.isEmpty(replyOrder)) {
            options.put("o", replyOrder);
        }
        ApiClient.getReplyList(type, options).enqueue(new Callback<ReplyListResponse>() {
            @Override
            public void onFailure(Call<ReplyListResponse> call, Throwable t) {
                replyListView.onLoadMoreComplete();
                if (reqType == 2) {
                    tipDialog.dismissLoading();
                }
            }

            @Override
            public void onResponse(Call<ReplyListResponse> call, Response<ReplyListResponse> response) {
                replyListView.onLoadMoreComplete();
                // A missing body, a non-1 code or missing data all show the footer error, stop
                // paging and show the message through tipDialog; reqType 2 also toasts it.
                if (response.body() == null || response.body().getCode() != 1 || response.body().getData() == null) {
                    footView.showError();
                    replyListView.setHasMore(false);
                    if (reqType == 2) {
                        ToastUtils2.show(response.body() != null ? response.body().getMsg() : "未知错误导致失败");
                    }
                    tipDialog.showFail(response.body() != null ? response.body().getMsg() : "未知错误导致失败");
                } else {
                    // Types 1 and 3 replace the list. With ads active, the third post of the page
                    // becomes the ad slot.
                    if ((reqType == 3 || reqType == 1)) {

                        replyAdapter.clear();
                        List<ReplyToMeModel> post = response.body().getData().getPost();
                        if (post != null) {
                            if (post.size() > 0) {
                                if (!AdManager.getInstance().isAdClosed() && adEnabled) {
                                    if (post.size() >= 3) {
                                        ReplyToMeModel model = post.get(2);
                                        model.adType = -1000;
                                        model.adId = "1412";
                                        model.isAdNew = 1;

                                    }
                                }
                            }
                        }


                    }

                    // Drops locally inserted replies before the next page is appended.
                    if (reqType == 4) {
                        if (addedReplies != null) {
                            for (ReplyToMeModel addedReply : addedReplies) {
                                replyAdapter.getItems().remove(addedReply);
                            }
                        }


                    }
                    if (response.body().getData().getUser() != null) {
                        replyAdapter.setUsers(response.body().getData().getUser());
                    }

                    if (response.body().getData().getPost() != null) {
                        List<ReplyToMeModel> replies = response.body().getData().getPost();
                        if (replies.size() > 0) {
                            // The first reply carries the topic's good-answer flag, which is
                            // copied into topic for toggleReplyZan's adoption check.
                            int good_answer = replies.get(0).getGood_answer();
                            if (topic != null) {
                                topic.setGood_answer(good_answer);
                            }

                        }

                        replyAdapter.addItems(replies);

                    }

                    if (response.body().getData().getQuote() != null) {
                        replyAdapter.setQuotes(response.body().getData().getQuote());
                    }

                    if (reqType == 1) {
                        replyListView.setVisibility(View.VISIBLE);
                        loadingTips.hide();
                    }
                    // Jumps the list to position 2, counting the header row added in onCreate.
                    if (reqType == 2 || reqType == 5 || reqType == 6) {
                        replyListView.setSelection(2);
                    }
                    // 回复列表
                    List<ReplyToMeModel> replies = response.body().getData().getPost();
                    // start 0 with no posts shows the empty footer. Otherwise, fewer than 20 rows
                    // removes the footer and ends paging, and a full page keeps it loading.
                    if (start == 0 && replies.isEmpty()) {
                        replyListView.setHasMore(false);
                        footView.showNoData();
                    } else {
                        if (replies.size() < pageSizeLimit) {
                            replyListView.removeFooterView(footView);
                            footView.setVisibility(View.GONE);
                            replyListView.setHasMore(false);
                        } else {
                            footView.showLoading();
                            replyListView.setHasMore(true);
                        }
                    }
                }
                if (reqType == 6 || reqType == 5) {
                    loadingTips.hide();
                }
                if (reqType == 2) {
                    loadingTips.hide();
                }
                // The cursor is updated after both success and failure whenever the response
                // carries data.
                if (response.body() != null && response.body().getData() != null) {
                    pagingPos = response.body().getData().getPos();
                }
            }
        });
    }

    /**
     * Adopts a reply as the good answer. On success the topic is flagged, and currentReply, set by
     * toggleReplyZan, moves to the top when the list has more than one row.
     */
    private void setGoodAnswer(String pid, String tid) {

        tipDialog.showLoading("努力加载中...");
        ApiClient.getForumService().setGoodAnswer(pid, tid).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                tipDialog.dismissLoading();
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                if (response.body().getCode() != 1) {
                    tipDialog.showFail(response.body().getMsg());
                } else {
                    topic.setGood_answer(1);
                    List<ReplyToMeModel> data = replyAdapter.getItems();
                    currentReply.setGood_answer(1);
                    if (data.size() > 1) {
                        data.remove(currentReply);
                        data.add(0, currentReply);

                    }

                    replyAdapter.setTopic(topic);
                    replyAdapter.notifyDataSetChanged();
                    tipDialog.showSuccess("采纳成功");
                }
            }
        });

    }

    /**
     * Applies a vote result. isusful picks useful or not useful, and isCancel returns both to
     * neutral; support becomes "2", "1" or "0" accordingly. Needs information to be non-null.
     */
    public void setZanStatus(boolean isusful, boolean isCancel) {
        if (isusful) {
            //赞
            if (isCancel) {
                information.support = "0";
                usefulText.setTextColor(getResources().getColor(R.color.font_dark_title));
                usefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
                noUsefulText.setTextColor(getResources().getColor(R.color.font_dark_title));
                noUsefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_normal, 0, 0, 0);
            } else {
                information.support = "2";
                usefulText.setTextColor(getResources().getColor(R.color.app_blue));
                usefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_selected, 0, 0, 0);
                noUsefulText.setTextColor(getResources().getColor(R.color.font_dark_title));
                noUsefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_normal, 0, 0, 0);
            }
        } else {
            //踩
            if (isCancel) {
                information.support = "0";
                usefulText.setTextColor(getResources().getColor(R.color.font_dark_title));
                usefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
                noUsefulText.setTextColor(getResources().getColor(R.color.font_dark_title));
                noUsefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_normal, 0, 0, 0);
            } else {
                information.support = "1";
                usefulText.setTextColor(getResources().getColor(R.color.font_dark_title));
                usefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_like_normal, 0, 0, 0);
                noUsefulText.setTextColor(getResources().getColor(R.color.color_FF3030));
                noUsefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unlike_selected, 0, 0, 0);
            }
        }
    }


    /**
     * Configures the article WebView: script on, file access off, no cache, mixed content allowed
     * from Lollipop on and an app suffix on the user agent. It also adds the "InformationBridge"
     * object and in-app handling for links, location prompts and downloads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(final WebView webView) {
        // 带有滚动条
        webView.setVerticalScrollbarOverlay(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // android 5.0开始不允许http和https混合使用，需要设置WebView来允许其混合使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + " ExampleApp/" + ScreenUtils.getVersionName(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The platform's built-in searchBoxJavaBridge_ interface is removed before the app's
            // own bridge is added.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webView.addJavascriptInterface(new JsObject(), "InformationBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtils2.debug("onLoadResource: " + url);
            }

            // After the page loads, each image's expected ratio (height / width from the model) is
            // sent to a script that resizes the rendered image when the ratios differ.
            @Override
            public void onPageFinished(WebView view, String url) {
                ArrayList<ImageModel> imgList = infoContent.getImages();
                if (imgList != null && imgList.size() > 0) {
                    for (ImageModel model : imgList) {
                        String widthStr = model.getWidth();
                        String heightStr = model.getHeight();
                        int width = ContentUtils.toInt(widthStr);
                        // An 800 × 600 image gives a scale of 0.75.
                        float scale = ContentUtils.toInt(heightStr) * 1.0f / width;
                        scaleImage(model.getWebviewImgTagId(), scale);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils2.debug("shouldOverrideUrlLoading:" + url);
                // 在应用内的 WebActivity 中打开链接
                Intent intent = new Intent(InformationDetailActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }

            // The script resizes only when the ratios differ by more than 0.5. An expected 1.5
            // against a rendered 400 × 100 (0.25) differs by 1.25, so the height becomes 400 × 1.5
            // = 600. An expected 0.75 against 300 × 300 (1.0) differs by 0.25 and is left alone.
            private void scaleImage(String imgId, float scale) {
                webView.loadUrl("javascript:(function(){" +
                        "var img = document.getElementById('" + imgId + "');" +
                        "var s =" + scale + "; " +
                        "var s1 = img.height / img.width; " +
                        "var cz =Math.abs(s - s1); " +
                        " if(cz > 0.5){" +
                        "  var h = img.width * s;" +
                        "img.height = h;" +
                        "}" +
                        "   })()");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The user's choice is passed back with retain set to false, so the page asks
                // again next time.
                AlertDialogBuilder.create(InformationDetailActivity.this)
                        .setTitle("是否允许获取你的位置信息？")
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        }).show();
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to any app that can view the URL; without one, a toast is
                // shown.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    // 没有应用可以处理该链接
                    ToastUtils2.show("你的浏览器不支持下载");
                }
            }
        });
    }

    /**
     * Adds the broadcast actions that doReceive reacts to.
     */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("receiver_type_reply");
        filter.addAction("receiver_login_success");
        filter.addAction("action_send_reply_end");
        filter.addAction("action_topic_remove");
        filter.addAction("action_update_topic");
        return true;
    }

    /**
     * 分享到指定渠道
     */
    void shareToChannel(String name, int type, final ShareChannel channel) {
        // Shares to one channel from a header button. It uses the same per-channel lookup as the
        // share sheet, builds content from the configuration or from the article, and dispatches
        // it at once. name labels the channel events.
        EventTracker.onEvent(JKApplication.instance(), "704_share_scene",
                "帖子 点击");
        if (information == null) {
            return;
        }
        ToastUtils2.show("分享跳转中..");
        ShareAllModel.ShareInfo model = null;
        boolean isSina = false;

        if (shareConfig == null) {
            String shareTag = KVHelper.getInstance().getStringValue("share_info_tag", "");
            shareConfig = GsonHelper.getGsonInstance().fromJson(shareTag, ShareAllModel.class);
        }
        switch (channel) {
            case Wechat:
                if (shareConfig != null && shareConfig.plate_post_scene != null) {
                    // 如果微信的分享有微信的分享内容，使用微信的分享内容。
                    if (shareConfig.plate_post_scene.wechat_share_info != null) {
                        model = shareConfig.plate_post_scene.wechat_share_info;
                        if (model != null && "3".equals(model.type)) {
                            if (TextUtils.isEmpty(model.mini_pro_path)) {
                                model = null;
                            }
                        }
                    } else {
                        model = shareConfig.plate_post_scene.share_info;
                        if (model != null && "3".equals(model.type)) {
                            model = null;
                        }
                    }
                }
                break;
            case WechatCircle:
            case WechatFavorite:
                if (shareConfig != null && shareConfig.plate_post_scene != null) {
                    // 如果微信朋友圈有微信朋友圈的分享内容，使用微信朋友圈的分享内容
                    if (shareConfig.plate_post_scene.timeline_share_info != null) {
                        model = shareConfig.plate_post_scene.timeline_share_info;

                    } else {
                        model = shareConfig.plate_post_scene.share_info;
                    }
                }
                break;

            case QQ:
                if (shareConfig != null && shareConfig.plate_post_scene != null) {
                    // 同上
                    if (shareConfig.plate_post_scene.qq_share_info != null) {
                        model = shareConfig.plate_post_scene.qq_share_info;
                    } else {
                        model = shareConfig.plate_post_scene.share_info;
                    }
                }
                break;
            case QZone:
                if (shareConfig != null && shareConfig.plate_post_scene != null) {
                    if (shareConfig.plate_post_scene.qzone_share_info != null) {
                        model = shareConfig.plate_post_scene.qzone_share_info;
                    } else {
                        model = shareConfig.plate_post_scene.share_info;
                    }
                }

                break;
            case Weibo:
                isSina = true;
                if (shareConfig != null && shareConfig.plate_post_scene != null) {
                    if (shareConfig.plate_post_scene.sina_share_info != null) {
                        model = shareConfig.plate_post_scene.sina_share_info;
                    } else {
                        model = shareConfig.plate_post_scene.share_info;
                    }
                }

                break;
            default:
                break;
        }

        ShareContent content = null;
        // A model type other than "2", or type "2" with image_type "0", uses the configuration
        // content. Any other type "2" and a missing model fall back to article content and log the
        // channel events.
        if (model != null) {
            if (!"2".equals(model.type)) {
                content = buildShareContent(channel, "", isSina);
            } else {
                switch (model.image_type == null ? "" : model.image_type) {
                    case "0":
                        content = buildShareContent(channel, "", isSina);
                        break;
                    default:
                        content = ShareUtils.fromInformation(information, isNewInfo, topic);
                        EventTracker.onEvent(InformationDetailActivity.this,
                                "ShareChannel",
                                name);
                        EventTracker.onEvent(InformationDetailActivity.this, "530_info_share",
                                name);
                        break;
                }
            }
        } else {
            content = ShareUtils.fromInformation(information, isNewInfo, topic);
            EventTracker.onEvent(InformationDetailActivity.this,
                    "ShareChannel",
                    name);
            EventTracker.onEvent(InformationDetailActivity.this, "530_info_share",
                    name);
        }

        // Success reports the share task for this channel; errors only toast.
        ShareHelper2.share(this, channel, content, new ShareCallback() {
            @Override
            public void onComplete(Bundle bundle) {
                ToastUtils2.show("分享成功");
                EventTracker.onEvent(JKApplication.instance(), "704_share_scene",
                        "帖子 分享成功");
                EventTracker.onEvent(JKApplication.instance(), "704_share_scene_success", "帖子 " + channel.label);
                if (channel != null) {
                    reportShareTask(channel.label);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                ToastUtils2.show("分享失败");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Resolves content in three steps: the channel's own share info, then the generic share_info,
     * then content built from the article. The article content is also the result when the
     * configuration is missing.
     */
    private ShareContent buildShareContent(final ShareChannel channel, String image, boolean isSina) {
        if (shareConfig == null || shareConfig.plate_post_scene == null) {
            return ShareUtils.fromInformation(information, isNewInfo, topic);
        }
        switch (channel) {
            case Wechat:
                if (shareConfig.plate_post_scene.wechat_share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.wechat_share_info, shareText, null, isSina);
                }
                if (shareConfig.plate_post_scene.share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                }
                break;

            case WechatCircle:
            case WechatFavorite:
                if (shareConfig.plate_post_scene.timeline_share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.timeline_share_info, shareText, null, isSina);
                }
                if (shareConfig.plate_post_scene.share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                }
                break;

            case QQ:
                if (shareConfig.plate_post_scene.qq_share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.qq_share_info, shareText, null, isSina);
                }
                if (shareConfig.plate_post_scene.share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                }
                break;
            case QZone:
                if (shareConfig.plate_post_scene.qzone_share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.qzone_share_info, shareText, null, isSina);
                }
                if (shareConfig.plate_post_scene.share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                }
                break;
            case Weibo:
                if (shareConfig.plate_post_scene.sina_share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.sina_share_info, shareText, null, isSina);
                }
                if (shareConfig.plate_post_scene.share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                }
                break;
            default:
                if (shareConfig.plate_post_scene.wechat_share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.wechat_share_info, shareText, null, isSina);
                }
                if (shareConfig.plate_post_scene.share_info != null) {
                    return ShareUtils.fromShareInfo(shareConfig.plate_post_scene.share_info, shareText, null, isSina);
                }
                break;
        }
        return ShareUtils.fromInformation(information, isNewInfo, topic);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share entry is handled here; every item still goes on to super.
        if (item.getItemId() == R.id.menu_share) {
            share();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders an article. Type 2 without infoTid is reopened as a forum topic, and type 3 is
     * opened as a web page; both close this screen. Otherwise the first video plays with the first
     * image as its cover, and a new content loader builds the HTML.
     */
    private void renderInfo(Information information) {
        if (information == null) {
            return;
        }

        int infoType = ContentUtils.toInt(information.getType());
        if (infoType == 2 && TextUtils.isEmpty(infoTid)) {
            ForumSingleActivity.enterSingleTopic(this, information.getTid(), null);
            finish();
            return;
        }
        if (infoType == 3) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", information.getSrc_url());
            startActivity(intent);
            finish();
            return;
        }

        List<String> videos = information.getVideo();
        List<String> imgs = this.information.getImgs();
        // The video needs a URL and video display to be enabled; the toolbar container is hidden
        // while it shows.
        if (videos != null && !videos.isEmpty() && Utils.getVideoVisibly()) {
            String cover = null;
            if (imgs != null && !imgs.isEmpty()) {
                cover = imgs.get(0);
            }
            findViewById(R.id.abs_toolbar_container).setVisibility(View.GONE);
            videoPlayer.reset();
            videoPlayer.setUp(videos.get(0), this.information.getTitle(), cover, videoTime, false);
            videoPlayer.setVisibility(View.VISIBLE);
        }
        if (infoContent != null) {
            infoContent.cancel();
        }

        // On success the loader's HTML is loaded with no base URL, and downloads start for images
        // not yet on disk. Each download gets an ImageTagDisplayer tied to the WebView and the
        // image's tag id.
        infoContent = new InfoContentLoader(this, information,
                new InfoContentLoader.InfoContentListener() {
                    @Override
                    public void onSuccess(String data) {
                        if (webView == null) {
                            return;
                        }
                        loadingTips.hide();
                        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                        ArrayList<ImageModel> imgModels = infoContent.getImages();
                        if (imgModels != null) {
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .cacheOnDisk(true)
                                    .build();
                            ImageDownloadTask imageDownloadTask;
                            for (int i = imgModels.size() - 1; i >= 0; i--) {
                                ImageModel model = imgModels.get(i);
                                String imgPath = model.getThumb();
                                // An image already in the disk cache as a file gets no download
                                // task.
                                File imgFile = ImageLoader.getInstance().getDiskCache().get(imgPath);
                                // 仅下载磁盘缓存中没有的图片
                                if (!imgFile.exists() || !imgFile.isFile()) {
                                    imageDownloadTask = new ImageDownloadTask(model);
                                    imageTasks.add(imageDownloadTask);
                                    ImageLoader.getInstance().displayImage(imgPath, imageDownloadTask, options,
                                            new ImageTagDisplayer(webView, model.getWebviewImgTagId()));
                                }
                            }
                        }
                    }

                    @Override
                    public void fail() {
                        // On failure the overlay is hidden and a toast is shown, but only while
                        // tipDialog and the WebView exist.
                        if (tipDialog != null && webView != null) {
                            loadingTips.hide();
                            ToastUtils2.show("加载资讯失败");
                        }
                    }
                });
        infoContent.load();
    }


    /**
     * With a count of 3 the text reads "全部评论(3)" and the view shows, while 0 or less hides it.
     */
    private void updateCommentCountText(int count) {
        String txt = String.format("全部评论(%s)", count);
        if (allCommentsCountText != null) {
            allCommentsCountText.setText(txt);
            if (count > 0) {
                allCommentsCountText.setVisibility(View.VISIBLE);
            } else {
                allCommentsCountText.setVisibility(View.GONE);
            }
        }
    }

    private void onCountChanged(int count) {
    }

    /**
     * Sets the favorite label and icon immediately, without animation, and is used wherever no
     * animation is wanted.
     */
    private void setFavResId(boolean hasFav) {
        if (hasFav) {
            if (tvFavourite != null) {
                tvFavourite.setText("已收藏");
            }
            if (favoriteIcon != null) {
                favoriteIcon.setImageResource(R.drawable.cl_plate_pub_faved);

            }

        } else {
            if (tvFavourite != null) {
                tvFavourite.setText("收藏");
            }
            if (favoriteIcon != null) {
                favoriteIcon.setImageResource(R.drawable.cl_plate_pub_fav);

            }

        }
    }
}
