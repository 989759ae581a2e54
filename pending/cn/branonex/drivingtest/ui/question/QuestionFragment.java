package cn.branonex.drivingtest.ui.question;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.business.agent.TTAdAgent;
import cn.branonex.business.dialog.BaseQuestionSkillDialog;
import cn.branonex.business.fragment.BaseQuestionFragment;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.BaseListAdapter;
import cn.branonex.drivingtest.adapter.question.QuestionAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.DebugConfig;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.app.QuestionMediaHelper;
import cn.branonex.drivingtest.helper.AnswerHelper;
import cn.branonex.drivingtest.manager.SkillNumManager;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.MaketingCommentListVO;
import cn.branonex.drivingtest.model.QuestionSkillModel;
import cn.branonex.drivingtest.model.RecordModel;
import cn.branonex.drivingtest.model.ShareConfig;
import cn.branonex.drivingtest.model.ShareExtra;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.TestDescriptionModel;
import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.model.VideoSkillsModel;
import cn.branonex.drivingtest.model.ad.RewardAdListener;
import cn.branonex.drivingtest.model.dratetia.JsonBaseResult;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.question.AnswerRecord;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.KnowledgePoint;
import cn.branonex.drivingtest.model.question.SameQuestionInfo;
import cn.branonex.drivingtest.model.response.DataResponse;
import cn.branonex.drivingtest.player.CommonReader;
import cn.branonex.drivingtest.player.impl.IVoiceReader;
import cn.branonex.drivingtest.player.model.AudioEntity;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.prefs.PrefsKeys;
import cn.branonex.drivingtest.prefs.PrefsManager;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareContentFactory;
import cn.branonex.drivingtest.share.ShareHelper;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.SafeCommonSencePracticeActivity;
import cn.branonex.drivingtest.ui.TestDescriptionActivity;
import cn.branonex.drivingtest.ui.ThemeManager;
import cn.branonex.drivingtest.ui.fragment.presenters.BasePresenter;
import cn.branonex.drivingtest.ui.fragment.presenters.QuestionSkillPresenter;
import cn.branonex.drivingtest.ui.question.utils.HeaderScrollSync;
import cn.branonex.drivingtest.ui.question.utils.TopicIdManager;
import cn.branonex.drivingtest.ui.question.vip.SameQuestionPracticeActivity;
import cn.branonex.drivingtest.ui.vip.VipPayDialogActivity;
import cn.branonex.drivingtest.utils.ClickUtils;
import cn.branonex.drivingtest.utils.DateUtils;
import cn.branonex.drivingtest.utils.DipUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.GlideHelper.GlideLoader;
import cn.branonex.drivingtest.utils.ImageLoadHelper;
import cn.branonex.drivingtest.utils.Logger;
import cn.branonex.drivingtest.utils.ScreenUtils;
import cn.branonex.drivingtest.utils.ShareImageUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.TextHelper;
import cn.branonex.drivingtest.utils.ThreadPool;
import cn.branonex.drivingtest.utils.UserGuard;
import cn.branonex.drivingtest.utils.VideoThumbLoader;
import cn.branonex.drivingtest.utils.toast.common.ToastHelper;
import cn.branonex.drivingtest.widget.FlowAutoLayout;
import cn.branonex.drivingtest.widget.FreeVideoSkillsView;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.QuestionKernelView;
import cn.branonex.drivingtest.widget.QuestionSkillDialog;
import cn.branonex.drivingtest.widget.ReplySuccessDialog;
import cn.branonex.drivingtest.widget.VideoSkillsView;
import cn.branonex.drivingtest.widget.VideoView;
import cn.branonex.drivingtest.widget.dialog.NotifySettingDialog;
import cn.branonex.drivingtest.widget.text.spans.RoundBackgroundSpan;
import cn.branonex.wzsearch.ui.tab_forum.widget.text.RichTextExtra;
import cn.branonex.wzsearch.utils.Utils;

import com.android.volley.extend.GsonHelper;
import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dratetia.clshare.listener.ShareListener;
import com.dratetia.support.clutils.utils.LogHelper;
import com.dratetia.support.clutils.utils.NetworkHelper;
import com.dratetia.support.courier.CourierClient;
import com.dratetia.support.courier.route.RouteBuilder;
import com.google.gson.reflect.TypeToken;

import data.analytics.agent.MonitorAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 题目组件
 */
public class QuestionFragment extends BaseQuestionFragment {

    /**
     * Message code that loadAnswerNote sends from a worker thread; handleMessage then calls
     * showQuestionHint to highlight the keywords. The other codes, 1002 for the answer record and
     * 1011 for the knowledge point, are written as literals.
     */
    private static final int MSG_QUESTION_HINT = 1001;
    /**
     * Index i of this array is the label of slot i in optionButtons, so onOptionSubmitClick turns
     * selected slots 0..3 into "A".."D". The order must match the order in which onCreateView
     * fills the option arrays.
     */
    private static final String[] OPTION_LABELS = {"A", "B", "C", "D"};

    /**
     * Static, so every instance shares it. playAnswerVoice and readSkill copy it when they queue
     * audio and compare the copy when playback starts, so they can stop audio that begins after
     * the value has moved on.
     */
    public static int currentPosition = -1;
    /**
     * Initial value of tabType. A tabType of 1 makes setUserVisibleHint use
     * ANSWER_LOTTERY_POPUP_KEY; any other value uses the check-error key.
     */
    private final int defaultMode = 1;

    /**
     * Set only in onCreateView, and only on the non-VIP branch, where the comment-switch rules
     * decide it.
     */
    public boolean commentEnabled;
    public int tabType = defaultMode;

    /**
     * Inflated once and cached. Later onCreateView calls return this same view, and onDestroyView
     * removes it from its old parent so it can be attached again.
     */
    private View rootView;
    private View rootContainer;
    /**
     * Task that fills the exam-point tags in tagLayout. It is started by refreshQuestionState and
     * cancelled in onDestroy.
     */
    private AsyncTask<String, String, ArrayList<TestDescriptionModel>> descriptionLoadTask = null;

    /**
     * Question parsed from the "entity" argument. This is the fragment's own copy, so
     * submitAnswers writes the answer state both here and onto
     * practiceCallback.getCurrentQuestion().
     */
    private BisQuestion bisQuestion = null;
    /**
     * Last choices submitted for this question. refreshQuestionState and the theme handler replay
     * them through submitAnswers with needAction false to repaint the marks, and resetQuestion
     * clears them.
     */
    private String[] selectedAnswers = null;
    /**
     * Index of this page in the host pager. It is compared with viewPager.getCurrentItem() in the
     * ad callbacks and with the "position" extra of the auto-answer broadcast.
     */
    int position;

    private View questionLayout;
    private ViewGroup headerView;
    private FrameLayout mediaContainer;
    private ImageView mediaImage;
    private QuestionKernelView kernelView;

    private LoadMoreListView listView;
    /**
     * Set true by resetCommentList and false when visibility changes. loadCommentsIfReady
     * schedules a load only while it is false, so one load cannot be queued on top of another.
     */
    private boolean commentsPending = false;
    /**
     * Set true when the page becomes visible with an empty adapter and false once resetCommentList
     * has run.
     */
    boolean needReloadComments = true;
    /**
     * Created in onCreate, not with the view, so the comment rows survive when the view is
     * destroyed and built again.
     */
    private QuestionAdapter adapter;

    /**
     * Read-mode value last seen from the host. syncReadMode compares it with host.isReadMode() and
     * rebuilds the question only when the two differ.
     */
    public boolean inReadMode;
    /**
     * Starts true, so onViewCreated starts a video question once and then clears it. play() sets
     * it back to true when no question is bound yet.
     */
    private boolean shouldPlayOnStart = true;
    /**
     * Theme helper used for all attribute lookups. The inflater is also wrapped with its theme id
     * so ?attr references resolve against the current theme.
     */
    private ThemeManager themeHelper;
    private ClipboardManager clipboardManager;
    /**
     * The host activity, cast in onCreate. It moves between questions, saves answers and exposes
     * the current question object.
     */
    private PracticeCallback practiceCallback;
    private RequestManager glideManager;

    private TextView usefulView;
    private TextView unusefulView;
    private TextView questionTypeView;
    private TextView questionTitleView;
    private View dividerView;
    private View optionAContainer;
    private Button optionAButton;
    private TextView optionATextView;
    private ImageView optionAImage;
    private View optionBContainer;
    private Button optionBButton;
    private TextView optionBTextView;
    private ImageView optionBImage;
    private View optionCContainer;
    private Button optionCButton;
    private TextView optionCTextView;
    private ImageView optionCImage;
    private View optionDContainer;
    private Button optionDButton;
    private TextView optionDTextView;
    private ImageView optionDImage;
    private Button submitButton;
    private View explainContainer;
    private View officialIndicator;
    private View userIndicator;
    private RatingBar explainRating;
    private TextView explainDescView;
    private TextView explainHintView;
    private TextView bestExplainView;
    private Button skillButton;
    private View skillBackground;
    private TextView skillTextView;
    private TextView recordView;

    /**
     * Reused buffer for getLocationInWindow of the list, so adjustVideoPosition and onScroll do
     * not allocate on every scroll event.
     */
    private final int[] listLocation = new int[2];
    /**
     * Reused buffer for getLocationInWindow of the video placeholder, with the same purpose as
     * listLocation.
     */
    private final int[] viewLocation = new int[2];
    /**
     * Last value from getListScrollOffset, stored in onScroll and returned by getCurrentIndex.
     */
    private int listScrollOffset = 0;

    private LinearLayout explainTitleLayout;
    private LinearLayout levelLayout;
    private RelativeLayout askFriendLayout;

    private View tipsView;
    private TextView checkBackView;
    private TextView tipsTextView;
    private View optionSubmitContainer;
    /**
     * Holds the A, B, C and D option rows in slots 0 to 3, filled in onCreateView.
     * setOptionsClickable walks it.
     */
    private final View[] optionContainers = new View[4];
    /**
     * Option letter buttons in A..D order. getOptionButton maps a letter to its slot, and
     * onOptionSubmitClick reads each button's selected state.
     */
    private final View[] optionButtons = new View[4];
    /**
     * Option text views in A..D order, used by getOptionText to colour a right or wrong option.
     */
    private final TextView[] optionTexts = new TextView[4];

    private View commentsHeadContainer;
    private Button commentPostButton;
    private Button commentSwitchButton;
    private TextView commentCountView;
    public FlowAutoLayout tagLayout;

    private View vipSkillContainer;
    private ImageView skillImageView;
    private FrameLayout skillImageContainer;
    private TextView skillContentView;
    private TextView vipSkillTitleView;
    /**
     * Endless animator that blinks the skill keywords. startSkillAnimation creates it, and
     * onDestroyView removes its listeners and cancels it.
     */
    private ValueAnimator titleAnimator;
    /**
     * False once onCreateView finds that the host marks this question as VIP.
     */
    public boolean isNormalMode = true;

    private TextView modeTagView;
    /**
     * Logged with questionKey when the page becomes visible.
     */
    public int questionNumber;
    /**
     * Key added to the lottery pop-up list in setUserVisibleHint, which skips the list when the
     * key is empty.
     */
    public String questionKey;

    private View vipPointContainer;
    private FrameLayout vipPointImageContainer;
    private TextView vipPointTitleView;
    private TextView vipPointContentView;
    private ImageView vipPointImageView;
    private ImageView vipPointStartImage;

    private View sameQuestionContainer;
    private TextView sameQuestionText;
    private TextView lookMoreText;
    private ImageView animImage;

    /**
     * Pulse for the same-question icon. It is created only on the VIP branch of onCreateView, and
     * showSameQuestions, which uses it, runs only after the VIP knowledge-point path.
     */
    private ScaleAnimation scaleAnimation;

    /**
     * Knowledge point read from the database on a worker thread by loadQuestionModel and bound on
     * the main thread by bindQuestionModel.
     */
    private KnowledgePoint questionModel;
    private TextView vipEnterText;

    /**
     * Set true by user option taps and submits, and cleared by showSkillAfterAnswer. The skill
     * prompt therefore follows a real answer only once and never follows a repaint.
     */
    public boolean answerAttempted = false;

    /**
     * Computed in onScroll: true when the list has comment rows and the content is scrolled more
     * than 50 px. The host gets the value whenever scrolling stops.
     */
    private boolean scrolledEnough;
    /**
     * Tapping the reward button of the video-skill view opens the rewarded ad in
     * showVideoRewardAd.
     */
    private final VideoSkillsView.OnRewardListener videoSkillsListener = () -> showVideoRewardAd();
    private FreeVideoSkillsView videoSkillsView;
    private ImageView videoBgHolder;

    private TextView commentHintView;
    private TextView shareTopFriendsView;

    private LinearLayout bottomTipLayout;
    /**
     * When true, refreshIfNeeded clears the answer as the page goes off screen, so the question
     * can be answered again.
     */
    private boolean canReAnswer;

    /**
     * Image file used by the next share or feedback. The share callbacks reset it to an empty
     * string after each outcome so an old capture is not sent again.
     */
    private String sharePicturePath;
    /**
     * Share helper for the whole question, created in onCreateView. The one for a single comment
     * row is created lazily.
     */
    ShareHelper shareHelper;
    ShareHelper itemShareHelper;

    /**
     * Video overlay laid over videoBgHolder. Its position is kept in step with the placeholder
     * while the header is on screen.
     */
    private VideoView questionVideoView;

    protected boolean wasShown;
    protected boolean autoLoadPending;
    protected boolean pageLoaded;

    /**
     * Tid whose exposure onScroll records once per day.
     */
    private String lastCommentTid = "";
    /**
     * Type of that comment: 1 and 2 select the event name and 3 skips tracking.
     */
    private int commentListType = 1;

    /**
     * Set in onCreateView to today's date string, so the comment exposure flags are kept per day.
     */
    private String settingKey = "";
    /**
     * Time of the last ACTION_DOWN on the question or explanation area. handleQuickAdvance
     * measures the tap length from it.
     */
    private long lastTouchTime = 0L;
    /**
     * Makes sure each ACTION_UP triggers handleQuickAdvance only once. Both touch handlers share
     * it.
     */
    private boolean quickTapHandled = false;

    /**
     * Row picked by a long press. onListItemSelected reads it when the copy/share/report dialog
     * returns.
     */
    ReplyToMeModel longPressedComment;
    ReplySuccessDialog replySuccessDialog;

    /**
     * Created lazily by getSkillManager and detached in onDestroyView.
     */
    private QuestionSkillPresenter presenter;
    /**
     * Host contract, set in onAttach and again in onCreateView and cleared in onDestroyView. Many
     * methods check it for null before use.
     */
    private PracticeHost practiceHost;

    /**
     * Same-question row read from the database only the first time refreshQuestionState needs it,
     * then reused.
     */
    SameQuestionInfo sameQuestionInfoCache = null;
    /**
     * Request code given to the long-press list dialog, so onListItemSelected can tell its result
     * apart.
     */
    final int dialogRequestCode = 9;
    /**
     * Topic id of this question's comment thread, looked up through TopicIdManager. Reply
     * broadcasts for any other tid are ignored.
     */
    private String currentTid = null;
    /**
     * Limit handed to loadComments by onLoadMore, the reset path and wrong answers.
     */
    private final int commentPageSize = 20;
    /**
     * Cleared whenever the comment list is reset.
     */
    private String pendingCommentKey;
    private int commentPage = 1;
    /**
     * Marketing comments of type 1, in stored order. Their 1-based position is used as the rank in
     * the tracking events.
     */
    private final List<ReplyToMeModel> normalComments = new ArrayList<>();
    /**
     * Marketing comments of type 2, used the same way as normalComments.
     */
    private final List<ReplyToMeModel> vipComments = new ArrayList<>();
    /**
     * Value indexOfContent returns when no comment matches.
     */
    private final int invalidIndex = -1;
    /**
     * Created once and reused, so mHandler.removeCallbacks in cancelDelayedTask and
     * loadCommentsIfReady always matches the runnable that was posted.
     */
    private Runnable pendingCommentTask = null;
    /**
     * Share configuration parsed on a worker thread in onCreate. When it is null, every share
     * falls back to a screen capture.
     */
    private ShareConfig shareInfoModel;

    /**
     * Records two menu events, then opens the share dialog with no preset content. The channel the
     * user picks is handled by onShareItemClick.
     */
    private void initShareMenu() {
        EventTracker.onEvent(JKApplication.getInstance(), "660_practice_menu", "考考朋友");
        EventTracker.onEvent(JKApplication.getInstance(), "704_share_scene", "答题 点击");
        shareHelper.showShareDialog(null, null, null, null, null, null, (view, position, item) -> {
            return onShareItemClick(view, position, item);
        });
    }

    /**
     * Stores the question as a Gson JSON string in the arguments, so it survives fragment
     * recreation and each fragment parses its own copy of the question.
     */
    public static QuestionFragment newInstance(final BisQuestion entity, final int position) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putString("entity", GsonHelper.getGsonInstance().toJson(entity));
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, bisQuestion stays null and position stays 0.
        if (getArguments() != null) {
            bisQuestion = GsonHelper.getGsonInstance().fromJson(getArguments().getString("entity"), BisQuestion.class);
            position = getArguments().getInt("position");
        }

        // Kept for the "copy" action of the long-press dialog.
        clipboardManager = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        themeHelper = ThemeManager.getInstance(getActivity());

        // The host activity must implement PracticeCallback; any other activity makes this cast
        // throw ClassCastException.
        practiceCallback = (PracticeCallback) getActivity();
        glideManager = Glide.with(getContext());

