/*
 * Shows the comment list of one topic and lets the user reply to, admire, delete and moderate
 * comments. The screen starts from either a Gson-serialized topic or a bare tid and pid. init
 * reads these, closes the screen when no tid is found, builds the views, then asks ReplyPresenter
 * to load the topic (only if it is missing) and then the replies. The presenter calls back through
 * the ReplyView methods here to fill the adapter, move the footer and update the counter.
 * Per-comment actions arrive through itemListener and run through a login check. Their ReplyApi
 * calls change the adapter's list, commentCount and the counter text, then post a
 * TopicRefreshEvent. Leaving through back or the toolbar hands the admire state and counter text
 * back to the caller.
 */
package com.dratetia.libraries.clinfo.ui.atlas;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.clshare.sdk.ShareCallbacks;
import com.dratetia.clshare.sdk.ShareChannel;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.api.ReplyApi;
import com.dratetia.libraries.clinfo.base.ClInfoBaseActivity;
import com.dratetia.libraries.clinfo.event.TopicRefreshEvent;
import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo;
import com.dratetia.libraries.clinfo.model.reply.CommentResponse;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import com.dratetia.libraries.clinfo.model.topic.TopicDetailModel;
import com.dratetia.libraries.clinfo.data.share.params.ShareData;
import com.dratetia.libraries.clinfo.ui.atlas.adapter.ForumReplyAdapter;
import com.dratetia.libraries.clinfo.ui.atlas.item.ReplyItemCallbacks;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasCommentModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasShareModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.AtlasTopicModel;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.ReplyListSource;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.presenter.ReplyPresenter;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.view.ReplyView;
import com.dratetia.libraries.clinfo.ui.detail.share.ShareHelper;
import com.dratetia.libraries.clinfo.utils.DialogFactory;
import com.dratetia.libraries.clcommunity.utils.ForumUtils;
import com.dratetia.libraries.clinfo.utils.ReplyTextBuilder;
import cn.branonex.common.account.user.AccountManager;
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog;
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh;
import com.dratetia.libraries.clui.dialog.AlertDialogHelper;
import com.dratetia.libraries.clui.dialog.ChoiceDialog;
import com.dratetia.libraries.clui.tips.TipsToast;
import cn.branonex.drivingtest.widget.newvideo.YFootView;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import com.dratetia.support.clchelunhelper.utils.LoginUtils;
import com.dratetia.support.clchelunhelper.utils.TextFormatUtil;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.clutils.utils.CheckUtils;
import cn.branonex.drivingtest.utils.FormatUtils;
import com.dratetia.support.clutils.utils.ViewUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * Implements ReplyView so that ReplyPresenter can drive the list, footer, counter and admire icon.
 * It also uses tipsDialog, getToolbar and the registerReceiver/doReceive hooks of
 * ClInfoBaseActivity.
 */
public class InfoReplyActivity extends ClInfoBaseActivity implements ReplyView {

    /**
     * Result extras set by finishWithResult. The count is stored as the displayed counter text;
     * the admire flag is the int topic.is_admire.
     */
    public static final String COMMENT_NUM_KEY = "comment_num";
    public static final String COMMENT_ADMIRE_KEY = "comment_admire";

    /**
     * TOPIC_KEY carries a Gson JSON TopicInfo from startForResult; TID_KEY and PID_KEY carry plain
     * ids from startByIds.
     */
    private static final String TOPIC_KEY = "topic";
    private static final String TID_KEY = "tid";
    private static final String PID_KEY = "pid";

    /**
     * Given both to presenter.reply and to the reply dialog opened through courierClient, so both
     * paths use one request code.
     */
    private final int REQUEST_CODE_REPLY = 101;

    private final int INITIAL_PAGE = 1;

    private ClInfoPtrRefresh refreshLayout;
    private RecyclerView listView;
    private YFootView footerView;

    private TextView sendInputView;

    private View sendView;

    private TextView commentCountView;

    /**
     * Stays null when the screen was opened by ids, until onTopicLoaded fills it. Sharing, the
     * comment menu, the reply dialog, unbanning and sendCommentEvent all depend on it.
     */
    private TopicDetailModel.TopicInfo topic;
    private String tid;
    // 指定回复id
    private String replyPid;
    /**
     * Local comment counter. It is seeded from topic.posts, lowered by one on each successful
     * delete, and replaced by setCommentCount whenever the presenter's string parses as a number.
     */
    private int commentCount = 0;

    private LinearLayoutManager layoutManager;
    private ForumReplyAdapter replyAdapter;

    private ImageView admireIcon;
    private ImageView shareIcon;

    // 当前被点赞/回复/图片放大的 评论
    private ReplyToMeModel selectedReply;
    /**
     * One shared instance, created in initPlaceholder with only pid "-2" set. It is added back to
     * the adapter whenever a delete leaves the list empty.
     */
    private ReplyToMeModel placeholderReply;

