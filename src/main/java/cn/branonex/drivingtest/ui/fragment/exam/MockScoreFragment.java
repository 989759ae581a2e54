/*
 * Shows one subject's mock exam history: a header with record, pass and answered counts, a
 * forecast score with advice, a chart and an optional promotional button, above a list of past
 * papers. onCreate reads the subject, onCreateView inflates and binds views, onViewCreated builds
 * the header, the four adapters and the promotion, and every onResume runs update to reload
 * records and counts and to start chart loading on a background thread that posts back to the UI
 * thread. A second list of at most ten records exists for sharing: share captures the header and
 * that list, merges them once into a cached bitmap and hands it to a listener or the host
 * activity. The ExamResultUpdateListener callbacks set the coach adapter's upload state.
 */
package cn.branonex.drivingtest.ui.fragment.exam;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.exam.CoachExamRecordAdapter;
import cn.branonex.drivingtest.adapter.exam.ExamRecordAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.anim.lottie.LottieHelper;
import cn.branonex.drivingtest.model.ExamStats;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.exam.ExamAndScoreActivity;
import cn.branonex.drivingtest.ui.fragment.BaseFragment;
import cn.branonex.drivingtest.ui.question.ExamGuideActivity;
import cn.branonex.drivingtest.ui.question.XXXXXXXExamReActivity;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.ScoreUtils;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.ExamScoreCalculator;
import cn.branonex.drivingtest.utils.BitmapMergeUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.StateGifView;
import cn.branonex.drivingtest.widget.areaChartView.AreaChartView;
import cn.branonex.drivingtest.widget.exam.ExamResultUpdateView;
import cn.branonex.wzsearch.utils.AnimationUtils;
import cn.branonex.wzsearch.utils.DeviceUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.extend.GsonHelper;

import java.util.Calendar;
import java.util.List;

public class MockScoreFragment extends BaseFragment implements ExamResultUpdateView.ExamResultUpdateListener {

    /**
     * Receives the merged share image; when set it takes precedence over the host activity.
     */
    public interface ShareListener {
        void onShare(Bitmap bt);
    }

    /**
     * Bundle key for the subject's int value, written by newInstance and read in onCreate.
     */
    public static final String argSubject = "arg_subject";
    @Bind(R.id.mock_score_ask_friend)
    TextView askFriend;
    protected SubjectType subject;
    @Bind(R.id.listView)
    ListView fragmentMockScoreList;// 模拟考试底部列表 带看过的试卷
    /**
     * Holds at most the first ten records; it is captured into the share image rather than used
     * for browsing.
     */
    @Bind(R.id.listView_share)
    ListView listView_share;
    /**
     * Inflated in onViewCreated and added as the main list's header; also the top part of the
     * share image.
     */
    private View headerView;
    private TextView numberText, passCountText, answeredCountText, messageText, topScoreText;
    private FrameLayout middleLayout;
    private LinearLayout bottomLayout;
    /**
     * Built on the first successful share and reused by every later share call.
     */
    private Bitmap shareBitmap;
    private CoachExamRecordAdapter coachAdapter;
    private CoachExamRecordAdapter shareCoachAdapter;
    private AreaChartView chartView;
    private DbAccessor dbAccessor;
    /**
     * Read from common prefs once in onViewCreated; drives the forecast thresholds in update.
     */
    private int examType;
    @Bind(R.id.state_gif)
    StateGifView stateGifView;
    /**
     * Only set when the text promotion is shown; cancelled in onDestroyView.
     */
    private ObjectAnimator scaleAnimator;

    /**
     * The subject travels in the arguments Bundle, so onCreate can read it again when the fragment
     * is recreated.
     */
    public static MockScoreFragment newInstance(int subject) {
        MockScoreFragment fragment = new MockScoreFragment();
        Bundle args = new Bundle();
        args.putInt(argSubject, subject);
        fragment.setArguments(args);
        return fragment;
    }
    protected ExamRecordAdapter adapter;

    /**
     * The colour is resolved through the application context, so this works even while the
     * fragment has no activity.
     */
    private void setMessage(String message, @DrawableRes int shap, @ColorRes int textColor) {
        messageText.setText(message);
        messageText.setBackgroundResource(shap);
        messageText.setTextColor(ContextCompat.getColor(JKApplication.instance(),textColor));
    }

