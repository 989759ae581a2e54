/*
 * Bottom-anchored reply panel for a forum topic, taking text, voice, photos or a single long
 * video, with unsent input kept as a local draft. onCreate reads the intent extras, loads any
 * draft matching topicId and quoteId, wires ReplyMsgView, and initData puts the draft's text,
 * voice and images back. While a draft exists, photo changes are written to the draft database,
 * with imageList holding the stored image rows in the same order as the photo view. finish()
 * stores the input with state 32 unless it was submitted, while sendReply stores it with state 1,
 * starts ServiceSubmitTopic and finishes; both paths fill the draft through fillDraft.
 */
package cn.branonex.drivingtest.ui.bbs.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.forum.ForumDraftModel;
import cn.branonex.drivingtest.model.forum.Media;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;
import cn.branonex.drivingtest.ui.bbs.forum.helper.ReplyValidator;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.wzsearch.model.forum.TopicImageModel;
import cn.branonex.wzsearch.widget.sendMsg.ReplyMsgView;
import cn.branonex.wzsearch.widget.sendMsg.TakePhotoView;

import com.dratetia.libraries.clui.text.AtRichEditText;
import com.dratetia.libraries.clui.text.span.AtSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复话题面板
 */
public class SendTopicDialogActivity extends BaseActionBarActivity {

    public static final String TAG_SEND_DIALOG_TOPIC_ID = "tag_send_dialog_topics";            // 当前话题跳板传参
    public static final String TAG_SEND_DIALOG_FORUM_NAME = "tag_send_dialog_forum_name";       // 当前版块名称
    public static final String TAG_SEND_DIALOG_P_Id = "tag_send_dialog_quote_id";               // 当前回复的内容
    public static final String TAG_SEND_DIALOG_TIPS_MSG = "tag_send_dialog_tips_msg";           // 传入的快捷回复话题
    public static final String TAG_SEND_DIALOG_CLICK_TYPE = "tag_send_dialog_click_type";       // 点击的回复类型
    public static final String TAG_SEND_DIALOG_CLICK_LIVE = "tag_send_dialog_click_live";        // 是否为直播回复

    /**
     * Result extras built in finish(): the voice count is 0 or 1, the camera count is the number
     * of image uris in photoView, and the content is the raw edit text.
     */
    public static final String RESULT_TAG_VOICE_NUM = "result_tag_voice_num";
    public static final String RESULT_TAG_CONTENT = "result_tag_content";
    public static final String RESULT_TAG_CAMERA_NUM = "result_tag_camera_num";

    /**
     * Values of TAG_SEND_DIALOG_CLICK_TYPE. onCreate uses them to open the voice or picture input
     * at once; 0 is also the default when the extra is absent.
     */
    public static final int CLICK_TEXT = 0;
    public static final int CLICK_VOICE = 1;
    public static final int CLICK_CAMERA = 2;

    private String topicId;
    private String quoteId;
    private String tipsMsg;
    private ViewFlipper flipper;
    private String forumName;
    private int clickType;
    private TakePhotoView photoView;
    private AtRichEditText contentEdit;
    private TextView titleView;
    private View cancelBtn;
    private View sureBtn;
    private View emotionLayout;
    private TextView pictureNumView;
    /**
     * Draft found for this topic and quote at startup, or null if none. While it is null, photo
     * changes are not written to the database and sending or closing inserts a new draft.
     */
    private ForumDraftModel draftModel;
    private ReplyMsgView replyMsgView;
    /**
     * When true, finish() skips the draft save, and also the result extras outside live mode.
     */
    private boolean submitted;
    private String authorId;
    private String authorName;
    private int replyCount;
    /**
     * Stored image rows of draftModel, in the same order as photoView's items so deleteChange can
     * remove by position. It is assigned only in initData, so it stays null when no draft was
     * found.
     */
    private List<ForumDraftModel.Image> imageList;


    /**
     * Holds at most one path, the long video picked in addChanges. When it is not empty, fillDraft
     * stores it in place of images.
     */
    private ArrayList<String> longVideoPaths = new ArrayList<>();

    @Override
    public boolean needTranslucentStatus() {
        return false;
    }

