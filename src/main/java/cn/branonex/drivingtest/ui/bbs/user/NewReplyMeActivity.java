/*
 * Shows one reply that another user left on the current user's post, with the quoted text, the
 * time and the topic title, and lets the user answer it from an input bar with photo and emotion
 * panels. initData reads the message, the user info and the forum name from the launching intent.
 * It then binds the row, wires the input bar and binds the topic; bindReply and bindTopic write to
 * views that initRowViews and the title lookup must find first. Sending does not post directly:
 * sendReply resets the input, saves a ForumDraftModel through the application's global helper and
 * starts ServiceSubmitTopic. When an action_send_reply_end broadcast arrives, doReceive opens the
 * topic's detail page and closes this screen.
 */
package cn.branonex.drivingtest.ui.bbs.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.dratetia.ReplyMeMsgModel;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumDraftModel;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.ui.bbs.BaseBroadcastActivity;
import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingtest.ui.bbs.forum.presenter.ForumPresenter;
import cn.branonex.drivingtest.ui.bbs.widget.TopicUserView;
import cn.branonex.wzsearch.widget.sendMsg.EmotionView;
import cn.branonex.drivingtest.utils.DisplayUtils2;
import cn.branonex.drivingtest.utils.FormatUtils;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.TimeUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.widget.text.ForumEditText;
import cn.branonex.drivingtest.widget.text.ForumTextView;
import cn.branonex.wzsearch.model.forum.TopicImageModel;
import cn.branonex.wzsearch.widget.sendMsg.TakePhotoView;

import java.util.List;

/**
 * 回复我的
 *
 */

public class NewReplyMeActivity  extends BaseBroadcastActivity{
    /**
     * Intent extra keys read in initData: the user info and the post come back as Parcelables, the
     * forum name as a String.
     */
    public static final String EXTRA_USER_INFO =  "tag_user_info";
    public static final String EXTRA_POST =  "tag_post";
    public static final String EXTRA_FORUM_NAME = "tag_forum_name";

    /**
     * Views of the single reply row; initRowViews looks up all of these inside rowItem, and
     * initData finds titleText.
     */
    public TopicUserView userInfoView;

    public View replyOtherLayout;
    public TextView replyOther;
    public TextView myContent;
    public ListView imgList;
    public TextView leftOneText;
    public TextView rightText;
    public ForumTextView titleText ;

    private View rowItem;
    // 回复
    private Button sendButton;
    // 回复文本输入
    private ForumEditText sendInput;
    // 表情按钮
    private ImageView emotionIcon;
    // 表情面板
    private EmotionView emotionView;
    // 图片与表情面板
    private ViewFlipper panelFlipper;
    private ImageView sendPhotoIcon;
    private TakePhotoView photoView;
    private TextView cameraNum;
    private ReplyMeMsgModel replyMsg;
    private UserInfo userInfo;
    // 帖子所属的版块名称
    private String forumName;
    private ForumPresenter forumPresenter;
    /**
     * Message codes for panelHandler; the photo and emotion click handlers post them 20 ms after
     * hiding or showing the keyboard.
     */
    public final int MSG_SHOW_PANEL = 33;
    public final int MSG_HIDE_PANEL = 44;

