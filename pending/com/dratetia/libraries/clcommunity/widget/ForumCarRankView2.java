/*
 * Renders a two-car vote inside a forum topic and keeps every attached copy of the same vote in
 * step. setModel stores the topic and calls refresh. refresh hides the view when there are no
 * options. Otherwise it uses the topic's user_vote list and the signed-in uid to choose between
 * showing results and showing vote buttons, and it binds the first two options. A vote goes
 * through the ManagerViewModel attached by setViewModel. A matching reply is copied into the model
 * and posted as a NewsEvent. Each attached, visible instance showing that vote, including the
 * sender, then takes the new data in onEvent and refreshes.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.event.NewsEvent;
import com.dratetia.libraries.clcommunity.extra.glide.ImageTransformation;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.dratetia.UserVote;
import com.dratetia.libraries.clcommunity.model.forum.ForumResult;
import com.dratetia.libraries.clcommunity.router.car.CarRouter;
import com.dratetia.libraries.clcommunity.ui.detail.viewmodel.ManagerViewModel;
import com.dratetia.libraries.clcommunity.utils.CarDetailOpener;
import com.dratetia.libraries.clcommunity.utils.LoginHelper;
import com.dratetia.libraries.clcommunity.utils.user.UserHelper;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;
import com.dratetia.support.clutils.utils.DipUtils;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.Courier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ForumCarRankView2 extends LinearLayout {

    /**
     * Sum of every option's user_count, written by updateTotal. bindOption divides by it for
     * percentages, so updateTotal must run before the options are bound.
     */
    private int totalVotes;
    private TextView statusText;
    private TextView totalCountText;
    private TextView equalsText;
    private LinearLayout contentLayout;

    private ImageView firstImage;
    private TextView firstCar;
    private TextView firstType;
    private TextView firstPrice;
    private View firstVote;
    private ImageView secondImage;
    private TextView secondCar;
    private TextView secondType;
    private TextView secondPrice;
    private View secondVote;
    private ImageView vsImage;
    /**
     * Both flags are recomputed on every refresh and read by bindOption to choose between showing
     * results and showing the vote button.
     */
    private boolean hasVoted = false;
    private boolean isOwner = false;
    private ForumTopicModel model;
    private ManagerViewModel viewModel;
    /**
     * Created once per view. Only onCarClicked checks it, and only for null.
     */
    private ClbaojiaCourierClient courierClient;

    public ForumCarRankView2(Context context) {
        this(context, null);
    }

    public ForumCarRankView2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumCarRankView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        courierClient = Courier.getInstance().create(ClbaojiaCourierClient.class);
        initViews();
    }

    private void initViews() {
        // Attaching to this adds the header layout as direct children of the LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_forum_topic_car_rank_layout, this, true);
        statusText = findViewById(R.id.forum_rank_statue);
        totalCountText = findViewById(R.id.forum_rank_total_count);
        equalsText = findViewById(R.id.forum_rank_equals);
        contentLayout = findViewById(R.id.forum_rank_content);

        // Inflated with no parent, so the root's layout_ attributes are dropped and addView gives
        // it default LinearLayout params.
        View carRank = View.inflate(getContext(), R.layout.clcom_forum_topic_car_rank2, null);
        bindViews(carRank);
        contentLayout.addView(carRank);
    }

    private void bindViews(View carRank) {
        firstImage = carRank.findViewById(R.id.rank_item_img_first);
        firstCar = carRank.findViewById(R.id.rank_item_car_first);
        firstType = carRank.findViewById(R.id.rank_item_type_first);
        firstPrice = carRank.findViewById(R.id.rank_item_price_first);
        firstVote = carRank.findViewById(R.id.rank_item_vote_first);

        secondImage = carRank.findViewById(R.id.rank_item_img_second);
        secondCar = carRank.findViewById(R.id.rank_item_car_second);
        secondType = carRank.findViewById(R.id.rank_item_type_second);
        secondPrice = carRank.findViewById(R.id.rank_item_price_second);
        secondVote = carRank.findViewById(R.id.rank_item_vote_second);

        vsImage = carRank.findViewById(R.id.rank_item_vs);
    }

    /**
     * An option whose user_count is null or not a number adds nothing. For example, counts "3",
     * "abc" and "5" give 8. An empty or null list gives 0.
     */
    private void updateTotal(List<ForumTopicModel.VoteOption> options) {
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
     * Must be called before any vote reply or vote click, because those paths read model.vote
     * without their own check.
     */
    public void setModel(ForumTopicModel model) {
        this.model = model;
        refresh();
    }

    /**
     * The ViewModel is scoped to the fragment, so other views using the same fragment share its
     * vote results. The observer stops with the fragment's lifecycle, and each call adds another
     * observer.
     */
    public void setViewModel(Fragment fragment) {
        viewModel = ViewModelProviders.of(fragment).get(ManagerViewModel.class);
        viewModel.getVoteResult().observe(fragment, forumResult -> handleVoteResponse(forumResult));
    }

    /**
     * Applies a reply only when its code is 1, it carries both vote and options, and isSameVote
     * matches it. Nothing is refreshed here directly. The posted event comes back through onEvent,
     * which refreshes this view and any other attached copy.
     */
    private void handleVoteResponse(ForumResult result) {
        if (result != null && result.getCode() == 1 && result.getData() != null) {
            if (result.getData().getVote() != null && result.getData().getOptions() != null) {
                if (isSameVote(result.getData().getVote())) {
                    model.vote = result.getData().getVote();
                    model.vote_options = result.getData().getOptions();
                    model.user_vote = result.getData().getUser_vote();
                    NewsEvent event = new NewsEvent();
                    event.vote = model.vote;
                    event.uid = model.getUid();
                    event.userVotes = model.user_vote;
                    event.voteOptions = model.vote_options;
                    // onEvent ignores events where this is false, so only two-option layouts react
                    // to them.
                    event.twoOptions = model.getVote_options().size() == 2;
                    // 3007 is the event type that onEvent filters on. Both sides must use the same
                    // value.
                    event.type = 3007;
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    public void refresh() {
        // Precondition: when the list is not empty, it holds at least two options, because options
        // 0 and 1 are read below. Options after the second still count in the total and in the
        // compare list.
        final List<ForumTopicModel.VoteOption> options = model.getVote_options();
        if (options == null || options.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            String myselfId = UserHelper.getUserInfo(getContext()).uid;
            List<UserVote> userVoteList = model.user_vote;
            // An empty or null uid never counts as owner. The topic's owner sees results without
            // voting.
            hasVoted = userVoteList != null && userVoteList.size() > 0;
            isOwner = !TextUtils.isEmpty(myselfId) && TextUtils.equals(model.getUid(), myselfId);
            //update text
            if (hasVoted || isOwner) {
                // This sets totalVotes before bindOption computes percentages. In the else branch
                // totalVotes keeps its old value, but bindOption then hides the percentages.
                updateTotal(options);
            } else {
                totalCountText.setText("投票后查看结果");
            }

            // st values 0 and 2 show the closed text, whatever the user's vote. Any other value
            // shows either the voted text or the in-progress text.
            if (model.vote.st == 0 || model.vote.st == 2) {
                statusText.setText("投票已关闭");
            } else {
                if (hasVoted) {
                    statusText.setText("您已投票");
                } else {
                    statusText.setText("投票进行中");
                }
            }

            // The listener is rebound on each refresh, so it always captures the latest option
            // list.
            equalsText.setOnClickListener(view -> openCarList(options, view));

            bindOption(firstVote, options.get(0), userVoteList, firstImage, firstCar, firstType, firstPrice);
            bindOption(secondVote, options.get(1), userVoteList, secondImage, secondCar, secondType, secondPrice);

            // The two images load through different loaders: Glide with ImageTransformation for
            // the first, ImageLoader for the second. Both use the same light grey placeholder.
            Glide.with(getContext()).load(options.get(0).url).asBitmap().transform(new ImageTransformation(getContext())).placeholder(new ColorDrawable(0xffe9e9e9)).into(firstImage);
            ImageLoader.displayImage(secondImage.getContext(),
                    new ImageConfig.Builder().url(options.get(1).url).into(secondImage).placeholder(new ColorDrawable(0xffe9e9e9)).build());
        }
    }

    /**
     * Joins every option's yc_car_id with commas, for example "12" and "34" give "12,34". While
     * carIds is still empty, the next id starts the list with no leading comma.
     */
    private void openCarList(List<ForumTopicModel.VoteOption> options, View view) {
        String carIds = "";
        for (ForumTopicModel.VoteOption option : options) {
            if (TextUtils.isEmpty(carIds)) {
                carIds = option.yc_car_id;
            } else {
                carIds += "," + option.yc_car_id;
            }
        }
        CarRouter.openCompare(getContext(), carIds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Runs after LinearLayout's own layout and moves the two images and the vs badge inside their
     * parent row. The width comes from this whole view. For example, with width 1080px, 3x
     * density, first image 300px wide and badge 60px: secondImage starts at 540+60=600, firstImage
     * at 30, and the badge at 330+(600-330)/2-30=435.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int firstLeft = getMeasuredWidth() / 2 + DipUtils.dip2px(20);
        int top = DipUtils.dip2px(15);
        int firstRight = firstLeft + secondImage.getMeasuredWidth();
        int bottom = top + secondImage.getMeasuredHeight();
        secondImage.layout(firstLeft, top, firstRight, bottom);

        int secondLeft = DipUtils.dip2px(10);
        int secondRight = secondLeft + firstImage.getMeasuredWidth();
        bottom = top + firstImage.getMeasuredHeight();
        firstImage.layout(secondLeft, top, secondRight, bottom);

        int vsLeft = secondRight + (firstLeft - secondRight) / 2 - vsImage.getMeasuredWidth() / 2;
        int vsRight = vsLeft + vsImage.getMeasuredWidth();
        int vsBottom = top + vsImage.getMeasuredHeight();
        vsImage.layout(vsLeft, top, vsRight, vsBottom);
    }

    /**
     * The view argument is the vote container for one option. In results mode the count, a
     * progress ring and a percentage show, in grey by default or blue for the option the user
     * picked. Otherwise only the vote button shows. Name, model, price and both click listeners
     * are bound in either mode.
     */
    private void bindOption(View view, final ForumTopicModel.VoteOption option, List<UserVote> userVotes, ImageView imageView,
                            TextView car, TextView type, TextView priceText) {
        ImageView vote = view.findViewById(R.id.forum_rank_car_vote);
        CircleProgressBar progress = view.findViewById(R.id.forum_rank_progress);
        TextView progressText = view.findViewById(R.id.forum_rank_progress_text);
        TextView progressPercent = view.findViewById(R.id.forum_rank_progress_percent);
        TextView progressPerson = view.findViewById(R.id.forum_rank_progress_person);
        if (isOwner || hasVoted) {
            progressPerson.setVisibility(VISIBLE);
            progress.setVisibility(VISIBLE);
            progressPercent.setVisibility(VISIBLE);
            progressText.setVisibility(VISIBLE);
            vote.setVisibility(GONE);
            int person = 0;
            try {
                // Null, empty or unparseable counts leave person at 0.
                person = Integer.parseInt(TextUtils.isEmpty(option.user_count) ? "0" : option.user_count);
            } catch (Throwable e) {

            }

            progressPerson.setText(String.format("%d人", person));
            int percent = 0;
            if (totalVotes > 0) {
                // Float division, then truncation: 2 of 3 votes gives 66. With no votes, percent
                // stays 0.
                percent = (int) ((person * 100.0f) / totalVotes);
            }
            // A zero share is drawn as 1 so the ring still shows a sliver, while the text still
            // reads 0.
            progress.setProgress(percent == 0 ? 1 : percent);
            progress.setProgressColor(getResources().getColor(R.color.clcom_button_normal_gray));
            progressText.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
            progressPercent.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
            progressPerson.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
            progressText.setText(String.format("%d", percent));
        } else {
            progressPerson.setVisibility(GONE);
            progress.setVisibility(GONE);
            progressPercent.setVisibility(GONE);
            progressText.setVisibility(GONE);
            vote.setVisibility(VISIBLE);
        }
        car.setText(option.name);
        type.setText(option.model);
        // A price of null, empty or exactly "0" shows the no-quote text. Any other value is shown
        // with the 万 suffix.
        if (TextUtils.isEmpty(option.price) || TextUtils.equals(option.price, "0")) {
            priceText.setText("暂无报价");
        } else {
            priceText.setText(String.format("%s万", option.price));
        }

        vote.setOnClickListener(view1 -> onVoteClicked(option, view1));
        imageView.setOnClickListener(view12 -> onCarClicked(option, view12));
        // Each entry overwrites the colours, so the last entry in userVotes decides whether this
        // option is blue or grey. An empty signed-in uid returns early and leaves the grey set
        // above.
        if (userVotes != null && !userVotes.isEmpty()) {
            for (UserVote v : userVotes) {
                String myselfId = UserHelper.getUserInfo(view.getContext()).uid;
                if (TextUtils.isEmpty(myselfId)) {
                    return;
                }
                if (TextUtils.equals(myselfId, v.uid) && TextUtils.equals(option.oid, v.oid)) {
                    progress.setProgressColor(getResources().getColor(R.color.clcom_common_blue));
                    progressText.setTextColor(getResources().getColor(R.color.clcom_common_blue));
                    progressPercent.setTextColor(getResources().getColor(R.color.clcom_common_blue));
                    progressPerson.setTextColor(getResources().getColor(R.color.clcom_common_blue));
                } else {
                    progress.setProgressColor(getResources().getColor(R.color.clcom_button_normal_gray));
                    progressText.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
                    progressPercent.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
                    progressPerson.setTextColor(getResources().getColor(R.color.clcom_button_normal_gray));
                }
            }
        }
    }

    private void onVoteClicked(ForumTopicModel.VoteOption option, View view) {
        vote(option);
    }

    /**
     * Opens the car detail through CarDetailOpener with a style route built from yc_car_id. It
     * does nothing while courierClient is null.
     */
    private void onCarClicked(ForumTopicModel.VoteOption option, View view) {
        if (courierClient == null) return;
        String yccarid = option.yc_car_id;
        CarDetailOpener.open(view.getContext(), "autopaiwz://clchexingku/car/style/" + yccarid);
    }

    /**
     * Sends a single-option list. The call happens only when a ViewModel is attached and
     * LoginHelper.checkLogin returns true. The callback it passes does nothing.
     */
    private void vote(ForumTopicModel.VoteOption option) {
        String optionId = option.oid;
        ArrayList<String> list = new ArrayList<>();
        list.add(optionId);
        if (viewModel != null && LoginHelper.checkLogin(getContext(), () -> {
        })) {
            viewModel.vote(model.getFid(), model.getTid(), list);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with onDetachedFromWindow, so only attached views receive vote
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(NewsEvent event) {
        if (event.type == 3007 && getVisibility() == VISIBLE) {
            ForumTopicModel.VoteInfo voteInfo = event.vote;
            if (voteInfo != null && isSameVote(voteInfo) && model != null && event.twoOptions) {
                model.vote = event.vote;
                model.user_vote = event.userVotes;
                model.vote_options = event.voteOptions;
                refresh();
            }
        }
    }

    /**
     * A match needs equal fid, tid and vid, and the incoming vote_type must be 1. TextUtils.equals
     * treats two nulls as equal.
     */
    private boolean isSameVote(ForumTopicModel.VoteInfo voteInfo) {
        return TextUtils.equals(voteInfo.fid, model.vote.fid) && TextUtils.equals(voteInfo.tid, model.vote.tid)
                && TextUtils.equals(voteInfo.vid, model.vote.vid) && voteInfo.vote_type == 1;
    }
}