    /**
     * 快速回复 进入
     */
    public static void enterTopicDialog(Context context, String topicId, String forumName, String tipMsg) {
        Intent intent = new Intent(context, SendTopicDialogActivity.class);
        intent.putExtra(TAG_SEND_DIALOG_TOPIC_ID, topicId);
        intent.putExtra(TAG_SEND_DIALOG_FORUM_NAME, forumName);
        intent.putExtra(TAG_SEND_DIALOG_TIPS_MSG, tipMsg);
        context.startActivity(intent);
    }

    /**
     * 快速回复 进入
     */
    public static void enterTopicDialog(Context context, String topicId, String forumName, String pId, String tipMsg) {
        Intent intent = new Intent(context, SendTopicDialogActivity.class);
        intent.putExtra(TAG_SEND_DIALOG_TOPIC_ID, topicId);
        intent.putExtra(TAG_SEND_DIALOG_FORUM_NAME, forumName);
        intent.putExtra(TAG_SEND_DIALOG_P_Id, pId);
        intent.putExtra(TAG_SEND_DIALOG_TIPS_MSG, tipMsg);
        context.startActivity(intent);
    }

    /**
     * 需要返回结果的回复
     */
    public static void enterTopicDialogLive(Activity context, String topicId, String forumName, String pId, String tipMsg, int requestCode) {
        Intent intent = new Intent(context, SendTopicDialogActivity.class);
        intent.putExtra(TAG_SEND_DIALOG_TOPIC_ID, topicId);
        intent.putExtra(TAG_SEND_DIALOG_FORUM_NAME, forumName);
        intent.putExtra(TAG_SEND_DIALOG_P_Id, pId);
        intent.putExtra(TAG_SEND_DIALOG_TIPS_MSG, tipMsg);
        intent.putExtra(TAG_SEND_DIALOG_CLICK_LIVE, true);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 带有点击回复类型 进入
     */
    public static void enterTopicDialogWithType(Fragment context, String topicId, String forumName, String pId, String tipMsg, int type, int requestCode) {
        Intent intent = new Intent(context.getActivity(), SendTopicDialogActivity.class);
        intent.putExtra(TAG_SEND_DIALOG_TOPIC_ID, topicId);
        intent.putExtra(TAG_SEND_DIALOG_FORUM_NAME, forumName);
        intent.putExtra(TAG_SEND_DIALOG_P_Id, pId);
        intent.putExtra(TAG_SEND_DIALOG_TIPS_MSG, tipMsg);
        intent.putExtra(TAG_SEND_DIALOG_CLICK_TYPE, type);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 带有点击回复类型 进入
     */
    public static void enterTopicDialogWithType(Activity context, String topicId, String forumName, String pId, String tipMsg, int type, int requestCode) {
        Intent intent = new Intent(context, SendTopicDialogActivity.class);
        intent.putExtra(TAG_SEND_DIALOG_TOPIC_ID, topicId);
        intent.putExtra(TAG_SEND_DIALOG_FORUM_NAME, forumName);
        intent.putExtra(TAG_SEND_DIALOG_P_Id, pId);
        intent.putExtra(TAG_SEND_DIALOG_TIPS_MSG, tipMsg);
        intent.putExtra(TAG_SEND_DIALOG_CLICK_TYPE, type);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Resets the panel: it empties the text and photos, closes the emotion and flipper area and
     * the keyboard, and clears submitted so a later finish() would store a draft again.
     */
    private void init() {
        contentEdit.setText("");
        emotionLayout.setSelected(false);
        flipper.setVisibility(View.GONE);
        hideKeyBoard();
        submitted = false;
        pictureNumView.setVisibility(View.GONE);
        photoView.clearData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activit_dialog_reply);
        Window window = getWindow();
        // Bottom gravity with full width and wrapped height makes the activity sit as a panel
        // along the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        topicId = getIntent().getStringExtra(TAG_SEND_DIALOG_TOPIC_ID);
        quoteId = getIntent().getStringExtra(TAG_SEND_DIALOG_P_Id);
        tipsMsg = getIntent().getStringExtra(TAG_SEND_DIALOG_TIPS_MSG);
        forumName = getIntent().getStringExtra(TAG_SEND_DIALOG_FORUM_NAME);
        clickType = getIntent().getIntExtra(TAG_SEND_DIALOG_CLICK_TYPE, 0);
        boolean isLive = getIntent().getBooleanExtra(TAG_SEND_DIALOG_CLICK_LIVE, false);
        // 读取草稿默认内容
        draftModel = JKApplication.getForumDbTool().queryDraft(topicId, quoteId);
        cancelBtn = findViewById(R.id.cance_btn);
        sureBtn = findViewById(R.id.sure_btn);
        titleView = findViewById(R.id.lc_tv);
        contentEdit = findViewById(R.id.reply_content_tv);
        replyMsgView = findViewById(R.id.reply_msg_view);
        // Must run after contentEdit, titleView and replyMsgView are found, because it hands
        // contentEdit to the emotion input and writes the title.
        prepareSendView();
        if (isLive) {
            replyMsgView.setVoiceVisible(false);
            replyMsgView.setLocationVisible(false);
        }
        // The voice and camera modes make the edit text unfocusable, so a tap makes it focusable
        // again, closes the flipper panel and opens the keyboard.
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEdit.setFocusable(true);
                replyMsgView.hidFlipper(v);
                showKeyBoard(contentEdit);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through finish(), so the current input is stored as a draft with
                // state 32.
                finish();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In live mode finish() still returns the voice, photo and content extras to the
                // caller.
                sendReply(topicId);
            }
        });

