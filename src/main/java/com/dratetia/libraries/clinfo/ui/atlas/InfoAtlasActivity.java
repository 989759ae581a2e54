/*
 * Full-screen image gallery for a topic, built as an MVP view: the presenter, backed by topic,
 * comment and share models, loads the topic and handles reply, comment, admire and share actions,
 * then calls back into the show and set methods here. initialize must read the topic id, then
 * build the views and presenter, then load, because loadData uses the presenter and ad banner
 * created in initViews. Broadcasts pass a finished reply to the presenter, or close the screen
 * when the topic is removed. The overlay (title, content, count, send bar, close icon) is shown,
 * hidden or faded by presenter callbacks as pages change.
 */
package com.dratetia.libraries.clinfo.ui.atlas;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.common.voice.VoiceRecorder;

import com.dratetia.clshare.sdk.ShareCallbacks;
import com.dratetia.clshare.sdk.ShareChannel;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.base.BaseActivity;
import com.dratetia.libraries.clinfo.data.share.params.ShareData;
import com.dratetia.libraries.clinfo.data.share.params.ShareImageParams;
import com.dratetia.libraries.clinfo.model.topic.TopicDetailModel;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasCommentModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasShareModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasTopicModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.presenter.InfoAtlasPresenter;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.view.InfoAtlasView;
import com.dratetia.libraries.clinfo.ui.atlas.view.AtlasViewUtils;
import com.dratetia.libraries.clinfo.ui.atlas.view.ImageAtlasView;
import com.dratetia.libraries.clinfo.ui.detail.share.ShareHelper;
import com.dratetia.libraries.clinfo.widget.ad.AdBannerSingleView;
import com.dratetia.libraries.clinfo.widget.ad.AdConstants;
import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.utils.FormatUtils;
import com.dratetia.support.clutils.utils.ViewUtils;
import com.google.gson.Gson;

/**
 * 图集帖使用
 **/
public class InfoAtlasActivity extends BaseActivity implements InfoAtlasView {

    /**
     * Passed to presenter.openReply. onActivityResult doesn't handle it; the reply arrives through
     * the action_send_reply_end broadcast instead.
     */
    private static final int REQUEST_CODE_SEND_REPLY = 101;

    /**
     * The only request code onActivityResult reacts to, and only when the result is RESULT_OK and
     * it carries data.
     */
    public static final int REQUEST_CODE_COMMENT = 102;

    private static final String KEY_TOPIC_ID = "tid";

    private ImageAtlasView atlasView;

    private TextView countText;

    private ImageView closeIcon;

    private View sendView;

    private ImageView zanIcon;

    private TextView commentCountText;

    private TextView contentText;

    private TextView titleText;

    private ShareHelper shareHelper;

    private String topicId;

    private InfoAtlasPresenter presenter;

    private TipsDialog tipsDialog;

    /**
     * Set when the reply input is tapped and cleared by the first reply broadcast after that, so
     * reply broadcasts not started from this screen are ignored.
     */
    private boolean waitingForReply;

    private AdBannerSingleView adBanner;

    /**
     * Makes startAd configure and start the banner once. The later onStart and onPause calls
     * forward lifecycle events independently of this flag.
     */
    private boolean adStarted;

    /**
     * Returns a new presenter on each call, separate from the instance stored in the presenter
     * field.
     */
    @Override
    public Object providePresenter() {
        return createPresenter();
    }