    /**
     * Kept as a field because onMenuItemSelected reads getActionAt from the dialog that was shown
     * last.
     */
    private ChoiceDialog actionDialog;

    private ReplyPresenter presenter;
    private ReplyApi api;

    private ShareHelper shareHelper;

    /**
     * The context is cast to Activity, so this must be called from an Activity. The topic travels
     * as Gson JSON, and the caller later receives COMMENT_NUM_KEY and COMMENT_ADMIRE_KEY through
     * its onActivityResult.
     */
    public static void startForResult(Context context, TopicDetailModel.TopicInfo topicInfo, int requestCode) {
        Intent intent = new Intent(context, InfoReplyActivity.class);
        intent.putExtra(TOPIC_KEY, new Gson().toJson(topicInfo));
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Starts without expecting a result. With no topic extra, readIntentExtras takes tid and pid
     * from here, and initList loads the topic over the network.
     */
    public static void startByIds(Context context, String tid, String pid) {
        Intent intent = new Intent(context, InfoReplyActivity.class);
        intent.putExtra(TID_KEY, tid);
        intent.putExtra(PID_KEY, pid);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.clinfo_activity_information_reply;
    }

    /**
     * Each call builds a new ReplyPresenter. The presenter this screen uses is the one initViews
     * stores in the presenter field.
     */
    public Object createPresenter() {
        return buildPresenter();
    }

    @Override
    public void init() {
        // Must run first: tid decides whether the screen stays open, and whether topic is set
        // decides between loadTopic and loadReplies in initList.
        readIntentExtras();
        if (CheckUtils.isNull(tid)) {
            // 没有tid, 直接结束
            finish();
            return;
        }
        initToolbar();
        // initViews runs before initList because initList uses the presenter and api that
        // initViews creates.
        initViews();
        initList();
        initPlaceholder();
    }

    /**
     * Created after the first load request is sent. It only has to exist before a delete response
     * can arrive.
     */
    private void initPlaceholder() {
        placeholderReply = new ReplyToMeModel();
        placeholderReply.pid = "-2";
    }

    private void initToolbar() {
        getToolbar().setTitle("评论");
        getToolbar().setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View v) {
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * The result is set only once a topic is known, either from the launch extra or from
     * onTopicLoaded. Otherwise the screen closes without RESULT_OK. The count is the counter's
     * text, such as "11", not the int commentCount.
     */
    private void finishWithResult() {
        if (topic != null) {
            getIntent().putExtra(COMMENT_ADMIRE_KEY, topic.is_admire);
            getIntent().putExtra(COMMENT_NUM_KEY, commentCountView.getText().toString());
            setResult(Activity.RESULT_OK, getIntent());
        }
        finish();
    }

    /**
     * A topic extra takes priority. In that case tid comes from topic.tid, and the tid and pid
     * extras are ignored.
     */
    private void readIntentExtras() {
        String topicInfoString = getIntent().getStringExtra(TOPIC_KEY);
        if (topicInfoString != null) {
            topic = new Gson().fromJson(topicInfoString, TopicDetailModel.TopicInfo.class);
            tid = topic.tid;
        } else {
            tid = getIntent().getStringExtra(TID_KEY);
            replyPid = getIntent().getStringExtra(PID_KEY);
        }
    }

    /**
     * Creates the api and the presenter, wires the bottom bar's clicks to onClick, and hides the
     * send bar. The bar stays hidden until showListEnd, showLoadMore or hideFooter reveals it.
     * Without a topic, the icon and counter keep their layout defaults until onTopicLoaded.
     */
    private void initViews() {
        api = CLData.create(ReplyApi.class);
        presenter = buildPresenter();
        sendInputView = findViewById(R.id.send_input_et);
        sendView = findViewById(R.id.send_view);
        sendView.setVisibility(View.GONE);
        sendInputView = findViewById(R.id.send_input_et);
        View commentIcon = findViewById(R.id.comment_icon_iv);
        shareIcon = findViewById(R.id.share_icon_iv);
        admireIcon = findViewById(R.id.zan_icon_iv);
        commentCountView = findViewById(R.id.comment_text);
        sendInputView.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        admireIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        if (topic != null) {
            // Only is_admire == 1 counts as admired; any other value shows the un-admired icon.
            if (topic.is_admire == 1) {
                admireIcon.setImageResource(R.drawable.clinfo_ic_topic_admire_small);
            } else {
                admireIcon.setImageResource(R.drawable.clinfo_bottom_zan_icon_v);
            }
            commentCount = topic.posts;
            commentCountView.setText(FormatUtils.intToStr(commentCount));
        }
    }

    private void initList() {
        sendView = findViewById(R.id.send_view);
        // The adapter receives the toolbar height and the send bar's height, which is measured
        // after initViews has set the bar to GONE.
        replyAdapter = new ForumReplyAdapter<>(this, (int) getResources().getDimension(R.dimen.clinfo_tool_bar_height), ViewUtils.getViewHeight(sendView));
        layoutManager = new LinearLayoutManager(this);
        listView = findViewById(R.id.tieba_single_listview);
        listView.setLayoutManager(layoutManager);
        refreshLayout = findViewById(R.id.main_ptr_frame);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                        header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh passes 3, the same value as the first load. loadMore passes 4.
                presenter.loadReplies(tid, InfoReplyActivity.this, 3);
            }
        });
        footerView = new YFootView(this, R.drawable.clinfo_selector_transparent_tran_gray);
        footerView.setOnMoreListener(this::loadMore);