    /**
     * Needs onViewCreated to have run first, since it uses dbAccessor, the adapters and the header
     * views set there.
     */
    private void update() {
        List<BisExamRecord> list = dbAccessor.getExamRecords(subject.databaseValue());
        if (getUserPref().getBoolean("is_bind_sc_coach", false)) {
            // Both lists always get their adapters together, so checking the share list alone
            // tells whether the pair matches the current coach flag.
            if (listView_share.getAdapter() != shareCoachAdapter) {
                fragmentMockScoreList.setAdapter(coachAdapter);
                listView_share.setAdapter(shareCoachAdapter);
            }
            coachAdapter.updateItems(list);
            // With 15 records the main list shows all 15 and the share list shows records 0 to 9.
            if (list.size() > 10) {
                shareCoachAdapter.updateItems(list.subList(0, 10));
            } else {
                shareCoachAdapter.updateItems(list);
            }
        } else {
            if (listView_share.getAdapter() != shareAdapter) {
                fragmentMockScoreList.setAdapter(adapter);
                listView_share.setAdapter(shareAdapter);
            }
            adapter.updateItems(list);
            if (list.size() > 10) {
                shareAdapter.updateItems(list.subList(0, 10));
            } else {
                shareAdapter.updateItems(list);
            }
        }
        long asked = JKApplication.instance().getDbAccessor().getAnsweredQuestionCount(subject.databaseValue());
        // The pass mark for counting passes reads the exam type from prefs again here, while the
        // forecast checks below use the cached examType.
        int score = ScoreUtils.getPassScore(getCommonPref().getExamType());
        int size = 0, passCount = 0;
        if (list.size() > 0) {
            // In score mode the stored exam score is compared; otherwise the count of right
            // answers is used.
            if (AppFlags.isExamScoreMode()) {
                for (BisExamRecord record : list) {
                    if (record.getExam_score() >= score) ++passCount;
                }
            } else {
                for (BisExamRecord record : list) {
                    int actualScore = record.getRightQuestions();

                    // For exam type 8 and for
                    // Subject_4, each right answer counts two points: with a pass mark of 90, 45
                    // right answers give 90 and count as a pass.
                    if (examType == 8 || subject == SubjectType.Subject_4) {
                        if (actualScore * 2 >= score) ++passCount;
                    } else {
                        if (actualScore >= score) ++passCount;
                    }
                }
            }
            size = list.size();
        }
        int forecastScore = ExamScoreCalculator.getForecastScore(subject);
        // Chart loading runs on each update, even with zero records; loadChartData posts the chart
        // back to the UI thread.
        BackgroundExecutor.getInstance().execute(() -> {
            loadChartData();
        });
        if (size > 0) {
            stateGifView.setVisibility(View.GONE);
            fragmentMockScoreList.setVisibility(View.VISIBLE);
            listView_share.setVisibility(View.VISIBLE);
            // The share button appears only when the forecast reaches the pass mark; otherwise it
            // is hidden and the main list's padding is cleared.
            if (forecastScore >= ScoreUtils.getPassScore(examType)) {
                askFriend.setVisibility(View.VISIBLE);
            } else {
                askFriend.setVisibility(View.GONE);
                fragmentMockScoreList.setPadding(0, 0, 0, 0);
            }
            // A local broadcast carrying the visibility lets a listener elsewhere show or hide its
            // share control: VISIBLE when records exist, GONE when the list is empty.
            Intent intent = new Intent("v740_mock_share_visible");
            intent.putExtra("visible", View.VISIBLE);
            localBroadcastManager.sendBroadcast(intent);
        } else {
            stateGifView.setVisibility(View.VISIBLE);
            fragmentMockScoreList.setVisibility(View.GONE);
            listView_share.setVisibility(View.GONE);
            askFriend.setVisibility(View.GONE);
            Intent intent = new Intent("v740_mock_share_visible");
            intent.putExtra("visible", View.GONE);
            localBroadcastManager.sendBroadcast(intent);
        }


        numberText.setText(String.valueOf(size));
        passCountText.setText(String.valueOf(passCount));
        answeredCountText.setText(String.valueOf(asked));
        // Subject_1 gets the subject-one label; any other subject gets the subject-four label.
        String scoreStr = subject == SubjectType.Subject_1 ? String.format("科一预测：%s分", forecastScore) : String.format("科四预测：%s分", forecastScore);
        topScoreText.setText(scoreStr);
        // If the pass mark were 90: a forecast of 75 is below 80 and gets red, 85 gets yellow, 95
        // gets green. A forecast above 100 matches no branch and leaves the message as it was.
        if (forecastScore < ScoreUtils.getPassScore(examType) - 10) {
            setMessage("不可以参加真实考试，需强化练习！", R.drawable.shape_red_14, R.color.score_red);
        } else if (forecastScore < ScoreUtils.getPassScore(examType)) {
            setMessage("不建议参加真实考试，请继续努力！", R.drawable.shape_yellew_14, R.color.score_yellow);
        } else if (forecastScore <= 100) {
            setMessage("可以参加真实考试，继续保持哦！", R.drawable.shape_green_14, R.color.score_green_2);
        }


    }