    public static void launch(Context context, String tid) {
        Intent intent = new Intent(context, InfoAtlasActivity.class);
        intent.putExtra(KEY_TOPIC_ID, tid);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as launch.
     */
    public static void launchWithTopicId(Context context, String tid){
        Intent intent = new Intent(context, InfoAtlasActivity.class);
        intent.putExtra(KEY_TOPIC_ID, tid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clinfo_activity_information_atlas;
    }

    @Override
    protected void initialize() {
        // 获取 topicId
        readTopicId();
        // 初始化界面
        initViews();
        // 加载数据
        loadData();
    }

    /**
     * topicId stays null when there is no intent, and that null is passed to presenter.loadTopic.
     */
    private void readTopicId() {
        if (getIntent() != null) {
            topicId = getIntent().getStringExtra(KEY_TOPIC_ID);
        }
    }

    /**
     * Four actions are registered, but handleBroadcast acts only on the reply-end and topic-remove
     * actions. The other two have no effect here.
     */
    @Override
    protected boolean registerActions(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_type_reply");
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_topic_remove");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if (TextUtils.equals(intent.getAction(), "action_send_reply_end")) {
            // Without topics_model the broadcast is dropped before any parsing.
            if (intent.getStringExtra("topics_model") == null) {
                return;
            }
            // Gson returns null for a null string, so a missing reply_topic_model reaches the
            // presenter as null.
            ReplyToMeModel commentModel = new Gson().fromJson(intent.getStringExtra("topics_model"), ReplyToMeModel.class);
            ForumTopicModel replyTopicModel = new Gson().fromJson(intent.getStringExtra("reply_topic_model"), ForumTopicModel.class);
            // Both models are parsed even when no reply is pending; they are forwarded only while
            // waitingForReply is set.
            if (waitingForReply) {
                presenter.onReplySent(commentModel, replyTopicModel);
                waitingForReply = false;
            }
        } else if (TextUtils.equals(intent.getAction(), "action_topic_remove")) {
            finish();
        }
    }

    private void loadData() {
        presenter.loadTopic(topicId);
        startAd();
    }

    /**
     * 开始广告
     */
    private void startAd() {
        if (!adStarted && adBanner != null) {
            adBanner.setIds(AdConstants.ATLAS_IDS);
            adBanner.setScale(0.15625F);
            adBanner.onStart();
            adStarted = true;
        }
    }

    /**
     * The loading dialog shown here is dismissed in showTopic. closeIcon and adBanner are looked
     * up through rootView, the rest through findViewById.
     */
    private void initViews() {
        VoiceRecorder.getInstance().init(this);
        presenter = createPresenter();
        tipsDialog = new TipsDialog(this);
        tipsDialog.showLoading("正在加载中");

        countText = findViewById(R.id.tvCount);
        closeIcon = rootView.findViewById(R.id.ivClose);
        titleText = findViewById(R.id.tvAtlasTitle);
        atlasView = findViewById(R.id.altasView);
        sendView = findViewById(R.id.send_view);
        TextView sendEdit = findViewById(R.id.send_input_et);
        View commentIcon = findViewById(R.id.comment_icon_iv);
        zanIcon = findViewById(R.id.zan_icon_iv);
        ImageView shareIcon = findViewById(R.id.share_icon_iv);
        commentCountText = findViewById(R.id.comment_text);
        contentText = findViewById(R.id.tvContent);
        adBanner = rootView.findViewById(R.id.adFirst);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        sendEdit.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        zanIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    /**
     * The close icon is the only other registered view, so clicking it ends the activity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_input_et) {
            waitingForReply = true;
            presenter.openReply(REQUEST_CODE_SEND_REPLY);
        } else if (view.getId() == R.id.comment_icon_iv) {
            presenter.openComments();
        } else if (view.getId() == R.id.zan_icon_iv) {
            presenter.admire(view);
        } else if (view.getId() == R.id.share_icon_iv) {
            share();
        } else {
            finish();
        }
    }

    private void share() {
        presenter.share();
    }

    @Override
    public void onRefresh() {

    }

    public InfoAtlasPresenter createPresenter() {
        return new InfoAtlasPresenter(this, this,
                new AtlasTopicModel(), new AtlasCommentModel(), new AtlasShareModel());
    }

    /**
     * The loading dialog is dismissed and atlasView.bind runs even when the model or its topic is
     * null.
     */
    @Override
    public void showTopic(TopicDetailModel topicDetailModel) {
        tipsDialog.dismiss();
        if (topicDetailModel != null && topicDetailModel.topic != null) {
            // Here only the value 1 counts as admired. showAdmireState instead treats any non-zero
            // value as admired, so 2 shows as not admired here but as admired there.
            if (topicDetailModel.topic.is_admire == 1) {
                // 点过赞
                zanIcon.setImageResource(R.drawable.clinfo_ic_topic_admire_small);
            } else {
                zanIcon.setImageResource(R.drawable.clinfo_bottom_zan_icon_v);
            }
            commentCountText.setText(FormatUtils.intToStr(topicDetailModel.topic.posts));
            titleText.setText(topicDetailModel.topic.title);
        }
        atlasView.bind(presenter, topicDetailModel);
    }

    @Override
    public void showLoadingState(String loadingHint, boolean cancelable) {
        tipsDialog.showTips(loadingHint, cancelable);
    }
    @Override
    public void hideLoadingTips() {
        tipsDialog.dismissTips();
    }

    @Override
    public void showCount(String count) {
        countText.setText(count);
    }

    @Override
    public void setAdmireEnabled(boolean isEnable) {
        zanIcon.setEnabled(isEnable);
    }

    @Override
    public void showAdmireState(int is_admire) {
        if (is_admire == 0) {
            zanIcon.setImageResource(R.drawable.clinfo_bottom_zan_icon_v);
        } else {
            zanIcon.setImageResource(R.drawable.clinfo_ic_topic_admire_small);
        }
    }

    @Override
    public void setOverlayAlpha(float alpha) {
        sendView.setAlpha(alpha);
        closeIcon.setAlpha(alpha);
        countText.setAlpha(alpha);
        contentText.setAlpha(alpha);
        titleText.setAlpha(alpha);
        // The banner is toggled only when its clinfo_ad tag holds Boolean true; a missing tag
        // skips it.
        if (adBanner != null && adBanner.getTag(R.id.clinfo_ad) != null
                && (boolean) adBanner.getTag(R.id.clinfo_ad)) {
            AtlasViewUtils.toggleVisibility(adBanner);
        }
    }

    @Override
    public void toggleOverlayViews() {
        // Toggles the whole overlay, send bar and close icon included, but only when at least one
        // of the title, content or count texts is non-empty.
        if (!TextUtils.isEmpty(titleText.getText()) || !TextUtils.isEmpty(contentText.getText()) || !TextUtils.isEmpty(countText.getText())) {
            AtlasViewUtils.toggleVisibility(sendView);
            AtlasViewUtils.toggleVisibility(closeIcon);
            AtlasViewUtils.toggleVisibility(countText);
            AtlasViewUtils.toggleVisibility(contentText);
            AtlasViewUtils.toggleVisibility(titleText);
        }
    }

    /**
     * Uses the first image's URL when there is one, otherwise null. For the TYPE_CHEYOU channel
     * only success is reported, with an icon; other channels get loading, success, failure and
     * cancel feedback. Failure is posted through runOnUiThread, while the other callbacks call the
     * dialog directly.
     */
    @Override
    public void shareTopic(TopicDetailModel topicDetailModel) {
        if (topicDetailModel != null && topicDetailModel.topic != null) {
            TopicDetailModel.TopicInfo topicInfo = topicDetailModel.topic;
            if (shareHelper == null) {
                // One helper serves both topic and image sharing; each share replaces its data and
                // callback, and onDestroy releases it.
                shareHelper = new ShareHelper(this);
            }
            String img = null;
            if (topicInfo.img != null && !topicInfo.img.isEmpty() && topicInfo.img.get(0) != null && topicInfo.img.get(0).url != null) {
                img = topicInfo.img.get(0).url;
            }
            shareHelper.setShareData(new ShareData(img,
                    topicInfo.tid, topicInfo.title));
            shareHelper.setShareCallback(new ShareCallbacks.ShareCallback() {
                @Override
                public void onSuccess(ShareChannel channel) {
                    if (channel == ShareChannel.TYPE_CHEYOU) {
                        commonTipsDialog.showWithIcon("分享成功", R.drawable.clinfo_widget_tips_dialog_success_icon);
                    } else {
                        commonTipsDialog.showSuccess("分享成功");
                    }
                }

                @Override
                public void onFailure(ShareChannel channel) {
                    if (channel != ShareChannel.TYPE_CHEYOU) {
                        runOnUiThread(() -> commonTipsDialog.showFailure("分享失败"));
                    }

                }

                @Override
                public void onSharing(ShareChannel channel) {
                    if (channel != ShareChannel.TYPE_CHEYOU) {
                        commonTipsDialog.showLoading("准备分享..");
                    }
                }

                @Override
                public void onCancel(ShareChannel channel) {
                    if (channel != ShareChannel.TYPE_CHEYOU) {
                        commonTipsDialog.cancel();
                    }
                }
            });
            shareHelper.share();
        }
    }

    @Override
    public void shareImage(TopicDetailModel topicDetailModel, int currentPosition) {
        if (topicDetailModel != null && topicDetailModel.topic != null) {
            TopicDetailModel.TopicInfo topicInfo = topicDetailModel.topic;
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this);
            }


            // currentPosition must be a valid index into topicInfo.img, and that entry must be
            // non-null.
            shareHelper.setShareData(new ShareImageParams(topicInfo.img.get(currentPosition).url,
                    topicInfo.tid, topicInfo.title));
            shareHelper.setShareCallback(new ShareCallbacks.ShareCallback() {
                @Override
                public void onSuccess(ShareChannel channel) {
                    if (channel == ShareChannel.TYPE_CHEYOU) {
                        commonTipsDialog.showWithIcon("分享成功", R.drawable.clinfo_widget_tips_dialog_success_icon);
                    } else {
                        commonTipsDialog.showSuccess("分享成功");
                    }
                }

                @Override
                public void onFailure(ShareChannel channel) {
                    if (channel != ShareChannel.TYPE_CHEYOU) {
                        runOnUiThread(() -> commonTipsDialog.showFailure("分享失败"));
                    }

                }

                @Override
                public void onSharing(ShareChannel channel) {
                    if (channel != ShareChannel.TYPE_CHEYOU) {
                        commonTipsDialog.showLoading("准备分享..");
                    }
                }

                @Override
                public void onCancel(ShareChannel channel) {
                    if (channel != ShareChannel.TYPE_CHEYOU) {
                        commonTipsDialog.cancel();
                    }
                }
            });
            shareHelper.share();
        }
    }