        // The share config is read from the key-value store on a pool thread. On a fresh instance
        // the field is always null at this point.
        if (shareInfoModel == null) {
            ThreadPool.getInstance().execute(() -> loadShareInfo());
        }
        // The click callback only logs marketing-comment taps, through logCommentClick.
        adapter = new QuestionAdapter(getActivity(), model -> logCommentClick(model), getCourse());
    }

    /**
     * Logs a tap on a marketing comment. Types 1 and 2 report a 1-based rank, found by matching
     * the comment's content against normalComments or vipComments; the rank is 1 when nothing
     * matches. For example, if the tapped content equals the third stored type-1 comment,
     * indexOfContent returns 2 and the event says "第3条". Type 3 logs a plain click.
     */
    private void logCommentClick(ReplyToMeModel postsModel) {
        if (postsModel == null) return;
        if (postsModel.getCommentType() == 1) {
            int commentNumber = 1;
            if (normalComments.size() > 0 && indexOfContent(normalComments, postsModel.getContent()) >= 0) {
                commentNumber = 1 + indexOfContent(normalComments, postsModel.getContent());
            }
            EventTracker.onEvent(JKApplication.getInstance(), "674_earn_comment_insurance",
                    "顺序练习-不过包赔二楼评论区-" + getSubjectName() + "-" + "第" + commentNumber + "条-" + "点击进入不过包赔");
        } else if (postsModel.getCommentType() == 2) {
            int commentNumber = 1;
            if (vipComments.size() > 0 && indexOfContent(vipComments, postsModel.getContent()) >= 0) {
                commentNumber = 1 + indexOfContent(vipComments, postsModel.getContent());
            }
            EventTracker.onEvent(JKApplication.getInstance(), "674_earn_comment_vip",
                    "顺序练习-VIP二楼评论区-" + getSubjectName() + "-" + "第" + commentNumber + "条-" + "点击进入vip");
        } else if (postsModel.getCommentType() == 3) {
            EventTracker.onEvent(JKApplication.getInstance(), "676_syh_comment_ad", getSubjectName() + "点击");
        }
    }

    /**
     * Linear search for the first comment whose content equals the given text. TextUtils.equals
     * treats two nulls as equal, and -1 comes back when nothing matches.
     */
    private int indexOfContent(List<ReplyToMeModel> list, String content) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getContent(), content)) {
                return i;
            }
        }
        return invalidIndex;
    }

    public interface ReplyClickListener {
        void onReplyClick(ReplyToMeModel replyToMeModel);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView clears practiceHost, so it is set again here when the view is rebuilt
        // after the fragment was already attached.
        if (practiceHost == null && getContext() instanceof PracticeHost) {
            practiceHost = (PracticeHost) getContext();
        }
        // The whole view tree is built only the first time. Later calls skip to the else branch
        // and only register the preference listener again, because onDestroyView unregisters it.
        if (rootView == null) {
            // Inflate the layout for this fragment
            inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), themeHelper.getThemeResId()));

            // rootView is inflated before the header, and listView is still null at this point, so
            // the header is inflated without a parent.
            rootView = inflater.inflate(R.layout.fragment_question, container, false);
            rootContainer = rootView.findViewById(R.id.question_root);

            // An OutOfMemoryError while inflating the header is caught. The method then returns
            // the bare root without wiring anything.
            try {
                headerView = (ViewGroup) inflater.inflate(R.layout.row_question_item_head, listView, false);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (headerView == null) {
                return rootView;
            }

            listView = rootView.findViewById(R.id.listView);

            // Load-more is turned off until comments exist. The header is added before
            // onViewCreated sets the adapter, and false makes the header not selectable.
            listView.setShowLoadMore(false);
            listView.setHasMore(false);
            listView.addHeaderView(headerView, null, false);

            dividerView = rootView.findViewById(R.id.question_divider1);

            kernelView = rootView.findViewById(R.id.question_kernel_view);
            // The kernel view takes the theme helper so it can style itself.
            kernelView.setData(themeHelper);

            videoSkillsView = headerView.findViewById(R.id.video_skills_view);
            videoSkillsView.setListener(videoSkillsListener);

            questionTypeView = headerView.findViewById(R.id.question_type_view);
            videoBgHolder = headerView.findViewById(R.id.video_bg_holder);
            questionTitleView = headerView.findViewById(R.id.question_title);
            modeTagView = headerView.findViewById(R.id.question_mode);
            tipsView = headerView.findViewById(R.id.question_tips);
            checkBackView = headerView.findViewById(R.id.tv_check_back);
            // The "check back" link starts hidden, but its click handler below opens the feedback
            // screen.
            checkBackView.setVisibility(View.GONE);
            tipsTextView = headerView.findViewById(R.id.question_tips_text);

            questionLayout = headerView.findViewById(R.id.question_layout);
            // The option rows live in a ViewStub. Once it is inflated with the normal options
            // layout, the option views are found through headerView.
            ViewStub optionsStub;
            try {
                optionsStub = headerView.findViewById(R.id.question_options_stub);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                optionsStub = null;
            }

            if (optionsStub != null) {
                optionsStub.setLayoutResource(R.layout.row_question_item_options_normal);
                try {
                    optionsStub.inflate();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            // Each option block stores its row, letter button and text into slot 0..3 of the
            // shared arrays; those slots must stay in A..D order.
            optionAContainer = headerView.findViewById(R.id.question_option_a);
            optionAButton = headerView.findViewById(R.id.question_option_a_btn);
            optionATextView = headerView.findViewById(R.id.question_option_a_tv);
            optionAImage = headerView.findViewById(R.id.question_option_a_img);
            optionContainers[0] = optionAContainer;
            optionButtons[0] = optionAButton;
            optionTexts[0] = optionATextView;

            optionBContainer = headerView.findViewById(R.id.question_option_b);
            optionBButton = headerView.findViewById(R.id.question_option_b_btn);
            optionBTextView = headerView.findViewById(R.id.question_option_b_tv);
            optionBImage = headerView.findViewById(R.id.question_option_b_img);
            optionContainers[1] = optionBContainer;
            optionButtons[1] = optionBButton;
            optionTexts[1] = optionBTextView;

            optionCContainer = headerView.findViewById(R.id.question_option_c);
            optionCButton = headerView.findViewById(R.id.question_option_c_btn);
            optionCTextView = headerView.findViewById(R.id.question_option_c_tv);
            optionCImage = headerView.findViewById(R.id.question_option_c_img);
            optionContainers[2] = optionCContainer;
            optionButtons[2] = optionCButton;
            optionTexts[2] = optionCTextView;

            optionDContainer = headerView.findViewById(R.id.question_option_d);
            optionDButton = headerView.findViewById(R.id.question_option_d_btn);
            optionDTextView = headerView.findViewById(R.id.question_option_d_tv);
            optionDImage = headerView.findViewById(R.id.question_option_d_img);
            optionContainers[3] = optionDContainer;
            optionButtons[3] = optionDButton;
            optionTexts[3] = optionDTextView;

            submitButton = headerView.findViewById(R.id.question_option_submit_btn);
            optionSubmitContainer = headerView.findViewById(R.id.question_option_submit_container);

            explainContainer = headerView.findViewById(R.id.question_explain_container);
            officialIndicator = headerView.findViewById(R.id.indicator_official);
            skillButton = headerView.findViewById(R.id.btn_question_skill);
            skillBackground = headerView.findViewById(R.id.bg_question_skill);
            skillTextView = headerView.findViewById(R.id.tv_question_skill);
            userIndicator = headerView.findViewById(R.id.indicator_user);
            explainRating = headerView.findViewById(R.id.question_explain_ratingbar);
            explainDescView = headerView.findViewById(R.id.question_explain_desc);
            explainHintView = headerView.findViewById(R.id.question_explain_hint);
            bestExplainView = headerView.findViewById(R.id.question_best_explain);
            recordView = headerView.findViewById(R.id.tvRecord);
            tagLayout = headerView.findViewById(R.id.autoBreak);

            commentsHeadContainer = headerView.findViewById(R.id.question_comments_head_container);
            commentPostButton = headerView.findViewById(R.id.question_comments_post);
            commentSwitchButton = headerView.findViewById(R.id.question_comments_switch);
            commentHintView = headerView.findViewById(R.id.question_comments_hint);

            shareTopFriendsView = headerView.findViewById(R.id.share_top_friends);
            commentCountView = headerView.findViewById(R.id.question_comments_count);
            usefulView = headerView.findViewById(R.id.tv_useful);
            unusefulView = headerView.findViewById(R.id.tv_unuseful);

            levelLayout = headerView.findViewById(R.id.question_level_layout);
            explainTitleLayout = headerView.findViewById(R.id.question_explain_title);
            askFriendLayout = headerView.findViewById(R.id.question_ask_friend);
            bottomTipLayout = headerView.findViewById(R.id.question_bottom_list_tip);

            // VIP questions get the skill, knowledge-point and same-question panels, and the plain
            // explanation blocks are hidden.
            if (practiceHost.isVipQuestion(String.valueOf(bisQuestion.getQuestionId()))) {
                // Only the page at position 0 sends the topic-ad update broadcast.
                if (position == 0 && getActivity() != null) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action_update_topic_ad"));
                }

                isNormalMode = false;
                // Scales from 1.0 down to 0.8 around a pivot at 25% of the parent in each axis.
                // showSameQuestions repeats it in reverse to make the icon pulse.
                scaleAnimation = new ScaleAnimation(
                        1.0F, 0.8F, 1.0F, 0.8F,
                        Animation.RELATIVE_TO_PARENT, 0.25F, Animation.RELATIVE_TO_PARENT, 0.25F);

                vipSkillContainer = headerView.findViewById(R.id.question_vip_skill);
                vipPointContainer = headerView.findViewById(R.id.question_vip_point);
                sameQuestionContainer = headerView.findViewById(R.id.question_vip_same);
                sameQuestionText = sameQuestionContainer.findViewById(R.id.tv_content);
                lookMoreText = sameQuestionContainer.findViewById(R.id.tv_look_more);
                animImage = sameQuestionContainer.findViewById(R.id.img_animator);

                vipPointImageContainer = vipPointContainer.findViewById(R.id.fl_container);
                vipPointImageView = vipPointContainer.findViewById(R.id.img_view);
                vipPointStartImage = vipPointContainer.findViewById(R.id.img_start);
                vipPointContentView = vipPointContainer.findViewById(R.id.tv_skill_content);
                vipPointTitleView = vipPointContainer.findViewById(R.id.tv_skill_title);

                skillContentView = vipSkillContainer.findViewById(R.id.tv_skill_content);
                skillImageView = vipSkillContainer.findViewById(R.id.img_skill_pic);
                skillImageContainer = vipSkillContainer.findViewById(R.id.fl_container);
                vipSkillTitleView = vipSkillContainer.findViewById(R.id.tv_skill_title);

                // The VIP panels replace the explanation title, the plain description and the
                // skill button.
                explainTitleLayout.setVisibility(View.GONE);
                explainDescView.setVisibility(View.GONE);
                skillButton.setVisibility(View.GONE);

                bottomTipLayout.setVisibility(View.GONE);

                levelLayout.setVisibility(View.GONE);
                askFriendLayout.setVisibility(View.GONE);

                vipEnterText = headerView.findViewById(R.id.question_top_vip_enter);
                vipEnterText.setVisibility(View.VISIBLE);

                themeHelper.setBackgroundAttr(questionTypeView, R.attr.tQuestionTitleIcon);
                themeHelper.setBackgroundAttr(skillBackground, R.attr.tQuestionSkillBgVip);
                themeHelper.setTextColorAttr(vipSkillTitleView, R.attr.tTextColorSecondary);
                themeHelper.setTextColorAttr(skillContentView, R.attr.tTextColorSecondary);
                themeHelper.setTextColorAttr(vipPointContentView, R.attr.tTextColorSecondary);
                themeHelper.setTextColorAttr(vipPointTitleView, R.attr.tTextColorSecondary);

                ThemeManager.applyTextSize(vipSkillTitleView, R.attr.tFontSizeMedium);
                ThemeManager.applyTextSize(skillContentView, R.attr.tFontSizeMedium);
                ThemeManager.applyTextSize(vipPointContentView, R.attr.tFontSizeMedium);
                ThemeManager.applyTextSize(vipPointTitleView, R.attr.tFontSizeMedium);

                // finishLoading and view type 1 switch the list and the video-skill view into
                // their VIP mode.
                listView.finishLoading();
                videoSkillsView.setViewType(1);
            } else {
                // Because && binds tighter than ||, comments are off when any of these holds: the
                // closed flag is set, the cert type is not 1, the activity disallows comments, or
                // the course is paid but not fully VIP. For example, a paid partial VIP gets
                // false.
                isNormalMode = true;
                commentEnabled = PrefsManager.getDefault().getBoolean(PrefsKeys.COMMENT_CLOSED, false)
                        || PrefsManager.getDefault().getCertType() != 1
                        || !getPracticeActivity().isCommentAllowed()
                        || VipSubjectStageAgent.getInstance().isPaid(getCourse())
                        && !VipSubjectStageAgent.getInstance().isFullVip(getCourse())
                        ? false : true;
            }

            // The share copy of the question is inflated here; bindShareView fills it later in
            // onViewCreated.
            initShareViews();
            refreshLikeState();

            if (usefulView != null) {
                usefulView.setOnClickListener(v -> {
                    onLikeClick(v);
                });
            }

            if (unusefulView != null) {
                unusefulView.setOnClickListener(v -> {
                    onDislikeClick(v);
                });
            }

            if (questionLayout != null) {
                questionLayout.setOnTouchListener((v, event) -> {
                    return onQuestionTouch(v, event);
                });
            }

            if (skillButton != null) {
                skillButton.setOnClickListener(v -> {
                    onExplainClick(v);
                });
            }

            if (shareTopFriendsView != null) {
                shareTopFriendsView.setOnClickListener(v -> {
                    onShareClick(v);
                });
            }

            if (explainContainer != null) {
                explainContainer.setOnTouchListener((v, event) -> {
                    return onExplainTouch(v, event);
                });
            }

            if (commentPostButton != null) {
                commentPostButton.setOnClickListener(v -> {
                    checkLoginAndPost(v);
                });
            }

            if (commentSwitchButton != null) {
                commentSwitchButton.setOnClickListener(v -> {
                    onCommentSwitchClick(v);
                });
            }

            // Each option row submits or toggles the letter it is given.
            bindOptionClick(optionAContainer, "A", optionAButton);
            bindOptionClick(optionBContainer, "B", optionBButton);
            bindOptionClick(optionCContainer, "C", optionCButton);
            bindOptionClick(optionDContainer, "D", optionDButton);

            if (checkBackView != null) {
                checkBackView.setOnClickListener(v -> {
                    openFeedback(v);
                });
            }
            if (submitButton != null) {
                submitButton.setOnClickListener(v -> {
                    onOptionSubmitClick(v);
                });
            }

            // 加入监听
            PrefsManager.getDefault().getPreferences().registerOnSharedPreferenceChangeListener(this);
            // Today's date string, so the comment exposure tracking in onScroll resets each day.
            settingKey = DateUtils.todayString();
            shareHelper = new ShareHelper(getActivity(), false);
            // Clears the base-class destroyed flag. Delayed callbacks check it through
            // isDestroyView before they touch the views.
            setDestroyView(false);
        } else if (headerView != null) {
            PrefsManager.getDefault().getPreferences().registerOnSharedPreferenceChangeListener(this);
        }
        return rootView;
    }

    /**
     * Posting requires a logged-in user. The post itself is delegated to the host.
     */
    private void checkLoginAndPost(View v) {
        if (!UserGuard.checkLogin(getActivity())) {
            return;
        }
        PracticeHost host = practiceHost;
        if (host != null) {
            host.postComment();
        }
    }

    /**
     * A missing container gets no listener, so a layout without that option row is simply skipped.
     */
    private void bindOptionClick(View view, String choose, Button btn) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> onOptionClick(choose, btn, v));
    }

    /**
     * Judgement questions (type 0) and single-choice questions (type 1) are submitted at once as a
     * one-element array. Multi-choice questions (type 2) only toggle the row's selected state and
     * paint the letter white when selected, dark otherwise; they are submitted through the submit
     * button.
     */
    private void onOptionClick(String choose, Button btn, View v) {
        answerAttempted = true;
        if (bisQuestion.getType() == 0 || bisQuestion.getType() == 1) {
            selectedAnswers = new String[]{choose};
            submitAnswers(selectedAnswers, true);
        } else if (bisQuestion.getType() == 2) {
            v.setSelected(!v.isSelected());
            if (btn != null)
                btn.setTextColor(v.isSelected() ? Color.WHITE : getResources().getColor(R.color.font_dark));
        }
    }

    /**
     * Starts the video only for media type 2 and only once the video view exists. If no question
     * is bound yet, it asks for playback on the next bind. Playback is posted 50 ms later on
     * mHandler instead of starting inline.
     */
    private void play() {
        if (questionVideoView == null) {
            return;
        }

        if (bisQuestion == null) {
            shouldPlayOnStart = true;
            return;
        }

        int mediaType = bisQuestion.getMediaType();
        if (mediaType != 2) {
            return;
        }
        mHandler.postDelayed(() -> startVideoPlayback(), 50L);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list and adapter callbacks all point back to this fragment: reply, load more, long
        // press and scroll. Admire taps go through onAdmireClick.
        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
            adapter.setReplyListener(this);
            adapter.setAdmireListener((admireView, model) -> onAdmireClick(admireView, model));
            listView.setOnLoadMoreListener(this);
            listView.setOnItemLongClickListener(this);
            listView.setOnScrollListener(this);
        }

        if (headerView != null) {
            mediaContainer = headerView.findViewById(R.id.question_media_container);
            mediaImage = headerView.findViewById(R.id.question_media_image);
        }
        // An empty keyword string sets the type label and title with no highlighting. Keywords
        // arrive later through message 1001.
        showQuestionHint("");

        questionVideoView = rootView.findViewById(R.id.question_video_view);
        // Media type 0 hides the media area, 1 shows a zoomable image and 2 shows the looping
        // video over a first-frame placeholder.
        if (bisQuestion.getMediaType() == 0) {
            if (mediaContainer != null) {
                mediaContainer.setVisibility(View.GONE);
            }
            questionVideoView.setVisibility(View.GONE);
        } else if (bisQuestion.getMediaType() == 1) {
            if (mediaContainer != null) {
                mediaContainer.setVisibility(View.VISIBLE);
            }
            if (mediaImage != null) {
                mediaImage.setVisibility(View.VISIBLE);
            }
            questionVideoView.setVisibility(View.GONE);

            String url = QuestionMediaHelper.getImageUrl(bisQuestion.getMedia(), true);
            loadQuestionImage(mediaImage, url, true);
        } else if (bisQuestion.getMediaType() == 2) {
            // The video box is the screen width minus 20 dp, with a 480:272 aspect ratio. For
            // example, a 1080 px screen at density 3 gives 1080 - 60 = 1020 px wide and 1020 * 272
            // / 480 = 578 px high.
            int viewWidth = ScreenUtils.getScreenWidth(getActivity()) - DipUtils.dip2px(getActivity(), 20.0F);
            int viewHeight = viewWidth * 272 / 480;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    viewWidth, viewHeight, Gravity.CENTER);
            // The placeholder and the video view get the same size, so the overlay covers the
            // placeholder exactly.
            videoBgHolder.setLayoutParams(params);
            videoBgHolder.setVisibility(View.VISIBLE);
            videoBgHolder.invalidate();

            ViewGroup.LayoutParams layoutParams = questionVideoView.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            questionVideoView.setLayoutParams(layoutParams);
            questionVideoView.invalidate();
            questionVideoView.setVisibility(View.VISIBLE);

            if (mediaContainer != null) {
                mediaContainer.setVisibility(View.VISIBLE);
            }

            mediaImage.setVisibility(View.GONE);
            // Starting again on completion makes the question video loop.
            questionVideoView.setOnCompletionListener(mp -> {
                onVideoCompleted(mp);
            });

            Uri uri = Uri.parse(QuestionMediaHelper.getVideoPath(getActivity(), bisQuestion.getMedia()));
            // The first frame is read synchronously on the main thread and shown under the video
            // view.
            Bitmap firstImg = extractVideoFrame(uri);
            videoBgHolder.setImageBitmap(firstImg);

            // Autostart happens only once per fragment. play() is skipped when the view is reused.
            if (shouldPlayOnStart) {
                play();
                shouldPlayOnStart = false;
            }

            // Posted so the window coordinates used in adjustVideoPosition come from a finished
            // layout.
            listView.postDelayed(() -> adjustVideoPosition(), 50L);
        }

        bindShareView();
        refreshQuestionState();

        if (DebugConfig.isDebug()) {
            appendDebugAnswer();
        }
        // Fills normalComments and vipComments before any click or scroll tracking ranks comments
        // against them.
        loadMarketingComments();

        // VIP questions load their skill up front with the current skill count.
        if (practiceHost.isVipQuestion(String.valueOf(bisQuestion.getQuestionId()))) {
            getSkillManager().loadSkill(bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(),
                    SkillNumManager.Companion.getInstance().getSkillNum(), 3, false, true);
        }
    }

    /**
     * Moves the video overlay onto the placeholder by the difference of their window y positions,
     * but only while the placeholder overlaps the screen height. For example, a placeholder at y =
     * 400 and a list at y = 150 give translationY 250. It does nothing once the view is marked
     * destroyed.
     */
    private void adjustVideoPosition() {
        if (isDestroyView()) {
            return;
        }
        if (videoBgHolder != null) {
            videoBgHolder.getLocationInWindow(viewLocation);
            if (viewLocation[1] + videoBgHolder.getHeight() > 0
                    && viewLocation[1] < getPracticeActivity().getResources().getDisplayMetrics().heightPixels) {
                listView.getLocationInWindow(listLocation);
                questionVideoView.setTranslationY(viewLocation[1] - listLocation[1]);
            }
        }
    }

    /**
     * Returning false leaves the event to normal click handling. ACTION_DOWN records the time, and
     * the first ACTION_UP checks for a quick tap.
     */
    private boolean onQuestionTouch(View v, MotionEvent event) {
        int touchX = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                quickTapHandled = false;
                break;

            case MotionEvent.ACTION_UP:
                if (!quickTapHandled) {
                    quickTapHandled = true;
                    handleQuickAdvance(touchX);
                }
                v.performClick();
                break;
        }
        return false;
    }

    // A quick tap on the right half of the screen in read mode moves to the next question
    private void handleQuickAdvance(int touchX) {
        // A tap counts when down-to-up takes under 500 ms and the raw x is past half the screen
        // width. For example, on a 1080 px wide screen x must exceed 540.
        long now = System.currentTimeMillis();
        if ((now - lastTouchTime) < 500L
                && getActivity() != null
                && touchX > DipUtils.getScreenWidth(getActivity()) / 2
                && getActivity() != null
                && getActivity() instanceof PracticeActivity) {
            if (((PracticeActivity) getActivity()).isReadMode()) {
                practiceCallback.switchQuestion(-1);
            }
        }
    }

    /**
     * Posted 150 ms after a forced wrong answer from the auto-answer broadcast.
     */
    private void advanceAfterWrong() {
        practiceCallback.switchQuestion(-1);
    }

    /**
     * Posted 250 ms after a correct single answer when the auto-next preference is on.
     */
    private void advanceAfterCorrect() {
        practiceCallback.switchQuestion(-1);
    }

    /**
     * Posted 250 ms after a correct multi-choice answer when the auto-next preference is on.
     */
    private void advanceAfterMultiCorrect() {
        practiceCallback.switchQuestion(-1);
    }

    /**
     * The question layout captured to an image for plain image shares and for the reply-success
     * dialog.
     */
    public View getShareAnchorView() {
        return questionLayout;
    }

    /**
     * Repeated fast taps are dropped by ClickUtils before the skill flow starts.
     */
    private void onExplainClick(View v) {
        if (ClickUtils.isFastClick()) return;
        showSkillEntry(v);
    }

    private void onShareClick(View v) {
        // 考考朋友
        initShareMenu();
    }

    /**
     * Flips the host's comment-expanded flag, then logs the new state. Any exception, such as a
     * null host, is swallowed.
     */
    private void onCommentSwitchClick(View v) {
        try {
            PracticeHost host = practiceHost;
            host.setCommentExpanded(!host.isCommentExpanded());
            EventTracker.onEvent(JKApplication.getInstance(), "660_practice_menu",
                    practiceHost.isCommentExpanded() ? "评论展开" : "评论收取");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the selected letters in A..D slot order. Nothing selected or a single selection
     * only shows a toast. Two or more clear the selected states and are submitted; for example, B
     * and D selected give ["B","D"].
     */
    private void onOptionSubmitClick(View v) {
        answerAttempted = true;
        List<String> chooses = new ArrayList<>();
        for (int index = 0; index < optionButtons.length; index++) {
            View button = optionButtons[index];
            if (button != null && button.isSelected()) {
                chooses.add(OPTION_LABELS[index]);
            }
        }
        String[] picked = new String[chooses.size()];
        if (chooses.size() <= 0) {
            ToastHelper.show("请至少选择一个选项");
            return;
        } else if (chooses.toArray(picked).length == 1) {
            ToastHelper.show("本题为多选题");
            return;
        } else {
            // Selection is cleared before painting, so the selected look does not mix with the
            // right/wrong marks.
            for (View button : optionButtons) {
                if (button != null && button.isSelected()) {
                    button.setSelected(false);
                }
            }
            selectedAnswers = chooses.toArray(picked);
            submitAnswers(selectedAnswers, true);
        }
    }

    /**
     * Same quick-tap handling as onQuestionTouch. Both share lastTouchTime and quickTapHandled, so
     * a tap in either area advances in read mode.
     */
    private boolean onExplainTouch(View v, MotionEvent event) {
        int touchX = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                quickTapHandled = false;
                break;

            case MotionEvent.ACTION_UP:
                if (!quickTapHandled) {
                    quickTapHandled = true;
                    handleQuickAdvance(touchX);
                }
                v.performClick();
                break;
        }
        return false;
    }

    /**
     * Captures the header's screen layout to an image, then opens the feedback module through the
     * router with that picture and a map of cert type, subject, course and, when present, the
     * question id, chapter and order index.
     */
    private void openFeedback(View v) {
        sharePicturePath = ShareImageUtils.captureScreen(getScreenLayout());
        Bundle bundle = new Bundle();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("certType", "" + PrefsManager.getDefault().getCertType());
        hashMap.put("desc", getSubjectName() + QuestionMediaHelper.getCertName(PrefsManager.getDefault().getCertType()));
        hashMap.put("course", "" + getCourse());
        if (bisQuestion != null) {
            hashMap.put("question_id", "" + bisQuestion.getQuestionId());
            hashMap.put("chapter", "" + bisQuestion.getChapter());
        }
        // The current order index is sent only when the host is an OrderPracticeActivity.
        if (getActivity() != null && getActivity() instanceof OrderPracticeActivity) {
            hashMap.put("index", "" + ((OrderPracticeActivity) getActivity()).getCurrentIndex());
        }
        bundle.putSerializable("extraData", hashMap);
        ArrayList<String> picList = new ArrayList<>();
        picList.add(sharePicturePath);
        bundle.putStringArrayList("extraPicture", picList);
        CourierClient.getInstance().navigate(getContext(), new RouteBuilder()
                .action("fillFeedback")
                .module("clfeedback")
                .extras(bundle)
                .build());
        EventTracker.onEvent(JKApplication.getInstance(), "660_practice_menu", "纠错按钮");
    }

    /**
     * The like store keeps 0 for none, 1 for like and 2 for dislike per question and course. Any
     * state other than 2 moves to 2 and sends a dislike; state 2 goes back to 0 and cancels with
     * value 2. The icons are set before the store and the request, and any exception is swallowed.
     */
    private void onDislikeClick(View v) {
        try {
            if (PrefsManager.getLikeStore().getLikeStatus(bisQuestion.getQuestionId(), bisQuestion.getCourse()) != 2) {
                EventTracker.onEvent(JKApplication.getInstance(), "660_practice_menu", "点踩");
                usefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_normal), null, null, null);
                unusefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_unlike_selected), null, null, null);
                PrefsManager.getLikeStore().setLikeStatus(bisQuestion.getQuestionId(), bisQuestion.getCourse(), 2);
                sendQuestionLike(bisQuestion.getQuestionId(), bisQuestion.getCourse(), 2);
            } else {
                EventTracker.onEvent(JKApplication.getInstance(), "660_practice_menu", "取消踩");
                usefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_normal), null, null, null);
                unusefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_unlike_normal), null, null, null);
                PrefsManager.getLikeStore().setLikeStatus(bisQuestion.getQuestionId(), bisQuestion.getCourse(), 0);
                cancelQuestionLike(bisQuestion.getQuestionId(), bisQuestion.getCourse(), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of onDislikeClick for value 1: any state other than 1 becomes a like, and a second
     * tap clears it back to 0.
     */
    private void onLikeClick(View v) {
        try {
            if (PrefsManager.getLikeStore().getLikeStatus(bisQuestion.getQuestionId(), bisQuestion.getCourse()) != 1) {
                EventTracker.onEvent(JKApplication.getInstance(), "660_practice_menu", "点赞");
                usefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_selected), null, null, null);
                unusefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_unlike_normal), null, null, null);
                PrefsManager.getLikeStore().setLikeStatus(bisQuestion.getQuestionId(), bisQuestion.getCourse(), 1);
                sendQuestionLike(bisQuestion.getQuestionId(), bisQuestion.getCourse(), 1);
            } else {
                EventTracker.onEvent(JKApplication.getInstance(), "660_practice_menu", "取消赞");
                usefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_normal), null, null, null);
                unusefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_unlike_normal), null, null, null);
                PrefsManager.getLikeStore().setLikeStatus(bisQuestion.getQuestionId(), bisQuestion.getCourse(), 0);
                cancelQuestionLike(bisQuestion.getQuestionId(), bisQuestion.getCourse(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login and a complete profile are required. item.loading blocks a second request until the
     * callback clears it. The request follows the state before the tap, while the local count and
     * flag change only when the scale animation ends. For example, admired 1 with admires "5"
     * sends a cancel and then shows "4" with admired 0.
     */
    private void onAdmireClick(View v, ReplyToMeModel item) {
        if (!UserGuard.checkLogin(getActivity())) {
            return;
        }
        if (!UserGuard.checkProfile(getActivity())) {
            return;
        }
        if (!NetworkHelper.isConnected(getActivity())) {
            ToastHelper.show(getString(R.string.network_error));
        }
        if (item.loading) {
            return;
        }
        item.loading = true;
        EventTracker.onEvent(JKApplication.getInstance(), "660_practice_menu", "点赞");
        Animation zanAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.forum_zan_scale_fade_anim);
        zanAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The change is applied only while the view still holds this animation; clearing
                // it afterwards stops a second end event from toggling again.
                if (v.getAnimation() != null) {
                    if (item.getAdmired() == 1) {
                        item.setAdmired(0);
                        int admires = StringUtils.toInt(item.getAdmires());
                        // The count is never taken below zero; a count of 0 stays 0 when unliked.
                        if (admires != 0) {
                            item.setAdmires(String.valueOf(admires - 1));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        item.setAdmired(1);
                        int admires = StringUtils.toInt(item.getAdmires());
                        item.setAdmires(String.valueOf(admires + 1));
                        adapter.notifyDataSetChanged();
                    }
                    v.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(zanAnim);
        if (item.getAdmired() == 1) {
            cancelAdmire(item.getPid(), currentTid, item);
        } else {
            postAdmire(item.getPid(), currentTid, item);
        }
    }

    /**
     * Result codes: 1 means success and may open the notification-setting dialog when the page is
     * resumed; 18 only refreshes the rows; any other code shows the server message. Every
     * response, even one with a null body, clears item.loading, and so does a network failure.
     */
    private void postAdmire(String pid, String tid, ReplyToMeModel item) {
        ApiClient.dratetia().admireReply(tid, pid)
                .enqueue(new Callback<JsonBaseResult>() {
                    @Override
                    public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                        if (response.body() != null) {
                            if (response.body().getCode() == 1) {
                                if (isResumed() && getActivity() != null
                                        && NotifySettingDialog.shouldShow(getActivity(), 1)) {
                                    JkDialogManager.show(1, NotifySettingDialog.newInstance(1));
                                }
                            } else if (response.body().getCode() == 18) {
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastHelper.show(response.body().getMsg());
                            }
                        }
                        item.loading = false;
                    }

                    @Override
                    public void onFailure(Call<JsonBaseResult> call, Throwable throwable) {
                        ToastHelper.show(getString(R.string.network_error));
                        item.loading = false;
                    }
                });
    }

    /**
     * Shows the server message for any code other than 1. Both callbacks clear item.loading.
     */
    private void cancelAdmire(String pid, String tid, ReplyToMeModel item) {
        ApiClient.dratetia().cancelAdmireReply(tid, pid)
                .enqueue(new Callback<JsonBaseResult>() {
                    @Override
                    public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                        if (response.body() != null && response.body().getCode() != 1) {
                            ToastHelper.show(response.body().getMsg());
                        }
                        item.loading = false;
                    }

                    @Override
                    public void onFailure(Call<JsonBaseResult> call, Throwable throwable) {
                        ToastHelper.show(getString(R.string.network_error));
                        item.loading = false;
                    }
                });
    }

    @Override
    public void onClickReply(View v, ReplyToMeModel item) {
    }

    /**
     * Opens the same-question practice only after bindQuestionModel has set subKnowledgeId. The
     * long count is narrowed to int.
     */
    private void openSameQuestion(long sameQuestionCount, String provinceId, String cityId, View view) {
        EventTracker.onEvent(JKApplication.getInstance(), "v730_vip_question_same", "VIP相似题");
        if (bisQuestion.subKnowledgeId != 0) {
            SameQuestionPracticeActivity.Companion.enter(getPracticeActivity(), (int) sameQuestionCount,
                    bisQuestion.subKnowledgeId, bisQuestion.getCourse(), PrefsManager.getDefault().getCertType(),
                    provinceId, cityId, bisQuestion.realSubTitle,
                    getPracticeActivity().getClass().getSimpleName());
        }
    }

    private void loadVideoSkills() {
        fetchVideoSkills(getCourse(), String.valueOf(bisQuestion.getQuestionId()));
    }

    /**
     * Shows the video-skill view only when the question id is in the configured id list, the
     * subject-1 list for course 1 and the subject-4 list for any other course. The reply is cached
     * under userId + certType + course + questionId joined as strings; for example "u1", "1", 4
     * and "123" give the key "u114123". On a network failure the cached model is shown instead.
     */
    private void fetchVideoSkills(final int course, final String questionId) {
        if (SubjectType.Subject_1.value() == course) {
            String[] ids = PrefsManager.getDefault().getSubject1VideoIds();
            if (ids == null || !Arrays.asList(ids).contains(questionId)) {
                videoSkillsView.setVisibility(View.GONE);
                return;
            }
        } else {
            String[] ids = PrefsManager.getDefault().getSubject4VideoIds();
            if (ids == null || !Arrays.asList(ids).contains(questionId)) {
                videoSkillsView.setVisibility(View.GONE);
                return;
            }
        }
        String userId = PrefsManager.getDefault().getUserId();
        String certType = String.valueOf(PrefsManager.getDefault().getCertType());
        // The view is reset before the request, so an earlier binding is not shown while waiting.
        videoSkillsView.setVisibility(View.VISIBLE);
        videoSkillsView.reset();
        ApiClient.drivingTest().getVideoSkills(userId, certType, course, questionId, "2")
                .enqueue(new Callback<DataResponse<VideoSkillsModel>>() {
                    @Override
                    public void onFailure(Call<DataResponse<VideoSkillsModel>> call, Throwable throwable) {
                        VideoSkillsModel cached = CacheDoubleUtils.getInstance()
                                .getParcelable(userId + certType + course + questionId, VideoSkillsModel.CREATOR);
                        if (cached != null && practiceHost != null) {
                            Video video = new Video();
                            video.setVideoPic(cached.getVideo_img());
                            video.setVideoUrl(cached.getVideo_url());
                            video.setPlayUrl(cached.getPlay_url());
                            videoSkillsView.setData(course, questionId, cached.getVideo_token(), video,
                                    practiceHost.isVipQuestion(String.valueOf(bisQuestion.getQuestionId())), false);
                            videoSkillsView.showCached();
                        }
                    }

                    @Override
                    public void onResponse(Call<DataResponse<VideoSkillsModel>> call,
                            Response<DataResponse<VideoSkillsModel>> response) {
                        if (response.body() != null && practiceHost != null) {
                            VideoSkillsModel data = response.body().getData();
                            // Only a reply with a video image is stored and bound. Anything else
                            // resets the view.
                            if (data != null && !TextUtils.isEmpty(data.getVideo_img())) {
                                CacheDoubleUtils.getInstance().put(userId + certType + course + questionId, data);
                                Video video = new Video();
                                video.setVideoPic(data.getVideo_img());
                                video.setVideoUrl(data.getVideo_url());
                                video.setPlayUrl(data.getPlay_url());
                                videoSkillsView.setData(course, questionId, data.getVideo_token(), video,
                                        practiceHost.isVipQuestion(String.valueOf(bisQuestion.getQuestionId())), false);
                            } else {
                                videoSkillsView.reset();
                            }
                        }
                    }
                });
    }

    /**
     * Paints the like and dislike icons from the stored status: 1 selects like, 2 selects dislike,
     * and anything else shows both normal.
     */
    private void refreshLikeState() {
        try {
            if (bisQuestion != null) {
                int status = PrefsManager.getLikeStore().getLikeStatus(bisQuestion.getQuestionId(), bisQuestion.getCourse());
                if (status == 1) {
                    usefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_selected), null, null, null);
                    unusefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_unlike_normal), null, null, null);
                } else if (status == 2) {
                    usefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_normal), null, null, null);
                    unusefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_unlike_selected), null, null, null);
                } else {
                    usefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_normal), null, null, null);
                    unusefulView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_unlike_normal), null, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main rebinding pass, run after view creation, after a reset and after a read-mode change. It
     * resets the option buttons, fills the options by type, replays or shows the answer, starts
     * the tag or knowledge-point load, fills the explanation, record, comment and tip areas, and
     * sets the mode tag. A single try covers everything, so an exception stops the remaining steps
     * without any message.
     */
    void refreshQuestionState() {
        if (getView() == null)
            return;
        try {
            // Level 0 is the neutral background. submitAnswers uses level 1 for right options, 2
            // for a wrong choice and 3 for a correct option the user missed.
            optionAButton.getBackground().setLevel(0);
            optionBButton.getBackground().setLevel(0);
            optionCButton.getBackground().setLevel(0);
            optionDButton.getBackground().setLevel(0);
            optionAButton.setText("A");
            optionBButton.setText("B");
            optionCButton.setText("C");
            optionDButton.setText("D");

            int textColorId = themeHelper.getResId(R.attr.tOptionTextColorNormal);
            // A resource id of 0 means the attribute did not resolve, so the text colours are left
            // as they are.
            if (textColorId != 0) {
                ColorStateList colorStateList = getResources().getColorStateList(textColorId);
                optionATextView.setTextColor(colorStateList);
                optionBTextView.setTextColor(colorStateList);
                optionCTextView.setTextColor(colorStateList);
                optionDTextView.setTextColor(colorStateList);
            }
            int btnTextColor = getResources().getColor(themeHelper.getResId(R.attr.tBtnTextColorNormal));
            if (btnTextColor != 0) {
                optionAButton.setTextColor(btnTextColor);
                optionBButton.setTextColor(btnTextColor);
                optionCButton.setTextColor(btnTextColor);
                optionDButton.setTextColor(btnTextColor);
            }

            // A judgement question uses only rows A and B, with right/wrong labels. Rows C and D
            // and all option images are hidden.
            if (bisQuestion.getType() == 0) {
                optionATextView.setText(R.string.right);
                optionBTextView.setText(R.string.wrong);
                optionCContainer.setVisibility(View.GONE);
                optionDContainer.setVisibility(View.GONE);
                optionAImage.setVisibility(View.GONE);
                optionBImage.setVisibility(View.GONE);
                optionCImage.setVisibility(View.GONE);
                optionDImage.setVisibility(View.GONE);
            } else if (bisQuestion.getType() == 1 || bisQuestion.getType() == 2) {
                bindOption(bisQuestion.getOptionA(), optionAContainer, optionATextView, optionAImage);
                bindOption(bisQuestion.getOptionB(), optionBContainer, optionBTextView, optionBImage);
                bindOption(bisQuestion.getOptionC(), optionCContainer, optionCTextView, optionCImage);
                bindOption(bisQuestion.getOptionD(), optionDContainer, optionDTextView, optionDImage);
            }
            refreshAnswerViews();

            // Read mode locks the options and shows the answer without recording anything: the
            // earlier choices if any, otherwise the correct answer.
            if (practiceHost.isReadMode()) {
                setOptionsClickable(false);
                skillBackground.setVisibility(View.VISIBLE);
                if (selectedAnswers != null) {
                    submitAnswers(selectedAnswers, false);
                } else {
                    submitAnswers(AnswerHelper.splitAnswer(bisQuestion.getRealAnswer()), false);
                }
            } else {
                // In practice mode the options stay tappable until answered. An unanswered
                // multi-choice question shows the submit row; otherwise the row is made invisible.
                setOptionsClickable(!bisQuestion.isAnswered());
                skillBackground.setVisibility(View.VISIBLE);
                if (selectedAnswers != null) {
                    submitAnswers(selectedAnswers, false);
                } else if (!practiceHost.isReadMode() && !bisQuestion.isAnswered() && bisQuestion.getType() == 2) {
                    optionSubmitContainer.setVisibility(View.VISIBLE);
                } else {
                    optionSubmitContainer.setVisibility(View.INVISIBLE);
                }
            }

            // Non-VIP questions load exam-point tags in the AsyncTask. VIP questions hide the tags
            // and load the knowledge point on a pool thread, which comes back through message
            // 1011.
            if (practiceHost != null && !practiceHost.isVipQuestion(String.valueOf(bisQuestion.getQuestionId()))) {
                if (tagLayout != null && bisQuestion != null) {
                    descriptionLoadTask = new QuestionTestDescriptionLoader(this, bisQuestion).execute(new String[0]);
                }
            } else {
                tagLayout.setVisibility(View.GONE);
                ThreadPool.getInstance().execute(() -> loadQuestionModel());
            }

            // For VIP practice, the same-question ids and comments from the database overwrite the
            // question's fields when they are not empty.
            if (bisQuestion != null && bisQuestion.isVipPractice) {
                if (sameQuestionInfoCache == null) {
                    sameQuestionInfoCache = JKApplication.getInstance().getDbHelper()
                            .getSameQuestionInfo(bisQuestion.getCourse(), bisQuestion.getQuestionId());
                }
                if (sameQuestionInfoCache != null) {
                    if (!TextUtils.isEmpty(sameQuestionInfoCache.getSameQuestions())) {
                        bisQuestion.sameQues = sameQuestionInfoCache.getSameQuestions();
                        bisQuestion.sameQuesCount = countSameQuestions(sameQuestionInfoCache);
                    }
                    if (!TextUtils.isEmpty(sameQuestionInfoCache.getSameComments())) {
                        bisQuestion.setRealComments(sameQuestionInfoCache.getSameComments());
                    }
                }
            }

            explainRating.setRating(Float.valueOf(bisQuestion.getDifficulty()));
            explainDescView.setText(StringUtils.defaultIfEmpty(bisQuestion.getRealComments(), "暂无解释"));
            refreshRecord();
            commentSwitchButton.setText(practiceHost.isCommentExpanded() ? R.string.hide : R.string.expand);
            if (headerView != null) {
                headerView.findViewById(R.id.tv_comment_status)
                        .setVisibility(practiceHost.isCommentExpanded() ? View.VISIBLE : View.GONE);
            }
            if (practiceHost.isShowTips()) {
                tipsTextView.setText(practiceHost.getTipsText(bisQuestion));
                tipsView.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.GONE);
            }

            refreshVipVisibility();
            updateCommentVisibility();

            // The mode tag reads "易错" for ids in the application's error-prone set and "权威"
            // otherwise.
            boolean errorProne = JKApplication.getInstance().getErrorProneIds().contains(String.valueOf(bisQuestion.getQuestionId()));

            modeTagView.setVisibility(View.VISIBLE);
            if (!errorProne) {
                modeTagView.setText("权威");
                modeTagView.setBackgroundResource(R.drawable.bg_blue_conner);
            } else {
                modeTagView.setText("易错");
                modeTagView.setBackgroundResource(R.drawable.bg_yicuo);
            }

            // Runs last, so the video-skill request starts only after the rest of the binding
            // succeeded.
            loadVideoSkills();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The explanation stays hidden until the question is answered or read mode is on. A missing
     * host also hides it.
     */
    void refreshVipVisibility() {
        if (practiceHost == null || (!practiceHost.isReadMode() && !bisQuestion.isAnswered())) {
            explainContainer.setVisibility(View.GONE);
        } else {
            if (practiceHost.isVipQuestion(String.valueOf(bisQuestion.getQuestionId()))) {
                vipEnterText.setVisibility(View.VISIBLE);
            }
            explainContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads a bitmap bounded by the screen width minus 40 dp and 42.1% of the screen height,
     * fit-centred, without the memory cache. For example, 1080 x 1920 at density 3 gives 960 x
     * 808. If loading fails, it logs the failure and retries once with the backup URL; the retry
     * happens only when the backup URL differs, which stops an endless loop.
     */
    void loadQuestionImage(final ImageView imageView, final String url, final boolean zoomable) {
        if (!isAdded() || getContext() == null || getActivity() == null || imageView == null) {
            return;
        }
        int maxWidth = ScreenUtils.getScreenWidth(getActivity()) - DipUtils.dip2px(getActivity(), 20.0F) * 2;
        int maxHeight = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.421);
        Glide.with(getContext())
                .load(url)
                .asBitmap()
                .override(maxWidth, maxHeight)
                .fitCenter()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        String errMsg = e != null ? e.getMessage() : "";
                        String questionId = bisQuestion != null ? "" + bisQuestion.getQuestionId() : "";
                        EventTracker.onEvent(JKApplication.getInstance(), "676_load_question_image_fail",
                                questionId + ":" + url + ":" + errMsg);

                        if (bisQuestion != null) {
                            String imgUrl = QuestionMediaHelper.getBackupImageUrl(bisQuestion.getMedia());
                            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equals(url)) {
                                loadQuestionImage(imageView, imgUrl, zoomable);
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The callback may arrive after detach, so isAdded is checked. The view is
                        // then sized to the bitmap, and a layout-params failure is ignored.
                        if (resource != null && isAdded()) {
                            try {
                                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                params.width = resource.getWidth();
                                params.height = resource.getHeight();
                                imageView.setLayoutParams(params);
                            } catch (Exception e) {
                            }
                            imageView.setImageBitmap(resource);
                        }
                    }
                });

        // Zoomable images open the full-screen preview on tap.
        if (zoomable) {
            imageView.setOnClickListener(v -> openImagePreview(url, v));
        }
    }

    /**
     * Opens the photo viewer with the URL, question id and course, using a zoom-out transition.
     */
    private void openImagePreview(String url, View v) {
        if (getActivity() != null && bisQuestion != null) {
            Intent intent = new Intent(getActivity(), QuestionPhotoView.class);
            intent.putExtra("image_url", url);
            intent.putExtra(QuestionPhotoView.EXTRA_QUESTION_ID, bisQuestion.getQuestionId());
            intent.putExtra(QuestionPhotoView.EXTRA_COURSE, bisQuestion.getCourse());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_nothing, R.anim.umeng_xp_zoom_out);
        }
    }

    /**
     * Empty option text or a missing text view hides the whole row. Otherwise the text is shown
     * and the option image is always hidden.
     */
    void bindOption(String content, View optionContainer, TextView contentView, ImageView imageView) {
        if (TextUtils.isEmpty(content) || contentView == null) {
            optionContainer.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        imageView.setVisibility(View.GONE);
        optionContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread after message 1011. It copies the sub-knowledge id onto this
     * question and onto the activity's list entry at position, builds "title detail" (or "title
     * title" when the detail is empty), marks each space-separated title word with a rounded span,
     * picks the media type, and asks for the same-question count if it is not known yet. A null
     * model or question hides the panel.
     */
    private void bindQuestionModel() {
        if (questionModel == null || bisQuestion == null) {
            vipPointContainer.setVisibility(View.GONE);
            return;
        }
        vipPointContainer.setVisibility(View.VISIBLE);
        bisQuestion.subKnowledgeId = questionModel.sub_knowledge_id;
        bisQuestion.realSubTitle = questionModel.realSubTitle;

        if (getPracticeActivity() != null && getPracticeActivity().getQuestions() != null
                && getPracticeActivity().getQuestions().size() > position) {
            ((BisQuestion) getPracticeActivity().getQuestions().get(position)).subKnowledgeId = questionModel.sub_knowledge_id;
        }

        String content;
        if (TextHelper.isNotEmpty(questionModel.realSubDetail)) {
            content = String.format("%s %s", questionModel.realSubTitle, questionModel.realSubDetail);
        } else {
            content = String.format("%s %s", questionModel.realSubTitle, questionModel.realSubTitle);
        }

        SpannableString vipSpan = new SpannableString(content);
        // Theme attributes come back as strings: two colour strings parsed by Color.parseColor and
        // a stroke width parsed as a double in dp.
        String color = themeHelper.getAttrString(R.attr.tShapeVipPointSolidColor);
        String strokeColor = themeHelper.getAttrString(R.attr.tShapeVipPointStrokeColor);
        String strokeWidth = themeHelper.getAttrString(R.attr.tShapeVipPointStrokeWidth);
        float textSize = vipPointContentView.getTextSize();

        String[] titleWords = questionModel.realSubTitle.split(" ");
        for (String word : titleWords) {
            // indexOf finds only the first occurrence, so each title word is marked once. For
            // example, "Lane change" marks 0..4 and 5..11.
            int startIndex = content.indexOf(word);
            if (startIndex > -1) {
                vipSpan.setSpan(new RoundBackgroundSpan(ScreenUtils.dp2px(getPracticeActivity(), 12.0),
                                Color.parseColor("#bc8c5f"),
                                textSize - ScreenUtils.dp2px(getPracticeActivity(), 3.0), Color.parseColor(color),
                                Color.parseColor(strokeColor),
                                ScreenUtils.dp2px(getPracticeActivity(), Double.valueOf(strokeWidth).doubleValue())),
                        startIndex, startIndex + word.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        vipPointContentView.setText(vipSpan);

        // fall back to a simpler source type when the needed urls are missing
        if (questionModel.source_type == 1) {
            if (TextHelper.isEmpty(questionModel.img_url)) {
                questionModel.source_type = 0;
            }
        } else if (questionModel.source_type == 2) {
            if (TextHelper.isEmpty(questionModel.source_url) && TextHelper.isNotEmpty(questionModel.img_url)) {
                questionModel.source_type = 1;
            }
            if (TextHelper.isEmpty(questionModel.source_url) && TextHelper.isEmpty(questionModel.img_url)) {
                questionModel.source_type = 0;
            }
        }

        // 0 hides the media, 1 shows a tappable image, and 2 shows a thumbnail with a play button
        // that opens the landscape player. The thumbnail comes from img_url, or from the video
        // itself when there is no image.
        switch (questionModel.source_type) {
            case 0:
                vipPointImageContainer.setVisibility(View.GONE);
                break;
            case 1:
                vipPointImageContainer.setVisibility(View.VISIBLE);
                vipPointStartImage.setVisibility(View.GONE);
                vipPointImageView.setVisibility(View.VISIBLE);
                if (TextHelper.isNotEmpty(questionModel.img_url)) {
                    ImageLoadHelper.load(questionModel.img_url, vipPointImageView, glideManager, 300);
                    vipPointImageView.setOnClickListener(v -> onImageClick(v));
                } else {
                    vipPointImageView.setVisibility(View.GONE);
                }
                break;
            case 2:
                vipPointImageContainer.setVisibility(View.VISIBLE);
                vipPointStartImage.setVisibility(View.VISIBLE);
                vipPointImageView.setVisibility(View.VISIBLE);
                if (TextHelper.isNotEmpty(questionModel.img_url)) {
                    GlideLoader.getInstance().load(getPracticeActivity(), questionModel.img_url, vipPointImageView);
                } else {
                    VideoThumbLoader.load(questionModel.source_url, vipPointImageView);
                }
                vipPointStartImage.setOnClickListener(view -> {
                    openLandscapeVideo(view);
                });
                break;
        }

        // The count is fetched on a pool thread only while the question has none yet. The stored
        // city and province ids are passed along to the same-question screen.
        if (bisQuestion.sameQuestionCount < 1L) {
            String cityId = PrefsManager.getDefault().getString("prefs_city_id", "");
            String provinceId = PrefsManager.getDefault().getString("prefs_province_id_new", "");
            ThreadPool.getInstance().execute(() -> loadSameQuestionCount(provinceId, cityId));
        }
    }

    /**
     * Counts same questions in the database for the sub-knowledge id, course and cert type off the
     * main thread, then posts the result to the UI thread if the activity is still there.
     */
    private void loadSameQuestionCount(final String provinceId, final String cityId) {
        long count = JKApplication.getInstance().getDbHelper().countSameQuestions(questionModel.sub_knowledge_id,
                bisQuestion.getCourse(), PrefsManager.getDefault().getCertType());
        if (getPracticeActivity() != null) {
            getPracticeActivity().runOnUiThread(() -> showSameQuestions(count, provinceId, cityId));
        }
    }

    /**
     * A positive count shows the same-question panel, stores the count on both question copies,
     * starts the endless pulse and wires "look more". A zero count hides the knowledge-point
     * container.
     */
    private void showSameQuestions(final long sameQuestionCount, final String provinceId, final String cityId) {
        if (bisQuestion != null && sameQuestionCount > 0L) {
            sameQuestionContainer.setVisibility(View.VISIBLE);
            bisQuestion.sameQuestionCount = sameQuestionCount;
            BisQuestion question = null;
            if (getPracticeActivity() != null && getPracticeActivity().getQuestions() != null
                    && getPracticeActivity().getQuestions().size() > 0) {
                // The list is checked only for being non-empty before get(position).
                question = (BisQuestion) getPracticeActivity().getQuestions().get(position);
            }
            if (question != null) {
                question.sameQuestionCount = sameQuestionCount;
            }
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setDuration(1000L);
            animImage.setAnimation(scaleAnimation);
            scaleAnimation.startNow();
            sameQuestionText.setText(String.format("已帮你精简%s道相似题", Long.valueOf(sameQuestionCount)));
            lookMoreText.setOnClickListener(view -> openSameQuestion(sameQuestionCount, provinceId, cityId, view));
        } else {
            vipPointContainer.setVisibility(View.GONE);
        }
    }

    private void openLandscapeVideo(View view) {
        LandscapeVideoActivity.Companion.enter(getPracticeActivity(), questionModel.source_url,
                questionModel.realSubTitle, "", 0);
    }

    private void onImageClick(View v) {
        Intent intent = new Intent(getPracticeActivity(), QuestionPhotoView.class);
        intent.putExtra("image_url", questionModel.img_url);
        intent.putExtra(QuestionPhotoView.EXTRA_QUESTION_ID, bisQuestion.getQuestionId());
        intent.putExtra(QuestionPhotoView.EXTRA_COURSE, bisQuestion.getCourse());

        getPracticeActivity().startActivity(intent);
    }

    /**
     * Counts comma-separated ids. For example, "12,34,56" gives 3, "12" gives 1 and an empty value
     * gives 0; split drops trailing empty parts, so "12,34," gives 2.
     */
    private int countSameQuestions(SameQuestionInfo sameQuestionInfo) {
        if (sameQuestionInfo != null) {
            String sameQuestionContent = sameQuestionInfo.getSameQuestions();
            if (!TextUtils.isEmpty(sameQuestionContent)) {
                if (sameQuestionContent.contains(",")) {
                    String[] sameQuestionIds = sameQuestionContent.split(",");
                    return sameQuestionIds.length;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Once the question is answered or read mode is on, it loads the answer keywords (which come
     * back as message 1001) and shows the kernel view and tip rows. Otherwise it hides them and
     * sets the title back to plain text formatted with line_margin.
     */
    public void refreshAnswerViews() {
        if ((practiceHost != null && practiceHost.isReadMode()) || (bisQuestion != null && bisQuestion.isAnswered())) {
            ThreadPool.getInstance().execute(() -> loadAnswerNote());
            kernelView.setVisibility(View.VISIBLE);
            bottomTipLayout.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.tv_comment_status).setVisibility(View.VISIBLE);
        } else {
            kernelView.setVisibility(View.GONE);
            bottomTipLayout.setVisibility(View.GONE);
            headerView.findViewById(R.id.tv_comment_status).setVisibility(View.GONE);
            if (questionTitleView != null && bisQuestion != null) {
                questionTitleView.setText(bisQuestion.getRealQuestion());

                if (questionTitleView != null) {
                    String questionTitle = questionTitleView.getText().toString();
                    String leftStr = getString(R.string.line_margin, questionTitle);
                    SpannableString spannableString = new SpannableString(leftStr);
                    questionTitleView.setText(spannableString);
                }
            }
        }
    }

    /**
     * Uses the serial executor, so record reads for this and other pages run in submission order.
     */
    private void refreshRecord() {
        if (bisQuestion != null && recordView != null) {
            ThreadPool.getInstance().executeSerial(() -> sendRecordMessage());
        }
    }

    /**
     * Total is rights plus wrongs from the answer record. With no record the model keeps its
     * defaults. The result is posted as message 1002.
     */
    private void sendRecordMessage() {
        RecordModel model = new RecordModel();
        AnswerRecord record = JKApplication.getInstance().getDbHelper()
                .getAnswerRecord(bisQuestion.getCourse(), bisQuestion.getQuestionId());
        if (record != null) {
            model.total = record.getRights() + record.getWrongs();
            model.wrong = record.getWrongs();
        }
        Message message = Message.obtain();
        message.what = 1002;
        message.obj = model;

        mHandler.sendMessage(message);
    }

    /**
     * The retriever is released in finally even when setDataSource throws. The exception still
     * reaches the caller: bindShareView catches it, onViewCreated does not.
     */
    private Bitmap extractVideoFrame(Uri uri) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(getActivity(), uri);
            return media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on completion; starting again loops the video.
     */
    private void onVideoCompleted(MediaPlayer mp) {
        questionVideoView.start();
    }

    /**
     * Sets the local video path and starts playback.
     */
    private void startVideoPlayback() {
        questionVideoView.setVideoURI(Uri.parse(QuestionMediaHelper.getVideoPath(getActivity(), bisQuestion.getMedia())));
        questionVideoView.start();
        questionVideoView.setVisibility(View.VISIBLE);
    }

    // Appends the answer and the question id to the title (debug builds only)
    public void appendDebugAnswer() {
        if (questionTitleView != null) {
            // Judgement and single-choice questions append the raw answer, chapter and id.
            if ((bisQuestion.getType() == 0) || (bisQuestion.getType() == 1)) {
                String answer = bisQuestion.getRealAnswer();
                String questionTitle = questionTitleView.getText().toString() + " ( " + answer + " ) " + bisQuestion.getChapter() + "_" + bisQuestion.getQuestionId();
                DipUtils.dip2px(getActivity(), 41.0F);
                SpannableString spannable = new SpannableString(questionTitle);
                questionTitleView.setText(spannable);
            } else if (bisQuestion.getType() == 2) {
                String[] answerArray = AnswerHelper.splitAnswer(bisQuestion.getRealAnswer());
                boolean haveDifferent = false;
                for (String answer : answerArray) {
                    if (!bisQuestion.getRealAnswer().contains(answer)) {
                        haveDifferent = true;
                    }
                }
                if (!haveDifferent) {
                    StringBuilder sb = new StringBuilder();
                    for (String answer : answerArray) {
                        sb.append(answer);
                    }
                    String questionTitle = questionTitleView.getText().toString() + " ( " + sb + " ) " + bisQuestion.getChapter() + "_" + bisQuestion.getQuestionId();
                    DipUtils.dip2px(getActivity(), 41.0F);
                    SpannableString spannable = new SpannableString(questionTitle);
                    questionTitleView.setText(spannable);
                }
            }
        }
    }

    // Share
    private View shareLayout;
    /**
     * The share copy has its own type label, title, media and option views, so a clean question
     * image can be captured without the answer marks.
     */
    private TextView shareTypeView;
    private TextView shareTitleView;
    private FrameLayout shareMediaContainer;
    private ImageView shareMediaImage;
    private Button shareSubmitButton;
    private View shareSubmitContainer;
    private View shareOptionAContainer;
    private Button shareOptionAButton;
    private TextView shareOptionAText;
    private ImageView shareOptionAImage;
    private View shareOptionBContainer;
    private Button shareOptionBButton;
    private TextView shareOptionBText;
    private ImageView shareOptionBImage;
    private View shareOptionCContainer;
    private Button shareOptionCButton;
    private TextView shareOptionCText;
    private ImageView shareOptionCImage;
    private View shareOptionDContainer;
    private Button shareOptionDButton;
    private TextView shareOptionDText;
    private ImageView shareOptionDImage;

    /**
     * Inflates the share options stub and looks up its views. Any error, including
     * OutOfMemoryError, is caught, which leaves the share option fields null.
     */
    public void initShareViews() {
        shareLayout = headerView.findViewById(R.id.question_layout_for_share);
        shareTypeView = headerView.findViewById(R.id.question_type_view_for_share);
        shareTitleView = headerView.findViewById(R.id.question_title_for_share);
        shareMediaContainer = headerView.findViewById(R.id.question_media_container_for_share);
        shareMediaImage = headerView.findViewById(R.id.question_media_image_for_share);

        shareSubmitButton = headerView.findViewById(R.id.question_option_submit_btn_for_share);
        shareSubmitContainer = headerView.findViewById(R.id.question_option_submit_container_for_share);

        ViewStub optionsStub;
        try {
            optionsStub = headerView.findViewById(R.id.question_options_stub_for_share);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            optionsStub = null;
        }
        if (optionsStub != null) {
            optionsStub.setLayoutResource(R.layout.row_question_item_options_normal_for_share);
            try {
                View optionsView = optionsStub.inflate();
                shareOptionAContainer = optionsView.findViewById(R.id.question_option_a);
                shareOptionAButton = optionsView.findViewById(R.id.question_option_a_btn);
                shareOptionAText = optionsView.findViewById(R.id.question_option_a_tv);
                shareOptionAImage = optionsView.findViewById(R.id.question_option_a_img);
                shareOptionBContainer = optionsView.findViewById(R.id.question_option_b);
                shareOptionBButton = optionsView.findViewById(R.id.question_option_b_btn);
                shareOptionBText = optionsView.findViewById(R.id.question_option_b_tv);
                shareOptionBImage = optionsView.findViewById(R.id.question_option_b_img);
                shareOptionCContainer = optionsView.findViewById(R.id.question_option_c);
                shareOptionCButton = optionsView.findViewById(R.id.question_option_c_btn);
                shareOptionCText = optionsView.findViewById(R.id.question_option_c_tv);
                shareOptionCImage = optionsView.findViewById(R.id.question_option_c_img);
                shareOptionDContainer = optionsView.findViewById(R.id.question_option_d);
                shareOptionDButton = optionsView.findViewById(R.id.question_option_d_btn);
                shareOptionDText = optionsView.findViewById(R.id.question_option_d_tv);
                shareOptionDImage = optionsView.findViewById(R.id.question_option_d_img);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null whenever the host is not a PracticeActivity, for example when the fragment is
     * detached.
     */
    public PracticeActivity getPracticeActivity() {
        if (getActivity() != null && getActivity() instanceof PracticeActivity) {
            return (PracticeActivity) getActivity();
        }
        return null;
    }

    /**
     * Removes the pending debounced comment load, if one was posted.
     */
    void cancelDelayedTask() {
        Runnable task = pendingCommentTask;
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
    }

    /**
     * Answered questions and read mode load comments whether or not the list is expanded, as long
     * as a tid exists. Unanswered practice questions load nothing. When expanded, it also logs the
     * tid.
     */
    void loadComments(final int limit) {
        PracticeHost host = practiceHost;
        if (host != null && bisQuestion != null) {
            if (!host.isReadMode() && !bisQuestion.isAnswered() || !practiceHost.isCommentExpanded()) {
                // currentTid is assigned inside the condition, so it is refreshed only when the
                // first two tests pass.
                if (!practiceHost.isCommentExpanded()
                        && (practiceHost.isReadMode() || bisQuestion.isAnswered())
                        && (currentTid = TopicIdManager.getInstance().getTid(bisQuestion.getCourse(),
                        String.valueOf(bisQuestion.getQuestionId()))) != null) {
                    loadNextCommentPage(limit);
                }
                return;
            }
            currentTid = TopicIdManager.getInstance().getTid(bisQuestion.getCourse(), String.valueOf(bisQuestion.getQuestionId()));
            LogHelper.log("tid: " + currentTid + "\n" + bisQuestion.toShortString());
            if (currentTid != null) {
                loadNextCommentPage(limit);
            }
        }
    }

    /**
     * The limit is not used here; the call only resets the list and marks a load as pending.
     */
    void loadNextCommentPage(final int limit) {
        resetCommentList();
    }

    /**
     * Resets the list's load state, marks comments pending and clears the reload flag.
     */
    private void resetCommentList() {
        listView.resetState();
        commentsPending = true;
        needReloadComments = false;
        listView.finishLoading();
    }

    /**
     * Clears the page key and reloads with the standard page size. The debounced load in
     * loadCommentsIfReady runs this.
     */
    private void resetCommentAndLoad() {
        pendingCommentKey = null;
        loadComments(commentPageSize);
    }

    /**
     * 1001 highlights the keywords while the fragment is added. 1002 writes the record line, with
     * the wrong count orange when above zero and green otherwise; only the zero-wrong branch sets
     * visibility, hiding the line in the safe-common-sense activity. 1011 binds the knowledge
     * point. The base handler runs after every case.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_QUESTION_HINT:
                String hint = (String) message.obj;
                if (!TextUtils.isEmpty(hint) && isAdded()) {
                    showQuestionHint(hint);
                }
                break;
            case 1002:
                RecordModel recordModel = (RecordModel) message.obj;
                if (recordModel != null) {
                    if (recordModel.wrong > 0 && recordView != null) {
                        recordView.setText(Html.fromHtml("我共做过 <font color='#0094f1'>" + recordModel.total + "</font> 次,做错 " +
                                "<font color='#ff7022'>" + recordModel.wrong + "</font> 次"));
                    } else {
                        if (recordView != null) {
                            recordView.setText(Html.fromHtml("我共做过 <font color='#0094f1'>" + recordModel.total + "</font> 次,做错 " +
                                    "<font color='#46d443'>" + recordModel.wrong + "</font> 次"));
                        }
                        if (getActivity() instanceof SafeCommonSencePracticeActivity) {
                            if (recordView != null) {
                                recordView.setVisibility(View.GONE);
                            }
                        } else {
                            if (recordView != null) {
                                recordView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            case 1011:
                getPracticeActivity().runOnUiThread(() -> bindQuestionModel());
                break;
        }
        return super.handleMessage(message);
    }

    /**
     * Sets the type label by question type and writes the title, then colours each "|"-separated
     * keyword at its first position in the formatted title; the pipe is escaped because split
     * takes a regex. A keyword that is missing gives index -1, so setSpan throws and the remaining
     * keywords are skipped by the inner catch.
     */
    private void showQuestionHint(String keyWords) {
        if (bisQuestion == null) return;
        if (bisQuestion.getType() == 2) {
            if (questionTypeView != null) {
                questionTypeView.setText(getString(R.string.multi_choices_hint));
            }
        } else if (bisQuestion.getType() == 0) {
            if (questionTypeView != null) {
                questionTypeView.setText(getString(R.string.panduan_hint));
            }
        } else {
            if (questionTypeView != null) {
                questionTypeView.setText(getString(R.string.single_choices_hint));
            }
        }
        if (questionTitleView != null) {
            questionTitleView.setText(bisQuestion.getRealQuestion());
        }
        if (getActivity() != null) {
            DipUtils.dip2px(getActivity(), 41.0F);
        } else {
            DipUtils.dip2px(JKApplication.getInstance(), 41.0F);
        }
        try {
            if (questionTitleView != null) {
                String questionTitle = questionTitleView.getText().toString();
                String leftStr = getString(R.string.line_margin, questionTitle);
                SpannableString spannableString = new SpannableString(leftStr);
                if (!TextUtils.isEmpty(keyWords)) {
                    String[] keyWordArry = keyWords.split("\\|");
                    try {
                        if (keyWordArry.length > 0) {
                            for (String keyWord : keyWordArry) {
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5252")),
                                        leftStr.indexOf(keyWord), leftStr.indexOf(keyWord) + keyWord.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                questionTitleView.setText(spannableString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the host when the context implements PracticeHost; otherwise practiceHost stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PracticeHost) {
            practiceHost = (PracticeHost) context;
        }
    }

    /**
     * Looks up and caches the topic id the first time it is needed.
     */
    public String getTid() {
        if (currentTid == null && bisQuestion != null) {
            currentTid = TopicIdManager.getInstance().getTid(bisQuestion.getCourse(), String.valueOf(bisQuestion.getQuestionId()));
        }
        return currentTid;
    }

    /**
     * Sets the clickable state of all four option rows.
     */
    private void setOptionsClickable(boolean clickable) {
        for (View container : optionContainers) {
            container.setClickable(clickable);
        }
    }

    /**
     * Parses the stored marketing comment list and sorts it by type. Type 1 goes to
     * normalComments, type 2 to vipComments, and any other type is dropped. Both lists are cleared
     * first, so calling it again does not duplicate entries.
     */
    private void loadMarketingComments() {
        normalComments.clear();
        vipComments.clear();
        String json = PrefsManager.getDefault().getString("KEY_MAKETINGCOMMENTLIST", "");
        if (!TextUtils.isEmpty(json)) {
            MaketingCommentListVO models = GsonHelper.getGsonInstance().fromJson(json, MaketingCommentListVO.class);
            if (models != null && models.getCommentList() != null && models.getCommentList().size() > 0) {
                for (ReplyToMeModel postsModel : models.getCommentList()) {
                    if (postsModel.getCommentType() == 1) {
                        normalComments.add(postsModel);
                    } else if (postsModel.getCommentType() == 2) {
                        vipComments.add(postsModel);
                    }
                }
            }
        }
    }

    /**
     * Drops the bitmaps and the host, removes the cached root from its parent so the next
     * onCreateView can attach it again, releases the kernel view, presenter, video and animations,
     * and unregisters the preference listener before the base teardown.
     */
    @Override
    public void onDestroyView() {
        mediaImage.setImageBitmap(null);
        shareMediaImage.setImageBitmap(null);
        practiceHost = null;
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (kernelView != null) {
            kernelView.release();
        }

        BasePresenter basePresenter = presenter;
        if (basePresenter != null) {
            basePresenter.detach();
            presenter = null;
        }

        if (questionVideoView != null) {
            questionVideoView.release();
        }

        if (titleAnimator != null) {
            titleAnimator.removeAllUpdateListeners();
            titleAnimator.cancel();
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }

        PrefsManager.getDefault().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts the background read. The field is cleared so the finished
        // task is not kept.
        if (descriptionLoadTask != null) {
            descriptionLoadTask.cancel(true);
            descriptionLoadTask = null;
        }
    }

    /**
     * List position 0 is the header and is ignored. Other positions are shifted by the header
     * count and checked against the adapter. The dialog offers copy, share and report with this
     * fragment as target under dialogRequestCode. Returning true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int listPosition, long id) {
        if (listPosition == 0 || getActivity() == null) {
            return true;
        }
        listPosition = listPosition - listView.getHeaderViewsCount();
        if (listPosition >= adapter.getCount() || listPosition < 0) {
            return true;
        }
        longPressedComment = adapter.getItem(listPosition);
        ListDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                .setItems(new String[]{getString(R.string.copy), getString(R.string.share), getString(R.string.report)})
                .setTargetFragment(QuestionFragment.this, dialogRequestCode)
                .show();
        return true;
    }

    @Override
    public void onListItemSelected(CharSequence value, int index, int requestCode) {
        // Index 0 copies the comment text to the clipboard. Index 1 shares it through a lazily
        // created helper, using content built from the comment and its author.
        if (dialogRequestCode == requestCode && longPressedComment != null) {
            UserInfo info = (UserInfo) adapter.getUserInfoMap().get(longPressedComment.getUid());
            switch (index) {
                case 0:
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, longPressedComment.getContent()));
                    if (clipboardManager.getPrimaryClip() != null) {
                        clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    }
                    break;
                case 1:
                    if (itemShareHelper == null) {
                        itemShareHelper = new ShareHelper(getActivity());
                    }
                    ShareContent model = ShareContentFactory.reply(longPressedComment, info);
                    if (model != null) {
                        itemShareHelper.showShareDialog(null, null, null, null, model, new ShareListener() {
                            @Override
                            public void onComplete(Bundle bundle) {
                                ToastHelper.show("分享成功");
                            }

                            @Override
                            public void onError(int errCode, String msg) {
                                ToastHelper.show("分享失败");
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, null);
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The list asks for more with the standard page size.
        loadComments(commentPageSize);
    }

    /**
     * Adds the broadcast actions that doReceive dispatches on.
     */
    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_ad_visible_changed");
        intentFilter.addAction("cn.branonex.drivingtest.close_banner");
        intentFilter.addAction("V738_AUTO_ANSWER");
        intentFilter.addAction("v740_practice_comment_enable");
        intentFilter.addAction("action_pay_update_vip_info_success");
        intentFilter.addAction("receiver_login_success");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        // Events arriving with no view or no action are dropped, as are ad-visibility changes.
        if (getView() == null || intent == null || intent.getAction() == null
                || intent.getAction().equals("action_ad_visible_changed")) {
            return;
        } else if (intent.getAction().equals("action_send_reply_end")) {
            // The reply-success dialog appears at most once a day: when no time is stored (0) or
            // when DateUtils reports at least one day since the stored time. Times are stored in
            // seconds.
            long nowSeconds = System.currentTimeMillis() / 1000L;
            long replySuccessSeconds = PrefsManager.getDefault().getLong("key_replysuccessdialog", 0L);
            int daysSince = DateUtils.daysBetween(replySuccessSeconds, nowSeconds);
            if ((replySuccessSeconds == 0L) || (replySuccessSeconds > 0L && daysSince >= 1)) {
                // 不存在或存在已超过设定时间
                showReplySuccessDialog();
                PrefsManager.getDefault().putLong("key_replysuccessdialog", nowSeconds);
                EventTracker.onEvent(JKApplication.getInstance(), "688_practice_reply_share_alert", "弹框展示");
            }
            ReplyToMeModel topicsModel = GsonHelper.getGsonInstance().fromJson(
                    intent.getStringExtra("topics_model"), ReplyToMeModel.class);
            // A reply is inserted only when its tid matches this question's thread. It goes in at
            // the top with its quote and user infos, and setSelection(1) scrolls to the first row
            // after the header.
            if (topicsModel != null && TextHelper.isNotEmpty(topicsModel.getTid())
                    && topicsModel.getTid().equals(currentTid)) {
                Map<String, UserInfo> userInfoMap = GsonHelper.getGsonInstance().fromJson(
                        intent.getStringExtra("reply_user_model"), new TypeToken<Map<String, UserInfo>>() {
                        }.getType());
                ReplyToMeModel quoteContentModel = GsonHelper.getGsonInstance().fromJson(
                        intent.getStringExtra("reply_quote_model"), ReplyToMeModel.class);
                if (currentTid.equals(topicsModel.getTid())) {
                    adapter.addItem(0, topicsModel);
                    if (quoteContentModel != null) {
                        adapter.putQuote(topicsModel.getQuote_pid(), quoteContentModel);
                    }
                    if (userInfoMap != null) {
                        for (Map.Entry<String, UserInfo> entry : userInfoMap.entrySet()) {
                            ((Map) adapter.getUserInfoMap()).put(entry.getKey(), entry.getValue());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    listView.setSelection(1);
                }
            }
        } else if (intent.getAction().equals("V738_AUTO_ANSWER")) {
            // Auto-answer targets only the page whose position matches. A "right" answer submits
            // the real answer. A "wrong" one submits A and B for multi-letter answers or A alone,
            // then advances after 150 ms.
            if (intent.getIntExtra("position", -1) == position) {
                String[] answers = AnswerHelper.splitAnswer(bisQuestion.getRealAnswer());
                boolean isRight = intent.getBooleanExtra("right", true);
                if (isRight) {
                    submitAnswers(answers, true);
                } else {
                    if (answers.length > 1) {
                        submitAnswers(new String[]{"A", "B"}, true);
                    } else {
                        submitAnswers(new String[]{"A"}, true);
                    }
                    practiceCallback.postDelayed(() -> advanceAfterWrong(), 150L);
                }
            }
        } else if (intent.getAction().equals("v740_practice_comment_enable")) {
            BaseListAdapter listAdapter = adapter;
            if (listAdapter != null && listAdapter.getContents() != null && adapter.getContents().size() > 0) {
                updateCommentVisibility();
            } else {
                loadCommentsIfReady();
            }
        } else if (intent.getAction().equals("action_pay_update_vip_info_success")) {
            if (videoSkillsView != null && getActivity() != null) {
                videoSkillsView.refreshVip(1);
            }
        } else if (intent.getAction().equals("receiver_login_success")) {
            if (videoSkillsView != null && getActivity() != null) {
                if (VipSubjectStageAgent.getInstance().hasVip(getCourse())) {
                    videoSkillsView.refreshVip(1);
                } else if (intent.getIntExtra("login_type", 0) == 6) {
                    VipPayDialogActivity.enter(getActivity(), bisQuestion.getCourse(),
                            PrefsManager.getUser().getPayEntrance(),
                            SubjectType.fromValue(bisQuestion.getCourse()).getUmengName() + "视频解析", false);
                }
            }
        }
    }

    /**
     * Fills the share copy the same way showQuestionHint and onViewCreated fill the visible
     * question: label by type, title, media by type (a video shows its first frame as a still) and
     * option rows. The submit row is always hidden.
     */
    public void bindShareView() {
        if (bisQuestion == null) {
            return;
        }

        if (bisQuestion.getType() == 2) {
            if (shareTypeView != null) {
                shareTypeView.setText(getString(R.string.multi_choices_hint));
            }
        } else if (bisQuestion.getType() == 0) {
            if (shareTypeView != null) {
                shareTypeView.setText(getString(R.string.panduan_hint));
            }
        } else {
            if (shareTypeView != null) {
                shareTypeView.setText(getString(R.string.single_choices_hint));
            }
        }
        if (shareTitleView != null) {
            shareTitleView.setText(bisQuestion.getRealQuestion());
        }

        DipUtils.dip2px(getActivity(), 41.0F);
        if (shareTitleView != null) {
            String title = shareTitleView.getText().toString();
            String titleStr = getString(R.string.line_margin, title);

            SpannableString spannable = new SpannableString(titleStr);
            shareTitleView.setText(spannable);
        }

        try {
            if (bisQuestion.getMediaType() == 0) {
                shareMediaContainer.setVisibility(View.GONE);
            } else if (bisQuestion.getMediaType() == 1) {
                shareMediaContainer.setVisibility(View.VISIBLE);
                shareMediaImage.setVisibility(View.VISIBLE);

                String url = QuestionMediaHelper.getImageUrl(bisQuestion.getMedia(), true);
                loadQuestionImage(shareMediaImage, url, true);
            } else if (bisQuestion.getMediaType() == 2) {
                int viewWidth = ScreenUtils.getScreenWidth(getActivity()) - DipUtils.dip2px(getActivity(), 20.0F);
                final int viewHeight = viewWidth * 272 / 480;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        viewWidth, viewHeight, Gravity.CENTER);
                // Same 480:272 box as the visible video, but filled with a still frame.
                shareMediaImage.setLayoutParams(params);

                shareMediaContainer.setVisibility(View.VISIBLE);
                shareMediaImage.setVisibility(View.VISIBLE);

                try {
                    Uri uri = Uri.parse(QuestionMediaHelper.getVideoPath(getActivity(), bisQuestion.getMedia()));
                    shareMediaImage.setImageBitmap(extractVideoFrame(uri));
                } catch (OutOfMemoryError e1) {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only button A is null-checked; the four share buttons are set together, since they come
        // from the same stub.
        if (shareOptionAButton != null) {
            shareOptionAButton.getBackground().setLevel(0);
            shareOptionBButton.getBackground().setLevel(0);
            shareOptionCButton.getBackground().setLevel(0);
            shareOptionDButton.getBackground().setLevel(0);

            shareOptionAButton.setText("A");
            shareOptionBButton.setText("B");
            shareOptionCButton.setText("C");
            shareOptionDButton.setText("D");
        }

        int textColorId = themeHelper.getResId(R.attr.tOptionTextColorNormal);
        if (textColorId != 0) {
            ColorStateList colorStateList = getResources().getColorStateList(textColorId);
            shareOptionAText.setTextColor(colorStateList);
            shareOptionBText.setTextColor(colorStateList);
            shareOptionCText.setTextColor(colorStateList);
            shareOptionDText.setTextColor(colorStateList);
        }
        int btnTextColor = getResources().getColor(themeHelper.getResId(R.attr.tBtnTextColorNormal));
        if (btnTextColor != 0) {
            if (shareOptionAButton != null) {
                shareOptionAButton.setTextColor(btnTextColor);
                shareOptionBButton.setTextColor(btnTextColor);
                shareOptionCButton.setTextColor(btnTextColor);
                shareOptionDButton.setTextColor(btnTextColor);
            }
        }

        if (bisQuestion.getType() == 0) {
            shareOptionAText.setText(R.string.right);
            shareOptionBText.setText(R.string.wrong);
            shareOptionCContainer.setVisibility(View.GONE);
            shareOptionDContainer.setVisibility(View.GONE);
            shareOptionAImage.setVisibility(View.GONE);
            shareOptionBImage.setVisibility(View.GONE);
            shareOptionCImage.setVisibility(View.GONE);
            shareOptionDImage.setVisibility(View.GONE);
        } else if (bisQuestion.getType() == 1 || bisQuestion.getType() == 2) {
            bindOption(bisQuestion.getOptionA(), shareOptionAContainer, shareOptionAText, shareOptionAImage);
            bindOption(bisQuestion.getOptionB(), shareOptionBContainer, shareOptionBText, shareOptionBImage);
            bindOption(bisQuestion.getOptionC(), shareOptionCContainer, shareOptionCText, shareOptionCImage);
            bindOption(bisQuestion.getOptionD(), shareOptionDContainer, shareOptionDText, shareOptionDImage);
        }
        shareSubmitContainer.setVisibility(View.GONE);
    }

    public void setReadMode(boolean readMode) {
        this.inReadMode = readMode;
    }

    /**
     * Clears answered, choices, right and the stored selection, empties the comment rows, then
     * rebinds. Any exception is swallowed.
     */
    public void resetQuestion() {
        try {
            if (bisQuestion != null) {
                bisQuestion.setAnswered(false);
                bisQuestion.setChooses(null);
                bisQuestion.setRight(false);
                setSelectedAnswers(null);

                BaseListAdapter listAdapter = adapter;
                if (listAdapter != null) {
                    pendingCommentKey = null;
                    listAdapter.clear();
                    adapter.notifyDataSetChanged();
                }
                refreshQuestionState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the share config for the channel, falling back to share_info. On the third case a
     * mini-program share (type "3") is used only with a page path. Type "2" configs share an
     * image: image_type "0" shares directly, "1" loads a QR image and merges it with a capture,
     * and "2" or an unknown value goes through the mini-program QR loader. Without a config it
     * shares directly. It always returns true to mark the item as handled.
     */
    private boolean onShareItemClick(View view, int position, ShareChannel item) {
        boolean isWXShare;

        ShareConfig.ShareInfo shareInfoTag = null;
        switch (item) {
            case WechatCircle:
            case WechatFavorite:
                if (shareInfoModel != null && shareInfoModel.practice_answer_scene != null) {
                    shareInfoTag = shareInfoModel.practice_answer_scene.timeline_share_info;
                    if (shareInfoTag == null) {
                        shareInfoTag = shareInfoModel.practice_answer_scene.share_info;
                    }
                }
                isWXShare = false;
                break;

            case QQ:
                if (shareInfoModel != null && shareInfoModel.practice_answer_scene != null) {
                    shareInfoTag = shareInfoModel.practice_answer_scene.qq_share_info;
                    if (shareInfoTag == null) {
                        shareInfoTag = shareInfoModel.practice_answer_scene.share_info;
                    }
                }
                isWXShare = false;
                break;

            case Wechat:
                if (shareInfoModel != null && shareInfoModel.practice_answer_scene != null) {
                    ShareConfig.SceneInfo scene = shareInfoModel.practice_answer_scene;
                    ShareConfig.ShareInfo wechatShareInfo = scene.wechat_share_info;
                    if (wechatShareInfo != null) {
                        // a mini program share ("3") needs a page path
                        if (!"3".equals(wechatShareInfo.type) || !TextUtils.isEmpty(wechatShareInfo.mini_pro_path)) {
                            shareInfoTag = wechatShareInfo;
                        }
                    } else {
                        ShareConfig.ShareInfo shareInfo = scene.share_info;
                        if (shareInfo == null || !"3".equals(shareInfo.type)) {
                            shareInfoTag = shareInfo;
                        }
                    }
                }
                isWXShare = true;
                break;

            default:
                isWXShare = false;
                break;
        }
        // Logs the chosen channel before any image work starts.
        EventTracker.onEvent(JKApplication.getInstance(), "704_share_scene_channel", "答题 " + item.label);
        final ShareChannel finalChannel = item;
        final boolean finalWxChat = isWXShare;

        int tempQuestionID = 0;
        if (bisQuestion != null) {
            tempQuestionID = bisQuestion.getQuestionId();
        }

        final int finalQuestionID = tempQuestionID;
        if (shareInfoTag != null) {
            if (!shareInfoTag.type.equals("2")) {
                shareToChannel(finalChannel, finalWxChat, finalQuestionID);
            } else {
                int imageType;
                switch (shareInfoTag.image_type) {
                    case "0":
                        imageType = 0;//不带二维码
                        break;
                    case "1":
                        imageType = 1;//带普通二维码
                        break;
                    case "2":
                        imageType = 2;//带小程序二维码
                        break;
                    default:
                        imageType = -1;
                        break;
                }

                if (imageType == 0) {
                    shareToChannel(finalChannel, finalWxChat, finalQuestionID);
                } else if (imageType == 1) {
                    // The QR bitmap is merged onto a capture of the screen layout, then recycled
                    // after the share call. A null bitmap falls back to the default QR.
                    Glide.with(getContext())
                            .load(shareInfoTag.image)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (resource != null) {
                                        sharePicturePath = ShareImageUtils.mergeImage(ShareImageUtils.captureBitmap(getScreenLayout()), resource);
                                        shareToChannel(finalChannel, finalWxChat, finalQuestionID);
                                        if (!resource.isRecycled()) {
                                            resource.recycle();
                                        }
                                    } else {
                                        sharePicturePath = ShareImageUtils.mergeDefaultQr(getContext(), ShareImageUtils.captureBitmap(getScreenLayout()));
                                        shareToChannel(finalChannel, finalWxChat, finalQuestionID);
                                    }
                                }
                            });
                } else {
                    ShareImageUtils.loadMiniQrBitmap(getContext(), shareInfoTag, bitmap ->
                            shareWithBitmap(finalChannel, finalWxChat, finalQuestionID, bitmap));
                }
            }
        } else {
            shareToChannel(finalChannel, finalWxChat, finalQuestionID);
        }
        return true;
    }

    /**
     * Same merge as the QR branch, for the mini-program QR bitmap. The bitmap is recycled after
     * sharing.
     */
    private void shareWithBitmap(final ShareChannel finalChannel, final boolean finalWxChat, final int finalQuestionID, Bitmap bitmap) {
        sharePicturePath = ShareImageUtils.mergeImage(ShareImageUtils.captureBitmap(getScreenLayout()), bitmap);
        shareToChannel(finalChannel, finalWxChat, finalQuestionID);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The third-branch channel makes the screen layout visible, captures it and builds
     * mini-program content for this question and course. Other channels share a file capture of
     * the question layout.
     */
    private ShareContent buildShareInfo(boolean wxShare, int questionID) {
        ShareContent shareInfo;
        if (wxShare) {
            if (getScreenLayout() != null) {
                getScreenLayout().setVisibility(View.VISIBLE);
            }
            shareInfo = ShareContentFactory.miniProgram(
                    ShareImageUtils.saveMiniProgramImage(getActivity(), ShareImageUtils.captureBitmap(getScreenLayout())),
                    questionID,
                    getCourse());
            EventTracker.onEvent(JKApplication.getInstance(), "660_practice_menu", "小程序分享");
        } else {
            shareInfo = ShareContentFactory.image(ShareImageUtils.captureToFile(getShareAnchorView()));
        }
        return shareInfo;
    }

    /**
     * With a config, each channel uses its own share info, then share_info, then a fresh capture.
     * The default branch first fills a missing mini-program image for type "3" from a capture. A
     * null channel builds content but shares nothing. Every outcome clears sharePicturePath, and
     * success logs the channel.
     */
    private void shareToChannel(final ShareChannel channel, boolean wxShare, int questionID) {
        ShareContent shareInfo;
        if (shareInfoModel != null && shareInfoModel.practice_answer_scene != null) {
            ShareExtra shareExtra = new ShareExtra(getCourse(), questionID).setType(1);
            switch (channel) {
                case WechatCircle:
                case WechatFavorite:
                    if (shareInfoModel.practice_answer_scene.timeline_share_info != null) {
                        shareInfo = ShareContentFactory.fromShareInfo(shareInfoModel.practice_answer_scene.timeline_share_info, sharePicturePath, shareExtra, false);
                    } else if (shareInfoModel.practice_answer_scene.share_info != null) {
                        shareInfo = ShareContentFactory.fromShareInfo(shareInfoModel.practice_answer_scene.share_info, sharePicturePath, shareExtra, false);
                    } else {
                        shareInfo = buildShareInfo(wxShare, questionID);
                    }
                    break;

                case QQ:
                    if (shareInfoModel.practice_answer_scene.qq_share_info != null) {
                        shareInfo = ShareContentFactory.fromShareInfo(shareInfoModel.practice_answer_scene.qq_share_info, sharePicturePath, shareExtra, false);
                    } else if (shareInfoModel.practice_answer_scene.share_info != null) {
                        shareInfo = ShareContentFactory.fromShareInfo(shareInfoModel.practice_answer_scene.share_info, sharePicturePath, shareExtra, false);
                    } else {
                        shareInfo = buildShareInfo(wxShare, questionID);
                    }
                    break;

                default:
                    if (shareInfoModel.practice_answer_scene.wechat_share_info != null) {
                        if ("3".equals(shareInfoModel.practice_answer_scene.wechat_share_info.type) && TextUtils.isEmpty(shareInfoModel.practice_answer_scene.wechat_share_info.mini_pro_image)) {
                            shareInfoModel.practice_answer_scene.wechat_share_info.mini_pro_image =
                                    ShareImageUtils.saveMiniProgramImage(getActivity(), ShareImageUtils.captureBitmap(getScreenLayout()));
                        }
                        shareInfo = ShareContentFactory.fromShareInfo(shareInfoModel.practice_answer_scene.wechat_share_info, sharePicturePath, shareExtra, false);
                    } else if (shareInfoModel.practice_answer_scene.share_info != null) {
                        shareInfo = ShareContentFactory.fromShareInfo(shareInfoModel.practice_answer_scene.share_info, sharePicturePath, shareExtra, false);
                    } else {
                        shareInfo = buildShareInfo(wxShare, questionID);
                    }
                    break;
            }
        } else {
            shareInfo = buildShareInfo(wxShare, questionID);
        }
        if (channel != null) {
            final boolean finalWXShare = wxShare;
            ShareHelper.share((Activity) getContext(), channel, shareInfo, new ShareListener() {
                @Override
                public void onError(int id, String errMsg) {
                    sharePicturePath = "";
                }

                @Override
                public void onComplete(Bundle values) {
                    sharePicturePath = "";
                    if (finalWXShare) {
                        EventTracker.onEvent(JKApplication.getInstance(), "ShareChannel", "小程序");
                    }
                    EventTracker.onEvent(JKApplication.getInstance(), "704_share_scene", "答题 分享成功");
                    EventTracker.onEvent(JKApplication.getInstance(), "704_share_scene_success", "答题 " + channel.label);
                }

                @Override
                public void onCancel() {
                    sharePicturePath = "";
                }
            });
        }
    }

    /**
     * The dialog instance is reused and shown only when not already added. The share image is
     * attached after show, on every call.
     */
    private void showReplySuccessDialog() {
        if (replySuccessDialog == null) {
            replySuccessDialog = ReplySuccessDialog.newInstance();
        }

        if (!replySuccessDialog.isAdded() && getActivity() != null) {
            try {
                replySuccessDialog.show(getActivity().getSupportFragmentManager(), "ReplySuccess Dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (replySuccessDialog != null) {
            replySuccessDialog.setShareImage(ShareImageUtils.captureToFile(getShareAnchorView()));
        }
    }

    /**
     * Returns the scroll offset, not a list index.
     */
    public int getCurrentIndex() {
        return listScrollOffset;
    }

    @Override
    public boolean getUserVisibleHint() {
        boolean userVisibleHint = super.getUserVisibleHint();
        Logger.log(getClass().getSimpleName() + " visible = " + userVisibleHint);
        return userVisibleHint;
    }

    /**
     * On becoming visible: sync read mode, flag a reload when there are no rows, and append
     * questionKey to the lottery key list, up to three distinct keys. For example, "k1,k2" plus
     * "k3" gives "k1,k2,k3", after which nothing more is added. If a debounced comment load was
     * scheduled, it returns early so that load is not cancelled by the tail below. On becoming
     * hidden it may reset the question.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                checkReadMode();
                QuestionAdapter listAdapter = adapter;
                if (listAdapter == null || listAdapter.getCount() == 0) {
                    needReloadComments = true;
                    pendingCommentKey = null;
                }
                if (PrefsManager.getDefault().getBoolean(PrefsKeys.ANSWER_LOTTERY_POPUP, false) && !TextUtils.isEmpty(questionKey)) {
                    String storedKeys = PrefsManager.getDefault().getString(tabType == 1 ? PrefsKeys.ANSWER_LOTTERY_POPUP_KEY : PrefsKeys.ANSWER_LOTTERY_CHECK_ERROR_POPUP_KEY, "");
                    if (TextUtils.isEmpty(storedKeys)) {
                        PrefsManager.getDefault().putString(tabType == 1 ? PrefsKeys.ANSWER_LOTTERY_POPUP_KEY : PrefsKeys.ANSWER_LOTTERY_CHECK_ERROR_POPUP_KEY, questionKey);
                    } else {
                        String[] keys = storedKeys.split(",");
                        if (keys.length < 3 && !Arrays.asList(keys).contains(questionKey)) {
                            String curKey = storedKeys + "," + questionKey;
                            PrefsManager.getDefault().putString(tabType == 1 ? PrefsKeys.ANSWER_LOTTERY_POPUP_KEY : PrefsKeys.ANSWER_LOTTERY_CHECK_ERROR_POPUP_KEY, curKey);
                        }
                    }
                }
                Log.d("jdoe", questionKey + "_" + questionNumber);
                if (loadCommentsIfReady()) return;
            } else {
                refreshIfNeeded();
            }
            // The tail hides the comment head for unanswered practice questions, cancels any
            // pending load and clears the pending flag.
            if (commentsHeadContainer != null
                    && ((practiceHost == null || !practiceHost.isReadMode()) && !bisQuestion.isAnswered())) {
                commentsHeadContainer.setVisibility(View.GONE);
            }
            cancelDelayedTask();
            commentsPending = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkReadMode() {
        syncReadMode();
    }

    /**
     * A change in the host's read mode clears the comments and rebinds the whole question.
     */
    private void syncReadMode() {
        PracticeHost host = practiceHost;
        if (host == null) {
            return;
        }
        boolean readMode = host.isReadMode();
        if (inReadMode != readMode) {
            inReadMode = readMode;
            refreshCommentState();
        }
    }

    /**
     * Runs when the page goes off screen: a re-answerable question outside read mode is reset, so
     * it comes back blank.
     */
    private void refreshIfNeeded() {
        if (isCanReAnswer() && !inReadMode) {
            resetQuestion();
            if (DebugConfig.isDebug()) {
                appendDebugAnswer();
            }
        }
    }

    public void setSelectedAnswers(String[] answers) {
        selectedAnswers = answers;
    }

    /**
     * Refreshes visibility, then schedules a load only in read mode for an answered, expanded
     * question that has no load pending. The same runnable is removed and posted again 500 ms
     * later, so rapid calls collapse into one load. Returns true when a load was scheduled.
     */
    public boolean loadCommentsIfReady() {
        updateCommentVisibility();
        PracticeHost host = practiceHost;
        if (host != null && host.isReadMode()) {
            if (bisQuestion != null && bisQuestion.isAnswered()) {
                if (commentsHeadContainer != null) {
                    commentsHeadContainer.setVisibility(View.GONE);
                }
                if (!commentsPending && practiceHost.isCommentExpanded()) {
                    if (pendingCommentTask == null) {
                        pendingCommentTask = () -> resetCommentAndLoad();
                    }
                    mHandler.removeCallbacks(pendingCommentTask);
                    mHandler.postDelayed(pendingCommentTask, 500L);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on a pool thread and writes shareInfoModel, which the share paths later read on the
     * main thread.
     */
    private void loadShareInfo() {
        String tagInfo = KVHelper.getInstance().getStringValue("share_info_tag", "");
        shareInfoModel = GsonHelper.getGsonInstance().fromJson(tagInfo, ShareConfig.class);
    }

    /**
     * Reads and decrypts the knowledge point for this question and course on a pool thread, then
     * posts 1011 while the host activity exists; a null result later hides the panel.
     */
    private void loadQuestionModel() {
        KnowledgePoint knowledgePoint = JKApplication.getInstance().getDbHelper()
                .getKnowledgePoint(bisQuestion.getCourse(), bisQuestion.getQuestionId());
        this.questionModel = knowledgePoint;
        if (knowledgePoint != null) {
            knowledgePoint.decrypt();
        }
        if (getPracticeActivity() != null) {
            mHandler.sendEmptyMessage(1011);
        }
    }

    /**
     * Posts the keywords as message 1001 only when the database returns text.
     */
    private void loadAnswerNote() {
        String answerNote = JKApplication.getInstance().getDbHelper()
                .getQuestionKeywords(bisQuestion.getQuestionId(), bisQuestion.getCourse(), PrefsManager.getDefault().getCertType());
        if (!TextUtils.isEmpty(answerNote)) {
            Message message = Message.obtain();
            message.what = MSG_QUESTION_HINT;
            message.obj = answerNote;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Clears the comment rows and page key, then rebinds the question.
     */
    public void refreshCommentState() {
        BaseListAdapter listAdapter = adapter;
        if (listAdapter != null) {
            pendingCommentKey = null;
            listAdapter.clear();
            adapter.notifyDataSetChanged();
        }
        refreshQuestionState();
    }

    /**
     * Expanded: the status text is hidden, and the switch shows when rows exist, otherwise the
     * post button and bottom gap show. Collapsed: switch, status text and gap show. The first
     * status visibility set above is overwritten by these branches. The head container is always
     * hidden, and load-more is shown only for answered or read-mode questions that are expanded.
     * The hideKernelComment setting finally forces the post button on.
     */
    public void updateCommentVisibility() {
        PracticeHost host = practiceHost;
        if (host == null) {
            return;
        }
        commentSwitchButton.setText(host.isCommentExpanded() ? R.string.hide : R.string.expand);
        if (headerView != null) {
            headerView.findViewById(R.id.tv_comment_status)
                    .setVisibility(practiceHost.isCommentExpanded() ? View.VISIBLE : View.GONE);
        }
        commentCountView.setVisibility(practiceHost.isCommentExpanded() ? View.VISIBLE : View.GONE);
        if (practiceHost.isCommentExpanded()) {
            if (headerView != null) {
                headerView.findViewById(R.id.tv_comment_status).setVisibility(View.GONE);
            }
            if (adapter != null && adapter.getCount() > 0) {
                commentPostButton.setVisibility(View.GONE);
                commentSwitchButton.setVisibility(View.VISIBLE);
                if (headerView != null) {
                    headerView.findViewById(R.id.bottom_gap).setVisibility(View.GONE);
                }
            } else {
                commentPostButton.setVisibility(View.VISIBLE);
                commentSwitchButton.setVisibility(View.GONE);
                if (headerView != null) {
                    headerView.findViewById(R.id.bottom_gap).setVisibility(View.VISIBLE);
                }
            }
        } else {
            commentSwitchButton.setVisibility(View.VISIBLE);
            commentPostButton.setVisibility(View.GONE);
            if (headerView != null) {
                headerView.findViewById(R.id.tv_comment_status).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.bottom_gap).setVisibility(View.VISIBLE);
            }
        }
        if (!practiceHost.isReadMode() && !bisQuestion.isAnswered()) {
            commentsHeadContainer.setVisibility(View.GONE);
            listView.setShowLoadMore(false);
            adapter.setCommentExpanded(practiceHost.isCommentExpanded());
        } else {
            commentsHeadContainer.setVisibility(View.GONE);
            listView.setShowLoadMore(practiceHost.isCommentExpanded());
            if (adapter != null) {
                adapter.setCommentExpanded(practiceHost.isCommentExpanded());
                adapter.notifyDataSetChanged();
            }
        }
        if (Utils.hideKernelComment()) {
            if (commentPostButton != null && commentSwitchButton != null) {
                commentPostButton.setVisibility(View.VISIBLE);
                commentSwitchButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The weak reference lets the fragment be collected while the read runs. onPostExecute fills
     * the tags when the fragment still exists, opening the description screen on tap, and hides
     * the layout when there are no results.
     */
    static class QuestionTestDescriptionLoader extends AsyncTask<String, String, ArrayList<TestDescriptionModel>> {
        private final WeakReference<QuestionFragment> fragmentRef;
        private final BisQuestion question;

        @Override
        protected ArrayList<TestDescriptionModel> doInBackground(String... strings) {
            // Returns null when the fragment is gone, which onPostExecute then ignores.
            if (fragmentRef.get() == null) {
                return null;
            }
            return JKApplication.getInstance().getDbHelper()
                    .getTestDescriptions(String.valueOf(question.getQuestionId()), String.valueOf(question.getCourse()));
        }

        @Override
        protected void onPostExecute(ArrayList<TestDescriptionModel> result) {
            QuestionFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.tagLayout != null) {
                fragment.tagLayout.setTags(result, object -> {
                    if (object instanceof TestDescriptionModel && fragment.getActivity() != null) {
                        TestDescriptionActivity.enter(fragment.getActivity(),
                                (TestDescriptionModel) object, fragment.getCourse());
                    }
                });
                if (result != null && result.size() > 0) {
                    if (fragment.tagLayout != null) {
                        fragment.tagLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (fragment.tagLayout != null) {
                        fragment.tagLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Private, so the loader is created only from this fragment.
         */
        private QuestionTestDescriptionLoader(QuestionFragment fragment, BisQuestion question) {
            fragmentRef = new WeakReference<>(fragment);
            this.question = question;
        }
    }

    public void setCanReAnswer(boolean canReAnswer) {
        this.canReAnswer = canReAnswer;
    }

    public boolean isCanReAnswer() {
        return canReAnswer;
    }

    public boolean isScrolledEnough() {
        return scrolledEnough;
    }

    /**
     * Contract the host activity implements. onAttach and onCreateView pick it up from the
     * context, and onDestroyView drops it.
     */
    public interface PracticeHost {
        boolean isShowTips();

        boolean isReadMode();

        float getItemOffset(int index);

        boolean isVipQuestion(String questionKey);

        boolean isAnswerReported();

        void setAnswerReported(boolean reported);

        String getTipsText(BisQuestion bisQuestion);

        void onScrolledEnough(boolean enough);

        boolean isCommentExpanded();

        void setCommentExpanded(boolean expanded);

        void postComment();
    }

    /**
     * The host learns scrolledEnough only when scrolling stops, not on every scroll event.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (practiceHost != null) {
                practiceHost.onScrolledEnough(scrolledEnough);
            }
        }
    }

    /**
     * While the header (item 0) is on screen, the video overlay follows its placeholder and is
     * hidden once the placeholder leaves the screen; past the header it is always hidden. It also
     * records comment exposure once per day per tid and type, counts a per-question survey
     * impression the first time the header shows with more than two items, and passes the scroll
     * offset to a HeaderScrollSync host.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (videoBgHolder != null && firstVisibleItem < 1) {
            if (questionVideoView != null) {
                videoBgHolder.getLocationInWindow(viewLocation);
                if (viewLocation[1] + videoBgHolder.getHeight() > 0
                        && viewLocation[1] < getPracticeActivity().getResources().getDisplayMetrics().heightPixels) {
                    listView.getLocationInWindow(listLocation);
                    questionVideoView.setTranslationY(viewLocation[1] - listLocation[1]);
                    questionVideoView.setVisibility(View.VISIBLE);
                } else {
                    questionVideoView.setVisibility(View.GONE);
                }
            }
        } else if (questionVideoView != null) {
            questionVideoView.setVisibility(View.GONE);
        }
        // True only when the list has comment rows and the offset exceeds 50 px.
        scrolledEnough = adapter.getCount() > 0
                && getListScrollOffset() > 50;

        if (visibleItemCount > -1 && !TextUtils.isEmpty(lastCommentTid) && commentListType != 3) {
            if (!PrefsManager.getDefault().isCommentExposed(settingKey, lastCommentTid)) {
                if (commentListType == 1) {
                    int commentNumber = 1;
                    if (normalComments.size() > 0 && normalComments.contains(lastCommentTid)) {
                        commentNumber = normalComments.indexOf(lastCommentTid) + 1;
                    }
                    EventTracker.onEvent(JKApplication.getInstance(), "674_earn_comment_insurance",
                            "顺序练习-不过包赔二楼评论区-"
                                    + getSubjectName() + "-" + "第" + commentNumber + "条-看过的人数");

                } else if (commentListType == 2) {
                    int commentNumber = 1;
                    if (vipComments.size() > 0 && vipComments.contains(lastCommentTid)) {
                        commentNumber = vipComments.indexOf(lastCommentTid) + 1;
                    }
                    EventTracker.onEvent(JKApplication.getInstance(), "674_earn_comment_vip",
                            "顺序练习-VIP二楼评论区-"
                                    + getSubjectName() + "-" + "第" + commentNumber + "条-看过的人数");
                }
            }
            // The exposure flag is set on every pass, even when the event was already sent.
            PrefsManager.getDefault().setCommentExposed(settingKey, lastCommentTid, true);
        }
        // The device-wide count grows by one the first time each question id reaches this state;
        // the per-question flag blocks repeats.
        if (firstVisibleItem == 0 && visibleItemCount > 2 && bisQuestion != null
                && !PrefsManager.getDefault().getBoolean("nps_this_question_is_show" + bisQuestion.getQuestionId(), false)) {
            int deviceShowCount = PrefsManager.getDefault().getInt("nps_show_count", 0);
            PrefsManager.getDefault().putInt("nps_show_count", deviceShowCount + 1);
            PrefsManager.getDefault().putBoolean("nps_this_question_is_show" + bisQuestion.getQuestionId(), true);
        }

        // 执行练习页头部同步
        if (getPracticeActivity() != null && getPracticeActivity() instanceof HeaderScrollSync) {
            listScrollOffset = getListScrollOffset();
            getPracticeActivity().syncHeaderOffset(listScrollOffset, position);
        }
    }

    /**
     * Estimates the total scroll from the first visible child, assuming every row after the header
     * is as tall as that child. At the header, the offset is -top. For example, with position 2,
     * top -30, row height 200 and header height 900: 30 + 400 + 900 = 1330.
     */
    public int getListScrollOffset() {
        int offset = 0;
        final View firstChild = listView.getChildAt(0);
        if (firstChild != null) {
            final int position = listView.getFirstVisiblePosition();
            final int top = firstChild.getTop();
            if (position >= 1) {
                final int height = headerView.getMeasuredHeight();
                offset = -top + position * firstChild.getHeight() + height;
            } else {
                offset = -top;
            }
        }
        return offset;
    }

    /**
     * Sends the like (1) or dislike (2) value with the cert type. No callback is attached.
     */
    private void sendQuestionLike(int questionID, int course, int val) {
        ApiClient.drivingTest().likeQuestion(course, val, PrefsManager.getDefault().getCertType(), questionID)
                .enqueue(null);
    }

    /**
     * Cancels the given value in the same way.
     */
    private void cancelQuestionLike(int questionID, int course, int val) {
        ApiClient.drivingTest().cancelLikeQuestion(course, val, PrefsManager.getDefault().getCertType(), questionID)
                .enqueue(null);
    }

    /**
     * Reacts only to the "prefs_theme" key. A Theme change repaints colours and backgrounds across
     * the header, share copy, kernel view and list, then replays the answer marks. A FontSize
     * change sets pixel text sizes. The adapter is refreshed in both cases.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("prefs_theme".equals(key)) {
            if (themeHelper.getChangeType() == ThemeManager.ChangeType.Theme) {
                // Theme
                int secondaryBgResId = themeHelper.getResId(R.attr.tSecondaryBg);
                int primaryTextColor = themeHelper.getColor(R.attr.tTextColorPrimary);
                int secondaryTextColor = themeHelper.getColor(R.attr.tTextColorSecondary);
                int skillBtnTextColor = themeHelper.getColor(R.attr.tQuestionSkillBtnText);
                int skillBgColor = themeHelper.getColor(R.attr.tQuestionSkillBg);
                int skillBgVipColor = themeHelper.getColor(R.attr.tQuestionSkillBgVip);
                int skillTextColor = themeHelper.getColor(R.attr.tQuestionSkillText);
                int thirdColor = themeHelper.getColor(R.attr.tTextColorThird);
                int checkColor = themeHelper.getColor(R.attr.tTextColorCheck);
                int questionTypeColor = themeHelper.getColor(R.attr.tTextColour);
                int officialColor = themeHelper.getColor(R.attr.tIndicatorOfficialBackGroundColor);
                officialIndicator.setBackgroundColor(officialColor);
                userIndicator.setBackgroundColor(officialColor);

                questionLayout.setBackgroundResource(secondaryBgResId);

                ThemeManager.applyBackground(optionBContainer, themeHelper.getResId(R.attr.tOptionBg2));
                ThemeManager.applyBackground(optionDContainer, themeHelper.getResId(R.attr.tOptionBg2));
                ThemeManager.applyBackground(optionAContainer, themeHelper.getResId(R.attr.tOptionBg2));
                ThemeManager.applyBackground(optionCContainer, themeHelper.getResId(R.attr.tOptionBg2));
                ThemeManager.applyBackground(optionCContainer, themeHelper.getResId(R.attr.tOptionBg2));

                // VIP questions also get the VIP title icon, VIP skill background and secondary
                // text colours, and the video-skill view re-themes itself.
                if (practiceHost != null && practiceHost.isVipQuestion(String.valueOf(bisQuestion.getQuestionId()))) {
                    ThemeManager.applyBackground(questionTypeView, themeHelper.getResId(R.attr.tQuestionTitleIcon));
                    skillBackground.setBackgroundColor(skillBgVipColor);

                    themeHelper.setTextColorAttr(vipSkillTitleView, R.attr.tTextColorSecondary);
                    themeHelper.setTextColorAttr(skillContentView, R.attr.tTextColorSecondary);
                    themeHelper.setTextColorAttr(vipPointContentView, R.attr.tTextColorSecondary);
                    themeHelper.setTextColorAttr(vipPointTitleView, R.attr.tTextColorSecondary);
                    videoSkillsView.applyTheme();
                } else {
                    skillBackground.setBackgroundColor(skillBgColor);
                }

                ThemeManager.applyBackground(optionAButton, themeHelper.getResId(R.attr.tOptionBtnBg));
                ThemeManager.applyBackground(optionBButton, themeHelper.getResId(R.attr.tOptionBtnBg));
                ThemeManager.applyBackground(optionCButton, themeHelper.getResId(R.attr.tOptionBtnBg));
                ThemeManager.applyBackground(optionDButton, themeHelper.getResId(R.attr.tOptionBtnBg));

                int textColorId = themeHelper.getResId(R.attr.tOptionTextColorNormal);
                ColorStateList colorStateList = getResources().getColorStateList(textColorId);
                optionATextView.setTextColor(colorStateList);
                optionBTextView.setTextColor(colorStateList);
                optionCTextView.setTextColor(colorStateList);
                optionDTextView.setTextColor(colorStateList);

                int btnTextColor = getResources().getColor(themeHelper.getResId(R.attr.tBtnTextColorNormal));

                optionAButton.setTextColor(btnTextColor);
                optionBButton.setTextColor(btnTextColor);
                optionCButton.setTextColor(btnTextColor);
                optionDButton.setTextColor(btnTextColor);

                applyThemeColors();

                // The reset colours would erase the result marks, so the answer is replayed
                // without side effects: the stored choices, or the real answer in read mode.
                if (practiceHost.isReadMode()) {
                    if (selectedAnswers != null) {
                        submitAnswers(selectedAnswers, false);
                    } else {
                        submitAnswers(AnswerHelper.splitAnswer(bisQuestion.getRealAnswer()), false);
                    }
                } else {
                    if (selectedAnswers != null) {
                        submitAnswers(selectedAnswers, false);
                    }
                }

                ThemeManager.applyBackground(submitButton, themeHelper.getResId(R.attr.tMultiSubmitBg));
                ThemeManager.applyBackground(explainContainer, secondaryBgResId);

                ThemeManager.applyBackground(commentsHeadContainer, secondaryBgResId);

                ThemeManager.applyBackground(dividerView, secondaryBgResId);

                kernelView.applyTheme(themeHelper, practiceHost.isVipQuestion(String.valueOf(bisQuestion.getQuestionId())));

                questionTitleView.setTextColor(primaryTextColor);
                explainDescView.setTextColor(secondaryTextColor);
                skillButton.setTextColor(skillBtnTextColor);
                skillTextView.setTextColor(skillTextColor);
                // Only the first tag child, the label, is recoloured.
                if (tagLayout != null && tagLayout.getChildCount() > 0) {
                    View childView = tagLayout.getChildAt(0);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(secondaryTextColor);
                    }
                }

                recordView.setTextColor(thirdColor);
                checkBackView.setTextColor(checkColor);

                explainHintView.setTextColor(primaryTextColor);
                bestExplainView.setTextColor(primaryTextColor);
                usefulView.setTextColor(primaryTextColor);
                unusefulView.setTextColor(primaryTextColor);

                commentHintView.setTextColor(primaryTextColor);
                if (headerView != null) {
                    TextView hintView = headerView.findViewById(R.id.question_comments_hint);
                    if (hintView != null) {
                        hintView.setTextColor(primaryTextColor);
                    }
                }

                commentSwitchButton.setTextColor(questionTypeColor);
                commentPostButton.setTextColor(questionTypeColor);

                ThemeManager.applyBackground(listView.getLoadMoreView(), secondaryBgResId);
                listView.getLoadMoreText().setTextColor(thirdColor);
                ThemeManager.applyBackground(rootContainer, themeHelper.getResId(R.attr.tBg));

                adapter.notifyDataSetChanged();

            } else if (themeHelper.getChangeType() == ThemeManager.ChangeType.FontSize) {

                // Font size
                int fontSizeN = themeHelper.getDimension(R.attr.tFontSizeNormal);
                int fontSizeN2 = themeHelper.getDimension(R.attr.tFontSizeNormal2);
                int fontSizeM = themeHelper.getDimension(R.attr.tFontSizeMedium);
                int fontSizeL = themeHelper.getDimension(R.attr.tFontSizeLarge);
                int fontSizeS = themeHelper.getDimension(R.attr.tFontSizeSmall);

                // The VIP panels use the medium size; the video-skill view applies its own size.
                if (practiceHost.isVipQuestion(String.valueOf(bisQuestion.getQuestionId()))) {
                    vipSkillTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeM);
                    skillContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeM);
                    vipPointTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeM);
                    vipPointContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeM);

                    videoSkillsView.applyFontSize();
                }

                optionATextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeM);
                optionBTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeM);
                optionCTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeM);
                optionDTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeM);
                if (checkBackView != null) {
                    checkBackView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeS);
                }
                if (tagLayout != null) {
                    // The first tag child gets the large size only when its text is exactly the
                    // "考点" label.
                    if (tagLayout.getChildAt(0) != null && tagLayout.getChildAt(0) instanceof TextView) {
                        if ("考点".contentEquals(((TextView) tagLayout.getChildAt(0)).getText())) {
                            ((TextView) tagLayout.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeL);
                            tagLayout.invalidate();
                        }
                    }
                }
                questionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeL);

                explainDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeL);

                recordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeN);
                explainHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeL);
                bestExplainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeN);

                commentSwitchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeN);
                commentPostButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeS);
                modeTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeN2);

                shareTopFriendsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeS);
                kernelView.applyTheme(themeHelper, practiceHost.isVipQuestion(String.valueOf(bisQuestion.getQuestionId())));
                commentHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeN);

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gives the share copy the current theme backgrounds and text colours. A single catch covers
     * share views left null by a failed stub inflate.
     */
    public void applyThemeColors() {
        try {
            int secondaryBgResId = themeHelper.getResId(R.attr.tSecondaryBg);
            shareLayout.setBackgroundResource(secondaryBgResId);

            ThemeManager.applyBackground(shareOptionBContainer, themeHelper.getResId(R.attr.tOptionBg2));
            ThemeManager.applyBackground(shareOptionDContainer, themeHelper.getResId(R.attr.tOptionBg2));
            ThemeManager.applyBackground(shareOptionAContainer, themeHelper.getResId(R.attr.tOptionBg2));
            ThemeManager.applyBackground(shareOptionCContainer, themeHelper.getResId(R.attr.tOptionBg2));

            ThemeManager.applyBackground(shareOptionAButton, themeHelper.getResId(R.attr.tOptionBtnBg));
            ThemeManager.applyBackground(shareOptionBButton, themeHelper.getResId(R.attr.tOptionBtnBg));
            ThemeManager.applyBackground(shareOptionCButton, themeHelper.getResId(R.attr.tOptionBtnBg));
            ThemeManager.applyBackground(shareOptionDButton, themeHelper.getResId(R.attr.tOptionBtnBg));

            ColorStateList colorStateList = getResources().getColorStateList(themeHelper.getResId(R.attr.tOptionTextColorNormal));
            shareOptionAText.setTextColor(colorStateList);
            shareOptionBText.setTextColor(colorStateList);
            shareOptionCText.setTextColor(colorStateList);
            shareOptionDText.setTextColor(colorStateList);

            int btnTextColor = getResources().getColor(themeHelper.getResId(R.attr.tBtnTextColorNormal));
            shareOptionAButton.setTextColor(btnTextColor);
            shareOptionBButton.setTextColor(btnTextColor);
            shareOptionCButton.setTextColor(btnTextColor);
            shareOptionDButton.setTextColor(btnTextColor);

            ThemeManager.applyBackground(shareSubmitButton, themeHelper.getResId(R.attr.tMultiSubmitBg));

            int primaryTextColor = themeHelper.getColor(R.attr.tTextColorPrimary);
            shareTitleView.setTextColor(primaryTextColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * needAction true means a real answer (user or auto-answer) and false means a repaint. Every
     * call hides the submit row, marks the options and broadcasts the exam-uploaded action. Only
     * the first real answer is recorded: both question copies, the used time, the saved question,
     * the answer voice and the host callback. A wrong answer also reveals comments and the skill
     * prompt.
     */
    private void submitAnswers(String[] chooses, boolean needAction) {
        if (getActivity() == null || bisQuestion == null) {
            return;
        }
        optionSubmitContainer.setVisibility(View.GONE);
        // Auto-next defaults to on when the preference was never set.
        boolean autoNext = PrefsManager.getDefault().getBoolean("QUESTIONTRUETHENNEXT", true);
        PracticeHost host = practiceHost;
        // The monitor event is reported once per host, and only for a real answer.
        if (host != null && !host.isAnswerReported() && needAction) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("dckjzanswerq", 1.0);
            MonitorAgent.onEvent(JKApplication.getInstance(), "dcchamonitor", map);
            practiceHost.setAnswerReported(true);
        }
        int type = bisQuestion.getType();
        boolean isRight = false;
        // Multi-choice is right only when the number of choices equals the number of answer
        // letters and every choice appears in the real answer string. For example, real "ABD" with
        // [A,B] is wrong by count: A and B get level 1 and D gets level 3 with white text. [A,C,D]
        // is wrong because C is missing: A and D get level 1, B level 3 and C level 2.
        if (type != 0 && bisQuestion.getType() != 1) {
            if (bisQuestion.getType() == 2) {
                String[] answers = AnswerHelper.splitAnswer(bisQuestion.getRealAnswer());
                skillTextView.setText(TextHelper.concat("答案：", bisQuestion.getRealAnswer()));
                boolean allRight = false;
                if (answers.length == chooses.length) {
                    allRight = true;
                    for (String choose : chooses) {
                        if (bisQuestion.getRealAnswer() != null && choose != null
                                && !bisQuestion.getRealAnswer().contains(choose)) {
                            allRight = false;
                            break;
                        }
                    }
                }
                if (!allRight) {
                    for (String answer : answers) {
                        themeHelper.setTextColorAttr(getOptionText(answer), R.attr.tOptionTextColorRight);
                        Button button = getOptionButton(answer);
                        boolean chosen = false;
                        for (String choose : chooses) {
                            if (answer.equalsIgnoreCase(choose)) {
                                chosen = true;
                                break;
                            }
                        }
                        if (chosen) {
                            button.getBackground().setLevel(1);
                            // Clearing the letter leaves only the level drawable to mark the
                            // option.
                            button.setText(null);
                        } else {
                            button.getBackground().setLevel(3);
                            button.setTextColor(Color.WHITE);
                        }
                    }
                    for (String choose : chooses) {
                        // An empty real answer stops the wrong-choice marking.
                        if (TextUtils.isEmpty(bisQuestion.getRealAnswer())) {
                            break;
                        }
                        if (!bisQuestion.getRealAnswer().contains(choose)) {
                            getOptionButton(choose).getBackground().setLevel(2);
                            getOptionButton(choose).setText(null);
                            themeHelper.setTextColorAttr(getOptionText(choose), R.attr.tOptionTextColorWrong);
                        }
                    }
                    showSkillAfterAnswer();
                } else {
                    for (String choose : chooses) {
                        getOptionButton(choose).getBackground().setLevel(1);
                        getOptionButton(choose).setText(null);
                        themeHelper.setTextColorAttr(getOptionText(choose), R.attr.tOptionTextColorRight);
                    }
                    if (needAction && autoNext) {
                        practiceCallback.postDelayed(() -> advanceAfterMultiCorrect(), 250L);
                    }
                    isRight = true;
                }
            }
        } else {
            // Judgement and single-choice use only the first choice, compared with the real answer
            // ignoring case. A wrong choice gets level 2, and the correct option, when the real
            // answer is a single letter A..D, gets level 1.
            String choose = chooses[0];
            skillTextView.setText(TextHelper.concat("答案：", bisQuestion.getRealAnswer()));
            if (!choose.equalsIgnoreCase(bisQuestion.getRealAnswer())) {
                getOptionButton(choose).getBackground().setLevel(2);
                getOptionButton(choose).setText(null);
                themeHelper.setTextColorAttr(getOptionText(choose), R.attr.tOptionTextColorWrong);
                TextView rightButton = getOptionButton(bisQuestion.getRealAnswer());
                if (rightButton != null) {
                    rightButton.getBackground().setLevel(1);
                    rightButton.setText(null);
                }
                TextView rightText = getOptionText(bisQuestion.getRealAnswer());
                if (rightText != null) {
                    themeHelper.setTextColorAttr(rightText, R.attr.tOptionTextColorRight);
                }
                showSkillAfterAnswer();
            } else {
                getOptionButton(choose).getBackground().setLevel(1);
                getOptionButton(choose).setText(null);
                themeHelper.setTextColorAttr(getOptionText(choose), R.attr.tOptionTextColorRight);
                if (needAction && autoNext) {
                    practiceCallback.postDelayed(() -> advanceAfterCorrect(), 250L);
                }
                isRight = true;
            }
        }
        // A question already answered is not recorded again, so repeat taps only repaint.
        if (needAction && !bisQuestion.isAnswered()) {
            playAnswerVoice(isRight);
            bisQuestion.setAnswered(true);
            bisQuestion.setChooses(chooses);
            bisQuestion.setRight(isRight);
            BisQuestion question = practiceCallback.getCurrentQuestion();
            question.setAnswered(true);
            question.setChooses(chooses);
            question.setRight(isRight);
            if (getPracticeActivity() != null) {
                // Elapsed time since the host's question start is clamped to at least 1 ms before
                // the utility converts it.
                int elapsed = (int) (System.currentTimeMillis() - getPracticeActivity().getQuestionStartTime());
                int usedTime = Utils.calculateQuestionTime(elapsed < 1 ? 1 : elapsed);
                bisQuestion.status = 1;
                bisQuestion.used_time = usedTime;
                question.used_time = usedTime;
                question.status = 1;
            }
            if (!isRight) {
                refreshAnswerViews();
            }
            // Options stay locked after any recorded answer.
            setOptionsClickable(!bisQuestion.isAnswered());
            // With auto-next, a right answer reveals the explanation after 750 ms, which leaves
            // time for the 250 ms advance to move on first.
            if (isRight && autoNext) {
                practiceCallback.postDelayed(this::refreshVipVisibility, 750L);
            } else {
                refreshVipVisibility();
            }
            if (!isRight) {
                updateCommentVisibility();
                loadComments(commentPageSize);
            }
            practiceCallback.saveQuestion(question);
            practiceCallback.onAnswerResult(isRight, String.valueOf(question.getQuestionId()));
            refreshRecord();
        } else {
            refreshAnswerViews();
            commentsHeadContainer.setVisibility(View.GONE);
            refreshVipVisibility();
            updateCommentVisibility();
        }
        // Sent on every call, repaints included.
        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_EXAM_UPLOADED_SUCCESS"));
    }

    /**
     * Only exact uppercase "A".."D" map to a button. Anything else, including null, returns null.
     */
    private Button getOptionButton(String answer) {
        if (answer != null) {
            switch (answer) {
                case "A":
                    return (Button) optionButtons[0];
                case "B":
                    return (Button) optionButtons[1];
                case "C":
                    return (Button) optionButtons[2];
                case "D":
                    return (Button) optionButtons[3];
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Same mapping for option text views, returning null for any other value.
     */
    private TextView getOptionText(String answer) {
        if ("A".equals(answer)) {
            return optionTexts[0];
        }
        if ("B".equals(answer)) {
            return optionTexts[1];
        }
        if ("C".equals(answer)) {
            return optionTexts[2];
        }
        if ("D".equals(answer)) {
            return optionTexts[3];
        }
        return null;
    }

    /**
     * A null view means a re-entry after an ad unlock rather than a tap. Questions in the
     * activity's no-skill list get a toast, and device-limited courses get a notice dialog.
     * Unpaid, full-VIP and partial-VIP courses spend one free skill view when the count is
     * positive, for example 3 stores 2 and loads with 2; otherwise a purchase or ad dialog is
     * shown. Other states load the skill directly with -1 and type 2.
     */
    private void showSkillEntry(View v) {
        boolean fromClick = v != null;
        EventTracker.onEvent(JKApplication.getInstance(), "660_practice_menu", "答题技巧");
        if (getActivity() == null) {
            return;
        }
        if (getPracticeActivity() != null && getPracticeActivity().noSkillQuestionIds.contains(bisQuestion.getQuestionId())) {
            showToast("暂无技巧，小编正在整理中...");
            return;
        }
        if (VipSubjectStageAgent.getInstance().isDeviceLimited(getCourse())) {
            SimpleDialogFragment.createBuilder(getPracticeActivity(), getPracticeActivity().getSupportFragmentManager())
                    .setMessage(VipSubjectStageAgent.getInstance().getDeviceLimitTip())
                    .setTitle(R.string.warm_tips)
                    .setPositiveButtonText(R.string.i_got_it)
                    .show();
            return;
        }
        if (!VipSubjectStageAgent.getInstance().isPaid(getCourse())) {
            int skillNum = SkillNumManager.Companion.getInstance().getSkillNum();
            if (skillNum > 0) {
                int left = skillNum - 1;
                PrefsManager.getDefault().putInt("question_skill_num", left);
                getSkillManager().loadSkill(bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(), left, 3, true, false);
            } else {
                BaseQuestionSkillDialog dialog = QuestionSkillDialog.newInstance(13, bisQuestion.getCourse(),
                        "" + bisQuestion.getQuestionId(), null, "11", fromClick);
                if (dialog != null) {
                    JkDialogManager.show(-1, dialog);
                    dialog.setAdStatusListener(new BaseQuestionSkillDialog.IDialogViewInterface() {
                        @Override
                        public void onAdStatus(int status) {
                            // Status 10 re-opens the skill flow, but only while this page is still
                            // the pager's current item and the view exists.
                            if (!isDestroyView() && status == 10) {
                                int currentItem = getPracticeActivity().viewPager.getCurrentItem();
                                if (currentItem == position) {
                                    showSkillEntry(null);
                                }
                            }
                        }

                        @Override
                        public void onViewAdClicked() {
                            showRewardAd();
                        }
                    });
                }
            }
        } else if (VipSubjectStageAgent.getInstance().isFullVip(getCourse())) {
            int skillNum = SkillNumManager.Companion.getInstance().getSkillNum();
            if (skillNum > 0) {
                int left = skillNum - 1;
                PrefsManager.getDefault().putInt("question_skill_num", left);
                getSkillManager().loadSkill(bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(), left, 3, true, false);
            } else {
                QuestionSkillDialog.newInstance(5, bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(),
                        null, "11", fromClick).addToQueueShow(-1);
            }
        } else if (VipSubjectStageAgent.getInstance().isPartialVip(getCourse())) {
            int skillNum = SkillNumManager.Companion.getInstance().getSkillNum();
            if (skillNum > 0) {
                int left = skillNum - 1;
                PrefsManager.getDefault().putInt("question_skill_num", left);
                getSkillManager().loadSkill(bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(), left, 3, true, false);
            } else {
                QuestionSkillDialog.newInstance(5, bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(),
                        null, "11", fromClick).addToQueueShow(-1);
            }
        } else if (VipSubjectStageAgent.getInstance().isPartialVip(getCourse())) {
            int skillNum = SkillNumManager.Companion.getInstance().getSkillNum();
            if (skillNum > 0) {
                int left = skillNum - 1;
                PrefsManager.getDefault().putInt("question_skill_num", left);
                getSkillManager().loadSkill(bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(), left, 3, true, false);
            } else if (VipSubjectStageAgent.getInstance().isUpgradable()) {
                QuestionSkillDialog.newInstance(6, bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(),
                        null, "11", fromClick).addToQueueShow(-1);
            } else if (VipSubjectStageAgent.getInstance().isRenewable()) {
                QuestionSkillDialog.newInstance(1, bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(),
                        null, "11", fromClick).addToQueueShow(-1);
            } else {
                BaseQuestionSkillDialog dialog = QuestionSkillDialog.newInstance(13, bisQuestion.getCourse(),
                        "" + bisQuestion.getQuestionId(), null, "11", fromClick);
                if (dialog != null) {
                    dialog.addToQueueShow(-1);
                    dialog.setAdStatusListener(new BaseQuestionSkillDialog.IDialogViewInterface() {
                        @Override
                        public void onViewAdClicked() {
                            showRewardAd();
                        }

                        @Override
                        public void onAdStatus(int status) {
                        }
                    });
                }
            }
        } else {
            getSkillManager().loadSkill(bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(), -1, 2, true, false);
        }
    }

    /**
     * Runs only after a user answer and not while the practice-read preference is on, and consumes
     * answerAttempted. A device-limited course shows its notice once, on a wrong answer. VIP
     * questions load their skill directly. Otherwise a positive free count is spent first; a zero
     * count leads to dialogs, most of them limited to one per 24 hours (86400000 ms) through
     * question_skill_jump_time.
     */
    public void showSkillAfterAnswer() {
        if (getActivity() == null || !answerAttempted
                || PrefsManager.getDefault().getBoolean(PrefsKeys.PRACTICE_READ, false)) {
            return;
        }
        answerAttempted = false;
        if (VipSubjectStageAgent.getInstance().isDeviceLimited(getCourse())) {
            // The flag defaults to true and is turned off after the first notice, so the notice
            // appears once per install.
            if (PrefsManager.getDefault().getBoolean("question_skill_device_cannot_use", true) && !bisQuestion.isRight()) {
                PrefsManager.getDefault().putBoolean("question_skill_device_cannot_use", false);
                SimpleDialogFragment.createBuilder(getPracticeActivity(), getPracticeActivity().getSupportFragmentManager())
                        .setMessage(VipSubjectStageAgent.getInstance().getDeviceLimitTip())
                        .setTitle(R.string.warm_tips)
                        .setPositiveButtonText(R.string.i_got_it)
                        .show();
            }
            return;
        }
        PracticeHost host = practiceHost;
        if (host != null && host.isVipQuestion(String.valueOf(bisQuestion.getQuestionId()))) {
            getSkillManager().loadSkill(bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(), -1, 2, false, false);
            return;
        }
        if (!VipSubjectStageAgent.getInstance().isPaid(getCourse())) {
            int skillNum = SkillNumManager.Companion.getInstance().getSkillNum();
            if (skillNum > 0) {
                int left = skillNum - 1;
                PrefsManager.getDefault().putInt("question_skill_num", left);
                getSkillManager().loadSkill(bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(), left, 3, false, false);
            } else {
                BaseQuestionSkillDialog dialog = QuestionSkillDialog.newInstance(13, bisQuestion.getCourse(),
                        "" + bisQuestion.getQuestionId(), null, "11", false);
                if (dialog != null) {
                    JkDialogManager.show(-1, dialog);
                    dialog.setAdStatusListener(new BaseQuestionSkillDialog.IDialogViewInterface() {
                        @Override
                        public void onAdStatus(int status) {
                            if (!isDestroyView() && status == 10) {
                                int currentItem = getPracticeActivity().viewPager.getCurrentItem();
                                if (currentItem == position) {
                                    showSkillEntry(null);
                                }
                            }
                        }

                        @Override
                        public void onViewAdClicked() {
                            showRewardAd();
                        }
                    });
                }
            }
        } else if (VipSubjectStageAgent.getInstance().isFullVip(getCourse())) {
            int skillNum = SkillNumManager.Companion.getInstance().getSkillNum();
            if (skillNum > 0) {
                int left = skillNum - 1;
                PrefsManager.getDefault().putInt("question_skill_num", left);
                getSkillManager().loadSkill(bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(), left, 3, false, false);
            } else {
                long lastJumpTime = PrefsManager.getDefault().getLong("question_skill_jump_time", 0L);
                // at most once a day
                if (System.currentTimeMillis() - lastJumpTime > 86400000L) {
                    PrefsManager.getDefault().putLong("question_skill_jump_time", System.currentTimeMillis());
                    BaseQuestionSkillDialog dialog = QuestionSkillDialog.newInstance(5, bisQuestion.getCourse(),
                            "" + bisQuestion.getQuestionId(), null, "11", false);
                    JkDialogManager.show(-1, dialog);
                    dialog.setAdStatusListener(new BaseQuestionSkillDialog.IDialogViewInterface() {
                        @Override
                        public void onAdStatus(int status) {
                            if (!isDestroyView() && status == 10) {
                                int currentItem = getPracticeActivity().viewPager.getCurrentItem();
                                if (currentItem == position) {
                                    showSkillEntry(null);
                                }
                            }
                        }

                        @Override
                        public void onViewAdClicked() {
                        }
                    });
                }
            }
        } else if (VipSubjectStageAgent.getInstance().isPartialVip(getCourse())) {
            int skillNum = SkillNumManager.Companion.getInstance().getSkillNum();
            if (skillNum > 0) {
                int left = skillNum - 1;
                PrefsManager.getDefault().putInt("question_skill_num", left);
                getSkillManager().loadSkill(bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(), left, 3, false, false);
            } else if (VipSubjectStageAgent.getInstance().isUpgradable()) {
                long lastJumpTime = PrefsManager.getDefault().getLong("question_skill_jump_time", 0L);
                if (System.currentTimeMillis() - lastJumpTime > 86400000L) {
                    PrefsManager.getDefault().putLong("question_skill_jump_time", System.currentTimeMillis());
                    BaseQuestionSkillDialog dialog = QuestionSkillDialog.newInstance(6, bisQuestion.getCourse(),
                            "" + bisQuestion.getQuestionId(), null, "11", false);
                    JkDialogManager.show(-1, dialog);
                    dialog.setAdStatusListener(new BaseQuestionSkillDialog.IDialogViewInterface() {
                        @Override
                        public void onAdStatus(int status) {
                            if (!isDestroyView() && status == 10) {
                                int currentItem = getPracticeActivity().viewPager.getCurrentItem();
                                if (currentItem == position) {
                                    showSkillEntry(null);
                                }
                            }
                        }

                        @Override
                        public void onViewAdClicked() {
                        }
                    });
                }
            } else {
                long lastJumpTime = PrefsManager.getDefault().getLong("question_skill_jump_time", 0L);
                if (System.currentTimeMillis() - lastJumpTime > 86400000L) {
                    PrefsManager.getDefault().putLong("question_skill_jump_time", System.currentTimeMillis());
                    if (VipSubjectStageAgent.getInstance().isRenewable()) {
                        BaseQuestionSkillDialog dialog = QuestionSkillDialog.newInstance(1, bisQuestion.getCourse(),
                                "" + bisQuestion.getQuestionId(), null, "11", false);
                        JkDialogManager.show(-1, dialog);
                        dialog.setAdStatusListener(new BaseQuestionSkillDialog.IDialogViewInterface() {
                            @Override
                            public void onAdStatus(int status) {
                                if (!isDestroyView() && status == 10) {
                                    int currentItem = getPracticeActivity().viewPager.getCurrentItem();
                                    if (currentItem == position) {
                                        showSkillEntry(null);
                                    }
                                }
                            }

                            @Override
                            public void onViewAdClicked() {
                            }
                        });
                    } else {
                        BaseQuestionSkillDialog dialog = QuestionSkillDialog.newInstance(13, bisQuestion.getCourse(),
                                "" + bisQuestion.getQuestionId(), null, "11", false);
                        if (dialog != null) {
                            JkDialogManager.show(-1, dialog);
                            dialog.setAdStatusListener(new BaseQuestionSkillDialog.IDialogViewInterface() {
                                @Override
                                public void onAdStatus(int status) {
                                    if (!isDestroyView() && status == 10) {
                                        int currentItem = getPracticeActivity().viewPager.getCurrentItem();
                                        if (currentItem == position) {
                                            showSkillEntry(null);
                                        }
                                    }
                                }

                                @Override
                                public void onViewAdClicked() {
                                    showRewardAd();
                                }
                            });
                        }
                    }
                }
            }
        } else {
            getSkillManager().loadSkill(bisQuestion.getCourse(), "" + bisQuestion.getQuestionId(), -1, 2, false, false);
        }
    }

    /**
     * isVipType shows the inline VIP panel: the image (or hides its container when there is no
     * URL), a tap to read aloud and the keyword blink. Otherwise it shows a skill dialog limited
     * to this activity's pages, with the same status-10 re-entry as the other dialogs.
     */
    public void showSkill(int type, QuestionSkillModel questionSkillModel, int num, boolean isVipType) {
        try {
            if (isVipType) {
                vipSkillContainer.setVisibility(View.VISIBLE);
                if (getActivity() != null && !TextUtils.isEmpty(questionSkillModel.img_url)) {
                    ImageLoadHelper.load(questionSkillModel.img_url, skillImageView, glideManager, 300);
                    skillImageView.setOnClickListener(view -> openSkillImage(questionSkillModel, view));
                } else {
                    skillImageContainer.setVisibility(View.GONE);
                }
                bindSkillReadClick(questionSkillModel);
                startSkillAnimation(questionSkillModel);
            } else if (!isDestroyView() && getActivity() != null) {
                BaseQuestionSkillDialog dialog = QuestionSkillDialog.newVipInstance(type, bisQuestion.getCourse(),
                        "" + bisQuestion.getQuestionId(), "" + num, questionSkillModel, position);
                if (dialog != null) {
                    ArrayList<Class<?>> pages = new ArrayList<>();
                    pages.add(getPracticeActivity().getClass());
                    dialog.setAdStatusListener(new BaseQuestionSkillDialog.IDialogViewInterface() {
                        @Override
                        public void onAdStatus(int status) {
                            if (!isDestroyView() && status == 10) {
                                int currentItem = getPracticeActivity().viewPager.getCurrentItem();
                                if (currentItem == position) {
                                    showSkillEntry(null);
                                }
                            }
                        }

                        @Override
                        public void onViewAdClicked() {
                        }
                    });
                    JkDialogManager.showOnPages(-1, dialog, pages, null, true, "QuestionSkillDialog_order", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the inline VIP skill panel.
     */
    public void hideVipSkill() {
        vipSkillContainer.setVisibility(View.GONE);
    }

    /**
     * Opens the photo viewer for the skill image with this question's id and course.
     */
    private void openSkillImage(final QuestionSkillModel questionSkillModel, View view) {
        Intent intent = new Intent(getPracticeActivity(), QuestionPhotoView.class);
        intent.putExtra("image_url", questionSkillModel.img_url);
        intent.putExtra(QuestionPhotoView.EXTRA_QUESTION_ID, bisQuestion.getQuestionId());
        intent.putExtra(QuestionPhotoView.EXTRA_COURSE, bisQuestion.getCourse());
        getActivity().startActivity(intent);
    }

    /**
     * A tap on the skill text starts, pauses or resumes reading it aloud.
     */
    private void bindSkillReadClick(QuestionSkillModel questionSkillModel) {
        skillContentView.setOnClickListener(view -> readSkill(questionSkillModel, view));
    }

    /**
     * Builds two copies of the skill text whose keywords differ only in colour, with every keyword
     * occurrence found by TextHelper.indexesOf and checked against the text bounds, and the
     * theme's large size applied to the whole text. The animator runs 0 to 1.2 over 1200 ms and
     * repeats forever; onSkillAnimationUpdate switches copies at 0.8.
     */
    private void startSkillAnimation(QuestionSkillModel questionSkillModel) {
        SpannableStringBuilder lightBuilder = new SpannableStringBuilder(questionSkillModel.content);
        SpannableStringBuilder whiteBuilder = new SpannableStringBuilder(questionSkillModel.content);
        ThemeManager.applyTextSize(skillContentView, R.attr.tFontSizeLarge);
        float textSize = skillContentView.getTextSize();
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) textSize);
        List<String> keywords = questionSkillModel.kwds;
        if (keywords != null) {
            for (String keyword : keywords) {
                if (TextHelper.isNotEmpty(keyword)) {
                    Iterator<Integer> iterator = TextHelper.indexesOf(questionSkillModel.content, keyword).iterator();
                    while (iterator.hasNext()) {
                        int start = iterator.next().intValue();
                        int end = keyword.length() + start;
                        if (start > -1 && start < questionSkillModel.content.length()
                                && end <= questionSkillModel.content.length()) {
                            lightBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3030")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            whiteBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#b5bdc2")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        lightBuilder.setSpan(sizeSpan, 0, lightBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        whiteBuilder.setSpan(sizeSpan, 0, whiteBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        skillContentView.setText(lightBuilder);
        titleAnimator = ValueAnimator.ofFloat(0.0F, 1.2F);
        titleAnimator.setDuration(1200L);
        titleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        titleAnimator.addUpdateListener(animator -> onSkillAnimationUpdate(lightBuilder, whiteBuilder, animator));
        titleAnimator.start();
    }

    // Blinks the keywords of the skill text and keeps the voice icon in front
    private void onSkillAnimationUpdate(final SpannableStringBuilder lightBuilder, final SpannableStringBuilder whiteBuilder,
            ValueAnimator animation) {
        // Values below 0.8 show the first copy with the normal voice icon. From 0.8 to 1.2 the
        // second copy is shown, with the playing icon while CommonReader.isReadSkill is 1.
        float value = (Float) animation.getAnimatedValue();
        if (value < 0.8F) {
            skillContentView.setText(lightBuilder);
            RichTextExtra.addImageFirst(skillContentView, R.drawable.btn_voice_play);
        } else {
            skillContentView.setText(whiteBuilder);
            RichTextExtra.addImageFirst(skillContentView,
                    CommonReader.isReadSkill == 1 ? R.drawable.btn_voice_play2 : R.drawable.btn_voice_play);
        }
    }

    /**
     * Plays the right or wrong cue only when read-skill is on and practice-read is off. When
     * playback starts it stops if the top activity is neither practice nor exam and the page has
     * changed, or if read-skill has been turned off since; && binds tighter than ||.
     */
    private void playAnswerVoice(boolean answerRight) {
        if (PrefsManager.getDefault().getBoolean("question_read_skill", true)
                && !PrefsManager.getDefault().getBoolean(PrefsKeys.PRACTICE_READ, false)) {
            final int originalPosition = currentPosition;
            AudioEntity audio = answerRight ? AudioEntity.createdRightWomanPcm() : AudioEntity.createdWrongWomanPcm();
            CommonReader.getInstance().read(audio, new IVoiceReader.ReadListener() {
                @Override
                public void onComplete() {
                    Logger.log("onComplete  ");
                }

                @Override
                public void onFail(String msg) {
                    Logger.log("onFail : " + msg);
                }

                @Override
                public void onStart() {
                    Logger.log("onStart  ");
                    if (!(JKApplication.getInstance().getTopActivity() instanceof PracticeActivity)
                            && !(JKApplication.getInstance().getTopActivity() instanceof ExamActivity)
                            && originalPosition != currentPosition
                            || !PrefsManager.getDefault().getBoolean("question_read_skill", true)) {
                        CommonReader.getInstance().stopRead();
                    }
                }

                @Override
                public void onStop() {
                    Logger.log("onStop  ");
                }
            });
        }
    }

    /**
     * CommonReader.isReadSkill works as a state: 0 idle queues the skill audio, 1 playing pauses
     * and becomes 2, 2 paused resumes and becomes 1. Completion, failure and stop set it back to
     * 0, and failure and stop also pop the queue.
     */
    private void readSkill(final QuestionSkillModel skill, View view) {
        final int originalPosition = currentPosition;
        if (CommonReader.isReadSkill == 0) {
            CommonReader.getInstance().addToReadQueues(AudioEntity.createdSkillPcm2(skill.content, skill.content_voice_url_pcm),
                    new IVoiceReader.ReadListener() {
                        @Override
                        public void onComplete() {
                            CommonReader.isReadSkill = 0;
                        }

                        @Override
                        public void onFail(String msg) {
                            CommonReader.isReadSkill = 0;
                            CommonReader.getInstance().pop();
                        }

                        @Override
                        public void onStart() {
                            CommonReader.isReadSkill = 1;
                            // Playback is stopped when the top activity is not practice, when it
                            // is practice but the page has changed, or when read-skill is off.
                            if (!(JKApplication.getInstance().getTopActivity() instanceof PracticeActivity)
                                    || JKApplication.getInstance().getTopActivity() instanceof PracticeActivity
                                    && originalPosition != currentPosition
                                    || !PrefsManager.getDefault().getBoolean("question_read_skill", true)) {
                                CommonReader.getInstance().stopRead();
                                CommonReader.isReadSkill = 0;
                            }
                        }

                        @Override
                        public void onStop() {
                            CommonReader.isReadSkill = 0;
                            CommonReader.getInstance().pop();
                        }
                    });
        } else if (CommonReader.isReadSkill == 1) {
            CommonReader.getInstance().pause();
            CommonReader.isReadSkill = 2;
        } else if (CommonReader.isReadSkill == 2) {
            CommonReader.getInstance().resume();
            CommonReader.isReadSkill = 1;
        }
    }

    /**
     * A completed rewarded ad unlocks the video-skill view. An incomplete one shows a toast, and
     * nothing is done after the view is destroyed.
     */
    private void showVideoRewardAd() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TTAdAgent.getInstance().showRewardAd(activity, new RewardAdListener() {
                @Override
                public void adClose(boolean isRewardValid) {
                    if (!isDestroyView()) {
                        if (isRewardValid) {
                            if (videoSkillsView != null) {
                                videoSkillsView.unlock();
                            }
                        } else {
                            ToastUtils.showLong("您未完成视频观看，无法获得奖励");
                        }
                    }
                }

                @Override
                public void adFail() {
                    ToastUtils.showLong("暂无广告可加载");
                }

                @Override
                public void adSuccess() {
                }
            });
        }
    }

    /**
     * A completed rewarded ad loads the skill with count 0 and type 3. An incomplete one shows a
     * toast, and nothing is done after the view is destroyed.
     */
    public void showRewardAd() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TTAdAgent.getInstance().showRewardAd(activity, new RewardAdListener() {
                @Override
                public void adClose(boolean isRewardValid) {
                    if (!isDestroyView()) {
                        if (isRewardValid) {
                            getSkillManager().loadSkill(bisQuestion.getCourse(),
                                    "" + bisQuestion.getQuestionId(), 0, 3, false, false);
                        } else {
                            ToastUtils.showLong("您未完成视频观看，无法获得奖励");
                        }
                    }
                }

                @Override
                public void adFail() {
                    ToastUtils.showLong("暂无广告可加载");
                }

                @Override
                public void adSuccess() {
                }
            });
        }
    }

    /**
     * Any course other than subject 1's database value maps to 4. A missing question maps to 1.
     */
    private int getCourse() {
        BisQuestion question = bisQuestion;
        return question != null && question.getCourse() != SubjectType.Subject_1.databaseValue() ? 4 : 1;
    }

    /**
     * Same split as getCourse, returning the display name for tracking events.
     */
    private String getSubjectName() {
        BisQuestion question = bisQuestion;
        return question != null && question.getCourse() != SubjectType.Subject_1.databaseValue() ? "科四" : "科一";
    }

    /**
     * Shows the toast only while attached to an activity.
     */
    public void showToast(String msg) {
        if (getActivity() != null) {
            ToastHelper.show(msg);
        }
    }

    /**
     * Created on first use with this fragment as its view. onDestroyView detaches and clears it,
     * so it is rebuilt after the view returns.
     */
    public QuestionSkillPresenter getSkillManager() {
        if (presenter == null) {
            presenter = new QuestionSkillPresenter(this);
        }
        return presenter;
    }

    /**
     * Looked up on each call. Feedback and the share paths capture this layout as an image.
     */
    public View getScreenLayout() {
        return headerView.findViewById(R.id.screen_layout);
    }
}