    protected Calendar calendar = Calendar.getInstance();

    /**
     * On the first call the promotion area is hidden if visible, and capture is posted 100 ms
     * later on the share list, so it runs after the hidden state is applied. Later calls reuse the
     * cached bitmap.
     */
    public void share() {
        if (shareBitmap == null) {
            if (View.VISIBLE == bottomLayout.getVisibility()) {
                isSharing = true;
                bottomLayout.setVisibility(View.GONE);
            }
            listView_share.postDelayed(() -> mergeShareBitmap(), 100);
        } else {
            shareBitmap();
        }

    }

    /**
     * Set when share hid the promotion area, so mergeShareBitmap knows to show it again.
     */
    private boolean isSharing;

    /**
     * The listener wins; without one the host is cast to ExamAndScoreActivity, which
     * onAskFriendClick checks before calling share.
     */
    private void shareBitmap() {
        if (shareListener != null) {
            shareListener.onShare(shareBitmap);
        } else {
            if (getActivity() != null) {
                ((ExamAndScoreActivity) (getActivity())).shareTwo(shareBitmap);
            }
        }
    }

    private ShareListener shareListener;

    public void setShareListener(ShareListener onShareClick) {
        this.shareListener = onShareClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key falls back to Subject_1; with no arguments at all, subject stays null.
        if (getArguments() != null) {
            subject = SubjectType.fromValue(getArguments().getInt(argSubject, SubjectType.Subject_1.value()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mock_score, container, false);
        // Fills the four @Bind fields; ButterKnife.unbind in onDestroyView clears them.
        ButterKnife.bind(this, root);

        return root;
    }

    /**
     * The header is captured while the promotion area is still hidden, and that area is shown
     * again before the list is captured. If either capture is null, nothing is shared and
     * shareBitmap stays null, so the next share tries again.
     */
    private void mergeShareBitmap() {
        Bitmap headerBitmap = BitmapUtils.captureView(headerView);

        if (isSharing) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        Bitmap listBitmap = BitmapUtils.captureView(listView_share);
        if (null != listBitmap && null != headerBitmap) {
            shareBitmap = BitmapMergeUtils.merge(listBitmap, headerBitmap);
            shareBitmap();
        }
    }

    private ExamRecordAdapter shareAdapter;

    /**
     * Replaces any earlier chart in middleLayout, so repeated updates keep one chart; runs on the
     * UI thread via loadChartData.
     */
    private void showChart(final List list) {

        // OPPO ROMs on API 23 get a smaller chart
        if (DeviceUtils.isSpecifiedRom("OPPO")) {
            if (Build.VERSION.SDK_INT == 23) {
                chartView = new AreaChartView(getActivity(), list, true, 55, 20, 50);
            } else {
                chartView = new AreaChartView(getActivity(), list, true, 110, 40, 25);
            }
        } else {
            chartView = new AreaChartView(getActivity(), list, true, 110, 40, 25);
        }
        // Without this, each resume would stack another chart into the layout.
        middleLayout.removeAllViews();
        middleLayout.addView(chartView);
    }

    /**
     * The animation promotion opens the URL without logging an event, unlike the image and text
     * buttons below.
     */
    private void openJumpUrl(ExamStats.UnpassScoreButton bean, View view) {
        WebActivity.enter(getActivity(), bean.btn_jump_url);
    }

    private void onImageButtonClick(ExamStats.UnpassScoreButton bean, View view) {
        EventTracker.trackEventWithFlag(getActivity(), getEventKey(), "点击运营位", true);
        WebActivity.enter(getActivity(), bean.btn_jump_url);
    }

    private void onTextButtonClick(ExamStats.UnpassScoreButton bean, View view) {
        EventTracker.trackEventWithFlag(getActivity(), getEventKey(), "点击运营位", true);
        WebActivity.enter(getActivity(), bean.btn_jump_url);
    }

    /**
     * As a side effect, a null subject is set to Subject_1. Any subject other than 1 or 4 gets a
     * null key.
     */
    private String getEventKey() {
        if (subject == null) {
            subject = SubjectType.Subject_1;
        }
        switch (subject) {
            case Subject_1:
                return "688_exam_record_detail_course1";
            case Subject_4:
                return "688_exam_record_detail_course4";
        }
        return null;
    }

    /**
     * Runs on the background executor; nothing is posted if the fragment has lost its activity or
     * the query returned null.
     */
    private void loadChartData() {
        List list = dbAccessor.getChartRecords(subject.databaseValue());
        if (getActivity() != null) {
            if (list != null) {
                getActivity().runOnUiThread(() -> showChart(list));
            }
        }
    }

    /**
     * Required by ExamResultUpdateListener; a click here does nothing.
     */
    @Override
    public void onBindCoachClick() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The text promotion's animator is started with Integer.MAX_VALUE, so it is cancelled here
        // rather than left running past the view's life.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume lets records written while another screen was open show up on
        // return.
        update();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is passed only for layout params (attach is false); addHeaderView puts the
        // header at position 0 of the main list.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_mock_score_head, fragmentMockScoreList, false);
        numberText = headerView.findViewById(R.id.fragment_mock_score_number);
        passCountText = headerView.findViewById(R.id.fragment_mock_pass_count);
        answeredCountText = headerView.findViewById(R.id.fragment_mock_answered_question_counts);
        messageText = headerView.findViewById(R.id.exam_guide_msg_new);
        topScoreText = headerView.findViewById(R.id.score_top_text_view);
        middleLayout = headerView.findViewById(R.id.score_middle_layout);

        bottomLayout = headerView.findViewById(R.id.score_bottom_layout);
        TextView textOperation = headerView.findViewById(R.id.score_text_text_bottom);
        LottieAnimationView imageOperation = headerView.findViewById(R.id.score_image_bottom);
        ConstraintLayout imageLayout = headerView.findViewById(R.id.score_image_bottom_parent);
        fragmentMockScoreList.addHeaderView(headerView);
        // Cached for the forecast thresholds in update; a later change in prefs is not seen until
        // the view is rebuilt.
        examType = getCommonPref().getExamType();
        dbAccessor = JKApplication.instance().getDbAccessor();
        adapter = new ExamRecordAdapter(getActivity());
        shareAdapter = new ExamRecordAdapter(getActivity());
        coachAdapter = new CoachExamRecordAdapter(getActivity());
        shareCoachAdapter = new CoachExamRecordAdapter(getActivity());
        // The first adapter choice is made here from the coach flag. update reads the flag again
        // on each resume and swaps the adapters if it changed.
        if (getUserPref().getBoolean("is_bind_sc_coach", false)) {
            fragmentMockScoreList.setAdapter(coachAdapter);
            listView_share.setAdapter(shareCoachAdapter);
        } else {
            fragmentMockScoreList.setAdapter(adapter);
            listView_share.setAdapter(shareAdapter);
        }


        // The stats JSON is stored under a key formatted with the subject value; the empty default
        // makes Gson return null, so no promotion is shown.
        ExamStats stats = GsonHelper.getGsonInstance().fromJson(KVHelper.getInstance().getStringValue(StringUtils.format(PrefKeys.EXAM_STATS_KEY_FORMAT, subject.value()), ""), ExamStats.class);
        if (stats != null) {
            ExamStats.UnpassScoreButton bean=stats.exam_stats_unpass_score;
            // A promotion needs a jump URL. After that the animation URL comes first, then the
            // image URL, then a text button.
            if (bean != null && !TextUtils.isEmpty(bean.btn_jump_url)) {
                bottomLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.animation_json_url)) {
                    imageLayout.setVisibility(View.VISIBLE);
                    imageOperation.setAnimationFromUrl(bean.animation_json_url);
                    LottieHelper.configure(imageOperation);
                    imageOperation.playAnimation();
                    imageOperation.setOnClickListener((view2 -> openJumpUrl(bean, view2)));
                } else if (!TextUtils.isEmpty(bean.btn_image_url)) {
                    imageLayout.setVisibility(View.VISIBLE);
                    GlideImageLoader.getInstance().loadImage(getActivity(), bean.btn_image_url, imageOperation);
                    imageOperation.setOnClickListener(v -> onImageButtonClick(bean, v));
                } else {
                    textOperation.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bean.btn_jump_url)) {
                        textOperation.setOnClickListener(v -> onTextButtonClick(bean, v));
                    }
                    // A blank title falls back to a built-in default text.
                    textOperation.setText(TextUtils.isEmpty(bean.btn_title) ? "快速提分，不过赔100元" : bean.btn_title);
                    if (!TextUtils.isEmpty(bean.btn_color)) {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, so these colour fields must hold valid colour strings.
                        textOperation.setTextColor(Color.parseColor(bean.btn_color));
                    }
                    if (!TextUtils.isEmpty(bean.btn_bg_start_color)) {
                        // Equal start and end colors, or no end color, give a solid fill. Otherwise
                        // the gradient runs from bottom-left to top-right. The radius is in pixels.
                        if (TextUtils.isEmpty(bean.btn_bg_end_color) || bean.btn_bg_start_color.equals(bean.btn_bg_end_color)) {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadius(12);
                            gradientDrawable.setColor(Color.parseColor(bean.btn_bg_start_color));
                            textOperation.setBackground(gradientDrawable);
                        } else {
                            int[] colors = new int[]{Color.parseColor(bean.btn_bg_start_color), Color.parseColor(bean.btn_bg_end_color)};
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
                            gradientDrawable.setCornerRadius(12);
                            textOperation.setBackground(gradientDrawable);
                        }

                    }
                    // The returned animator is kept so onDestroyView can cancel it.
                    scaleAnimator = AnimationUtils.getScaleAnimator2(textOperation, Integer.MAX_VALUE, 2000);
                    scaleAnimator.start();
                }
            }
        }
        fragmentMockScoreList.setOnItemClickListener((parent, view1, position, id) -> {
            EventTracker.trackEvent(JKApplication.instance(), getEventKey(), "查看试卷");
            // A tap on the header returns its null data item, so the null check skips it; other
            // positions already count the header.
            BisExamRecord record = (BisExamRecord) fragmentMockScoreList.getItemAtPosition(position);
            if (record != null) {
                // 查看试卷
                Intent intent = new Intent(getContext(), XXXXXXXExamReActivity.class);
                intent.putExtra("course", subject.value());
                intent.putExtra("record_id", record.getId());
                // 100 questions with 92 right gives a wrong_count of 8.
                intent.putExtra("wrong_count", record.getTotalQuestions() - record.getRightQuestions());
                intent.putExtra("isModelTest", false);
                intent.putExtra("is_look_history", true);
                intent.putExtra("review_mode", true);
                startActivity(intent);

            }
        });
        // The empty-state button leads to the exam guide, so a first mock exam can be started from
        // here.
        stateGifView.getBtnView().setText(R.string.mock_exam);
        stateGifView.getBtnView().setOnClickListener(this::openExamGuide);
        askFriend.setOnClickListener(this::onAskFriendClick);

    }

    private void openExamGuide(View view) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ExamGuideActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an ExamGuideActivity already in the task and drops what
        // is above it, rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("subject", subject.value());
        startActivity(intent);
    }

    private void onAskFriendClick(View view) {
        EventTracker.trackEvent(JKApplication.instance(), getEventKey(), "点击分享");
        // Outside ExamAndScoreActivity the tap is only logged, because shareBitmap's fallback
        // casts to that class.
        if (getActivity() != null && getActivity() instanceof ExamAndScoreActivity) {
            share();
        }
    }

    /**
     * Sync start and re-sync both set state 1, success sets 2 and error sets -1. Only coachAdapter
     * is updated; the share list's coach adapter keeps its state.
     */
    @Override
    public void onStartSync() {
        coachAdapter.setUploadState(1);
        coachAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUploadSuccess() {
        coachAdapter.setUploadState(2);
        coachAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUploadError() {
        coachAdapter.setUploadState(-1);
        coachAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReSyncClick() {
        coachAdapter.setUploadState(1);
        coachAdapter.notifyDataSetChanged();
    }

}