    @Override
    public void showContent(String content) {
        contentText.setText(content);
    }

    @Override
    public void showTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void updatePageState(boolean isPic, int currentpostion) {
        // INVISIBLE keeps the layout space, so the page doesn't shift when moving between picture
        // and non-picture pages.
        contentText.setVisibility(isPic ? View.VISIBLE : View.INVISIBLE);
        sendView.setVisibility(isPic ? View.VISIBLE : View.INVISIBLE);
        titleText.setVisibility(isPic ? View.VISIBLE : View.INVISIBLE);
        // The banner shows only on the first page, and the clinfo_flkey tag records whether it is
        // showing.
        if (currentpostion == 0) {
            adBanner.setTag(R.id.clinfo_flkey, true);
            adBanner.setVisibility(View.VISIBLE);
        } else {
            adBanner.setTag(R.id.clinfo_flkey, false);
            adBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public int getOverlayHeight() {
        // The overlay height is the sum of the title and content heights; the count and send bar
        // are not included.
        return ViewUtils.getViewHeight(titleText) + ViewUtils.getViewHeight(contentText);
    }

    @Override
    public void showCommentCount(String commentCount) {
        commentCountText.setText(commentCount);
    }

    @Override
    protected void onDestroy() {
        // Super runs first, then the share helper and banner are released.
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.release();
        }
        if (adBanner != null) {
            adBanner.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_COMMENT && data != null) {
            String comment_number = data.getStringExtra("comment_num");
            // A missing comment_admire extra defaults to 0, which shows the not-admired icon.
            int is_admire = data.getIntExtra("comment_admire", 0);
            showAdmireState(is_admire);
            // comment_num is shown as received, without FormatUtils formatting.
            commentCountText.setText(comment_number);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards onStart to the banner on every start, independently of the one-time startAd in
        // loadData.
        if (adBanner != null) {
            adBanner.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.onPause();
        }
    }
}
