/*
 * Screen for writing a new forum post or question, for editing a saved draft, and for editing a
 * topic that is already published. The launch source read from the intent (joinFrom) decides the
 * toolbar menu, the hints, which fields show and where the first content comes from. New content
 * is not uploaded from here: fillDraft copies the form into a ForumDraftModel in the forum
 * database, a local broadcast names the type, and ServiceSubmitTopic is started. Editing a
 * published topic instead uploads images one at a time, then voice, then a short or long video,
 * and ends in postTopic. Picker results, local broadcasts handled in doReceive, and the submitting
 * flag that finish checks before its draft autosave tie these paths together.
 */
package cn.branonex.drivingtest.ui.bbs.forum;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.common.voice.VoiceRecorder;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.model.SendTopicExtra;
import cn.branonex.drivingtest.model.forum.ForumDraftModel;
import cn.branonex.drivingtest.model.forum.ForumIdListModel;
import cn.branonex.drivingtest.model.forum.ForumTag;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.forum.Media;
import cn.branonex.drivingtest.model.forum.TieZiDataBean;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.wrap.AssociateItem;
import cn.branonex.drivingtest.model.wrap.EditTopicResult;
import cn.branonex.drivingtest.model.wrap.ForumListResult;
import cn.branonex.drivingtest.ui.Search724Activity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.ask.AnswerTopicSelectActivity;
import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;
import cn.branonex.drivingtest.ui.bbs.forum.helper.NickNameChecker;
import cn.branonex.drivingtest.ui.bbs.forum.helper.ReplyValidator;
import cn.branonex.drivingtest.utils.AlertDialogBuilder;
import cn.branonex.drivingtest.utils.BitmapUtil;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.DataCache;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.CompleteNickNameDialog;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;
import cn.branonex.wzsearch.extra.ToolbarUtils;
import cn.branonex.wzsearch.model.forum.ForumCarModel;
import cn.branonex.wzsearch.model.forum.TopicImageModel;
import cn.branonex.wzsearch.ui.ShareActivity;
import cn.branonex.wzsearch.ui.tab_forum.event.NewCarEvent;
import cn.branonex.wzsearch.ui.tab_forum.event.QuestionEvent;
import cn.branonex.wzsearch.ui.tab_forum.event.VideoEvent;
import cn.branonex.wzsearch.ui.tab_forum.utils.ActParam;
import cn.branonex.wzsearch.ui.tab_forum.video.widget.RecordVideoView;
import cn.branonex.wzsearch.ui.tab_forum.video.widget.SendException;
import cn.branonex.wzsearch.ui.tab_forum.widget.ForumSelectDialog;
import cn.branonex.wzsearch.ui.tab_forum.widget.SendMsgView;
import cn.branonex.wzsearch.utils.pref.TopicImageDescribeManager;
import cn.branonex.wzsearch.widget.sendMsg.EmotionView;
import cn.branonex.wzsearch.widget.sendMsg.TakePhotoView;

import com.android.volley.extend.GsonHelper;
import com.dratetia.libraries.clui.text.AtRichEditText;
import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.libraries.clui.text.span.AtSpan;
import com.dratetia.support.clutils.utils.EmptyUtils;
import com.google.gson.reflect.TypeToken;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;
import com.lanlevio.delegate.items.ItemDelegate;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 发帖的Activity
 */
