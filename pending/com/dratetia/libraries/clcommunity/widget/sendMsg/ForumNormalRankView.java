/*
 * Renders a forum topic's vote as a list of option rows and carries a vote from tap to refreshed
 * results. bindTopic picks one of three modes: read-only results when the vote state is 0 or 2 or
 * the user has already voted; a single-choice list where a tap submits at once; or a multi-choice
 * list with checkboxes and a submit button. Submissions go through the ManagerViewModel obtained
 * in setViewModel. Its result updates the shared topicModel and is posted on EventBus, and
 * attached views showing the same vote rebind from that event unless the topic has exactly two
 * options. totalVotes holds the current sum and selectedOids the pending choice.
 */
package com.dratetia.libraries.clcommunity.widget.sendMsg;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.event.NewsEvent;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.dratetia.UserVote;
import com.dratetia.libraries.clcommunity.model.forum.ForumResult;
import com.dratetia.libraries.clcommunity.ui.detail.viewmodel.ManagerViewModel;
import com.dratetia.libraries.clcommunity.utils.user.UserHelper;
import com.dratetia.libraries.clcommunity.utils.LoginHelper;
import com.dratetia.libraries.clcommunity.utils.VoteTypeUtils;
import com.dratetia.libraries.clcommunity.widget.TextProgressBar;
import com.dratetia.support.clutils.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ForumNormalRankView extends LinearLayout {

    private TextView stateText;
    private TextView titleText;
    private TextView totalCountText;
    private LinearLayout optionsContainer;
    private Button submitButton;

    /**
     * Sum of every option's user_count, recomputed by updateTotalCount on each bindTopic. The
     * result rows divide by it to get their percentages.
     */
    private int totalVotes; // 总票数

    private ForumTopicModel topicModel;
    /**
     * Option ids to submit. Single choice holds exactly one id after a tap; multi choice adds and
     * removes ids as checkboxes toggle.
     */
    private ArrayList<String> selectedOids = new ArrayList<>();

    /**
     * Assigned only in setViewModel, so that must run before any option tap or submit reaches
     * submitVote.
     */
    private ManagerViewModel voteViewModel;

    public ForumNormalRankView(Context context) {
        this(context, null);
    }

    public ForumNormalRankView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, which does the inflation.
        this(context, attrs, -1);
    }

    public ForumNormalRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with attachToRoot true, so the findViewById calls below search the inflated
        // children of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_forum_normal_rank_layout, this, true);
        stateText = findViewById(R.id.forum_rank_state);
        titleText = findViewById(R.id.forum_rank_title);
        totalCountText = findViewById(R.id.forum_rank_total_count);
        optionsContainer = findViewById(R.id.rank_options_container);
        submitButton = findViewById(R.id.rank_submit_btn);
    }

    /**
     * Empty, null or non-numeric counts throw from parseInt and are counted as 0; for example,
     * counts "3", "1" and "" give 4. The label written here is later overwritten by the
     * in-progress modes.
     */
    private void updateTotalCount(List<ForumTopicModel.VoteOption> options) {
        totalVotes = 0;
        if (options != null && !options.isEmpty()) {
            for (ForumTopicModel.VoteOption option : options) {
                try {
                    totalVotes += Integer.parseInt(option.user_count);
                } catch (Throwable ignored) {
                    totalVotes += 0;
                }
            }
        }
        totalCountText.setText(String.format("共%d票", totalVotes));
    }

    /**
     * Rebuilds the whole widget from topicModel and is called again from onEvent with updated vote
     * data. The total is computed before the early return, so totalVotes is fresh even when the
     * widget ends up hidden.
     */
    public void bindTopic(ForumTopicModel topicModel) {
        this.topicModel = topicModel;
        List<ForumTopicModel.VoteOption> options = topicModel.getVote_options();

        // 重新计算总票数
        updateTotalCount(options);

        // Every mode appends rows, so old rows must be removed first or a rebind would duplicate
        // the list.
        optionsContainer.removeAllViews();

        // With no options the whole widget is hidden, and topicModel.vote is never read on this
        // path.
        if (null == topicModel.getVote_options() || topicModel.getVote_options().isEmpty()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // States 0 and 2 show read-only results whether or not the user voted; showVotedTopic
        // titles them as closed.
        if (topicModel.vote.st == 2
                || topicModel.vote.st == 0) {
            showVotedTopic(topicModel);
            return;
        }

        // A parsed type of 2 means multi choice here; any other value falls back to single choice.
        int multipleType = VoteTypeUtils.parseVoteType(topicModel.vote.type);
        // A null or empty user_vote means the current user has not voted, so an interactive list
        // is shown.
        if (topicModel.user_vote == null || topicModel.user_vote.size() == 0) {
            if (2 == multipleType) { // 多选
                showMultiChoice(topicModel.getVote_options(), topicModel.vote);
            } else { // 单选
                showSingleChoice(topicModel.getVote_options(), topicModel.vote);
            }
        } else { // 已投票
            showVotedTopic(topicModel);
        }
    }

    /**
     * Builds read-only result rows with no highlighting of the user's own vote. The state label
     * follows the vote type and is replaced by the closed text for states 0 and 2.
     */
    private void showUnvotedTopic(ForumTopicModel topic) {
        List<ForumTopicModel.VoteOption> options = topic.getVote_options();
        submitButton.setVisibility(GONE);
        int multipleType = VoteTypeUtils.parseVoteType(topic.vote.type);
        if (2 == multipleType) {
            stateText.setText("多选");
        } else {
            stateText.setText("单选");
        }
        if (topic.vote.st == 0 || topic.vote.st == 2) {
            stateText.setText("投票已关闭");
        }
        int counterId = 0;
        for (ForumTopicModel.VoteOption option : options) {
            counterId++;
            View item = View.inflate(getContext(), R.layout.clcom_forum_topic_normal_rank_item, null);
            bindResultItem(item, option, counterId);
            item.setTag(option);
            optionsContainer.addView(item);
            // A 5dp spacer follows every row, including the last.
            View divider = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(5.0F));
            divider.setLayoutParams(lp);
            optionsContainer.addView(divider);
        }
    }

    /**
     * Fills one result row with the count text, the bar color and the bar length as a percentage
     * of totalVotes. The checkbox is INVISIBLE, so it still takes up its space.
     */
    private void bindResultItem(View item, ForumTopicModel.VoteOption option, int counterId) {
        TextProgressBar resultProgressBar = item.findViewById(R.id.forum_rank_progress);
        TextView resultName = item.findViewById(R.id.forum_rank_name);
        TextView checkBox = item.findViewById(R.id.forum_rank_check);
        checkBox.setSelected(false);
        checkBox.setVisibility(View.INVISIBLE);

        int userCount = 0;
        try {
            userCount = Integer.parseInt(TextUtils.isEmpty(option.user_count) ? "0" : option.user_count);
        } catch (Throwable ignore) {
        }

        resultProgressBar.setText(String.format("%d", userCount));
        // option.getColor() must be a string Color.parseColor accepts, such as #RRGGBB, or this
        // throws IllegalArgumentException.
        resultProgressBar.setProgressColor(Color.parseColor(option.getColor()));

        int progress = 0;
        if (totalVotes > 0) {
            // The percentage is truncated: 3 of 4 votes gives 75, and 1 of 3 gives 33.
            progress = (int) (userCount * 100f / totalVotes);
        }
        // A zero percentage is drawn as 1, so every option still shows a sliver of bar.
        resultProgressBar.setProgress(progress == 0 ? 1 : progress);
        resultName.setText(String.format("%d.%s", counterId, option.content));
    }

    /**
     * No submit button in single choice, because a row tap submits directly through
     * onOptionClicked. Totals stay hidden until the user votes.
     */
    private void showSingleChoice(List<ForumTopicModel.VoteOption> options, ForumTopicModel.VoteInfo vote) {
        submitButton.setVisibility(GONE);
        totalCountText.setText("投票后查看结果");
        titleText.setText("投票进行中");
        stateText.setText("单选");
        int counterId = 0;
        for (ForumTopicModel.VoteOption option : options) {
            counterId++;
            View item = View.inflate(getContext(), R.layout.clcom_forum_topic_normal_rank_item, null);
            bindClickableOption(item, option, counterId);
            item.setTag(option);
            optionsContainer.addView(item);

            View divider = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(5.0F));
            divider.setLayoutParams(lp);
            optionsContainer.addView(divider);
        }

    }

    private void bindClickableOption(View item, ForumTopicModel.VoteOption option, int counterId) {
        TextProgressBar resultProgressBar = item.findViewById(R.id.forum_rank_progress);
        TextView resultName = item.findViewById(R.id.forum_rank_name);
        TextView checkBox = item.findViewById(R.id.forum_rank_check);
        checkBox.setSelected(false);

        // The bar is removed from the layout with GONE, and the name gets 10dp of bottom padding
        // instead.
        resultProgressBar.setProgress(1);
        resultProgressBar.setVisibility(GONE);
        resultProgressBar.setProgressColor(Color.parseColor(option.getColor()));
        resultName.setPadding(0, 0, 0, DipUtils.dip2px(10.0F));
        resultName.setText(String.format("%d.%s", counterId, option.content));
        // The whole row is the tap target, and the lambda captures this row's option.
        item.setOnClickListener(v -> onOptionClicked(option, v));
    }

    /**
     * Replaces any earlier pick so that exactly one oid is sent, then submits only when checkLogin
     * returns true.
     */
    private void onOptionClicked(ForumTopicModel.VoteOption option, View view) {
        String oid = option.oid;
        selectedOids.clear();
        selectedOids.add(oid);
        if (LoginHelper.checkLogin(getContext(), ForumNormalRankView::onLoginForOption)) {
            voteViewModel.submitVote(topicModel.getFid(), topicModel.getTid(), selectedOids);
        }
    }

    /**
     * Multi-choice list: checkboxes toggle membership in selectedOids, and the submit button sends
     * the whole set.
     */
    private void showMultiChoice(List<ForumTopicModel.VoteOption> options, ForumTopicModel.VoteInfo vote) {
        submitButton.setVisibility(VISIBLE);
        totalCountText.setText("投票后查看结果");
        titleText.setText("投票进行中");
        stateText.setText("多选");
        int counterId = 0;
        for (ForumTopicModel.VoteOption option : options) {
            counterId++;
            View item = View.inflate(getContext(), R.layout.clcom_forum_topic_normal_rank_item, null);
            bindMultiChoiceItem(item, option, counterId);
            item.setTag(option);
            optionsContainer.addView(item);

            View divider = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(5.0F));
            divider.setLayoutParams(lp);
            optionsContainer.addView(divider);
        }
        // selectedOids is cleared on rebind, so it matches the unchecked boxes and the button
        // starts disabled here.
        selectedOids.clear();
        if (selectedOids == null || selectedOids.size() == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    private void bindMultiChoiceItem(View item, ForumTopicModel.VoteOption option, int counterId) {
        TextProgressBar resultProgressBar = item.findViewById(R.id.forum_rank_progress);
        TextView resultName = item.findViewById(R.id.forum_rank_name);
        TextView checkBox = item.findViewById(R.id.forum_rank_check);
        // Unlike single choice, the checkbox is shown and the bar is INVISIBLE, so the bar keeps
        // its space.
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setSelected(false);

        resultProgressBar.setProgress(1);
        resultProgressBar.setVisibility(INVISIBLE);
        resultProgressBar.setProgressColor(Color.parseColor(option.getColor()));
        resultName.setText(String.format("%d.%s", counterId, option.content));
        // Only the checkbox toggles selection; the row itself gets no click listener in this mode.
        checkBox.setOnClickListener(view -> toggleOption(option, checkBox, view));
        // Every row sets the same handler on the one shared submit button, so the repeated
        // assignments leave one identical listener.
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    /**
     * Toggles by whether the oid is present: a selected option is removed and any other is added,
     * so ids stay unique. The button is enabled only while at least one id is selected.
     */
    private void toggleOption(ForumTopicModel.VoteOption option, TextView checkBox, View view) {
        String oid = option.oid;
        if (selectedOids.contains(oid)) {
            selectedOids.remove(oid);
            checkBox.setSelected(false);
        } else {
            selectedOids.add(oid);
            checkBox.setSelected(true);
        }
        if (selectedOids == null || selectedOids.size() == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Sends the current multi-choice set when checkLogin returns true; the button stays disabled
     * while the set is empty.
     */
    private void onSubmitClicked(View view) {
        if (LoginHelper.checkLogin(getContext(), ForumNormalRankView::onLoginForSubmit)) {
            voteViewModel.submitVote(topicModel.getFid(), topicModel.getTid(), selectedOids);
        }
    }

    /**
     * Callback passed to LoginHelper.checkLogin from the submit path; its body is empty.
     */
    private static void onLoginForSubmit() {

    }

    /**
     * Callback passed to checkLogin from the single-choice tap path; its body is empty as well.
     */
    private static void onLoginForOption() {

    }

    /**
     * The rows come from extracted, and the state label follows the vote type. The title separates
     * a closed vote (state 0 or 2) from one the user has voted in.
     */
    private void showVotedTopic(ForumTopicModel topic) {
        List<ForumTopicModel.VoteOption> options = topic.getVote_options();
        ForumTopicModel.VoteInfo vote = topic.vote;
        submitButton.setVisibility(GONE);
        extracted(topic, options, vote);
        int multipleType = VoteTypeUtils.parseVoteType(topic.vote.type);
        if (2 == multipleType) {
            stateText.setText("多选");
        } else {
            stateText.setText("单选");
        }
        if (vote.st == 0 || vote.st == 2) {
            titleText.setText("投票已关闭");
        } else {
            titleText.setText("您已投票");
        }
    }

    /**
     * Appends one result row and one 5dp spacer per option, numbered from 1. It passes user_vote
     * on so that bindVotedItem can mark the user's own choices.
     */
    private void extracted(ForumTopicModel topic, List<ForumTopicModel.VoteOption> options, ForumTopicModel.VoteInfo vote) {
        int counterId = 0;
        ArrayList<UserVote> userVotes = topic.user_vote;
        for (ForumTopicModel.VoteOption option : options) {
            counterId++;
            View item = View.inflate(getContext(), R.layout.clcom_forum_topic_normal_rank_item, null);
            bindVotedItem(item, option, userVotes, counterId);

            item.setTag(option);
            optionsContainer.addView(item);

            View divider = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(5.0F));
            divider.setLayoutParams(lp);
            optionsContainer.addView(divider);
        }
    }

    /**
     * Uses the same count and percentage math as bindResultItem: 2 of 8 votes gives 25, and 0
     * votes is drawn as 1. It also gives a highlight background to the options the current user
     * voted for.
     */
    private void bindVotedItem(View item, ForumTopicModel.VoteOption option, List<UserVote> userVotes, int counterId) {
        TextProgressBar resultProgressBar = item.findViewById(R.id.forum_rank_progress);
        TextView resultName = item.findViewById(R.id.forum_rank_name);
        TextView checkBox = item.findViewById(R.id.forum_rank_check);

        int userCount = 0;
        try {
            userCount = Integer.parseInt(TextUtils.isEmpty(option.user_count) ? "0" : option.user_count);
        } catch (Throwable ignore) {
        }
        resultProgressBar.setText(String.format("%d", userCount));
        int progress = 0;
        if (totalVotes > 0) {
            progress = (int) (userCount * 100f / totalVotes);
        }
        resultProgressBar.setProgress(progress == 0 ? 1 : progress);
        resultProgressBar.setProgressColor(Color.parseColor(option.getColor()));
        resultName.setText(String.format("%d.%s", counterId, option.content));
        if (userVotes != null && !userVotes.isEmpty()) {
            // 自己投票的选项设置背景
            for (UserVote temp : userVotes) {
                // The signed-in uid is read on each pass; an empty uid stops the loop, so no row
                // gets highlighted.
                String uid = UserHelper.getUserInfo(item.getContext()).uid;
                if (TextUtils.isEmpty(uid)) {
                    break;
                }
                // A match needs both this user's uid and this option's oid, so other users'
                // entries in the list never cause a highlight.
                if (TextUtils.equals(uid, temp.uid) && TextUtils.equals(option.oid, temp.oid)) {
                    item.setBackgroundResource(R.drawable.clcom_selector_edf7ff_rect_state_bg);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view receives NewsEvent only while attached; onDetachedFromWindow unregisters it, so
        // a detached view gets no vote updates.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 投票事件
     */
    @Subscribe
    public void onEvent(NewsEvent event) {
        // 3007 is the type that handleVoteResponse posts; events of any other type are ignored.
        if (event.type == 3007) {
            // 处理更新投票后的UI
            final ForumTopicModel.VoteInfo eventVote = event.vote;
            if (eventVote != null && topicModel != null && isSameVote(eventVote)) {
                // Events flagged twoOptions, which is set when the topic has exactly two options,
                // do not rebind this view.
                if (!event.twoOptions) {
                    // The new vote state is copied into topicModel before the rebind, so bindTopic
                    // sees the user's vote and the fresh counts.
                    topicModel.vote = eventVote;
                    topicModel.user_vote = event.userVote;
                    topicModel.vote_options = event.voteOptions;
                    bindTopic(topicModel);
                }
            }
        }
    }

    /**
     * 确保是同一个话题下的同一个投票事件
     */
    private boolean isSameVote(ForumTopicModel.VoteInfo eventVote) {
        // Matches on fid, tid and vid, and only when the event vote's vote_type is 0.
        // topicModel.vote must be non-null here.
        if (TextUtils.equals(eventVote.fid, topicModel.vote.fid)
                && TextUtils.equals(eventVote.tid, topicModel.vote.tid)
                && TextUtils.equals(eventVote.vid, topicModel.vote.vid)
                && eventVote.vote_type == 0
        ) {
            return true;
        }
        return false;
    }

    /**
     * The ViewModel is scoped to the fragment, so every view set up with the same fragment shares
     * one ManagerViewModel and its result stream. Each view filters that stream through
     * isSameVote.
     */
    public void setViewModel(Fragment fragment) {
        voteViewModel = ViewModelProviders.of(fragment).get(ManagerViewModel.class);
        // LiveData delivers results only while the fragment is active and drops this observer when
        // the fragment is destroyed.
        voteViewModel.getVoteResult().observe(fragment, this::handleVoteResponse);
    }

    private void handleVoteResponse(ForumResult result) {
        // A response with a code other than 1, or with missing data, vote or options, is dropped
        // without any UI change.
        if (result == null || result.getCode() != 1 || result.getData() == null || result.getData().getVote() == null || result.getData().getOptions() == null) { // 投票接口错误
            return;
        }

        // 更新投票，发出投票事件
        ForumTopicModel.VoteInfo eventVote = result.getData().getVote();
        // A result for a different vote arriving from the shared ViewModel is ignored.
        if (!isSameVote(eventVote)) {
            return;
        }
        topicModel.vote = eventVote;

        topicModel.vote_options = result.getData().getOptions();
        topicModel.user_vote = result.getData().getUser_vote();

        NewsEvent newsEvent = new NewsEvent();
        newsEvent.vote = topicModel.vote;
        newsEvent.uid = topicModel.getUid();
        newsEvent.userVote = topicModel.user_vote;
        newsEvent.voteOptions = topicModel.vote_options;
        // True exactly when the topic has two options; onEvent skips rebinding for such events.
        newsEvent.twoOptions = topicModel.getVote_options().size() != 2 ? false : true;
        newsEvent.type = 3007;

        // While this view is attached, posting also reaches its own onEvent, and that is what
        // redraws it with the results.
        EventBus.getDefault().post(newsEvent);
    }

}