     /**
      * SHOW makes the flipper visible only when it is not already visible, while HIDE always sets
      * it to GONE; returning true marks every message as handled.
      */
     private Handler panelHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_PANEL) {
                if (!isPanelShowing(panelFlipper) ) {
                    panelFlipper.setVisibility(View.VISIBLE);
                }
            }else if(msg.what == MSG_HIDE_PANEL){
                panelFlipper.setVisibility(View.GONE);
            }
            return true;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_reply_me;
    }

    @Override
    protected void initData() {
        // replyMsg and its topic must be non-null: bindTopic at the end of this method
        // dereferences replyMsg.getTopic() without a check, unlike bindReply.
        replyMsg = getIntent().getParcelableExtra(EXTRA_POST);
        userInfo = getIntent().getParcelableExtra(EXTRA_USER_INFO);
        forumName = getIntent().getStringExtra(EXTRA_FORUM_NAME);
        setupTitle();
        // This lookup has to come before bindTopic, which writes the title into this view.
        titleText = findViewById(R.id.single_title);
        forumPresenter = new ForumPresenter(this);
        // initRowViews must run before bindReply, because bindReply writes into the row views
        // found here.
        initRowViews();
        bindReply(replyMsg);
        initInputViews();
        bindTopic(replyMsg.getTopic());
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Subscribes to the broadcast that doReceive turns into a jump to the topic page.
        intentFilter.addAction("action_send_reply_end");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        //发送回复成功后跳转到帖子详情
        if ("action_send_reply_end".equals(intent.getAction()) && replyMsg != null && replyMsg.getTopic() != null) {
            // 发送结束
            ForumSingleActivity.enter(this,
                    replyMsg.getTopic().getTid(), null);
            // Finishing after ForumSingleActivity is launched keeps this screen out of the back
            // stack once the reply has gone.
            finish();
        }
    }

    private void setupTitle() {
        setTitle("回复我的");
    }

    /**
     * Needs a non-null topic; its type and good-answer value are passed to setTopicType together
     * with the title.
     */
    public void bindTopic(ForumTopicModel topic) {
        titleText.setText(topic.getTitle());
        titleText.setTopicType(topic.getType() , topic.getGood_answer());
    }

    private void initRowViews() {
        rowItem = findViewById(R.id.row_item);
        rowItem.setBackgroundColor(Color.WHITE);
        userInfoView = rowItem.findViewById(R.id.user_info);
        replyOtherLayout = rowItem.findViewById(R.id.reply_other_layout);
        replyOther = rowItem.findViewById(R.id.reply_other);
        myContent = rowItem.findViewById(R.id.my_content);
        imgList = rowItem.findViewById(R.id.img_list);
        leftOneText = rowItem.findViewById(R.id.left_one_tv);
        rightText = rowItem.findViewById(R.id.right_tv);
        // The quote block starts hidden, and bindReply shows it only when the message carries a
        // quote.
        replyOtherLayout.setVisibility(View.GONE);
    }

    /**
     * Nothing is bound when replyMe is null. A null post skips only the author line and body, and
     * the quote, time and reply button are still set.
     */
    private void bindReply(ReplyMeMsgModel replyMe) {
        if(replyMe != null){
            ReplyToMeModel reply = replyMe.getPost();
            if (reply != null) {
                userInfoView.setReplyData(reply , userInfo , getUserPref().getUid(),1);
                myContent.setText(reply.getContent());
            }
            // withNick stays empty when userInfo is null, so the quote line then starts with "回复:
            // " and no nickname.
            String withNick = "";
            if(userInfo != null){
                withNick = userInfo.getBeizName();
            }
            // 回复别人的内容
            ReplyToMeModel other = replyMe.getQuote();
            if(other != null){
                replyOtherLayout.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer();
                buffer.append("回复" + withNick + ": ");
                // Text wins over images. A quote with text shows the text, a quote with only
                // images shows [图片], and a quote with neither shows just the prefix.
                if (!TextUtils.isEmpty(other.getContent())) {
                    buffer.append(other.getContent());
                }else {
                    if (other.getImg() != null && other.getImg().size() != 0) {
                        buffer.append("[图片]");
                    }
                }
                replyOther.setText(buffer.toString());
            }

            // ctime goes through FormatUtils.toLong before it is formatted into the left text of
            // the row.
            leftOneText.setText(TimeUtils.formatTime(FormatUtils.toLong(replyMe.getCtime())));
            // The right text becomes a reply button with its icon 2 dp from the label, and tapping
            // it only raises the keyboard.
            rightText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_generic_reply_btnblue_icon , 0,0,0);
            rightText.setCompoundDrawablePadding(DisplayUtils2.dip2px(NewReplyMeActivity.this, 2.0f));
            rightText.setText("回复");
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyBoard();
                }
            });
        }
    }

    /**
     * The flipper holds the photo panel as child 0 and the emotion panel as child 1, and the icon
     * handlers below select them by these indexes.
     */
    private void initInputViews() {
        sendPhotoIcon = findViewById(R.id.send_photo_iv);
        sendInput = findViewById(R.id.send_input_et);
        emotionIcon = findViewById(R.id.send_emotion_icon);
        sendButton = findViewById(R.id.send_btn);
        cameraNum = findViewById(R.id.camera_num);
        panelFlipper = findViewById(R.id.component);
        emotionView = findViewById(R.id.emotion_view);
        // Links the emotion panel to the reply input.
        emotionView.setEmotionEditText(sendInput);
        photoView = findViewById(R.id.photoview);

        if(userInfo != null){
            // The hint uses safeString on the nickname and is left unset when there is no user
            // info.
            sendInput.setHint("回复:"+FormatUtils.safeString(userInfo.getNick()));
        }

        // cameraNum shows the photo count the photo view reports and is hidden at zero; addChanges
        // leaves the badge as it is.
        photoView.setChangeListener(new TakePhotoView.OnPhotoChangeListener() {

            @Override
            public void deleteChange(int encodeCount, int deleteImgID) {
                if (encodeCount == 0) {
                    cameraNum.setVisibility(View.GONE);
                } else {
                    cameraNum.setText(String.valueOf(encodeCount));
                    cameraNum.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void addChange(int encodeCount, TopicImageModel model) {
                if (encodeCount == 0) {
                    cameraNum.setVisibility(View.GONE);
                } else {
                    cameraNum.setText(String.valueOf(encodeCount));
                    cameraNum.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void addChanges(int encodeCount, List<TopicImageModel> model) {

            }
        });
        sendPhotoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == sendPhotoIcon) {

                    // The icon toggles on its selected state. The first tap hides the keyboard,
                    // shows the flipper 20 ms later and flips to the photo child; the second tap
                    // restores the keyboard on the focused view and hides the flipper 20 ms later.
                    if (!v.isSelected()) {
                        hideKeyBoard();
                        panelHandler.sendEmptyMessageDelayed(MSG_SHOW_PANEL,20);
                        panelFlipper.setDisplayedChild(0);
                        v.setSelected(true);
                    } else {
                        showKeyBoard(getCurrentFocus());
                        panelHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL,20);
                        v.setSelected(false);
                    }
                }

            }
        });
        // 点击表情图标
        emotionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == emotionIcon) {
                    // This works the same way as the photo toggle but shows child 1. The two icons
                    // keep separate selected states, so switching between them leaves the other
                    // icon selected.
                    if (!v.isSelected()) {
                        hideKeyBoard();
                        panelHandler.sendEmptyMessageDelayed(MSG_SHOW_PANEL,20);
                        panelFlipper.setDisplayedChild(1);
                        v.setSelected(true);
                    } else {
                        showKeyBoard(getCurrentFocus());
                        panelHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL,20);
                        v.setSelected(false);
                    }
                }
            }
        });

        sendInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input hides the panel and clears the emotion and photo icons'
                // selected state.
                panelFlipper.setVisibility(View.GONE);
                emotionIcon.setSelected(false);
                sendPhotoIcon.setSelected(false);
            }
        });
        // 点击回复
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the same non-null replyMsg and topic as initData.
                sendReply(replyMsg.getTopic().getTid());
            }
        });
    }

    /**
     * Reports whether panelFlipper is currently VISIBLE.
     */
    private boolean isPanelShowing(View view){
        return (panelFlipper.getVisibility() == View.VISIBLE);
    }

    /**
     * 发送回复
     * 
     * @param tid
     */
    public void sendReply(String tid) {
        String content = sendInput.getOriginalText().toString();
        // Validation comes before any reset, so a rejected reply leaves the text, photos and
        // panels as they were.
        if (!isReplyValid(content)) {
            ToastUtils.show(this, "回复内容为文字或者图片");
            return;
        }
        // 重置回复内容
        sendInput.setText("");
        if (userInfo != null) {
            sendInput.setHint(FormatUtils.safeString(userInfo.getNick()));
        }
        // 重置表情
        emotionIcon.setSelected(false);
        photoView.getImgUris().clear();

        panelFlipper.setVisibility(View.GONE);
        // 收起键盘
        hideKeyBoard();

        // 构造草稿
        ForumDraftModel draft = new ForumDraftModel();

        // The draft holds the text, the creation time, the forum and topic ids, the image paths,
        // the quoted post id, stype 2 and the author's uid.
        draft.setContent(content);
        draft.setCtime(System.currentTimeMillis());
        draft.setFid(replyMsg.getTopic().getFid());
        draft.setTid(tid);
        draft.setImgPath(photoView.getItems());
        // The quoted post id is kept as the server gave it; a message without its post quotes none.
        draft.setQuote(replyMsg.getPost() == null ? null : replyMsg.getPost().getPid());
        draft.setStype(2);
        draft.setUid(getUserPref().getUid());

        // The draft is saved before startService, and the service is started with no extras, so
        // the draft carries all the reply data.
        JKApplication.getGlobalHelper().saveDraft(draft);
        cameraNum.setVisibility(View.GONE);
        photoView.clearData();
        // 开后台服务
        startService(new Intent(this, ServiceSubmitTopic.class));
    }

    /**
     * 是否应该发送回复
     * 
     * @param content
     *            内容
     * @return 有效则返回true，无效返回false
     */
    private boolean isReplyValid(String content) {

        // A reply is valid when the text is non-empty and measures at most 1000 by
        // NumberUtils.measureLength, or when at least one photo uri is held. Because && binds
        // tighter than ||, photos let even over-long text pass. For example, empty text with 2
        // photos passes, while text measuring 1200 with no photos fails.
        return (!TextUtils.isEmpty(content) && NumberUtils
                .measureLength(content) <= 1000
                || (photoView.getImgUris() != null && photoView
                        .getImgUris().size() != 0));
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