public class ForumSendTopicActivity extends ShareActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Intent key for the entry point. init reads it with JOIN_FROM_MAIN as the default, and the
     * resulting joinFrom steers the menu, the initial content, the validation path, the autosave
     * in finish and what happens after a send.
     */
    public static final String TAG_JOIN_TYPE = "tag_req_type";
    public static final int JOIN_FROM_MAIN = 0;
    //由论坛主页直接点击进入
    public static final int JOIN_FROM_FORUM_MAIN = 1;
    /**
     * Reopens a stored draft chosen by TAG_DRAFT_ID. The menu button is relabelled as a save,
     * which updates that draft through saveEditDraft and starts ServiceSubmitTopic again.
     */
    public static final int JOIN_FROM_EDIT = 2;
    /**
     * Edits a published topic passed as JSON under TAG_TOPIC_MODEL. Submitting goes through
     * editTopic, uploadImagesThenSubmit and postTopic on this screen, not through a draft row.
     */
    public static final int JOIN_FROM_EDIT_TOPIC = 3;
    /**
     * Question source: the menu validates and then opens AnswerTopicSelectActivity for tags, and
     * sendTopic only runs once that result comes back. sendTopic lets this source send without a
     * chosen forum.
     */
    public static final int JOIN_FROM_MAIN_TO_JIWEN = 4;
    public static final int JOIN_FROM_QUESTION_SEARCH = 6;
    //从创建活动页面而来
    public static final int JOIN_FROM_CREATE_ACTIVITY = 7;
    public static final int JOIN_FROM_HELP = 8;
    //曝光
    public static final int JOIN_FROM_EXPOSURE = 9;

    /**
     * Like JOIN_FROM_MAIN_TO_JIWEN, this source passes through tag selection before sending and
     * may send without fid. initData also shows the title field and disables the forum picker for
     * it.
     */
    public static final int JOIN_FROM_NEW_CAR_QA = 10;
    public static final int JOIN_FROM_MOCK_SCORE = 11;
    //标签问题
    public static final int JOIN_FROM_TAG_LIST = 12;
    //热聊
    public static final int JOIN_FROM_HOT_TALK_ABOUT = 13;
    // 从scheme
    public static final int JOIN_FROM_SCHEME = 14;
    // 发帖类型
    public static final String TAG_TOPIC_TYPE = "tag_topic_type";
    // 圈子id
    public static final String TAG_FORUM_ID = "tag_forum_id";
    // 圈子名字
    public static final String TAG_FORUM_NAME = "tag_topic_name";
    // 帖子model
    public static final String TAG_TOPIC_MODEL = "tag_topic_model";
    // 帖子是否有标题
    public static final String TAG_TOPIC_HAS_TITLE = "tag_topic_has_title";
    // activity param
    public static final String TAG_ACTIVITY_PARAM = "tag_activity_param";
    // 新车模块
    public static final String TAG_NEW_CAR_TYPE = "tag_new_car_type";
    /**
     * Values meant for the TAG_NEW_CAR_TYPE extra that enterFromNewCarQA forwards.
     */
    public static final int sNEW_CAR_QA = 0;
    public static final int sNEW_CAR_MODEL = 1;
    // 问题tag
    public static final String TAG_QUESTION_TAG_NAME = "tag_question_tag_name";
    // 问题建议标题
    public static final String TAG_QUESTION_TRANSLATE_TITLE = "tag_question_translate_title";
    // 投票的model
    public static final String TAG_TOPIC_CAR_VOTE = "tag_topic_car_vote";
    // 特征id
    public static final String TAG_FEATURE_ID = "tag_feature_id";
    public static final String TAG_PUB = "tag_pub";
    public static final String TAG_GROUP_ID = "tag_group_id";
    public static final String TAG_DRAFT_ID = "tag_draft_id";
    public static final String TAG_BAR_TYPE = "tag_bar_type";
    public static final String TAG_BUNDLE_FORUM = "tag_bundle_forum";
    // 曝光类型
    public static final String TAG_TOPIC_EXPOSURE_TYPE = "tag_topic_exposure_type";
    // 曝光的车牌号
    public static final String TAG_TOPIC_EXPOSURE_CARNO = "tag_topic_exposure_carno";
    public static final int SHOW_GUIDE_TIME = 2;
    public static int SEND_TOPIC_NORMAL = 1;
    public static int SEND_TOPIC_JIWEN = 2;
    /**
     * Request codes matched in onActivityResult. Only REQ_FIND_BAR_CODE, REQ_CODE_IMAGE_DESCRIBE
     * and REQ_CODE_QUESTION_TAG have branches there.
     */
    public static final int REQ_FIND_BAR_CODE = 100;
    public static final int REQ_EDIT_LOCATION_CODE = 101;
    public static final int REQ_EDIT_RANK_CODE = 102;
    public static final int REQ_CODE_IMAGE_DESCRIBE = 103;//配图描述的刷新请求
    public static final int REQ_CODE_QUESTION_TAG = 104;//问题分类请求
    /**
     * Comma-separated tag names from TAG_QUESTION_TAG_NAME. openAnswerSelect splits this value on
     * commas.
     */
    private String questionTagName;
    /**
     * Image rows of the current draft as stored in the forum database, filled by initSendTopicData
     * or restoreDraft. The photo listener keeps them in grid order so that deleteChange can remove
     * a row by grid index.
     */
    private List<ForumDraftModel.Image> draftImages;
    private RichEditText titleEdit;
    private AtRichEditText contentEdit;
    private TakePhotoView photoView;
    private EmotionView emotionView;
    private ViewFlipper emotionFlipper;
    private TextView pictureCountView;
    private String featureId;
    private String fid;
    private String forumName;
    private int barType;
    private String intentForumId;
    private String topicName;
    // 1：话题，3：问题
    private int topicType;
    private LinearLayout groupLayout;
    private View dividerLine;
    /**
     * Server URLs collected by uploadImagesThenSubmit in upload order. postTopic sends them as
     * img[i] and description[i]. The list is created lazily when the first image finishes.
     */
    private List<TopicImageModel> uploadedImages;
    /**
     * True while a send is in progress, so finish skips its draft autosave. It is cleared when
     * validation fails, when the forum picker has to be shown first, and when tag selection is
     * cancelled.
     */
    private boolean submitting;
    /**
     * When non-empty, sendTopic keeps the screen open with a loading dialog and waits for the
     * action_send_topics_end broadcast in doReceive. When empty, the screen finishes as soon as
     * the send is queued.
     */
    private String groupId = null;
    /**
     * Database id of the draft opened through JOIN_FROM_EDIT, or -1 when the extra is missing.
     */
    private int draftId;
    private RecordVideoView recordVideoView;
    private SendMsgView sendMsgView;
    /**
     * Draft row being edited or resumed. When it is null, finish and sendTopic insert a new row
     * through saveNewDraft instead of updating this one, and photo changes are not written to the
     * database.
     */
    private ForumDraftModel draft;
    //自定义标签封装类
    TieZiDataBean.TagInfoBean tagInfo = null;
    /**
     * Published topic being edited, or the model that seeds the form for some entry points. When
     * it is set and draft is null, photo grid changes go into imageList.
     */
    private ForumTopicModel topicModel;
    /**
     * Images of the edited topic: the existing ones from restoreTopic plus any added in the grid.
     * uploadImagesThenSubmit walks this list with uploadIndex.
     */
    private List<TopicImageModel> imageList;
    /**
     * Next position in imageList to upload. A failed upload does not reset it, and uploadedImages
     * keeps the earlier results, so a second submit resumes at the image that failed.
     */
    private int uploadIndex = 0;
    // 发帖类型（普通/吉问）
    private int sendType;
    // 进入页面的来源
    private int joinFrom;
    /**
     * Server paths of the uploaded voice clip and videos, gathered during the edit-topic upload
     * chain and read by postTopic to build the request.
     */
    private SendTopicExtra postExtras = new SendTopicExtra();
    private ForumSelectDialog selectDialog;
    private RecyclerView recyclerView;
    private FrameLayout recyclerContainer;
    private RecyclerDelegateAdapter adapter;
    /**
     * Suggestion list for one-line question text. It is registered in the delegate adapter in
     * bindViews and fed by getAssociateResult.
     */
    private AssociateAdapter associateAdapter;
    /**
     * From TAG_TOPIC_HAS_TITLE. The title field comes back for an edited draft or topic only when
     * this is true and the stored title is not empty.
     */
    private boolean hasTitle;
    private String translateTitle;
    private ActParam actParam;
    // 曝光的时候用到
    private String exposureType;
    // 曝光的时候用到，车牌号
    private String exposureCarNo;
    // 问题分类的字符串
    private String selectedTags;
    private int extraCount;
    // 所有的视频路径都存在这里
    private ArrayList<String> videoPaths = new ArrayList<>();
    private boolean visibleFlag;

    /**
     * Picks the menu and title from joinFrom and installs the confirm-button handler. topicType
     * starts at 1 here, and initData may change it afterwards.
     */
    private void setupToolbarMenu() {
        topicType = 1;
        if (joinFrom == JOIN_FROM_MOCK_SCORE || joinFrom == JOIN_FROM_MAIN || joinFrom == ForumSendTopicActivity.JOIN_FROM_FORUM_MAIN || joinFrom == JOIN_FROM_EXPOSURE) {
            ToolbarUtils.inflateMenu(getToolbar(), R.menu.send_topic_menu);
            setTitle("发布话题");
        } else if (joinFrom == JOIN_FROM_HOT_TALK_ABOUT) {
            ToolbarUtils.inflateMenu(getToolbar(), R.menu.send_topic_menu);
        } else {
            // 如果从问题入口进入
            ToolbarUtils.inflateMenu(getToolbar(), R.menu.question_topic_menu);
            setTitle("问题描述");
        }
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_ok_btn) {
                    // These sources create new content. JOIN_FROM_EDIT and JOIN_FROM_EDIT_TOPIC
                    // have their own branches below, and any other source leaves the button
                    // without an action.
                    if (joinFrom == JOIN_FROM_HOT_TALK_ABOUT || joinFrom == JOIN_FROM_MAIN || joinFrom == JOIN_FROM_FORUM_MAIN ||
                            joinFrom == JOIN_FROM_MAIN_TO_JIWEN || joinFrom == JOIN_FROM_NEW_CAR_QA || joinFrom == JOIN_FROM_QUESTION_SEARCH ||
                            joinFrom == JOIN_FROM_HELP || joinFrom == JOIN_FROM_EXPOSURE || joinFrom == JOIN_FROM_MOCK_SCORE ||
                            joinFrom == JOIN_FROM_TAG_LIST || joinFrom == JOIN_FROM_SCHEME) {
                        // Exposure posts need media. The check passes when the grid has items,
                        // when video_view has a short video path, or when a transcoded long path
                        // exists. If getTransPath throws SendException, the tap ends without a
                        // toast.
                        if (joinFrom == JOIN_FROM_EXPOSURE) {
                            if (sendMsgView == null) {
                                return true;
                            }
                            if (sendMsgView.photoView.getItems() == null || sendMsgView.photoView.getItems().size() == 0) {
                                if (TextUtils.isEmpty(sendMsgView.video_view.getPath())) {
                                    try {
                                        if (TextUtils.isEmpty(sendMsgView.video_view.getTransPath())) {
                                            ToastUtils2.show("发表曝光必须要有图片或者视频！");
                                            return true;
                                        }
                                    } catch (SendException e) {
                                        e.printStackTrace();
                                        return true;
                                    }
                                }
                            }
                        }

                        // Set before validation so that a finish triggered during the send does
                        // not autosave. checkContentValid and sendTopic clear it again on their
                        // failure paths.
                        submitting = true;
                        // Question sources are validated here and then pick tags in
                        // AnswerTopicSelectActivity. Sending resumes in onActivityResult under
                        // REQ_CODE_QUESTION_TAG, which sets selectedTags before it calls
                        // sendTopic.
                        if (joinFrom == JOIN_FROM_MAIN_TO_JIWEN || joinFrom == JOIN_FROM_NEW_CAR_QA || joinFrom == JOIN_FROM_TAG_LIST) {
                            EventTracker.onEvent(ForumSendTopicActivity.this, "724_ask_question", "下一步");
                            if (!checkContentValid()) {
                                return true;
                            }
                            openAnswerSelect();
                        } else {
                            sendTopic();
                        }
                    } else if (joinFrom == JOIN_FROM_EDIT) {
                        // saveEditDraft returns true only after it has written the draft and
                        // started the submit service. A false result keeps the screen open, for
                        // example while a transcode prompt is shown.
                        if (saveEditDraft(false)) {
                            finish();
                        }
                    } else if (joinFrom == JOIN_FROM_EDIT_TOPIC) {
                        editTopic();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds a new draft from the screen through fillDraft and inserts it only when fillDraft
     * succeeds. The boolean lets callers stop a send when the video state blocks saving.
     */
    private boolean saveNewDraft(int state, boolean isFinished) {
        ForumDraftModel draftModel = new ForumDraftModel();
        boolean result = fillDraft(draftModel, state, isFinished);
        if (result) {
            JKApplication.getForumDbTool().insert(draftModel);
        }
        return result;
    }

    /**
     * joinFrom is checked before topicType, so the new-car source gets its own title and hint even
     * though it also uses topicType 3. initData must set topicType before it calls this.
     */
    private void updateHintByJoinType() {
        if (joinFrom == JOIN_FROM_NEW_CAR_QA) {
            getToolbar().setTitle("选车问题");
            contentEdit.setHint("问题描述(选购新车你有什么疑问吗,让老司机给你参谋参谋)");
        } else if (topicType == 3) {
            contentEdit.setHint("描述你的问题，并用问号结尾");
        } else if (topicType == 1) {
            getToolbar().setTitle("发布话题");
            contentEdit.setHint("分享学车新鲜事");
        }
    }

    /**
     * Fills the screen for the entry point. Each branch reads its own extras, sets fid, forumName
     * and topicType, and may resume a stored draft of the same type. After the branches, the forum
     * label and the tag grid are set up for the resolved forum and tag id.
     */
    private void initData() {
        // From here on, dismissing tipDialog finishes the activity. doReceive swaps in a listener
        // that also sets a result when a queued upload fails.
        tipDialog.setDismissListener(new LoadingDialog2.DismissListener() {
            @Override
            public void handDismiss() {
                finish();
            }
        });
        // Title and divider start hidden. Only the edit branches, the mock-score and tag-list
        // branches, and the new-car branch show them again.
        titleEdit.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        contentEdit.setHint("内容");
        String tagId = "";
        // A scheme link supplies only the forum id. forumName stays null, so the check at the end
        // of this method does not make the forum label visible.
        if (joinFrom == JOIN_FROM_SCHEME) {
            fid = getIntent().getStringExtra(ForumSendTopicActivity.TAG_FORUM_ID);
        } else if (joinFrom == JOIN_FROM_MAIN || joinFrom == JOIN_FROM_MAIN_TO_JIWEN || joinFrom == JOIN_FROM_HELP) {
            intentForumId = getIntent().getStringExtra(ForumSendTopicActivity.TAG_FORUM_ID);
            topicName = getIntent().getStringExtra(ForumSendTopicActivity.TAG_FORUM_NAME);
            translateTitle = getIntent().getStringExtra(ForumSendTopicActivity.TAG_QUESTION_TRANSLATE_TITLE);
            fid = intentForumId;
            forumName = topicName;
            // The label is hidden here and made visible again at the end only when both fid and
            // forumName arrived in the intent.
            sendMsgView.selectBarView.setVisibility(View.INVISIBLE);
            if (joinFrom == JOIN_FROM_MAIN_TO_JIWEN) {
                titleEdit.setVisibility(View.GONE);
                sendMsgView.selectBarView.setVisibility(View.GONE);
                sendMsgView.tag_layout.setVisibility(View.GONE);
                topicType = 3;
            } else {
                topicType = 1;
            }
            updateHintByJoinType();
            sendMsgView.selectBarView.setText(TextUtils.isEmpty(forumName) ? "请选择考友圈" : forumName);
            // Resumes a draft stored for this topic type, if one exists. finish later updates this
            // same row instead of inserting another one.
            draft = JKApplication.getForumDbTool().getDraftByType(topicType);
            if (draft != null) {
                initSendTopicData(draft, barType);
            }
        } else if (joinFrom == JOIN_FROM_QUESTION_SEARCH) {
            translateTitle = getIntent().getStringExtra(ForumSendTopicActivity.TAG_QUESTION_TRANSLATE_TITLE);
            topicType = 3;
            sendMsgView.selectBarView.setVisibility(View.VISIBLE);
            // forumName has not been set before initData on this path, so the label shows the
            // placeholder text.
            sendMsgView.selectBarView.setText(TextUtils.isEmpty(forumName) ? "请选择驾考圈" : forumName);
            updateHintByJoinType();
            if (!TextUtils.isEmpty(translateTitle)) {
                contentEdit.setText(translateTitle);
            }
        } else if (joinFrom == JOIN_FROM_FORUM_MAIN || joinFrom == JOIN_FROM_EXPOSURE) {
            fid = getIntent().getStringExtra(ForumSendTopicActivity.TAG_FORUM_ID);
            forumName = getIntent().getStringExtra(ForumSendTopicActivity.TAG_FORUM_NAME);
            // barType defaults to 0 and sendType to SEND_TOPIC_NORMAL when the extras are missing.
            barType = getIntent().getIntExtra(ForumSendTopicActivity.TAG_BAR_TYPE, 0);
            sendType = getIntent().getIntExtra(ForumSendTopicActivity.TAG_TOPIC_TYPE, SEND_TOPIC_NORMAL);
            // Only SEND_TOPIC_JIWEN switches to topicType 3. Any other value keeps topicType 1 and
            // reads the feature id, which fillDraft stores in the draft extra for topics.
            if (sendType == SEND_TOPIC_JIWEN) {
                topicType = 3;
            } else {
                topicType = 1;
                featureId = getIntent().getStringExtra(ForumSendTopicActivity.TAG_FEATURE_ID);
            }
            updateHintByJoinType();
            draft = JKApplication.getForumDbTool().getDraftByType(topicType);
            if (draft != null) {
                initSendTopicData(draft, barType);
            }
            if (joinFrom == JOIN_FROM_EXPOSURE) {
                exposureType = getIntent().getStringExtra(ForumSendTopicActivity.TAG_TOPIC_EXPOSURE_TYPE);
                exposureCarNo = getIntent().getStringExtra(ForumSendTopicActivity.TAG_TOPIC_EXPOSURE_CARNO);
            }
        } else if (joinFrom == JOIN_FROM_EDIT) {
            // If getDraft yields null, restoreDraft returns at once and the views keep the
            // defaults set above.
            draftId = getIntent().getIntExtra(ForumSendTopicActivity.TAG_DRAFT_ID, -1);
            draft = JKApplication.getForumDbTool().getDraft(draftId);
            restoreDraft(draft);
            // The confirm button reads as a save on this path, matching the saveEditDraft call in
            // the menu handler.
            getToolbar().setMenuItemTitle(R.id.menu_ok_btn, "保存");
            if (draft != null && !TextUtils.isEmpty(draft.getTitle()) && hasTitle) {
                titleEdit.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            }
        } else if (joinFrom == JOIN_FROM_EDIT_TOPIC) {
            // The topic arrives as JSON written by enterFromTopic. A null parse result ends the
            // screen before any view is filled.
            topicModel = GsonHelper.getGsonInstance().fromJson(getIntent().getStringExtra(ForumSendTopicActivity.TAG_TOPIC_MODEL),
                    ForumTopicModel.class);
            if (topicModel == null) {
                finish();
                return;
            }
            // When bit 0x800 of the topic type is set, the tag entry icon is hidden. restoreTopic
            // tests the same bit to choose its toolbar title.
            if ((ContentUtils.toInt(topicModel.getType()) & 0x800) == 2048) {
                sendMsgView.tag_show_icon.setVisibility(View.GONE);
            }
            sendMsgView.locationLayout.setVisibility(View.GONE);
            fid = topicModel.getFid();
            forumName = topicModel.getForum_name();
            restoreTopic(topicModel);
            if (topicModel != null && !TextUtils.isEmpty(topicModel.getTitle()) && hasTitle) {
                titleEdit.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            }
            // Only the first tag is shown. Its name gets '#' added at either end where it is
            // missing: "abc" becomes "#abc#", and "#abc" also becomes "#abc#". Its id becomes
            // featureId, which postTopic sends when no tag is chosen in the grid.
            if (topicModel != null && topicModel.getTags() != null && topicModel.getTags().size() > 0) {
                TextView hotTalkView = findViewById(R.id.tv_hot_talk);
                if (StringUtils.isNotEmpty(topicModel.getTags().get(0).name)) {
                    String name = topicModel.getTags().get(0).name;
                    if (!name.startsWith("#")) {
                        name = "#" + name;
                    }
                    hotTalkView.setText(!name.endsWith("#") ? name + "#" : name);
                    hotTalkView.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.GONE);
                    featureId = topicModel.getTags().get(0).id;
                }
                hotTalkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isNotEmpty(topicModel.getTags().get(0).link)) {
                            WebActivity.enter(v.getContext(), topicModel.getTags().get(0).link);
                        }
                    }
                });
            }
        } else if (joinFrom == JOIN_FROM_MOCK_SCORE) {
            // Seeds the form from a topic model. topicModel stays set while draft stays null, so
            // grid edits land in imageList, and the menu still sends through sendTopic, which
            // inserts a new draft.
            topicModel = GsonHelper.getGsonInstance().fromJson(getIntent().getStringExtra(ForumSendTopicActivity.TAG_TOPIC_MODEL),
                    ForumTopicModel.class);
            fid = topicModel.getFid();
            forumName = topicModel.getForum_name();
            restoreTopic(topicModel);
            if (topicModel != null && !TextUtils.isEmpty(topicModel.getTitle()) && hasTitle) {
                titleEdit.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            }
            contentEdit.setHint("分享学车新鲜事");
        } else if (joinFrom == JOIN_FROM_TAG_LIST) {
            contentEdit.setHint("描述你的问题，并用问号结尾");
            topicModel = GsonHelper.getGsonInstance().fromJson(getIntent().getStringExtra(ForumSendTopicActivity.TAG_TOPIC_MODEL),
                    ForumTopicModel.class);
            if (topicModel != null) {
                fid = topicModel.getFid();
                forumName = topicModel.getForum_name();
                contentEdit.setText(topicModel.getContent());
            }
            if (topicModel != null && !TextUtils.isEmpty(topicModel.getTitle()) && hasTitle) {
                titleEdit.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            }
        } else if (joinFrom == JOIN_FROM_NEW_CAR_QA) {
            // The rank-vote button is hidden. The forum label gets an empty listener that replaces
            // the one bindViews installed, which already ran, so tapping it no longer opens
            // ChoiceFormTypeAct.
            sendMsgView.setRankVoteButtonVisiable(false);
            sendMsgView.selectBarView.setVisibility(View.INVISIBLE);
            sendMsgView.selectBarView.setText("添加车型");
            // 不响应选择圈子的点击
            sendMsgView.selectBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            intentForumId = getIntent().getStringExtra(ForumSendTopicActivity.TAG_FORUM_ID);
            topicName = getIntent().getStringExtra(ForumSendTopicActivity.TAG_FORUM_NAME);
            translateTitle = getIntent().getStringExtra(ForumSendTopicActivity.TAG_QUESTION_TRANSLATE_TITLE);
            fid = intentForumId;
            forumName = topicName;
            titleEdit.setVisibility(View.VISIBLE);
            titleEdit.setHint("可输入最多20个字标题");
            topicType = 3;
            updateHintByJoinType();
            draft = JKApplication.getForumDbTool().getDraftByType(topicType);
            if (draft != null) {
                initSendTopicData(draft, barType);
            }
        } else if (joinFrom == JOIN_FROM_HOT_TALK_ABOUT) {
            // The tag arrives as a Parcelable under the key "data" from enterFromHotTalkAbout. Its
            // name is changed to start and end with '#', and its id and forum id become featureId
            // and fid.
            draftId = getIntent().getIntExtra(ForumSendTopicActivity.TAG_DRAFT_ID, -1);
            tagInfo = getIntent().getParcelableExtra("data");
            setTitle("参与话题");
            titleEdit.setVisibility(View.GONE);
            TextView hotTalkView = findViewById(R.id.tv_hot_talk);
            if (tagInfo != null && StringUtils.isNotEmpty(tagInfo.getName())) {
                if (!tagInfo.getName().startsWith("#")) {
                    tagInfo.setName("#" + tagInfo.getName());
                }
                if (!tagInfo.getName().endsWith("#")) {
                    tagInfo.setName(tagInfo.getName() + "#");
                }
                hotTalkView.setText(tagInfo.getName());
                hotTalkView.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
                featureId = tagInfo.getId();
                fid = tagInfo.getFid();
            }
            contentEdit.setText("");
            final TieZiDataBean.TagInfoBean info = tagInfo;
            hotTalkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info != null && StringUtils.isNotEmpty(info.getLink())) {
                        WebActivity.enter(v.getContext(), info.getLink());
                    }
                }
            });
        }
        // Runs after the branch, so it overrides any hint those two sources set above.
        if (joinFrom == JOIN_FROM_MAIN || joinFrom == JOIN_FROM_MOCK_SCORE) {
            contentEdit.setHint("分享学车新鲜事");
        }
        // Tag id order of preference: the resumed draft's tag id, then the topic's. When neither
        // exists and there is no tagInfo it becomes null; on the hot-talk path it stays the empty
        // string.
        if (draft != null) {
            tagId = draft.getTagId();
        } else if (topicModel != null) {
            tagId = topicModel.getTag_id();
        } else if (tagInfo == null) {
            tagId = null;
        }
        // The label shows the forum only when both id and name are known. Otherwise it keeps
        // whatever visibility and text the branch above left.
        if (StringUtils.isNotEmpty(fid) && StringUtils.isNotEmpty(forumName)) {
            sendMsgView.selectBarView.setVisibility(View.VISIBLE);
            sendMsgView.selectBarView.setText(forumName);
        }
        sendMsgView.tagGridView.loadTags(fid, tagId, null);
    }

    /**
     * Logs the back event for every entry point except these four topic sources, then continues
     * with the normal back handling.
     */
    @Override
    public void backClick() {
        if (joinFrom != JOIN_FROM_MOCK_SCORE && joinFrom != JOIN_FROM_MAIN
                && joinFrom != JOIN_FROM_FORUM_MAIN && joinFrom != JOIN_FROM_EXPOSURE) {
            EventTracker.onEvent(this, "724_ask_question", "提问返回");
        }
        super.backClick();
    }

    /**
     * Handles the local broadcasts listed in registerReceiver. Results and send commands from
     * other screens arrive here and update the same fields (fid, selectedTags, submitting) that
     * sendTopic and fillDraft read.
     */
    @Override
    protected void doReceive(Intent intent) {
        if ("action_send_topics_end".equals(intent.getAction())) {
            // Only a group send waits for this signal. When groupId is set, sendTopic leaves the
            // screen open with a loading dialog; otherwise it has already finished.
            if (!TextUtils.isEmpty(groupId)) {
                tipDialog.dismiss();
                ForumTopicModel topicModel = (ForumTopicModel) DataCache.getInstance().get("topics_model");
                Intent data = new Intent();
                data.putExtra("topic_type_result", topicType);
                setResult(RESULT_OK, data);
                finish();
            }
        } else if ("receiver_single_upload_fail".equals(intent.getAction())) {
            // The new listener replaces the one from initData, so the failure dialog still closes
            // the screen but first returns RESULT_OK with the topic type.
            tipDialog.showFail("发送失败，请查看草稿箱", true);
            tipDialog.setDismissListener(new LoadingDialog2.DismissListener() {
                @Override
                public void handDismiss() {
                    Intent data = new Intent();
                    data.putExtra("topic_type_result", topicType);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        } else if ("action_choice_bar_success".equals(intent.getAction())) {
            // A forum picked in another screen: fid, name and barType are updated, and selectForum
            // reloads tags and stores the forum as the last one used.
            ForumTag forumTag = intent.getParcelableExtra("ForumTag");
            if (forumTag != null) {
                fid = forumTag.getFid();
                sendMsgView.selectBarView.setVisibility(View.VISIBLE);
                sendMsgView.selectBarView.setText(ContentUtils.safeString(forumTag.title));
                forumName = forumTag.title;
                barType = forumTag.mtype;
                selectForum(forumName, fid, barType);
            }
        } else if ("action_send_forum".equals(intent.getAction())) {
            // Send commands from other screens. The _ignore_name variants call
            // sendTopicIngoreName, which needs a login instead of a complete nickname. The
            // choice_type variants first store the chosen tags for fillDraft.
            submitting = true;
            sendTopic();
        } else if ("action_send_forum_ignore_name".equals(intent.getAction())) {
            submitting = true;
            sendTopicIngoreName();
        } else if ("action_choice_type_send_forum".equals(intent.getAction())) {
            submitting = true;
            selectedTags = intent.getStringExtra("key_tags");
            sendTopic();
        } else if ("action_choice_type_send_forum_ignore_name".equals(intent.getAction())) {
            submitting = true;
            selectedTags = intent.getStringExtra("key_tags");
            sendTopicIngoreName();
        } else if ("action_choice_type_fid".equals(intent.getAction())) {
            // Updates fid only. forumName and the label text stay as they were.
            fid = intent.getStringExtra("fid");
        }
    }

    /**
     * Start of the edit-topic submit: it validates the text and then begins the upload chain. A
     * title alone is enough when content is empty; content is capped at 3000 as counted by
     * StringUtils.getWordCount.
     */
    public void editTopic() {
        String content = contentEdit.getOriginalText().toString();
        String title = titleEdit.getOriginalText().toString();
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
            // Same trailing-space rule for a final @ mention as in fillDraft. The value built here
            // only feeds the checks below, because postTopic reads the text again.
            Editable mEditable = contentEdit.getText();
            AtSpan[] at = mEditable.getSpans(0, mEditable.length(), AtSpan.class);
            if (at.length != 0) {
                //最后一个@内容在末尾时补一个空格
                int end = mEditable.getSpanEnd(at[at.length - 1]);
                if (end == mEditable.length()) {
                    content += " ";
                }
            }
        }
        // Empty content passes only when a title exists. Non-empty content is checked only against
        // the upper limit.
        if (TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(title)) {
                ToastUtils2.show("内容不能为空");
                return;
            }
        } else if (StringUtils.getWordCount(content) > 3000) {
            ToastUtils2.show("内容不能多于3000个字");
            return;
        }
        uploadImagesThenSubmit();
    }

    /**
     * Autosaves for the listed sources when the screen closes outside a send. The draft is written
     * with state 32 and isFinished true, so fillDraft calls closeTrans instead of prompting; in
     * that case fillDraft returns false and no row is written.
     */
    @Override
    public void finish() {
        // 如果不是正在提交过程中关闭的界面
        if (!submitting && (joinFrom == JOIN_FROM_FORUM_MAIN
                || joinFrom == JOIN_FROM_MAIN || joinFrom == JOIN_FROM_MAIN_TO_JIWEN
                || joinFrom == JOIN_FROM_CREATE_ACTIVITY || joinFrom == JOIN_FROM_HELP || joinFrom == JOIN_FROM_NEW_CAR_QA)) {
            if (draft != null) {
                saveDraftRecord(draft, 32, true);
            } else {
                // 添加新的草稿记录
                saveNewDraft(32, true);
            }
        }
        super.finish();
    }

    /**
     * Fills the suggestion list for the typed question. An empty keyword clears the list without a
     * request.
     */
    public void getAssociateResult(final String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            associateAdapter.setData(null);
            adapter.notifyDataSetChanged();
            return;
        }
        ApiClient.getForumService().searchAssociate(keyword).enqueue(new Callback<ListResponse<AssociateItem>>() {
            @Override
            public void onFailure(Call<ListResponse<AssociateItem>> call, Throwable throwable) {
                recyclerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ListResponse<AssociateItem>> call, Response<ListResponse<AssociateItem>> response) {
                // Replies for text that has since changed are dropped. If the user types "ab" and
                // then "abc", a late answer for "ab" no longer matches the trimmed text and is
                // ignored.
                if (!isActivityDead() && keyword.equals(contentEdit.getText().toString().trim())) {
                    if (response.body().getCode() == 1 && response.body().getData() != null && response.body().getData().size() > 0) {
                        // Keeps at most 20 suggestions by removing the last entry until 20 remain.
                        // A list of 25 loses its final 5.
                        while (response.body().getData().size() > 20) {
                            response.body().getData().remove(response.body().getData().get(response.body().getData().size() - 1));
                        }
                        associateAdapter.keyword = keyword;
                        associateAdapter.setData(response.body().getData());
                        adapter.notifyDataSetChanged();
                        recyclerContainer.setVisibility(View.VISIBLE);
                    } else {
                        associateAdapter.keyword = keyword;
                        associateAdapter.setData(response.body().getData());
                        adapter.notifyDataSetChanged();
                        recyclerContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Reads the common extras before building anything. The order matters: setupToolbarMenu and
     * bindViews branch on joinFrom, and initData needs the views that bindViews looks up.
     */
    @Override
    protected void init() {
        joinFrom = getIntent().getIntExtra(ForumSendTopicActivity.TAG_JOIN_TYPE, JOIN_FROM_MAIN);
        groupId = getIntent().getStringExtra(ForumSendTopicActivity.TAG_GROUP_ID);
        hasTitle = getIntent().getBooleanExtra(ForumSendTopicActivity.TAG_TOPIC_HAS_TITLE, false);
        questionTagName = getIntent().getStringExtra(ForumSendTopicActivity.TAG_QUESTION_TAG_NAME);
        setupToolbarMenu();
        bindViews();
        initData();
    }

    /**
     * Loads a stored draft into the form: text with the cursor at the end, @ friends from JSON,
     * voice, images from the database, and video. The images go into the grid as type 1 items with
     * their success URL.
     */
    public void initSendTopicData(ForumDraftModel draftModel, int barType) {
        if (draftModel == null) {
            return;
        }
        draftImages = JKApplication.getForumDbTool().getDraftImages(draftModel.getDid());
        titleEdit.setText(ContentUtils.safeString(draftModel.getTitle()));
        contentEdit.setText(ContentUtils.safeString(draftModel.getContent()));
        titleEdit.setSelection(ContentUtils.safeString(draftModel.getTitle()).length());
        contentEdit.setSelection(ContentUtils.safeString(draftModel.getContent()).length());
        // @ mentions are restored only when there is content to hold them. at_friend is stored as
        // a JSON object of string to string.
        if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(draftModel.getAt_friend())) {
            Map<String, String> mUserMaps = GsonHelper.getGsonInstance().fromJson(draftModel.getAt_friend(),
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            contentEdit.setAtFriends(mUserMaps);
        }
        String voicePath = draftModel.getVoicePath();
        if (!TextUtils.isEmpty(voicePath)) {
            sendMsgView.voiceView.initData(draftModel.getVoiceSec(), voicePath);
        }

        // The count badge shows the number of draft images, and each image is appended to the grid
        // after any items already there.
        if (draftImages != null && draftImages.size() != 0) {
            pictureCountView.setVisibility(View.VISIBLE);
            pictureCountView.setText(String.valueOf(draftImages.size()));
            for (int i = 0; i < draftImages.size(); i++) {
                ForumDraftModel.Image image = draftImages.get(i);
                sendMsgView.photoView.getItems().add(new TopicImageModel(image.getImageUrl(), image
                        .getImageDescribe(), 1, image.getImageSuccessUrl()));
            }
        }
        // For these two sources, the draft's short video paths come back as a type 2 grid item and
        // are copied into videoPaths, so fillDraft sees them again. Only the first path is shown,
        // and the badge is overwritten with the video count. Other sources restore the short and
        // the long video into video_view.
        if (joinFrom == JOIN_FROM_MAIN_TO_JIWEN || joinFrom == JOIN_FROM_MAIN) {
            if (draftModel.getDraftExtra() != null) {
                List<String> videoPath = draftModel.getDraftExtra().getVideoPath();
                if (videoPath != null && !videoPath.isEmpty()) {
                    videoPaths.addAll(videoPath);
                    pictureCountView.setVisibility(View.VISIBLE);
                    pictureCountView.setText(String.valueOf(videoPath.size()));
                    sendMsgView.photoView.getItems().add(new TopicImageModel(videoPath.get(0),
                            "", 2,
                            videoPath.get(0)));
                }
            }
        } else {
            ForumDraftModel.DraftExtra draftExtra = draftModel.getDraftExtra();
            if (draftExtra != null && draftExtra.getVideoPath() != null && !draftExtra.getVideoPath().isEmpty()) {
                sendMsgView.video_view.init(draftExtra.getVideoPath().get(0));
            }
            if (draftExtra != null && draftExtra.getLongVideoPath() != null && !draftExtra.getLongVideoPath().isEmpty()) {
                sendMsgView.video_view.initLong(draftExtra.getLongVideoPath().get(0));
            }
        }
    }

    /**
     * Fetches the main forum ids, joins them with commas (ids 3, 7 and 9 give "3,7,9") and
     * requests those forums. The same loading dialog is reused for both calls, and a network error
     * on either call shows its error state.
     */
    public void loadMainForumList() {
        tipDialog.showLoading("正在加载...");
        ApiClient.getForumService().getMainForumIds().enqueue(new Callback<ForumIdListModel>() {
            @Override
            public void onFailure(Call<ForumIdListModel> call, Throwable throwable) {
                tipDialog.showNetError();
            }

            @Override
            public void onResponse(Call<ForumIdListModel> call, Response<ForumIdListModel> response) {
                tipDialog.dismiss();
                if (response.body() != null && response.body().getData() != null) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        builder.append(response.body().getData().get(i));
                        if (i != response.body().getData().size() - 1) {
                            builder.append(",");
                        }
                    }
                    tipDialog.showLoading("正在加载...");
                    ApiClient.getForumService().getForumsByIds(builder.toString()).enqueue(new Callback<ForumListResult>() {
                        @Override
                        public void onFailure(Call<ForumListResult> call, Throwable throwable) {
                            tipDialog.showNetError();
                        }

                        @Override
                        public void onResponse(Call<ForumListResult> call, Response<ForumListResult> response) {
                            if (response.body() != null && response.body().getData() != null) {
                                tipDialog.dismiss();
                            } else {
                                ToastUtils2.show("没有数据");
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * photoView sees every result first, so its own picker requests are handled whatever the
     * request code. Only RESULT_OK results reach the branches for this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoView.initPhotoTaker(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_FIND_BAR_CODE) {
                // The chosen forum comes back in a nested bundle. barType keeps its previous
                // value, and selectForum runs even when the bundle is missing.
                Bundle bundle = data.getBundleExtra(ForumSendTopicActivity.TAG_BUNDLE_FORUM);
                if (bundle != null) {
                    fid = bundle.getString(ForumSendTopicActivity.TAG_FORUM_ID);
                    forumName = bundle.getString(ForumSendTopicActivity.TAG_FORUM_NAME);
                }
                selectForum(forumName, fid, barType);
            } else if (requestCode == REQ_CODE_IMAGE_DESCRIBE) {//编辑描述之后的处理
                String extrsRet = data.getStringExtra("extrs_ret");
                String extrsRetNoConfirm = data.getStringExtra("extrs_ret_no_confirm");
                // A confirmed description result clears the pending descriptions saved in
                // TopicImageDescribeManager and updates the grid. An unconfirmed one is only saved
                // there for later.
                if (EmptyUtils.isNotEmpty(extrsRet)) {
                    //有确认描述数据
                    TopicImageDescribeManager.clear(this);
                    sendMsgView.photoView.updateImgDescribe(extrsRet);
                } else if (EmptyUtils.isNotEmpty(extrsRetNoConfirm)) {
                    //有不确认描述数据
                    TopicImageDescribeManager.saveDescribe(this, extrsRetNoConfirm);
                }
            } else if (requestCode == REQ_CODE_QUESTION_TAG) {
                // Tags chosen after the question flow in the menu handler. sendTopic now validates
                // again and queues the post with these tags in the draft extra.
                selectedTags = data.getStringExtra("key_tags");
                sendTopic();
            }

        } else if (requestCode == REQ_CODE_QUESTION_TAG) {
            submitting = false;
        }
    }

    /**
     * Closes any loading dialog and opens tag selection for a result. Sending continues in
     * onActivityResult under REQ_CODE_QUESTION_TAG.
     */
    private void openAnswerSelect() {
        ArrayList<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(questionTagName)) {
            String[] array = questionTagName.split(",");
            for (String s : array) {
                tags.add(s);
            }
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(contentEdit.getOriginalText().toString())) {
            sb.append(contentEdit.getOriginalText().toString());
        }
        tipDialog.dismiss();
        AnswerTopicSelectActivity.enter(this, REQ_CODE_QUESTION_TAG);
    }

    /**
     * Back first closes the emotion flipper and tells the record-video view to hide. Only a back
     * press while it is closed leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (isEmotionFlipperShown(emotionFlipper)) {
            emotionFlipper.setVisibility(View.GONE);
            EventBus.getDefault().post(new VideoEvent().setType(VideoEvent.RECORD_VIDEO_VIEW_GONE));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Restores a draft for JOIN_FROM_EDIT. stype 3, 1 and 2 each set their own title and hint, and
     * stype 2 also hides the title field. Unlike initSendTopicData, images are added without type
     * or success URL and video always goes to video_view. Exposure type and plate number are
     * copied back so that fillDraft can write them again.
     */
    private void restoreDraft(ForumDraftModel fdm) {
        if (fdm == null) {
            return;
        }
        this.fid = fdm.getFid();

        if (fdm.getStype() == 3) {
            getToolbar().setTitle("发布问题");
            contentEdit.setHint("问题描述(发布问题需要花费10车轮币)");
            this.titleEdit.setText(ContentUtils.safeString(fdm.getTitle()));
            this.contentEdit.setText(ContentUtils.safeString(fdm.getContent()));
            if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(fdm
                    .getAt_friend())) {
                Map<String, String> mUserMaps = GsonHelper.getGsonInstance().fromJson(fdm.getAt_friend(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                contentEdit.setAtFriends(mUserMaps);
            }
        } else if (fdm.getStype() == 1) {
            getToolbar().setTitle("新话题");
            contentEdit.setHint("内容");
            this.titleEdit.setText(ContentUtils.safeString(fdm.getTitle()));
            this.contentEdit.setText(ContentUtils.safeString(fdm.getContent()));
            if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(fdm
                    .getAt_friend())) {
                Map<String, String> mUserMaps = GsonHelper.getGsonInstance().fromJson(fdm.getAt_friend(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                contentEdit.setAtFriends(mUserMaps);
            }
        } else if (fdm.getStype() == 2) {
            getToolbar().setTitle("回复");
            contentEdit.setHint("内容");
            this.titleEdit.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            contentEdit.setText(ContentUtils.safeString(fdm.getContent()));
            if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(fdm
                    .getAt_friend())) {
                Map<String, String> mUserMaps = GsonHelper.getGsonInstance().fromJson(fdm.getAt_friend(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                contentEdit.setAtFriends(mUserMaps);
            }
        }

        String voicePath = fdm.getVoicePath();
        if (!TextUtils.isEmpty(voicePath)) {
            sendMsgView.voiceView.initData(fdm.getVoiceSec(), voicePath);
        }
        draftImages = JKApplication.getForumDbTool().getDraftImages(fdm
                .getDid());
        if (draftImages != null && draftImages.size() != 0) {
            pictureCountView.setVisibility(View.VISIBLE);
            pictureCountView.setText(String.valueOf(draftImages.size()));
            for (int i = 0; i < draftImages.size(); i++) {
                ForumDraftModel.Image image = draftImages.get(i);
                TopicImageModel t = new TopicImageModel(image.getImageUrl(), image
                        .getImageDescribe());
                sendMsgView.photoView.getItems().add(t);
            }
        }

        ForumDraftModel.DraftExtra draftExtra = fdm.getDraftExtra();
        if (draftExtra != null && draftExtra.getVideoPath() != null && !draftExtra.getVideoPath().isEmpty()) {
            sendMsgView.video_view.init(draftExtra.getVideoPath().get(0));
        }
        if (draftExtra != null && draftExtra.getLongVideoPath() != null && !draftExtra.getLongVideoPath().isEmpty()) {
            sendMsgView.video_view.initLong(draftExtra.getLongVideoPath().get(0));
        }
        exposureType = fdm.getExposureType();
        exposureCarNo = fdm.getExposureCarno();
    }

    /**
     * Fills the form from a published topic. Bit 2 of topic_status is tested before bit 1: status
     * 3 takes the first branch, status 1 the second, and status 4 neither, which leaves title and
     * content empty while images and voice still load.
     */
    private void restoreTopic(ForumTopicModel topic) {
        if (topic == null) {
            return;
        }
        this.fid = topic.getFid();
        int status = topic.getTopic_status();
        if ((status & 2) == 2) {
            getToolbar().setTitle("编辑问题");
            contentEdit.setHint("问题描述(发布问题需要花费10车轮币)");
            this.titleEdit.setText(ContentUtils.safeString(topic.getTitle()));
            this.contentEdit.setText(ContentUtils.safeString(topic.getContent()));
            if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(topic
                    .getAt_friend())) {
                Map<String, String> mUserMaps = GsonHelper.getGsonInstance().fromJson(topic.getAt_friend(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                if (mUserMaps != null) {
                    contentEdit.setAtFriends(mUserMaps);
                }
            }
        } else if ((status & 1) == 1) {
            if ((ContentUtils.toInt(topic.getType()) & 0x800) == 2048) {
                getToolbar().setTitle("编辑活动");
                contentEdit.setHint("内容");
            } else {
                getToolbar().setTitle("编辑话题");
                contentEdit.setHint("内容");
            }
            this.titleEdit.setText(ContentUtils.safeString(topic.getTitle()));
            this.contentEdit.setText(ContentUtils.safeString(topic.getContent()));
            if (!TextUtils.isEmpty(contentEdit.getText().toString()) && !TextUtils.isEmpty(topic
                    .getAt_friend())) {
                Map<String, String> mUserMaps = GsonHelper.getGsonInstance().fromJson(topic.getAt_friend(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                if (mUserMaps != null) {
                    contentEdit.setAtFriends(mUserMaps);
                }
            }
        }
        titleEdit.setSelection(titleEdit.getText().length());
        contentEdit.setSelection(contentEdit.getText().length());

        // imageList is rebuilt on every call. Null entries in the topic's images are skipped, and
        // the grid gets the remaining ones after its current items.
        imageList = new ArrayList<>();
        List<ImageModel> image = topic.getImg();
        if (image != null && image.size() != 0) {

            for (ImageModel imageModel : image) {
                if (imageModel != null) {
                    imageList.add(new TopicImageModel(imageModel.getUrl(), imageModel.getDesc()));
                }
            }
        }
        if (imageList != null && imageList.size() != 0) {
            pictureCountView.setVisibility(View.VISIBLE);
            pictureCountView.setText(String.valueOf(imageList.size()));
            sendMsgView.photoView.getItems().addAll(imageList);
        }

        // The voice clip is restored with its duration parsed through ContentUtils.toInt.
        // postTopic compares the record counter with "0" to detect a deleted clip.
        if (topic.getMedia() != null) {
            String path = topic.getMedia().getUrl();
            if (!TextUtils.isEmpty(path)) {
                sendMsgView.voiceView.initData(ContentUtils.toInt(topic.getMedia().getSound_time()), path);
            }
        }
    }

    private boolean isEmotionFlipperShown(View v) {
        return emotionFlipper.getVisibility() == View.VISIBLE;
    }

    /**
     * Tapping either edit field closes the bottom panel and brings up the keyboard for that field.
     */
    @Override
    public void onClick(View v) {
        if (v == titleEdit) {

            sendMsgView.hidFlipper(v);
            showKeyBoard(v);
        } else if (v == contentEdit) {
            sendMsgView.hidFlipper(v);
            showKeyBoard(v);
        }
    }

    /**
     * Releases sendMsgView, the photo view and the rich edit text, and removes the topic entries
     * this flow keeps in DataCache.
     */
    @Override
    protected void onDestroy() {
        sendMsgView.onDestory();
        photoView.clearData();
        if (contentEdit != null) {
            contentEdit.release();
        }
        DataCache.getInstance().remove("topics_extral_model");
        DataCache.getInstance().remove("topics_model");
        super.onDestroy();
    }

    /**
     * Stops any voice playback and hides the record-video view when the screen leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VoiceRecorder.getInstance().stopPlay();
        EventBus.getDefault().post(new VideoEvent().setType(VideoEvent.RECORD_VIDEO_VIEW_GONE));
    }

    /**
     * Points emotion input at the touched field, hides the panels and shows the keyboard.
     * Returning false leaves the touch to the EditText, so focus and cursor placement still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == titleEdit) {
            if (isEmotionFlipperShown(sendMsgView.flipper)) {
                emotionFlipper.setVisibility(View.GONE);
            }
            showKeyBoard(titleEdit);
            sendMsgView.setEditTextForEmotion(titleEdit);
            sendMsgView.hidFlipper(v);
            EventBus.getDefault().post(new VideoEvent().setType(VideoEvent.RECORD_VIDEO_VIEW_GONE));
        } else if (v == contentEdit) {
            if (isEmotionFlipperShown(emotionFlipper)) {
                emotionFlipper.setVisibility(View.GONE);
            }
            showKeyBoard(contentEdit);
            sendMsgView.setEditTextForEmotion(contentEdit);
            sendMsgView.hidFlipper(v);
            EventBus.getDefault().post(new VideoEvent().setType(VideoEvent.RECORD_VIDEO_VIEW_GONE));
        }
        return false;
    }

    /**
     * The actions added here are exactly the ones doReceive branches on. Returning true keeps the
     * receiver enabled.
     */
    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_send_topics_end");
        intentFilter.addAction("receiver_single_upload_fail");
        intentFilter.addAction("action_choice_bar_success");
        intentFilter.addAction("action_send_forum");
        intentFilter.addAction("action_choice_type_send_forum");
        intentFilter.addAction("action_choice_type_send_forum_ignore_name");
        intentFilter.addAction("action_send_forum_ignore_name");
        intentFilter.addAction("action_choice_type_fid");
        return true;
    }

    /**
     * Saves an edited draft and resubmits it. stype 1 and 3 are checked as topics with title and
     * content, other types as replies, where images and voice also count. Voice is copied only
     * when present, so a stored voice path stays when none is recorded now.
     */
    public boolean saveEditDraft(boolean isFinished) {
        if (draft == null) {
            return false;
        }
        String title;
        String content;
        if (draft.getStype() == 1 || draft.getStype() == 3) {
            title = titleEdit.getOriginalText().toString();
            content = contentEdit.getOriginalText().toString();

            if (!ReplyValidator.checkTopic(this, title, content)) {
                return false;
            }
        } else {
            title = "";
            content = contentEdit.getOriginalText().toString();
            if (!ReplyValidator.checkReply(this, content, photoView.getImgUris(), sendMsgView.voiceView.getMediaData())) {
                return false;
            }
        }
        Media media = sendMsgView.voiceView.getMediaData();
        if (media != null) {
            draft.setVoicePath(media.getUrl());
            draft.setVoiceSec(media.getVoiceTime());
        }
        // A short video wins: its path clears the long one. Otherwise the transcoded path, if any,
        // is saved as the long video.
        ForumDraftModel.DraftExtra draftExtra = new ForumDraftModel.DraftExtra();
        String videoPath = sendMsgView.video_view.getPath();
        if (!TextUtils.isEmpty(videoPath)) {
            List<String> paths = new ArrayList<>();
            paths.add(videoPath);
            draftExtra.setVideoPath(paths);
            draftExtra.setLongVideoPath(null);
        } else {
            draftExtra.setVideoPath(null);
            try {
                String transPath = sendMsgView.video_view.getTransPath();
                if (!TextUtils.isEmpty(transPath)) {
                    List<String> paths = new ArrayList<>();
                    paths.add(transPath);
                    draftExtra.setLongVideoPath(paths);
                } else {
                    draftExtra.setLongVideoPath(null);
                }
            } catch (SendException e) {
                e.printStackTrace();
                if (isFinished) {
                    sendMsgView.video_view.closeTrans();
                } else {
                    if (e.getError_code() == 0) {
                        // 弹出 是否关闭当前视频转码
                        AlertDialogBuilder.newBuilder(this).setTitle("转码提示").setMessage("视频转码中，是否等待视频转码完成？").
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).
                                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveEditDraft(true);
                                    }
                                }).create().show();
                        return false;
                    }
                }
            }
        }

        // 是否需要添加空白
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
            Editable mEditable = contentEdit.getText();
            AtSpan[] at = mEditable.getSpans(0, mEditable.length(), AtSpan.class);
            if (at.length != 0) {
                //最后一个@内容在末尾时补一个空格
                int end = mEditable.getSpanEnd(at[at.length - 1]);
                if (end == mEditable.length()) {
                    content += " ";
                }
            }
        }
        // Writes the form into the existing row, starts the submit service for this source,
        // broadcasts receiver_type_question whatever the stype, and closes the screen.
        draft.setTitle(title);
        draft.setContent(content);
        draft.setImgPath(photoView.getItems());
        draft.setCtime(System.currentTimeMillis());
        draft.setAt_friend(GsonHelper.getGsonInstance().toJson(contentEdit.getAtFriend()));
        draft.setDraftExtra(draftExtra);
        JKApplication.getForumDbTool().updateDraft(draft);
        ServiceSubmitTopic.startService(this, joinFrom);
        localBroadcast.sendBroadcast(new Intent("receiver_type_question"));
        finish();
        return true;
    }

    /**
     * Reloads tag choices for the new forum, keeping the draft's tag id when a draft exists,
     * updates the label, and stores name, id and type through AppPrefs.saveLastForum.
     */
    public void selectForum(String name, String fid, int forumType) {
        String tagId = null;
        if (draft != null) {
            tagId = draft.getTagId();
        }
        sendMsgView.tagGridView.loadTags(fid, tagId, null);
        sendMsgView.selectBarView.setText(ContentUtils.safeString(name));
        AppPrefs.getInstance().saveLastForum(name, fid, forumType);
    }

    /**
     * Send path for new content: validate, require a forum (except for the two question sources),
     * require a complete nickname, save the form as a state 1 draft, announce the type, then start
     * ServiceSubmitTopic. This screen then either waits for action_send_topics_end for a group
     * send or finishes at once.
     */
    public void sendTopic() {
        if (!checkContentValid()) {
            return;
        }
        if (TextUtils.isEmpty(fid) && joinFrom != JOIN_FROM_NEW_CAR_QA && joinFrom != JOIN_FROM_MAIN_TO_JIWEN) {
            // 选择圈子
            ChoiceFormTypeAct.enter(this, fid);
            submitting = false;
            return;
        }
        // When the nickname is incomplete, the checker takes over. Its callbacks re-enter
        // sendTopic or sendTopicIngoreName once the name is completed or skipped.
        if (!NickNameChecker.check(ForumSendTopicActivity.this, new CompleteNickNameDialog.NickNameCallback() {
            @Override
            public void onNameCompleted() {
                sendTopic();
            }

            @Override
            public void onIgnoreName() {
                sendTopicIngoreName();
            }
        })) {
            return;
        }
        // A resumed draft is updated and otherwise a new one is inserted. A false result, such as
        // while a video is still transcoding, stops the send here; fillDraft has already shown its
        // prompt where one applies.
        if (draft != null) {
            boolean result = saveDraftRecord(draft, 1, false);
            if (!result) {
                return;
            }
        } else {
            boolean result = saveNewDraft(1, false);
            if (!result) {
                return;
            }
        }
        // topicType 1 and 3 each choose their own broadcast so the matching list screen can react.
        Intent intent = null;
        if (topicType == 1) {
            intent = new Intent("receiver_type_topics");
        } else if (topicType == 3) {
            intent = new Intent("receiver_type_question");
        }
        localBroadcast.sendBroadcast(intent);
        // finish runs with submitting already true, so its autosave does not write the draft a
        // second time.
        if (!TextUtils.isEmpty(groupId)) {
            tipDialog.showLoading("正在发表");
        } else {
            ToastUtils2.show("正在发布...");
            Intent data = new Intent();
            data.putExtra("topic_type_result", topicType);
            setResult(RESULT_OK, data);
            finish();
        }
        if (joinFrom == JOIN_FROM_MAIN_TO_JIWEN) {
            EventBus.getDefault().post(new QuestionEvent(null));
        }
        if (joinFrom == JOIN_FROM_NEW_CAR_QA) {
            EventBus.getDefault().post(new NewCarEvent(null));
        }
        // On the first send from these sources, HAS_SENT_TOPIC is set and the user's topic list
        // opens. Later sends skip this step.
        if (joinFrom == JOIN_FROM_MOCK_SCORE || joinFrom == JOIN_FROM_MAIN ||  joinFrom == JOIN_FROM_FORUM_MAIN || joinFrom == JOIN_FROM_EXPOSURE) {
            boolean hasClickSend = AppPrefs.getInstance().getBoolean(PrefKeys.HAS_SENT_TOPIC, false);
            if (!hasClickSend) {
                AppPrefs.getInstance().putBoolean(PrefKeys.HAS_SENT_TOPIC, true);
                TopicsListActivity.enter(ForumSendTopicActivity.this, AppPrefs.getAccount().getUid());
            }
        }
        // Started last, after the draft row with state 1 exists.
        ServiceSubmitTopic.startService(this, joinFrom);
    }

    /**
     * Same as sendTopic, except the nickname check is replaced by a login check that opens the
     * login screen and stops when the user is not logged in.
     */
    public void sendTopicIngoreName() {
        if (!checkContentValid()) {
            return;
        }
        if (TextUtils.isEmpty(fid) && joinFrom != JOIN_FROM_NEW_CAR_QA && joinFrom != JOIN_FROM_MAIN_TO_JIWEN) {
            // 选择圈子
            ChoiceFormTypeAct.enter(this, fid);
            submitting = false;
            return;
        }
        if (!LoginUtils.isLogin()) {
            ToastUtils2.show("请先登录");
            LoginUtils.goLogin(this);
            return;
        }
        if (draft != null) {
            boolean result = saveDraftRecord(draft, 1, false);
            if (!result) {
                return;
            }
        } else {
            boolean result = saveNewDraft(1, false);
            if (!result) {
                return;
            }
        }
        Intent intent = null;
        if (topicType == 1) {
            intent = new Intent("receiver_type_topics");
        } else if (topicType == 3) {
            intent = new Intent("receiver_type_question");
        }
        localBroadcast.sendBroadcast(intent);
        if (!TextUtils.isEmpty(groupId)) {
            tipDialog.showLoading("正在发表");
        } else {
            ToastUtils2.show("正在发布...");
            Intent data = new Intent();
            data.putExtra("topic_type_result", topicType);
            setResult(RESULT_OK, data);
            finish();
        }
        if (joinFrom == JOIN_FROM_MAIN_TO_JIWEN) {
            EventBus.getDefault().post(new QuestionEvent(null));
        }
        if (joinFrom == JOIN_FROM_NEW_CAR_QA) {
            EventBus.getDefault().post(new NewCarEvent(null));
        }
        if (joinFrom == JOIN_FROM_MOCK_SCORE || joinFrom == JOIN_FROM_MAIN ||  joinFrom == JOIN_FROM_FORUM_MAIN || joinFrom == JOIN_FROM_EXPOSURE) {
            boolean hasClickSend = AppPrefs.getInstance().getBoolean(PrefKeys.HAS_SENT_TOPIC, false);
            if (!hasClickSend) {
                AppPrefs.getInstance().putBoolean(PrefKeys.HAS_SENT_TOPIC, true);
                TopicsListActivity.enter(ForumSendTopicActivity.this, AppPrefs.getAccount().getUid());
            }
        }
        ServiceSubmitTopic.startService(this, joinFrom);
    }

    /**
     * Delegates to ReplyValidator.checkTopic with the title and the content. On failure it also
     * clears submitting, so a later finish autosaves again.
     */
    private boolean checkContentValid() {
        String content = contentEdit.getOriginalText().toString();
        if (!ReplyValidator.checkTopic(this, titleEdit.getOriginalText().toString(), content)) {
            this.submitting = false;
            return false;
        }
        return true;
    }

    /**
     * Looks up the views and wires the listeners. photoView, emotionFlipper and pictureCountView
     * are aliases into sendMsgView, so this must run before initData and before anything else
     * touches them.
     */
    private void bindViews() {
        titleEdit = findViewById(R.id.topic_title);
        groupLayout = findViewById(R.id.group);
        contentEdit = findViewById(R.id.topic_content);
        dividerLine = findViewById(R.id.divier_line);
        titleEdit.setOnClickListener(this);
        contentEdit.setOnClickListener(this);

        // Suggestions are wired only for these two question sources.
        if (joinFrom == JOIN_FROM_MAIN_TO_JIWEN || joinFrom == JOIN_FROM_NEW_CAR_QA) {
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (StringUtils.isEmpty(s.toString().trim())) {
                        recyclerContainer.setVisibility(View.GONE);
                        associateAdapter.setData(null);
                        associateAdapter.notifyDataChanged();
                    } else {
                        if (contentEdit.getLineCount() > 1) {
                            recyclerContainer.setVisibility(View.GONE);
                            associateAdapter.setData(null);
                            associateAdapter.notifyDataChanged();
                        } else {
                            getAssociateResult(s.toString().trim());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Redraws the edit field after the watcher is attached.
            contentEdit.invalidate();
        }

        recordVideoView = findViewById(R.id.record_video_view);
        // When recording ends or is cancelled, the emotion flipper panel comes back.
        recordVideoView.setRecordCompleteListener(new RecordVideoView.RecordCompleteListener() {

            @Override
            public void end() {
                if (emotionFlipper != null) {
                    emotionFlipper.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void cancel() {
                if (emotionFlipper != null) {
                    emotionFlipper.setVisibility(View.VISIBLE);
                }
            }
        });

        sendMsgView = findViewById(R.id.send_msg_view);
        // Each bottom-bar button hides the record-video view before its own panel opens.
        sendMsgView.setItemClickListener(new SendMsgView.ItemClickListener() {
            @Override
            public void videoClick() {
                if (recordVideoView != null) {
                    recordVideoView.setVisibility(View.GONE);
                }
            }

            @Override
            public void emojiClick() {
                if (recordVideoView != null) {
                    recordVideoView.setVisibility(View.GONE);
                }
            }

            @Override
            public void pictureClick() {
                if (recordVideoView != null) {
                    recordVideoView.setVisibility(View.GONE);
                }
            }

            @Override
            public void voiceClick() {
                if (recordVideoView != null) {
                    recordVideoView.setVisibility(View.GONE);
                }
            }

            @Override
            public void tagClick() {
                if (recordVideoView != null) {
                    recordVideoView.setVisibility(View.GONE);
                }
            }
        });

        // Short-hand fields for parts of sendMsgView. Emotion input goes to contentEdit until
        // onTouch switches it to the title field.
        photoView = sendMsgView.photoView;
        emotionView = sendMsgView.emotionView;
        emotionFlipper = sendMsgView.flipper;
        pictureCountView = sendMsgView.pictureNum;
        emotionView.setEmotionEditText(contentEdit);
        sendMsgView.mActivity = this;
        photoView.setStartObject(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerContainer = findViewById(R.id.fl_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerDelegateAdapter(this);
        associateAdapter = new AssociateAdapter();
        adapter.registerItem(associateAdapter);

        recyclerView.setAdapter(adapter);
        // The tag panel needs a forum, because the tag grid is loaded per fid. switchView toggles
        // panel 4, and the icon background follows the selected state.
        sendMsgView.tag_show_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(fid)) {
                    ToastUtils2.show("您还没有选择考友圈");
                    return;
                }
                sendMsgView.switchView(v, 4);
                sendMsgView.setShowImageIconBackground(v.isSelected());
            }
        });
        // The forum label opens ChoiceFormTypeAct with the current fid. The new-car branch of
        // initData replaces this listener.
        sendMsgView.selectBarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChoiceFormTypeAct.enter(v.getContext(), fid);
            }
        });
        titleEdit.setOnTouchListener(this);
        contentEdit.setOnTouchListener(this);
        // Keeps the storage behind the grid in step. With a draft, changes go straight to the
        // forum database; when editing a topic, they go to imageList for the upload chain. The
        // count badge shows only while the picture panel is closed.
        sendMsgView.photoView.setChangeListener(new TakePhotoView.OnPhotoChangeListener() {
            @Override
            public void addChange(int piconCount, TopicImageModel model) {

                if (draft != null) {
                    ForumDraftModel.Image image = new ForumDraftModel.Image();
                    image.setImageUrl(model.getUrl());
                    image.setImageDraftId(draft.getDid());
                    image.setImageState(0);
                    image.setImageDescribe(model.getDescribe());
                    // The image is added to draftImages only when the database insert succeeds, so
                    // the list stays in step with the stored rows.
                    boolean success = JKApplication.getForumDbTool().insertImage(image, null);
                    if (success) {
                        draftImages.add(image);
                    }
                } else if (topicModel != null) {
                    imageList.add(model);
                }
                // A count of 0 hides the badge. A count of 3 with the picture panel closed shows
                // "3"; with the panel open the text updates but the visibility stays as it was.
                if (piconCount == 0) {
                    pictureCountView.setVisibility(View.INVISIBLE);
                } else {
                    //上一次没有打开
                    if (!sendMsgView.picture_layout.isSelected()) {
                        pictureCountView.setVisibility(View.VISIBLE);
                    }
                }
                pictureCountView.setText(String.valueOf(piconCount));
            }

            @Override
            public void addChanges(int piconCount, List<TopicImageModel> models) {
                // A batch replaces what was there, and the first item's type decides. Type 1
                // replaces the draft's image rows with the batch and clears the long video. Any
                // other type treats the batch as a video: only the first item's media path is kept
                // and saved as the long video.
                if (models != null && models.size() != 0) {
                    int type = models.get(0).getType();
                    videoPaths.clear();
                    if (draftImages != null) {
                        draftImages.clear();
                    }
                    if (type == 1) {
                        if (draft != null) {
                            // 从相册直接插入的时候，需要把之前的都删除掉
                            JKApplication.getForumDbTool().deleteDraftImages(draft.getDid());
                            // 从相册一次性加入了多张图片
                            List<ForumDraftModel.Image> images = JKApplication.getForumDbTool().insertImages(models, draft
                                    .getDid());
                            draftImages.addAll(images);
                            // 删除所有视频
                            ForumDraftModel.DraftExtra draftExtra = new ForumDraftModel.DraftExtra();
                            draftExtra.setLongVideoPath(null);
                            JKApplication.getForumDbTool().updateDraftExtra(draft.getDid(), 1, draftExtra);
                        } else if (topicModel != null && imageList != null) {
                            imageList.addAll(models);
                        }
                    } else {
                        videoPaths.add(models.get(0).getMediaPath());
                        // 视频也需要写入到草稿箱中
                        if (draft != null) {
                            JKApplication.getForumDbTool().deleteDraftImages(draft.getDid());
                            ForumDraftModel.DraftExtra draftExtra = new ForumDraftModel.DraftExtra();
                            draftExtra.setLongVideoPath(videoPaths);
                            JKApplication.getForumDbTool().updateDraftExtra(draft.getDid(), 1, draftExtra);
                        }
                    }
                }
                if (piconCount == 0) {
                    pictureCountView.setVisibility(View.INVISIBLE);
                } else {
                    //上一次没有打开才能显示
                    if (!sendMsgView.picture_layout.isSelected()) {
                        pictureCountView.setVisibility(View.VISIBLE);
                    }
                }
                pictureCountView.setText(String.valueOf(piconCount));
            }

            @Override
            public void deleteChange(int piconCount, int index, int type) {
                // Any delete clears videoPaths. The index is the grid position, which lines up
                // with draftImages or imageList, and an index out of range is ignored. Deleting a
                // non-image item clears the draft's long video.
                videoPaths.clear();
                if (draft != null) {
                    if (type == 1) {
                        if (draftImages == null) {
                            return;
                        }
                        if (index < draftImages.size()) {
                            ForumDraftModel.Image image = draftImages.get(index);
                            if (image.getImageId() != null) {
                                JKApplication.getForumDbTool().deleteImage(image.getImageId());
                            }
                            draftImages.remove(index);
                        }
                    } else {
                        ForumDraftModel.DraftExtra draftExtra = new ForumDraftModel.DraftExtra();
                        draftExtra.setLongVideoPath(null);
                        JKApplication.getForumDbTool().updateDraftExtra(draft.getDid(), 1, draftExtra);
                    }
                } else if (topicModel != null) {
                    if (imageList == null) {
                        return;
                    }
                    if (index < imageList.size()) {
                        imageList.remove(index);
                    }
                }
                if (piconCount == 0) {
                    pictureCountView.setVisibility(View.INVISIBLE);
                } else {
                    //上一次没有打开才能显示
                    if (!sendMsgView.picture_layout.isSelected()) {
                        pictureCountView.setVisibility(View.VISIBLE);
                    }
                }
                pictureCountView.setText(String.valueOf(piconCount));
            }
        });
    }

    /**
     * Copies the whole form into draftModel without saving it. It returns false only for a null
     * model or when reading the transcoded video throws SendException; callers then skip the
     * database write.
     */
    private boolean fillDraft(ForumDraftModel draftModel, int state, boolean isFinished) {
        if (draftModel == null) {
            return false;
        }
        String title = titleEdit.getOriginalText().toString();
        String content = contentEdit.getOriginalText().toString();
        // 是否需要添加空白
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
            Editable mEditable = contentEdit.getText();
            AtSpan[] at = mEditable.getSpans(0, mEditable.length(), AtSpan.class);
            if (at.length != 0) {
                //最后一个@内容在末尾时补一个空格
                int end = mEditable.getSpanEnd(at[at.length - 1]);
                if (end == mEditable.length()) {
                    content += " ";
                }
            }
        }
        draftModel.setContent(content);
        draftModel.setTitle(title);
        draftModel.setCtime(System.currentTimeMillis());
        draftModel.setBname(forumName);
        draftModel.setFid(fid);
        draftModel.setImgPath(photoView.getItems());
        draftModel.setState(state);
        // These sources mark the draft with pub 1. The tag id comes from the tag grid and the uid
        // from the logged-in account.
        if (joinFrom == JOIN_FROM_MAIN || joinFrom == JOIN_FROM_MAIN_TO_JIWEN
                || joinFrom == JOIN_FROM_HELP || joinFrom == JOIN_FROM_NEW_CAR_QA) {
            draftModel.setPub(1);
        }
        draftModel.setTagId(sendMsgView.tagGridView.getTagId());
        draftModel.setUid(AppPrefs.getAccount().getUid());
        // 设置草稿箱内容
        Media media = sendMsgView.voiceView.getMediaData();
        if (media != null) {
            draftModel.setVoicePath(media.getUrl());
            draftModel.setVoiceSec(media.getVoiceTime());
        }
        draftModel.setAt_friend(GsonHelper.getGsonInstance().toJson(contentEdit.getAtFriend()));

        ForumDraftModel.DraftExtra draftExtra = new ForumDraftModel.DraftExtra();
        // The new-car source asks with tag "1" unless tags were chosen in the tag picker, which
        // override it.
        if (joinFrom == JOIN_FROM_NEW_CAR_QA) {
            draftExtra.setAsk_tag("1");
        }
        if (!TextUtils.isEmpty(selectedTags)) {
            draftExtra.setAsk_tag(selectedTags);
        }
        // 单个视频还是要写入进去
        String videoPath = sendMsgView.video_view.getPath();
        if (!TextUtils.isEmpty(videoPath)) {
            List<String> paths = new ArrayList<>();
            paths.add(videoPath);
            draftExtra.setVideoPath(paths);
        } else {
            draftExtra.setVideoPath(null);
            try {
                String transPath = sendMsgView.video_view.getTransPath();
                if (!TextUtils.isEmpty(transPath)) {
                    List<String> paths = new ArrayList<>();
                    paths.add(transPath);
                    draftExtra.setLongVideoPath(paths);
                } else {
                    draftExtra.setLongVideoPath(null);
                }
            } catch (SendException e) {
                e.printStackTrace();
                if (isFinished) {
                    sendMsgView.video_view.closeTrans();
                } else {
                    if (e.getError_code() == 0) {
                        // 提示视频正在转码
                        AlertDialogBuilder.newBuilder(ForumSendTopicActivity.this).setTitle("转码提示")
                                .setMessage(e.getMessage()).setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setCancelable(true).create().show();
                    }
                }
                return false;
            }
        }
        // For these sources, a video chosen in the grid takes over: videoPaths become the long
        // video, the image list is dropped and the existing draft's image rows are deleted.
        // Without such a video, the grid items stay as images and the long path set above is
        // overwritten with null.
        if (joinFrom == JOIN_FROM_MAIN_TO_JIWEN || joinFrom == JOIN_FROM_MAIN || joinFrom == JOIN_FROM_EDIT_TOPIC) {
            if (!videoPaths.isEmpty()) {
                draftExtra.setLongVideoPath(videoPaths);
                draftModel.setImgPath(null);
                if (this.draft != null) {
                    JKApplication.getForumDbTool().deleteDraftImages(this.draft.getDid());
                }
            } else {
                draftExtra.setLongVideoPath(null);
                draftModel.setImgPath(photoView.getItems());
            }
        }

        // stype copies topicType, and the feature id is kept only for topics.
        if (topicType == 1) {
            draftModel.setStype(1);
            draftExtra.setFeatureId(featureId);
        } else if (topicType == 3) {
            draftModel.setStype(3);
        } else if (topicType == 5) {
            draftModel.setStype(5);
        }
        draftModel.setDraftExtra(draftExtra);
        draftModel.setExposureType(exposureType);
        draftModel.setExposureCarno(exposureCarNo);
        return true;
    }

    /**
     * Update counterpart of saveNewDraft: fills the given row and writes it only when fillDraft
     * succeeds.
     */
    private boolean saveDraftRecord(ForumDraftModel draft, int state, boolean isFinished) {
        boolean result = fillDraft(draft, state, isFinished);
        if (result) {
            JKApplication.getForumDbTool().updateDraft(draft);
        }
        return result;
    }

    /**
     * Recursive upload chain for editing a published topic. Each call uploads
     * imageList[uploadIndex] and calls itself again from the response. Once the index passes the
     * end, it moves on to voice and then video, and only JOIN_FROM_EDIT_TOPIC reaches postTopic.
     * With two local images and a voice clip: image 0, image 1, then uploadVoice, which continues
     * to the video step.
     */
    private void uploadImagesThenSubmit() {
        tipDialog.showLoading("提交中..");
        // No images: the voice clip goes first if there is one. Otherwise a short video is
        // uploaded, or a long one, or the topic is posted directly when there is no media.
        if (imageList == null || imageList.size() == 0) {
            // 上传声音
            Media media = sendMsgView.voiceView.getMediaData();
            if (media != null) {
                uploadVoice(media.getVoiceTime(), media.getUrl());
            } else {
                if (TextUtils.isEmpty(sendMsgView.video_view.getPath())) {
                    // 长视频上传
                    String longVideoPath = null;
                    try {
                        longVideoPath = sendMsgView.video_view.getTransPath();
                    } catch (SendException e) {
                        tipDialog.showFail("视频转码中,请等待", false);
                        e.printStackTrace();
                        return;
                    }
                    if (!TextUtils.isEmpty(longVideoPath)) {
                        uploadLongVideo();
                    } else {
                        if (joinFrom == JOIN_FROM_EDIT_TOPIC) {
                            postTopic();
                        }
                    }
                } else {
                    uploadShortVideo();
                }
            }
            return;
        }

        // Every image is done, so the same voice-then-video tail runs as above.
        if (uploadIndex >= imageList.size()) {
            // 上传声音
            Media media = sendMsgView.voiceView.getMediaData();
            if (media != null) {
                uploadVoice(media.getVoiceTime(), media.getUrl());
            } else {
                if (TextUtils.isEmpty(sendMsgView.video_view.getPath())) {
                    // 长视频上传
                    String longVideoPath = null;
                    try {
                        longVideoPath = sendMsgView.video_view.getTransPath();
                    } catch (SendException e) {
                        tipDialog.showFail("视频转码中,请等待", false);
                        e.printStackTrace();
                        return;
                    }
                    if (!TextUtils.isEmpty(longVideoPath)) {
                        uploadLongVideo();
                    } else {
                        if (joinFrom == JOIN_FROM_EDIT_TOPIC) {
                            postTopic();
                        }
                    }
                } else {
                    uploadShortVideo();
                }
            }
            return;
        }

        final String imgPath = imageList.get(uploadIndex).getUrl();
        final String describe = imageList.get(uploadIndex).getDescribe();
        // 已上传过的图片直接使用
        if (imgPath.startsWith("http://")) {
            if (uploadedImages == null) {
                uploadedImages = new ArrayList<>();
            }
            uploadIndex++;
            TopicImageModel model = new TopicImageModel(imgPath, describe);
            uploadedImages.add(model);
            uploadImagesThenSubmit();
            return;
        }

        // Compresses the file before upload. The category is 2 when imageList holds one image and
        // 3 when it holds more.
        BitmapUtil.compressImage(this, imgPath);
        int category = 3;
        if (imageList.size() == 1) {
            category = 2;
        } else if (imageList.size() > 1) {
            category = 3;
        } else {
            category = 0;
        }
        File file = new File(imgPath);
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part part =
                MultipartBody.Part.createFormData("temp", file.getName(), requestFile);
        // The part is named "temp", and the response map returns the stored URL under the same
        // key.
        ApiClient.getUploadApi().uploadImage(category, 1, 1, part)
                .enqueue(new Callback<ApiResponse<Map<String, String>>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<Map<String, String>>> call,
                                          Throwable throwable) {
                        ForumSendTopicActivity.this.tipDialog.showNetError();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<Map<String, String>>> call,
                                           Response<ApiResponse<Map<String, String>>> response) {
                        // Upload success is code 0. A success with an empty map still advances the
                        // index, so that image is left out of uploadedImages.
                        if (response.body() != null && response.body().getCode() == 0) {
                            Map<String, String> data = response.body().getData();
                            if (data != null && data.size() != 0) {
                                if (uploadedImages == null) {
                                    uploadedImages = new ArrayList<>();
                                }
                                String url = data.get("temp");
                                TopicImageModel imageModel = new TopicImageModel(url, describe);
                                uploadedImages.add(imageModel);
                            }
                            uploadIndex++;
                            uploadImagesThenSubmit();
                        } else {
                            // A failure leaves uploadIndex where it was, so the next submit
                            // retries this image.
                            ForumSendTopicActivity.this.tipDialog.showFail(response.body() != null ? response.body().getMsg() : "未知错误导致失败", false);

                        }
                    }
                });
    }

    //上传长视频
    private void uploadLongVideo() {
        // Uploads the transcoded file. A SendException stops the chain with a message, and a
        // missing file stops it too.
        String longVideoPath = null;
        try {
            longVideoPath = sendMsgView.video_view.getTransPath();
        } catch (SendException e) {
            tipDialog.showFail("视频转码中,请等待", false);
            e.printStackTrace();
            return;
        }
        File file = new File(longVideoPath);
        if (!file.exists()) {
            tipDialog.showFail("视频文件没有找到", false);
            return;
        }
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("video/mp4", file.getName(), requestBody);
            ApiClient.getUploadApi().uploadVideo(1, 32, part).enqueue(new Callback<ApiResponse<Map<String, String>>>() {
                @Override
                public void onFailure(Call<ApiResponse<Map<String, String>>> call, Throwable throwable) {
                    tipDialog.showNetError();
                }

                @Override
                public void onResponse(Call<ApiResponse<Map<String, String>>> call, Response<ApiResponse<Map<String, String>>> response) {
                    if (response.body() != null && response.body().getCode() == 0) {
                        Map<String, String> data = response.body().getData();
                        if (data != null) {
                            String file = data.get("file");
                            List<String> paths = new ArrayList<>();
                            paths.add(file);
                            // The server path replaces any short video in postExtras, so postTopic
                            // sends only long_video.
                            postExtras.setLongVideoPath(paths);
                            postExtras.setVideoPath(null);
                            if (joinFrom == JOIN_FROM_EDIT_TOPIC) {
                                postTopic();
                            }
                        }
                    } else {
                        tipDialog.showError(response.body() != null ? response.body().getMsg() : "未知错误导致失败");
                    }
                }
            });
        } catch (Exception e) {
            tipDialog.showError("未知错误导致失败");
        }
    }

    //上传短视频
    private void uploadShortVideo() {
        // Uploads the short video from video_view. A missing file stops the chain with a message.
        String path = sendMsgView.video_view.getPath();
        File file = new File(path);
        if (!file.exists()) {
            tipDialog.showFail("视频文件没有找到", false);
            return;
        }
        try {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part part =
                    MultipartBody.Part.createFormData("video/mp4", file.getName(), requestFile);
            ApiClient.getUploadApi().uploadVideo(1, 32, part).enqueue(new Callback<ApiResponse<Map<String, String>>>() {
                @Override
                public void onFailure(Call<ApiResponse<Map<String, String>>> call, Throwable throwable) {
                    tipDialog.showNetError();
                }

                @Override
                public void onResponse(Call<ApiResponse<Map<String, String>>> call, Response<ApiResponse<Map<String, String>>> response) {
                    if (response.body() != null && response.body().getCode() == 0) {
                        Map<String, String> data = response.body().getData();
                        if (data != null) {
                            String file = data.get("file");
                            List<String> paths = new ArrayList<>();
                            paths.add(file);
                            // The server path replaces any long video in postExtras, so postTopic
                            // sends only short_video.
                            postExtras.setVideoPath(paths);
                            postExtras.setLongVideoPath(null);
                            if (joinFrom == JOIN_FROM_EDIT_TOPIC) {
                                postTopic();
                            }
                        }
                    } else {
                        tipDialog.showError(response.body() != null ? response.body().getMsg() : "未知错误导致失败");
                    }
                }
            });
        } catch (Exception e) {
            tipDialog.showError("未知错误导致失败");
        }
    }

    /**
     * Uploads the voice file with its duration. The returned "file" path becomes the sound field
     * in postTopic, and the response goes on to the video step.
     */
    private void uploadVoice(long voiceTime, String voicePath) {
        File file = new File(voicePath);
        if (!file.exists()) {
            tipDialog.showFail("音频文件没有找到", false);
            return;
        }
        try {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part part =
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            ApiClient.getUploadApi().uploadVoice(String.valueOf(voiceTime), 1, 4, part)
                    .enqueue(new Callback<ApiResponse<Map<String, String>>>() {
                        @Override
                        public void onFailure(Call<ApiResponse<Map<String, String>>> call,
                                              Throwable throwable) {
                            ForumSendTopicActivity.this.tipDialog.showNetError();
                        }

                        @Override
                        public void onResponse(Call<ApiResponse<Map<String, String>>> call,
                                               Response<ApiResponse<Map<String, String>>> response) {
                            if (response.body() != null && response.body().getCode() == 0) {
                                Map<String, String> data = response.body().getData();
                                // After the voice upload the chain moves on to the video step. If
                                // the response has no data map and a short video is set, it goes
                                // straight to the short-video upload.
                                if (data != null || TextUtils.isEmpty(sendMsgView.video_view.getPath())) {
                                    String path = data != null ? data.get("file") : null;
                                    postExtras.setVoicePath(path);
                                    if (TextUtils.isEmpty(sendMsgView.video_view.getPath())) {
                                        // 长视频上传
                                        String longVideoPath = null;
                                        try {
                                            longVideoPath = sendMsgView.video_view.getTransPath();
                                        } catch (SendException e) {
                                            tipDialog.showFail("视频转码中,请等待", false);
                                            e.printStackTrace();
                                            return;
                                        }
                                        if (!TextUtils.isEmpty(longVideoPath)) {
                                            uploadLongVideo();
                                        } else {
                                            if (joinFrom == JOIN_FROM_EDIT_TOPIC) {
                                                postTopic();
                                            }

                                        }
                                    } else {
                                        uploadShortVideo();
                                    }
                                } else {
                                    // 上传短视频
                                    uploadShortVideo();
                                }
                            } else {
                                ForumSendTopicActivity.this.tipDialog.showFail(response.body() != null ? response.body().getMsg() : "未知错误导致失败",
                                        false);

                            }
                        }
                    });
        } catch (Exception e) {
            tipDialog.showFail("音频文件没有找到", false);
        }
    }

    /**
     * Builds the edit request from the current form and postExtras and sends it through the forum
     * service. Only non-empty fields are included, so an emptied title or emptied content is not
     * sent at all.
     */
    private void postTopic() {
        String sound = sendMsgView.recordNum.getText().toString();
        String delSound;

        // del_sound is "1" when the original topic had a voice clip and the record counter now
        // shows "0". In every other case it is "0".
        if (topicModel.getMedia() != null && TextUtils.equals(sound, "0")) {
            delSound = "1";
        } else {
            delSound = "0";
        }
        String content = contentEdit.getOriginalText().toString();
        String title = titleEdit.getOriginalText().toString();
        String tagId = sendMsgView.tagGridView.getTagId();
        String atFriend = GsonHelper.getGsonInstance().toJson(contentEdit.getAtFriend());
        Map<String, Object> map = new HashMap<>();
        map.put("del_sound", delSound);
        if (!TextUtils.isEmpty(title)) {
            map.put("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        if (topicModel != null && !TextUtils.isEmpty(topicModel.getFid())) {
            map.put("fid", topicModel.getFid());
        }
        if (topicModel != null && !TextUtils.isEmpty(topicModel.getTid())) {
            map.put("tid", topicModel.getTid());
        }
        // A tag chosen in the grid is sent as tag_id. featureId is used only when no tag is
        // chosen.
        if (!TextUtils.isEmpty(tagId)) {
            map.put("tag_id", tagId);
        } else if (!TextUtils.isEmpty(featureId)) {
            map.put("feature_id", featureId);
        }
        if (!TextUtils.isEmpty(atFriend)) {
            map.put("at_friend", atFriend);
        }
        // Images are sent as indexed fields. Two images give img[0], description[0], img[1] and
        // description[1], with a missing description sent as an empty string.
        if (uploadedImages != null && uploadedImages.size() != 0) {
            for (int i = 0; i < uploadedImages.size(); i++) {
                map.put("img[" + i + "]", uploadedImages.get(i).getUrl());
                String describe = uploadedImages.get(i).getDescribe();
                if (EmptyUtils.isEmpty(describe)) {
                    describe = "";
                }
                map.put("description[" + i + "]", describe);
            }
        }
        if (postExtras != null) {
            if (!TextUtils.isEmpty(postExtras.getVoicePath())) {
                map.put("sound", postExtras.getVoicePath());
            }
            //参谋选车提问,车款id
            List<ForumCarModel> models = postExtras.getCarModels();
            // Chosen car models are joined with commas: ids 11, 22 and 33 give "11,22,33". When
            // rank texts are also present, the later put of vote_type overwrites it with 0.
            if (models != null && !models.isEmpty()) {  //有车款id 说明选了车
                //投票类型
                map.put("vote_type", 1);
                StringBuilder sb = new StringBuilder();
                Iterator<ForumCarModel> it = models.iterator();
                while (it.hasNext()) {
                    ForumCarModel model = it.next();
                    if (it.hasNext()) {
                        sb.append(String.format("%s,", model.getCar_id()));
                    } else {
                        sb.append(model.getCar_id());
                    }
                }
                map.put("yc_car_style_ids", sb.toString());
            }

            List<String> titles = postExtras.getRankTexts();
            if (titles != null && !titles.isEmpty()) {
                //投票类型
                map.put("vote_type", 0);
                map.put("optionText", GsonHelper.getGsonInstance().toJson(titles));
            }
            // Only the first path of each video kind is sent.
            if (postExtras.getVideoPath() != null && !postExtras.getVideoPath().isEmpty()) {
                // Only the first path of each list is sent.
                map.put("short_video", postExtras.getVideoPath().get(0));
            }
            if (postExtras.getLongVideoPath() != null && !postExtras.getLongVideoPath().isEmpty()) {
                map.put("long_video", postExtras.getLongVideoPath().get(0));
            }

        }
        ApiClient.getForumService().editTopic(map).enqueue(new Callback<EditTopicResult>() {
            @Override
            public void onFailure(Call<EditTopicResult> call, Throwable throwable) {
                tipDialog.showNetError();
            }

            @Override
            public void onResponse(Call<EditTopicResult> call, Response<EditTopicResult> response) {
                // A null body takes the else branch.
                if (response.body() != null && response.body().getCode() == 1) {
                    // Success is code 1 here, unlike the code 0 of the uploads. The updated topic
                    // is broadcast as action_update_topic so other screens can refresh it.
                    Intent intent = new Intent("action_update_topic");
                    if (response.body().getData() != null) {
                        intent.putExtra("action_update_topic_extral", response.body().getData().getTopic());
                    }
                    LocalBroadcastManager.getInstance(ForumSendTopicActivity.this).sendBroadcast(intent);
                    tipDialog.showSuccess("提交成功", true);
                } else {
                    tipDialog.showFail(response.body() != null ? response.body().getMsg() : "未知错误导致失败", false);
                }
            }
        });
    }

    /**
     * Opens the editor for a published topic. The model travels as JSON through GsonHelper, and
     * the title field is enabled.
     */
    public static void enterFromTopic(Activity context, ForumTopicModel model) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra(ForumSendTopicActivity.TAG_JOIN_TYPE, ForumSendTopicActivity.JOIN_FROM_EDIT_TOPIC);
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_MODEL, GsonHelper.getGsonInstance().toJson(model));
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_HAS_TITLE, true);
        context.startActivity(intent);
    }

    /**
     * Fragment variant of the same launch, started from the fragment so that it stays the caller.
     */
    public static void enterFromTopic(Fragment fragment, ForumTopicModel model) {
        Intent intent = new Intent(fragment.getActivity(), ForumSendTopicActivity.class);
        intent.putExtra(ForumSendTopicActivity.TAG_JOIN_TYPE, ForumSendTopicActivity.JOIN_FROM_EDIT_TOPIC);
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_MODEL, GsonHelper.getGsonInstance().toJson(model));
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_HAS_TITLE, true);
        fragment.startActivity(intent);
    }

    /**
     * Seeds a new post from a topic model for the mock-score source. The title stays hidden.
     */
    public static void enterFromMockScore(Activity context, ForumTopicModel item) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra(ForumSendTopicActivity.TAG_JOIN_TYPE, ForumSendTopicActivity.JOIN_FROM_MOCK_SCORE);
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_MODEL, GsonHelper.getGsonInstance().toJson(item));
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_HAS_TITLE, false);
        context.startActivity(intent);
    }

    /**
     * Seeds a question from a tag-list topic. initData copies only its forum and content.
     */
    public static void enterFromTagAsk(Activity context, ForumTopicModel item) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra(ForumSendTopicActivity.TAG_JOIN_TYPE, ForumSendTopicActivity.JOIN_FROM_TAG_LIST);
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_MODEL, GsonHelper.getGsonInstance().toJson(item));
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_HAS_TITLE, false);
        context.startActivity(intent);
    }

    /**
     * Plain new-post launch with no forum preset. Any draft stored for topic type 1 is resumed.
     */
    public static void enterFromMain(Context context) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra(ForumSendTopicActivity.TAG_JOIN_TYPE, ForumSendTopicActivity.JOIN_FROM_MAIN);
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_HAS_TITLE, false);
        context.startActivity(intent);
    }

    /**
     * The forum id is the only preset value. initData reads it into fid without a forum name.
     */
    public static void enterFromSchemeAct(Context context, String fid) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra(ForumSendTopicActivity.TAG_JOIN_TYPE, ForumSendTopicActivity.JOIN_FROM_SCHEME);
        intent.putExtra(ForumSendTopicActivity.TAG_FORUM_ID, fid);
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_HAS_TITLE, false);
        context.startActivity(intent);
    }

    /**
     * The tag bean goes under the key "data", which initData reads as a Parcelable.
     */
    public static void enterFromHotTalkAbout(Context context, TieZiDataBean.TagInfoBean tagInfoBean) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra(ForumSendTopicActivity.TAG_JOIN_TYPE, ForumSendTopicActivity.JOIN_FROM_HOT_TALK_ABOUT);
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_HAS_TITLE, true);
        intent.putExtra("data", tagInfoBean);
        context.startActivity(intent);
    }

    /**
     * topicType travels as TAG_TOPIC_TYPE and is compared with SEND_TOPIC_JIWEN in initData to
     * choose topic or question.
     */
    public static void enterFromForumMain(Context context, String intentForumId, String topicName, int barType, int
            topicType) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra(ForumSendTopicActivity.TAG_JOIN_TYPE, ForumSendTopicActivity.JOIN_FROM_FORUM_MAIN);
        intent.putExtra(ForumSendTopicActivity.TAG_FORUM_ID, intentForumId);
        intent.putExtra(ForumSendTopicActivity.TAG_FORUM_NAME, topicName);
        intent.putExtra(ForumSendTopicActivity.TAG_BAR_TYPE, barType);
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_TYPE, topicType);
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_HAS_TITLE, false);
        context.startActivity(intent);
    }

    /**
     * The forum id and name preset the question target. The new-car type goes under
     * TAG_NEW_CAR_TYPE.
     */
    public static void enterFromNewCarQA(Context context, String fid, String fname, int newCarQa) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra(ForumSendTopicActivity.TAG_JOIN_TYPE, ForumSendTopicActivity.JOIN_FROM_NEW_CAR_QA);
        intent.putExtra(ForumSendTopicActivity.TAG_FORUM_ID, fid);
        intent.putExtra(ForumSendTopicActivity.TAG_FORUM_NAME, fname);
        intent.putExtra(ForumSendTopicActivity.TAG_NEW_CAR_TYPE, newCarQa);
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_HAS_TITLE, false);
        context.startActivity(intent);
    }

    /**
     * The tag names are forwarded comma-separated, and init reads them into questionTagName.
     */
    public static void enterFromOperationToJiWen(Context context, String questionTagName) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra(ForumSendTopicActivity.TAG_JOIN_TYPE, ForumSendTopicActivity.JOIN_FROM_MAIN_TO_JIWEN);
        intent.putExtra(ForumSendTopicActivity.TAG_TOPIC_HAS_TITLE, true);
        intent.putExtra(ForumSendTopicActivity.TAG_QUESTION_TAG_NAME, questionTagName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_send_topic;
    }

    /**
     * 搜索联想列表的适配器
     */
    public static class AssociateAdapter extends ItemDelegate<AssociateItem> {

        /**
         * Text to highlight. getAssociateResult sets it before it hands over new data.
         */
        public String keyword;

        public AssociateAdapter() {
            super(R.layout.cell_answer_search_layout);
        }

        @Override
        protected void bindItem(final ViewHolder holder, int position, int positionAtTotal, final AssociateItem item) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(item.content);
            // 高亮所有与输入匹配的文字
            String content = item.content;
            // Each match of keyword gets a colour span. For content "abcab" and keyword "ab",
            // lastIndexOf gives 3. The first pass finds 0 and colours 0–2, the next finds 3 and
            // colours 3–5, then i becomes 4 and the loop ends. With no match, lastIndexOf is -1,
            // one pass finds -1 and colours nothing.
            for (int i = -1; i <= content.lastIndexOf(keyword); i++) {
                i = content.indexOf(keyword, i);
                ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#0093f0"));
                if (i > -1 && i < item.content.length()) {
                    spannableStringBuilder.setSpan(highlightSpan, i, i + keyword.length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            // The divider is hidden under the last row only.
            holder.setVisibility(R.id.divider_line, position == getData().size() - 1 ? View.INVISIBLE : View.VISIBLE);
            holder.setText(R.id.tv_content, spannableStringBuilder);
            // Tapping a suggestion logs the event and opens Search724Activity with its content and
            // tag id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(v.getContext(), "724_ask_question",
                            "查看搜索联想");
                    Activity context = (Activity) v.getContext();
                    Search724Activity.enter(context, item.content, item.tag_id);

                }
            });
        }
    }

}