        // Keeps the draft's image rows in step with the photo view. Database work happens only
        // when draftModel exists; the count badge is updated from size in every case.
        replyMsgView.photoView.setChangeListener(new TakePhotoView.OnPhotoChangeListener() {
            @Override
            public void addChange(int size, TopicImageModel item) {
                // Each added photo becomes an image row with state 0 linked to the draft id. It is
                // appended to imageList only if the insert succeeds, so positions keep matching
                // the photo view.
                if (draftModel != null) {

                    ForumDraftModel.Image image = new ForumDraftModel.Image();
                    image.setImageUrl(item.getUrl());
                    image.setImageDraftId(draftModel.getDid());
                    image.setImageState(0);
                    image.setImageDescribe(item.getDescribe());

                    boolean result = JKApplication.getForumDbTool().insertImage(image, null);
                    if (result) {
                        imageList.add(image);
                    }
                }
                if (size == 0) {
                    pictureNumView.setVisibility(View.GONE);
                } else {
                    pictureNumView.setText(String.valueOf(size));
                    pictureNumView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void addChanges(int size, List<TopicImageModel> items) {
                if (items != null && items.size() != 0) {
                    TopicImageModel image = items.get(0);
                    int selectMediaType = image.getType();
                    // Clearing first means a new selection never keeps an earlier video path or
                    // image list.
                    longVideoPaths.clear();
                    if (imageList != null) {
                        imageList.clear();
                    }
                    if (selectMediaType == 1) {
                        if (draftModel != null) {
                            JKApplication.getForumDbTool().deleteImages(draftModel.getDid());
                            imageList.clear();
                            // insertImages returns the rows it stored for the items, and those
                            // become the new imageList.
                            List<ForumDraftModel.Image> list = JKApplication.getForumDbTool().insertImages(items, draftModel.getDid());
                            imageList.addAll(list);

                            ForumDraftModel.DraftExtra extra = new ForumDraftModel.DraftExtra();
                            extra.setLongVideoPath(null);
                            JKApplication.getForumDbTool().updateDraftExtra(draftModel.getDid(), 1, extra);
                        }
                    } else {
                        // Only the first item's media path is kept, so a video selection yields
                        // one path.
                        longVideoPaths.add(items.get(0).getMediaPath());
                        if (draftModel != null) {
                            JKApplication.getForumDbTool().deleteImages(draftModel.getDid());
                            ForumDraftModel.DraftExtra extra = new ForumDraftModel.DraftExtra();
                            extra.setLongVideoPath(longVideoPaths);
                            JKApplication.getForumDbTool().updateDraftExtra(draftModel.getDid(), 1, extra);
                        }
                    }
                }

                if (size == 0) {
                    pictureNumView.setVisibility(View.GONE);
                } else {
                    pictureNumView.setText(String.valueOf(size));
                    pictureNumView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void deleteChange(int size, int position, int selectMediaType) {
                longVideoPaths.clear();
                if (draftModel != null) {
                   if (selectMediaType == 1){
                     if (imageList == null)
                           return;
                       // A position at or past the end, such as position 3 with 3 rows, has no
                       // stored row, so nothing is removed.
                       if (position < imageList.size()) {
                           ForumDraftModel.Image image = imageList.get(position);
                           if (image.getImageId() != null) {
                               JKApplication.getForumDbTool().deleteImage(image.getImageId());
                           }
                           imageList.remove(position);
                       }
                   }else {
                       ForumDraftModel.DraftExtra extra = new ForumDraftModel.DraftExtra();
                       extra.setLongVideoPath(null);
                       JKApplication.getForumDbTool().updateDraftExtra(draftModel.getDid(), 1, extra);
                   }
                }
                if (size == 0) {
                    pictureNumView.setVisibility(View.GONE);
                } else {
                    pictureNumView.setVisibility(View.VISIBLE);
                }
                // Unlike the add paths, the count text is written even when size is 0, though the
                // badge is hidden then.
                pictureNumView.setText(String.valueOf(size));
            }
        });

        // CLICK_TEXT does nothing; voice and camera simulate a tap on the record or picture tab
        // and make the edit text unfocusable until it is tapped.
        switch (clickType) {
            case CLICK_TEXT: {

            }
            break;
            case CLICK_VOICE: {
                replyMsgView.record_layout.performClick();
                contentEdit.setFocusable(false);
            }
            break;
            case CLICK_CAMERA: {
                replyMsgView.picture_layout.performClick();
                contentEdit.setFocusable(false);
            }
            break;
        }

        initData();
    }

    /**
     * Restores a found draft: the display text with the cursor at its end, the voice if a path is
     * stored, and the image rows into both imageList and photoView. Without a draft nothing is
     * restored and imageList stays null.
     */
    private void initData() {
        if (draftModel!=null){
            contentEdit.setText(ContentUtils.toDisplayText(draftModel.getContent()));
            contentEdit.setSelection(ContentUtils.toDisplayText(draftModel.getContent()).length());

            String path = draftModel.getVoicePath();
            if (!TextUtils.isEmpty(path)){
                replyMsgView.voiceView.initData(draftModel.getVoiceSec(), path);
            }

            imageList =JKApplication.getForumDbTool().queryImages(draftModel.getDid());
            if(imageList!=null && imageList.size()!=0){
                pictureNumView.setVisibility(View.VISIBLE);
                pictureNumView.setText(String.valueOf(imageList.size()));
                for (int i =0;i<imageList.size();i++){
                    ForumDraftModel.Image image =imageList.get(i);
                    // Items are added straight to photoView's list in imageList order, which is
                    // what the position-based delete depends on.
                    replyMsgView.photoView.getItems().add(new TopicImageModel(image.getImageUrl(),image.getImageDescribe(),1,image.getImageSuccessUrl()));
                }
            }


        }
    }

    /**
     * Copies the panel's current input into draft, along with the given state, stype 2 and the
     * current user id. A null draft is ignored.
     */
    private void fillDraft(ForumDraftModel draft, int state) {
        if (draft == null) return;
        // 填充草稿信息
        String text = contentEdit.getOriginalText().toString();
        // After trimming, one space is appended when the last AtSpan ends exactly at the end of
        // the editable, such as text that ends in a mention.
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
            Editable editable = contentEdit.getText();
            AtSpan[] spans = editable.getSpans(0, editable.length(), AtSpan.class);
            if (spans.length != 0 && editable.getSpanEnd(spans[spans.length - 1]) == editable.length()) {
                text = text + " ";
            }
        }
        draft.setContent(text);
        draft.setCtime(System.currentTimeMillis());
        draft.setAuthId(authorId);
        draft.setTid(topicId);
        ForumDraftModel.DraftExtra draftExtra = new ForumDraftModel.DraftExtra();   // 草稿拓展信息
        // A long video excludes images: imgPath is set to null and the draft's stored image rows
        // are deleted. Otherwise the photo items are stored and the long-video path is cleared.
        if (!longVideoPaths.isEmpty()) {
            draftExtra.setLongVideoPath(longVideoPaths);
            draft.setImgPath(null);
            if (draftModel!=null)
                JKApplication.getForumDbTool().deleteImages(draftModel.getDid());
        } else {
            draftExtra.setLongVideoPath(null);
            draft.setImgPath(photoView.getItems());
        }

        // Without a quoteId the quote field is left as it was.
        if (quoteId != null) {   // 如果是回复某条数据，填充数据
            draft.setQuote(ContentUtils.toQuote(quoteId));
        }
        // 回复语音信息
        Media media = replyMsgView.voiceView.getMediaData();
        if (media != null) {
            draft.setVoicePath(media.getUrl());
            draft.setVoiceSec(media.getVoiceTime());
        }
        draft.setBname(forumName);// 保存版块名称
        draft.setState(state);
        draft.setStype(2);
        draft.setUid(getUserPref().getUid());
        draft.setDraftExtra(draftExtra);
    }


    /**
     * Copies ReplyMsgView's child views into fields used elsewhere. photoView gets this activity
     * to start its picker, and its results come back through onActivityResult. The title is
     * tipsMsg, or "回复" when none was passed.
     */
    private void prepareSendView() {
        replyMsgView.mActivity = this;
        emotionLayout = replyMsgView.emotion_layout;
        pictureNumView = replyMsgView.pictureNum;
        flipper = replyMsgView.flipper;
        photoView = replyMsgView.photoView;
        photoView.setStartObject(this);
        replyMsgView.setEditTextForEmotion(contentEdit);

        if (tipsMsg != null)
            titleView.setText(tipsMsg);
        else titleView.setText("回复");
    }


    /**
     * Inserts a new draft row. Without a topicId it shows the send-failure toast and stores
     * nothing, which also happens when the panel is closed.
     */
    private void saveDraft(int state) {
        if (topicId == null) {
            ToastUtils2.show("发送失败,请稍后重试");
            return;
        }
        // 第一次保存草稿
        ForumDraftModel draft = new ForumDraftModel();
        fillDraft(draft, state);
        JKApplication.getForumDbTool().insert(draft);
    }

    /**
     * Overwrites the loaded draft with the current input and updates its row.
     */
    private void updateDraft(ForumDraftModel forumDraftModel, int state) {
        // 更新草稿
        fillDraft(forumDraftModel, state);
        JKApplication.getForumDbTool().updateDraft(forumDraftModel);
    }

    /**
     * Order matters: the draft is stored first, then the result intent is set, then
     * super.finish(). For example, cancel stores state 32 and returns the counts; a normal send
     * returns no result from here.
     */
    @Override
    public void finish() {
        if (!submitted) {
            if (draftModel != null) { // 存草稿
                updateDraft(draftModel, 32);
            } else {
                saveDraft(32);
            }
        }
        // Example: cancel in any mode returns extras, and a send in live mode returns them too.
        if (!submitted || getIntent().getBooleanExtra(TAG_SEND_DIALOG_CLICK_LIVE, false)) {
            Intent intent = new Intent();
            if (replyMsgView.voiceView.getMediaData() != null) {
                intent.putExtra(RESULT_TAG_VOICE_NUM, 1);
            } else {
                intent.putExtra(RESULT_TAG_VOICE_NUM, 0);
            }
            intent.putExtra(RESULT_TAG_CAMERA_NUM, photoView.getImgUris().size());
            intent.putExtra(RESULT_TAG_CONTENT, contentEdit.getOriginalText().toString());
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the photo view, whatever the request code.
        replyMsgView.photoView.initPhotoTaker(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (replyMsgView != null) {
            // Releases the reply view's resources before the activity is torn down.
            replyMsgView.onDestory();
        }
        super.onDestroy();
    }

    /**
     * The checks run in order: login, account, topic id, then content. Any failure returns with
     * the panel still open and nothing stored. On success the input is stored with state 1, then
     * ServiceSubmitTopic is started and the panel closes.
     */
    public void sendReply(String tid) {
        if (!LoginUtils.checkLogin(this)) {
            return;
        }
        if (!LoginUtils.checkAccount(this)) {
            return;
        }
        if (tid == null) {
            ToastUtils2.show("发送失败,请稍后重试");
            return;
        }
        String content = contentEdit.getOriginalText().toString();
        // The validator gets the text, the image uris and the voice recording together, so a reply
        // can pass with any of them.
        if (!ReplyValidator.checkReply(getBaseContext(), content, photoView.getImgUris(), replyMsgView.voiceView.getMediaData())) {
            return;
        }

        if (draftModel == null) {
            saveDraft(1);
        } else {
            updateDraft(draftModel, 1);
        }

        // 启动发送话题服务
        ServiceSubmitTopic.startService(this, -1);
        // Must be set before finish(), or finish() would overwrite the just-stored state 1 draft
        // with state 32.
        submitted = true;
        //完成发送返回页面
        finish();
    }
}