        replyAdapter.setStyle(1);
        replyAdapter.setItemListener(itemListener);
        footerView.setListView(listView);
        replyAdapter.setFooterView(footerView);
        listView.setAdapter(replyAdapter);
        // Dismissed by dismissLoading from the presenter, or by onTopicLoaded when the topic had
        // to be fetched first.
        tipsDialog.showLoading("正在加载中");
        // Without a topic, only the topic is requested here. onTopicLoaded then starts the reply
        // load, so replies always come after the topic request.
        if (CheckUtils.isNull(topic)) {
            presenter.loadTopic(tid);
        } else {
            presenter.loadReplies(tid, this, 3);
        }
    }

    private void loadMore() {
        presenter.loadReplies(tid, this, 4);
    }

    /**
     * Registers five actions. doReceive acts only on action_send_reply_end and
     * action_topic_remove; the other three reach it and are ignored here.
     */
    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_type_reply");
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("action_send_reply_end");
        intentFilter.addAction("action_topic_remove");
        intentFilter.addAction("action_update_topic");
        return true;
    }

    /**
     * Dispatches the bottom bar's clicks. Admiring the topic needs a loaded topic, so the admire
     * icon does nothing before onTopicLoaded.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_input_et) {
            presenter.reply(tid, REQUEST_CODE_REPLY);
        } else if (id == R.id.comment_icon_iv) {
            presenter.onCommentIconClick();
        } else if (id == R.id.zan_icon_iv) {
            if (CheckUtils.isNotNull(topic)) {
                presenter.admireTopic(topic, v);
            }
        } else if (id == R.id.share_icon_iv) {
            presenter.onShareIconClick();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without a tid, init finished the screen before the adapter was made.
        if (replyAdapter != null) {
            replyAdapter.resume();
        }
    }

    /**
     * Pauses the adapter; onStart resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        replyAdapter.pause();
    }

    @Override
    protected void doReceive(Intent data) {
        // All extras are Gson JSON strings. Only topics_model is required. The other three may
        // be missing, and then parse to null before going to the presenter.
        if (TextUtils.equals(data.getAction(), "action_send_reply_end")) {
            if (data.getStringExtra("topics_model") == null) {
                return;
            }
            ReplyToMeModel model = new Gson().fromJson(data.getStringExtra("topics_model"), ReplyToMeModel.class);
            ForumTopicModel topicModel = new Gson().fromJson(data.getStringExtra("reply_topic_model"), ForumTopicModel.class);
            Bundle outInfo = new Gson().fromJson(data.getStringExtra("reply_user_model"), Bundle.class);
            ReplyToMeModel quoteModel = new Gson().fromJson(data.getStringExtra("reply_quote_model"), ReplyToMeModel.class);
            // Gson returns null for a "null" JSON string, so model is checked again. isFinishing
            // stops the presenter from updating a screen that is already closing.
            if (model == null || isFinishing()) {
                return;
            }
            presenter.onReplySent(tid, model, topicModel, outInfo, quoteModel, this);
        } else if (TextUtils.equals(data.getAction(), "action_topic_remove")){
            // Closes the screen without setting a result, unlike finishWithResult.
            finish();
        }
    }

    public ReplyPresenter buildPresenter() {
        // The activity is passed both as the Context and as the ReplyView. The list source and the
        // three models are created new for each presenter.
        return new ReplyPresenter(this, this, new ReplyListSource(),
                new AtlasCommentModel(), new AtlasShareModel(), new AtlasTopicModel());
    }

    @Override
    public void setInputHint(String hint) {
        sendInputView.setHint(hint);
    }

    @Override
    public void addItem(ReplyToMeModel model) {
        // Appends at the end of the adapter's list and redraws the whole list.
        replyAdapter.getData().add(model);
        replyAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeItem(ReplyToMeModel model) {
        // Removal uses the list's equals-based remove. The list is redrawn only when something was
        // actually removed.
        if (replyAdapter.getData().remove(model)) {
            replyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void putReplyModel(String key, ReplyToMeModel model) {
        replyAdapter.putReplyModel(key, model);
    }

    @Override
    public void putCommentItem(String uid, ClInfoUserInfo commentItem) {
        // Adds or replaces user info in the adapter's map, keyed by uid. These ClInfoUserInfo
        // values later reach onDeleteClick and onMoreClick.
        replyAdapter.getCommentMap().put(uid, commentItem);
    }

    @Override
    public void clearReplies() {
        replyAdapter.clearData();
    }

    @Override
    public void putCommentItems(Map map) {
        replyAdapter.getCommentMap().putAll(map);
    }

    @Override
    public void setPosterModels(Map posterModels) {
        replyAdapter.setPosterModels(posterModels);
    }

    @Override
    public void scrollToPosition(int index) {
        listView.scrollToPosition(index);
    }

    @Override
    public void dismissLoading() {
        tipsDialog.dismiss();
    }

    @Override
    public void showErrorTip(String msg) {
        tipsDialog.showFailure(msg);
    }

    @Override
    public void appendReplies(List replyModels) {
        replyAdapter.appendData(replyModels);
    }

    @Override
    public void showNetError() {
        tipsDialog.showNetError();
    }

    /**
     * Each of the three footer states makes the send bar visible. The first successful load is
     * therefore what shows it.
     */
    @Override
    public void showListEnd() {
        replyAdapter.hideFooter();
        footerView.showDefaultFoot();
        sendView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadMore() {
        replyAdapter.showFooter(footerView);
        footerView.showLoadMore();
        sendView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showListEnd, this also sets the footer view itself to GONE.
     */
    @Override
    public void hideFooter() {
        replyAdapter.hideFooter();
        sendView.setVisibility(View.VISIBLE);
        footerView.showDefaultFoot();
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadFailed() {
        // Leaves the footer in place with retry text. Tapping it uses the same more listener,
        // loadMore.
        footerView.showFootText("点击重新加载", true);
    }

    @Override
    public void stopRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void setAdmireEnabled(boolean enable) {
        admireIcon.setEnabled(enable);
    }

    @Override
    public void setAdmireIcon(int id) {
        admireIcon.setImageResource(id);
    }

    /**
     * Scrolls to position 1. When the last item is already on screen, it scrolls only if the first
     * visible position is above 1. For example, with first visible 4 it scrolls to 1, and with
     * first visible 0 or 1 it stays put. The toast is shown in every case.
     */
    @Override
    public void scrollToSofa() {
        if (layoutManager.findLastVisibleItemPosition() == replyAdapter.getItemCount() - 1) {
            if (layoutManager.findFirstVisibleItemPosition() > 1) {
                listView.scrollToPosition(1);
            }
        } else {
            listView.scrollToPosition(1);
        }
        TipsToast.show(this, "已成功达到沙发楼层");
    }

    @Override
    public void setCommentCount(String commentNum) {
        // A parseable string replaces the counter: "12" sets commentCount to 12. An unparseable
        // string keeps the old value, yet its text is still shown.
        commentCount = TextFormatUtil.strToInt(commentNum, commentCount);
        commentCountView.setText(commentNum);
    }

    /**
     * Does nothing until a topic is known. One ShareHelper is created lazily and reused; each call
     * resets its data and callback.
     */
    @Override
    public void share() {
        if (topic != null) {
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this);
            }
            String imgUrl = null;
            // Uses the first image's url when there is one. Otherwise imgUrl stays null.
            if (topic != null && topic.img != null && !topic.img.isEmpty() && topic.img.get(0) != null && topic.img.get(0).url != null) {
                imgUrl = topic.img.get(0).url;
            }
            ShareData data = new ShareData(imgUrl, topic.tid, topic.title);
            shareHelper.setShareData(data);
            shareHelper.setShareCallback(new ShareCallbacks.ShareCallback() {

                @Override
                public void onSuccess(ShareChannel channel) {
                    // For TYPE_CHEYOU only success is reported, with an icon dialog. The failure,
                    // sharing and cancel callbacks below skip that channel.
                    if (channel == ShareChannel.TYPE_CHEYOU) {
                        tipsDialog.showWithIcon("分享成功", R.drawable.clinfo_widget_tips_dialog_success_icon);
                    } else {
                        tipsDialog.showSuccess("分享成功");
                    }
                }

                @Override
                public void onFailure(ShareChannel channel) {
                    if (channel != ShareChannel.TYPE_CHEYOU) {
                        // Posted with runOnUiThread because the failure callback may arrive off
                        // the main thread.
                        runOnUiThread(this::showShareFailure);
                    }
                }

                private void showShareFailure() {
                    tipsDialog.showFailure("分享失败");
                }

                @Override
                public void onSharing(ShareChannel channel) {
                    if (channel != ShareChannel.TYPE_CHEYOU) {
                        tipsDialog.showLoading("准备分享..");
                    }
                }

                @Override
                public void onCancel(ShareChannel channel) {
                    if (channel != ShareChannel.TYPE_CHEYOU) {
                        tipsDialog.cancel();
                    }
                }
            });
            shareHelper.share();
        }
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    /**
     * Dismisses the loading dialog and copies the topic into the icon and counter when present.
     * Replies are requested even when the model or its topic is null, and then topic stays null.
     */
    @Override
    public void onTopicLoaded(TopicDetailModel topicDetailModel) {

        tipsDialog.dismiss();

        if (topicDetailModel != null && topicDetailModel.topic != null) {
            topic = topicDetailModel.topic;
            if (topicDetailModel.topic.is_admire == 1) {
                admireIcon.setImageResource(R.drawable.clinfo_ic_topic_admire_small);

            } else {
                admireIcon.setImageResource(R.drawable.clinfo_bottom_zan_icon_v);
            }
            commentCount = topicDetailModel.topic.posts;
            commentCountView.setText(FormatUtils.intToStr(commentCount));
        }

        presenter.loadReplies(tid, this, 3);
    }

    /**
     * 操作评论的回调
     */
    final ReplyItemCallbacks.ReplyItemListener itemListener = new ReplyItemCallbacks.ReplyItemListener() {
        @Override
        public void onBindItem(ReplyToMeModel data, ReplyItemCallbacks.ReplyItemHolder holder) {
            // A tap on a comment's content area takes the same path as its reply button.
            holder.contentView.setOnClickListener(v -> onItemClick(data, v));
        }

        private void onItemClick(ReplyToMeModel data, View v) {
            // This blocked check runs here and again in replyToItem, after the login callback.
            if (!CommunityBlockedDialog.showIfAvailable(InfoReplyActivity.this, getSupportFragmentManager())) {
                itemListener.onReplyClick(v, data);
            }
        }

        @Override
        public void onReplyClick(View view, ReplyToMeModel model) {
            selectedReply = model;
            LoginUtils.isLogin(InfoReplyActivity.this, () -> {
                replyToItem(model);
            });
        }

        private void replyToItem(ReplyToMeModel model) {
            if (!CommunityBlockedDialog.showIfAvailable(InfoReplyActivity.this, getSupportFragmentManager())) {
                // The reply dialog gets the comment's pid, a quote built by ReplyTextBuilder with
                // style 1, and 0 as the manager flag.
                openReplyDialog(model.pid, ReplyTextBuilder.build(model, 1), 0);
            }
        }

        @Override
        public void onAdmireClick(View view, ReplyToMeModel model) {
            selectedReply = model;
            LoginUtils.isLogin(InfoReplyActivity.this, () -> {
                admireItem(view, model);
            });
        }

        private void admireItem(View view, ReplyToMeModel model) {
            if (!CommunityBlockedDialog.showIfAvailable(InfoReplyActivity.this, getSupportFragmentManager())) {
                // Plays the animation and, inside playAdmireAnimation, sends the admire or cancel
                // request.
                playAdmireAnimation(view, model);
            }
        }

        private void deleteItem(ReplyToMeModel model) {
            showDeleteDialog(model);
        }

        @Override
        public void onDeleteClick(View view, ReplyToMeModel model, ClInfoUserInfo commentItem) {
            // The author's own delete path: a confirmation dialog, then api.deleteReply. Moderator
            // deletes go through the menu instead.
            LoginUtils.isLogin(InfoReplyActivity.this, () -> {
                deleteItem(model);
            });
        }

        private void openPhotos(ReplyToMeModel model, int index) {
            InfoReplyActivity.this.openPhotos(model, index);
        }

        @Override
        public void onImageClick(int position, ReplyItemCallbacks.ReplyItemHolder holder, ReplyToMeModel data) {
            LoginUtils.isLogin(InfoReplyActivity.this, () -> {
                openPhotos(data, position);
            });
        }

        private void showMenu(View view, ClInfoUserInfo replyItem, ReplyToMeModel model) {
            showCommentMenu(view, replyItem, model);
        }

        @Override
        public void onMoreClick(View controlView, ReplyToMeModel model, ClInfoUserInfo replyItem) {
            LoginUtils.isLogin(InfoReplyActivity.this, () -> {
                showMenu(controlView, replyItem, model);
            });
        }
    };

    /**
     * Needs a topic. Managers (topic.is_manager == 1 or ForumUtils reports a manager) get 0 as the
     * dialog's third argument; everyone else gets topic.is_son_manager.
     */
    private void showCommentMenu(View v, final ClInfoUserInfo replyItem, final ReplyToMeModel replyToMeModel) {
        if (topic == null) {
            return;
        }
        if (topic.is_manager == 1 || ForumUtils.INSTANCE.isManager(this)) {
            actionDialog = DialogFactory.createActionDialog(v.getContext(), replyItem.is_ban, 0);
        } else {
            actionDialog = DialogFactory.createActionDialog(v.getContext(), replyItem.is_ban, topic.is_son_manager);
        }
        actionDialog.setOnItemSelectedListener(id -> onMenuItemSelected(replyToMeModel, replyItem, id));
        actionDialog.show();
    }

    /**
     * The dialog index is mapped to an action with getActionAt. Action 1 deletes: the current
     * user's own comment gets a plain confirmation with no reason, and others need a chosen
     * reason. Action 2 toggles the ban: the current user's own comment gets a confirm dialog,
     * another user is unbanned directly when already banned, and otherwise a ban reason is chosen.
     * The menu is dismissed after any action.
     */
    private void onMenuItemSelected(ReplyToMeModel model, ClInfoUserInfo replyItem, int id) {
        int action = actionDialog.getActionAt(id);
        if (action == 1) {
            if (model.uid.equals(AccountManager.getUserId(this))) {
                AlertDialogHelper.builder(this)
                        .setTitle("确定删除吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", (di, i) -> onModeratorDeleteConfirmed(model, replyItem, di, i))
                        .show();
            } else {
                ChoiceDialog deleteDialog = DialogFactory.createReasonDialog(this);
                deleteDialog.setOnItemSelectedListener(index -> onDeleteReasonSelected(deleteDialog, model, replyItem, index));
                deleteDialog.setHeader("请选择删除的原因");
                deleteDialog.show();
            }
        } else if (action == 2) {
            if (model.uid.equals(AccountManager.getUserId(this))) {
                String msg = "确定删除且关小黑屋？";
                // For an already banned user the dialog shows the unban text, and confirmBan then
                // calls onBanClick instead of banning again.
                if (replyItem.is_ban == 1) {
                    msg = "取消关闭小黑屋";
                }
                AlertDialogHelper.builder(this)
                        .setMessage(msg)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", (di, i) -> confirmBan(replyItem, model, di, i))
                        .show();
            } else {
                if (replyItem.is_ban == 1) {
                    onBanClick(model, replyItem);
                } else {
                    ChoiceDialog banDialog = DialogFactory.createReasonDialog(this);
                    banDialog.setOnItemSelectedListener(index -> {
                        onBanReasonSelected(banDialog, model, replyItem, index);
                    });
                    banDialog.setHeader("请选择关小黑屋原因");
                    banDialog.show();
                }
            }
        }
        actionDialog.dismiss();
    }

    private void onModeratorDeleteConfirmed(ReplyToMeModel model, ClInfoUserInfo commentItem, DialogInterface dialog, int which) {
        moderateWhenLoggedIn(model, 0, commentItem, null);
    }

    private void onDeleteReasonSelected(ChoiceDialog dialog, ReplyToMeModel model, ClInfoUserInfo commentItem, int index) {
        // The chosen reason's text is sent as the reason; the confirm-only path above sends null.
        moderateWhenLoggedIn(model, 0, commentItem, dialog.getItemText(index));
        dialog.dismiss();

    }

    private void confirmBan(ClInfoUserInfo replyItem, ReplyToMeModel model, DialogInterface dialog, int which) {
        if (replyItem.is_ban == 1) {
            onBanClick(model, replyItem);
        } else {
            moderateWhenLoggedIn(model, 1, replyItem, null);
        }
    }

    private void onBanReasonSelected(ChoiceDialog dialog, ReplyToMeModel model, ClInfoUserInfo replyItem, int index) {
        moderateWhenLoggedIn(model, 1, replyItem, dialog.getItemText(index));
        dialog.dismiss();
    }

    /**
     * Created when the activity is constructed. It may be null, so every use checks it first.
     */
    final AppCourierClient courierClient = Courier.getInstance().create(AppCourierClient.class);

    private void openPhotos(ReplyToMeModel model, int index) {
        selectedReply = model;
        if (courierClient != null) {
            courierClient.enterForumShowPhotoActivity(this, new Gson().toJson(model.img), index);
        }
    }

    /**
     * A null pid opens the dialog as a reply to the topic author. Otherwise the hint is the reply
     * prefix plus the quote. Both pass REQUEST_CODE_REPLY.
     */
    private void openReplyDialog(String replyPid, String quote, int isPostManager) {
        if (topic == null) {
            return;
        }
        if (replyPid != null) {
            if (courierClient != null)
                courierClient.enterTopicDialogWithType(this, topic.fid, topic.tid, topic.title, replyPid, "回复" + quote, isPostManager, REQUEST_CODE_REPLY);
        } else {
            if (courierClient != null)
                courierClient.enterTopicDialogWithType(this, topic.fid, topic.tid, topic.title, null, "回复楼主", isPostManager, REQUEST_CODE_REPLY);
        }
    }

    private void unlikeWhenLoggedIn(String pid, String tid) {
        LoginUtils.isLogin(this, () -> {
            unlikeComment(pid, tid);
        });
    }

    private void unlikeComment(String pid, String tid) {
        requestUnlike(pid, tid);
    }

    /**
     * Success changes nothing on screen, because playAdmireAnimation has already changed the local
     * state. Failures only show a message and do not restore that state.
     */
    private void requestUnlike(String pid, String tid) {
        Call<CommentResponse> httpCall = api.cancelAdmireReply(tid, pid);
        httpCall.enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call,
                                   Response<CommentResponse> response) {
                CommentResponse result = response.body();
                if (result == null) {
                    tipsDialog.showNetError();
                    return;
                }
                if (result.code == 1) {
                    // 操作成功
                } else {
                    //操作失败
                    tipsDialog.showFailure(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                tipsDialog.showNetError();
            }
        });
    }

    /**
     * A null model is dropped before the login check, so no request is sent.
     */
    private void moderateWhenLoggedIn(ReplyToMeModel model, final int action, ClInfoUserInfo commentItem, String reason) {
        if (model == null) {
            return;
        }
        LoginUtils.isLogin(this, () -> {
            moderateComment(model, action, commentItem, reason);
        });
    }

    private void moderateComment(ReplyToMeModel model, final int action, ClInfoUserInfo commentItem, String reason) {
        requestModerate(model, action, commentItem, reason);
    }

    /**
     * Action 1 bans: the comment stays in the list, gets type "1" and the ban text, and its user's
     * is_ban becomes 1. Action 0 deletes: the comment is removed from the list. In both cases an
     * empty list gets placeholderReply back. The same loading text is shown for both actions.
     */
    private void requestModerate(final ReplyToMeModel reply, final int action, final ClInfoUserInfo commentItem, String reason) {
        Call<CommentResponse> httpCall = api.deleteOrBanReply(reply.tid, reply.pid, action, reason);
        tipsDialog.showLoading("正在删除...");
        httpCall.enqueue(new Callback<CommentResponse>() {

            @Override
            public void onResponse(Call<CommentResponse> call,
                                   Response<CommentResponse> response) {
                CommentResponse result = response.body();
                if (result == null) {
                    tipsDialog.showNetError();
                    return;
                }
                if (result.code == 1) {
                    //操作成功
                    reply.type = "1";
                    if (action == 1) {
                        reply.content = "此用户被关小黑屋中";
                        commentItem.is_ban = 1;
                    } else {
                        reply.type = "1";
                        replyAdapter.getData().remove(reply);
                        reply.content = "此回复已被删除";
                    }
                    if (replyAdapter.getData().isEmpty()) {
                        replyAdapter.getData().add(placeholderReply);
                    }
                    replyAdapter.notifyDataSetChanged();
                    tipsDialog.showSuccess("操作成功");
                    // A delete lowers commentCount by one, so a commentCount of 12 shows 11.
                    // It must be set before sendCommentEvent, because the event reads this text.
                    if (action != 1) {
                        commentCount--;
                    }
                    commentCountView.setText(FormatUtils.intToStr(commentCount));
                    sendCommentEvent();
                } else {
                    //操作失败
                    tipsDialog.showFailure(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                tipsDialog.showNetError();
            }
        });
    }

    private void likeWhenLoggedIn(String pid, String tid) {
        LoginUtils.isLogin(this, () -> {
            likeComment(pid, tid);
        });
    }

    private void likeComment(String pid, String tid) {
        requestLike(pid, tid);
    }

    /**
     * On code 1 nothing is shown, because the animation has already updated the model. Code 18
     * only redraws the list, with no message; any other code shows the server's message.
     */
    private void requestLike(String pid, String tid) {
        Call<CommentResponse> httpCall = api.admireReply(tid, pid);
        httpCall.enqueue(new Callback<CommentResponse>() {

            @Override
            public void onResponse(Call<CommentResponse> call,
                                   Response<CommentResponse> response) {
                CommentResponse result = response.body();
                if (result == null) {
                    tipsDialog.showNetError();
                    return;
                }
                if (result.code == 1) {
                    //操作成功
                } else if (result.code == 18) {
                    replyAdapter.notifyDataSetChanged();
                } else {
                    //操作失败
                    tipsDialog.showFailure(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                tipsDialog.showNetError();
            }
        });
    }

    private void removeReply(ReplyToMeModel model) {
        requestDeleteReply(model);
    }

    public void deleteReplyWhenLoggedIn(ReplyToMeModel model) {
        LoginUtils.isLogin(this, () -> {
            removeReply(model);
        });
    }

    /**
     * Removes the comment and, if the list becomes empty, adds placeholderReply. It lowers
     * commentCount by one, so 12 becomes 11, then writes the counter before sendCommentEvent reads
     * it. Unlike requestModerate, no reason is sent.
     */
    private void requestDeleteReply(final ReplyToMeModel reply) {
        Call<CommentResponse> httpCall = api.deleteReply(reply.tid, reply.pid);
        tipsDialog.showLoading("正在提交...");
        httpCall.enqueue(new Callback<CommentResponse>() {

            @Override
            public void onResponse(Call<CommentResponse> call,
                                   Response<CommentResponse> response) {
                CommentResponse result = response.body();
                if (result == null) {
                    tipsDialog.showNetError();
                    return;
                }
                if (result.code == 1) {
                    //操作成功
                    reply.type = "1";
                    reply.content = "此回复已被删除";
                    replyAdapter.getData().remove(reply);
                    if (replyAdapter.getData().isEmpty()) {
                        replyAdapter.getData().add(placeholderReply);
                    }
                    replyAdapter.notifyDataSetChanged();
                    tipsDialog.showSuccess("操作成功");
                    commentCount--;
                    commentCountView.setText(FormatUtils.intToStr(commentCount));
                    sendCommentEvent();
                } else {
                    //操作失败
                    tipsDialog.showFailure(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                tipsDialog.showNetError();
            }
        });
    }

    /**
     * 小黑屋按钮点击
     */
    public void onBanClick(ReplyToMeModel model, ClInfoUserInfo replyItem) {
        if (replyItem == null || topic == null) {
            TipsToast.show(this, "无法操作");
        }
        // Only unbanning goes through here; bans go through moderateWhenLoggedIn with action 1.
        requestUnban(replyItem, model);
    }

    /**
     * Unbans the comment's user in the topic's forum (topic.fid) with a fixed reason string. On
     * success it clears is_ban, marks the given reply type "1" and redraws. The comment counter is
     * not touched.
     */
    private void requestUnban(final ClInfoUserInfo replyItem, final ReplyToMeModel replyToMeModel) {
        if (CheckUtils.isNull(topic)) {
            TipsToast.show(this, "无法操作");
        }
        Call<CommentResponse> httpCall = api.unbanUser(topic.fid, replyItem.uid, "前台操作");
        tipsDialog.showLoading("正在提交...");
        httpCall.enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call,
                                   Response<CommentResponse> response) {
                CommentResponse result = response.body();
                if (result == null) {
                    tipsDialog.showNetError();
                    return;
                }
                if (result.code == 1) {
                    // 操作成功
                    if (replyToMeModel != null) {
                        replyToMeModel.type = "1";
                        replyAdapter.notifyDataSetChanged();
                    }
                    replyItem.is_ban = 0;
                    tipsDialog.showSuccess("操作成功");
                } else {
                    //操作失败
                    tipsDialog.showFailure(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                tipsDialog.showNetError();
            }
        });
    }

    /**
     * The request is chosen from the admired flag before the animation ends, while the local
     * toggle happens in onAnimationEnd. For example, a comment with admired 1 and admires "5"
     * sends cancelAdmireReply and then shows 0 and "4". An empty admires value counts as "0", and
     * the count never drops below 0.
     */
    private void playAdmireAnimation(View view, ReplyToMeModel model) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.clinfo_forum_zan_scale_fade_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The update runs only if the view still holds this animation. The fields are
                // updated on the model passed in.
                if (view.getAnimation() != null) {
                    if (TextUtils.isEmpty(model.admires))
                        model.admires = "0";
                    if (model.admired == 1) {
                        model.admired = 0;
                        int admires = Integer.parseInt(model.admires);
                        if (admires > 0) {
                            model.admires = String.valueOf(admires - 1);
                        }
                        replyAdapter.notifyDataSetChanged();
                    } else {
                        model.admired = 1;
                        int admires = Integer.parseInt(model.admires);
                        model.admires = String.valueOf(admires + 1);
                        replyAdapter.notifyDataSetChanged();
                    }
                    view.clearAnimation();
                }
            }
        });
        // The animation starts before the topic check, so with no topic the icon still animates
        // and toggles locally but no request is sent.
        view.startAnimation(animation);
        if (topic == null) {
            return;
        }
        // An already admired reply goes through unlikeWhenLoggedIn, which sends cancelAdmireReply.
        // Otherwise it goes through likeWhenLoggedIn, which sends admireReply.
        if (model.admired == 1) {
            unlikeWhenLoggedIn(model.pid, topic.tid);
        } else {
            likeWhenLoggedIn(model.pid, topic.tid);
        }
    }

    /**
     * Confirms an author's own delete. Confirming runs deleteReplyWhenLoggedIn, which checks login
     * again before requestDeleteReply.
     */
    private void showDeleteDialog(final ReplyToMeModel model) {
        AlertDialogHelper.builder(this)
                .setTitle("确定删除吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (di, i) -> onDeleteConfirmed(model, di, i))
                .show();
    }

    private void onDeleteConfirmed(ReplyToMeModel model, DialogInterface dialog, int which) {
        deleteReplyWhenLoggedIn(model);
    }

    /**
     * Tells other screens about the new count with event type 3002. The count is read from the
     * counter's text, so callers set the text first. With no topic, no event is posted.
     */
    private void sendCommentEvent() {
        if (CheckUtils.isNull(topic)) {
            return;
        }
        TopicRefreshEvent event = new TopicRefreshEvent();
        event.setType(3002);
        Bundle data = new Bundle();
        data.putString("reply_news_list_item_topicid", topic.tid);
        data.putString("reply_news_count", commentCountView.getText().toString());
        // is_admire is sent as text, for example "1".
        data.putString("reply_album_zan", topic.is_admire + "");
        event.setData(data);
        EventBus.getDefault().post(event);
    }
}
