/*
 * Shows the screen that follows a practice session. It parses a PracticeResultModel from the
 * intent's JSON extra, shows the right and wrong counts and the computed score, and asks the
 * presenter for question-type and answer statistics. The View2 callbacks fill the rest:
 * showAnswerStats draws progress and then grades the score through evaluateScore, and
 * showCapabilityAnalysis shows either a weak-type list or a capability summary. Fields such as
 * score, passScore, course and highAccuracy are written in loadData and showAnswerStats and read
 * later by the grading code and the click handlers, so the call order in onCreate matters. For
 * non-VIP license types, a cover view appears when a remote lock check reports the locked code,
 * and the bottom button requests an unlock.
 */
package cn.branonex.drivingtest.ui.question.practise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.WeakTypeAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareContentFactory;
import cn.branonex.drivingtest.manager.ExamDataManager;
import cn.branonex.drivingtest.model.QueTypeModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.AnalysisActivity;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.PracticeResultModel;
import cn.branonex.drivingtest.ui.question.WrongQuestionPracticeActivity;
import cn.branonex.drivingtest.ui.question.utils.QuestionProgressUtil;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.utils.BitmapMergeUtils;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ScoreUtils;
import cn.branonex.drivingtest.utils.StatisticsUtil;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.widget.RedTopicUnderLineTextView;

import com.android.volley.extend.GsonHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 练习结果
 */
public class PractiseResultActivity extends BaseActionBarActivity implements PractiseResultContract.View2 {

    /**
     * Created and subscribed in onCreate and unsubscribed in onDestroy; the requests in loadData
     * and showResultDetails go through the separate presenter field instead.
     */
    private PractiseResultPresenter resultPresenter;
    /**
     * Assigned only by setPresenter; loadData and showResultDetails call it, so it must be set
     * before onCreate reaches loadData.
     */
    private PractiseResultContract.Presenter presenter;
    private SubjectType course;
    /**
     * Becomes true once showCapabilityAnalysis finds weak types; it chooses the label passed to
     * AnalysisActivity.
     */
    private boolean hasWeakTypes = false;
    public static final String EXTRA_PRACTICE_RESULT = "PracticeResultModel";

    /**
     * score and passScore are unboxed in evaluateScore, so loadData must assign both before
     * evaluateScore runs.
     */
    private Integer score;
    /**
     * Database value of subject 1 or subject 4, set in showResultDetails; it stays null when the
     * result model is null.
     */
    private Integer subjectType;
    private Integer passScore;
    private PracticeResultModel resultModel;
    /**
     * True when at least 80% of the questions are unanswered, as computed in showAnswerStats; it
     * decides the middle icon's text and which event label onVipClicked tracks.
     */
    private boolean highAccuracy = false;

    /**
     * The view fields below are filled by the ViewBinder during ButterKnife.bind, so they must
     * stay non-private.
     */
    @Bind(R.id.practise_result_middle_icon_text_one)
    TextView practiseResultMiddleIconTextOne;
    @Bind(R.id.practise_result_middle_icon_text_two)
    TextView practiseResultMiddleIconTextTwo;
    @Bind(R.id.practise_result_middle_icon_layout)
    LinearLayout practiseResultMiddleIconLayout;
    @Bind(R.id.practise_result_text_second_des)
    TextView practiseResultTextSecondDes;
    @Bind(R.id.abs_title)
    TextView absTitle;
    @Bind(R.id.abs_toolbar)
    Toolbar absToolbar;
    @Bind(R.id.abs_toolbar_container)
    LinearLayout absToolbarContainer;
    @Bind(R.id.practise_result_wrong_num)
    TextView practiseResultWrongNum;
    @Bind(R.id.practise_result_wrong_des)
    TextView practiseResultWrongDes;
    @Bind(R.id.base_line)
    View baseLine;
    @Bind(R.id.practise_result_right_num)
    TextView practiseResultRightNum;
    @Bind(R.id.practise_result_right_des)
    TextView practiseResultRightDes;
    @Bind(R.id.practise_result_enter_button)
    Button practiseResultEnterButton;
    @Bind(R.id.practise_result_text_des)
    TextView practiseResultTextDes;
    @Bind(R.id.practise_result_progressBar)
    ProgressBar practiseResultProgressBar;
    @Bind(R.id.practise_result_score)
    TextView practiseResultScore;
    @Bind(R.id.practise_result_middle_text_des)
    RedTopicUnderLineTextView practiseResultMiddleTextDes;
    @Bind(R.id.practise_result_middle_text_bottom_des)
    TextView practiseResultMiddleTextBottomDes;
    @Bind(R.id.ivCapabilityAnalysis)
    ImageView ivCapabilityAnalysis;
    @Bind(R.id.practise_result_enter_bottom)
    LinearLayout practiseResultEnterBottom;
    @Bind(R.id.practise_result_bottom_recycleview)
    RecyclerView practiseResultBottomRecycleview;
    @Bind(R.id.practise_result_bottom_layout)
    LinearLayout practiseResultBottomLayout;
    @Bind(R.id.practise_result_bottom_text_content)
    TextView practiseResultBottomTextContent;
    @Bind(R.id.practise_result_bottom_text_des)
    TextView practiseResultBottomTextDes;
    @Bind(R.id.practise_result_share_part_one)
    LinearLayout practiseResultSharePartOne;
    @Bind(R.id.practise_result_share_part_two)
    LinearLayout practiseResultSharePartTwo;
    @Bind(R.id.practise_result_bottom_line)
    View practiseResultBottomLine;
    @Bind(R.id.practise_result_middle_text_score)
    LinearLayout practiseResultMiddleTextScore;
    @Bind(R.id.practise_bottom_cover)
    RelativeLayout practiseBottomCover;
    @Bind(R.id.practise_bottom_button)
    TextView practiseBottomButton;

    /**
     * Puts the result JSON under EXTRA_PRACTICE_RESULT and the subject id under "course"; loadData
     * reads "course" back with a default of 1.
     */
    public static Intent createIntent(Context context, String resultJson, int subjectId) {
        Intent intent = new Intent(context, PractiseResultActivity.class);
        intent.putExtra(EXTRA_PRACTICE_RESULT, resultJson);
        intent.putExtra("course", subjectId);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created and subscribed before the layout is set. Views are bound before
        // initViews uses them, and loadData comes last because it fills those views and starts the
        // presenter requests.
        super.onCreate(savedInstanceState);
        resultPresenter = new PractiseResultPresenter(this, this, mDbAccessor);
        resultPresenter.subscribe();
        setContentView(R.layout.activity_practise_result_layout);
        ButterKnife.bind(this);
        initViews();
        loadData();
    }

    @Override
    public void setPresenter(PractiseResultContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(String message) {
        // The message argument is not used; the base class dialog is shown as is.
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onLoadError(String reason) {

    }

    @Override
    protected void onDestroy() {
        // Unsubscribes the presenter before the base onDestroy runs.
        resultPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void showAnswerStats(Map<String, Integer> answerStatistics) {
        // Both keys must be present, because unboxing a missing value throws NullPointerException.
        // Example: totalNum 100 and unanswered 85 give accrued 15, a progress bar with max 100 and
        // secondary progress 15, and a ratio of 0.85, which meets the 0.8 threshold.
        int unanswered = answerStatistics.get("unanswered");
        int totalNum = answerStatistics.get("totalNum");
        int accrued = totalNum - unanswered;
        DecimalFormat df = new DecimalFormat("0.0%");
        // The float cast keeps the division fractional; the 0.0% pattern multiplies by 100, so
        // 15/100 prints as 15.0%.
        String percentageDone = df.format(accrued / (float) totalNum);

        practiseResultTextDes.setText(Html.fromHtml("累计答题<font color=\'#FF5B13\'>" + accrued + "</font>题，" + "剩余未做<font color=\'#FF5B13\'>" + unanswered + "</font>题"));
        practiseResultTextSecondDes.setText(Html.fromHtml("已完成<font color=\'#FF5B13\'>" + percentageDone + "</font>"));
        practiseResultProgressBar.setMax(totalNum);
        // Only the secondary progress is set, so the answered count is drawn on the secondary
        // track.
        practiseResultProgressBar.setSecondaryProgress(accrued);

        // 未做题比例不低于0.8时显示中间图标
        if (unanswered / (float) totalNum >= 0.8) {
            practiseResultMiddleIconLayout.setVisibility(View.VISIBLE);
            highAccuracy = true;
        }
        // Called last so that the grading sees highAccuracy as it was just set.
        evaluateScore();
    }

    @Override
    public void showCapabilityAnalysis(Map<String, List<QueTypeModel>> map) {
        if (map.size() > 0) {
            practiseResultBottomLayout.setVisibility(View.VISIBLE);
            List<Map.Entry<String, List<QueTypeModel>>> jsonEntryList = new ArrayList<>(map.entrySet());
            if (jsonEntryList.size() > 0) {
                // The wrong rate of the map's first entry in iteration order decides the branch; a
                // rate above 0.1 counts as a weak type.
                final double maxStrength = StatisticsUtil.calculateWrongRate((List<QueTypeModel>)(jsonEntryList.get(0).getValue()));
                if (maxStrength > .1) { //说明有弱项 显示强化弱项布局
                    WeakTypeAdapter weakAdapter;
                    // At most three entries are displayed. With 5 entries, subList(0, 3) is a view
                    // of the first three, while the full list still goes to the adapter as its
                    // second list argument.
                    if (jsonEntryList.size() < 3) {
                        weakAdapter = new WeakTypeAdapter(this, jsonEntryList, jsonEntryList, course, 0, true);
                    } else {
                        List<Map.Entry<String, List<QueTypeModel>>> jsonEntryListTemp = jsonEntryList.subList(0, 3);
                        weakAdapter = new WeakTypeAdapter(this, jsonEntryListTemp, jsonEntryList, course, 0, true);
                    }
                    hasWeakTypes = true;
                    practiseResultBottomRecycleview.setVisibility(View.VISIBLE);
                    practiseResultBottomRecycleview.setAdapter(weakAdapter);
                    ivCapabilityAnalysis.setImageResource(R.drawable.test_score_icon1);
                    practiseResultBottomTextContent.setText("强化弱项");
                    EventTracker.trackEvent(JKApplication.getInstance(), "686_exam_result_click", "强化弱项");
                } else { //展示能力解析布局
                    practiseResultBottomTextContent.setText("能力解析");
                    ivCapabilityAnalysis.setImageResource(R.drawable.test_score_icon2);
                    practiseResultBottomTextDes.setText(Html.fromHtml("哎呦不错哦，<font color=\'#33c500\'>" + map.size() + "</font>类题型都达标了"));
                    EventTracker.trackEvent(JKApplication.getInstance(), "686_exam_result_click", "能力解析");
                }
            }
        } else {
            // An empty map hides both the section and its divider line, the same as
            // hideCapabilityAnalysis.
            practiseResultBottomLayout.setVisibility(View.GONE);
            practiseResultBottomLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideCapabilityAnalysis(String message) {
        practiseResultBottomLayout.setVisibility(View.GONE);
        practiseResultBottomLine.setVisibility(View.GONE);
    }

    private void loadData() {
        // The remote lock check runs only for license types that are not VIP.
        if (!AppFlags.isVip(getCommonPref().getLicenseType())) {
            fetchCoverVisibility();
        }
        passScore = ScoreUtils.getPassScore(getCommonPref().getLicenseType());
        resultModel = GsonHelper.getGsonInstance().fromJson(getIntent().getStringExtra(EXTRA_PRACTICE_RESULT), PracticeResultModel.class);
        // A missing "course" extra falls back to 1, and the score is computed from that subject's
        // database value.
        course = SubjectType.fromValue(getIntent().getIntExtra("course", 1));
        score = QuestionProgressUtil.calculateScore(course.databaseValue());
        practiseResultScore.setText(String.valueOf(score));
        showResultDetails();
        // Must come after showResultDetails, which is the only place subjectType is assigned.
        presenter.loadStatistics(subjectType);
    }


    private void showResultDetails() {
        if (resultModel != null) {
            // Any course other than 1 maps to subject 4.
            if (resultModel.course == 1) {
                subjectType = SubjectType.Subject_1.databaseValue();
            } else {
                subjectType = SubjectType.Subject_4.databaseValue();
            }
            practiseResultRightNum.setText(String.valueOf(resultModel.rightCount));
            // Wrong is the total minus the right count. For example, total 20 and right 17 shows
            // 3; with right 20 it shows 0, and the button switches to the share label.
            practiseResultWrongNum.setText(String.valueOf(resultModel.totalCount - resultModel.rightCount));

            if (resultModel.totalCount - resultModel.rightCount == 0) {
                practiseResultEnterButton.setText("炫耀一下");
            }

            // The listener is attached only when a result model exists, because
            // onEnterButtonClicked reads resultModel without a null check.
            practiseResultEnterButton.setOnClickListener(v -> onEnterButtonClicked(v));
            presenter.loadQuestionTypes(subjectType, PracticeMode.valueOf(resultModel.modeIndex));
        }
    }


    private void onEnterButtonClicked(View v) {
        // Repeats the zero-wrong test from showResultDetails so the label and the action agree.
        // Otherwise it opens wrong-question practice with the result's ids and fromType 3.
        if (resultModel.totalCount - resultModel.rightCount == 0) {
            shareResult();
        } else {
            Intent intent = new Intent(this, WrongQuestionPracticeActivity.class);
            intent.putExtra("subject", course.value());
            intent.putExtra("extra_load_newwrongIds", resultModel.ids);
            intent.putExtra("fromType", 3);
            intent.putExtra("extra_load_newwrong", true);
            startActivity(intent);
        }
    }


    /**
     * 截取结果页面并分享
     */
    private void shareResult() {
        EventTracker.trackEvent(JKApplication.getInstance(), "704_share_scene", "答题统计 展示");

        ToastUtils.show(this, getString(R.string.get_ready_to_share));

        // The share delegate is created on first use and reused for later shares.
        if (mShareDelegate == null) {
            mShareDelegate = getShareDelegate();
        }
        // Both parts are captured from the current view state. If either capture is null, only the
        // toast appears and nothing is shared.
        Bitmap partOneImage = BitmapUtils.captureView(practiseResultSharePartOne);
        Bitmap partTwoImage = BitmapUtils.captureView(practiseResultSharePartTwo);
        if (partOneImage != null && partTwoImage != null) {
            // Part two is passed to the merge first; the merged bitmap is saved with the argument
            // 3, and the saved path becomes the image share content.
            Bitmap shareImage = BitmapMergeUtils.merge(partTwoImage, partOneImage);
            String path = BitmapUtils.saveBitmap(this, shareImage, 3);
            ShareContent shareContent = ShareContentFactory.createImageContent(path, "");
            mShareDelegate.show(null,
                    null,
                    null,
                    null,
                    shareContent,
                    null,
                    (v, shareType, platform) -> {
                        com.dratetia.clshare.model.DratetiaShareContent record = new com.dratetia.clshare.model.DratetiaShareContent();
                        // Each listed platform calls the share client with its own integer code
                        // and a newly built content record; any other platform does nothing. The
                        // callback returns false in every case.
                        switch (platform) {
                            case QZone:
                                com.dratetia.clshare.api.DratetiaShareClient.getInstance().share((Activity) mContext, 32, record, null);
                                break;
                            case QQ:
                                com.dratetia.clshare.api.DratetiaShareClient.getInstance().share((Activity) mContext, 1, record, null);
                                break;
                            case WechatCircle:
                                com.dratetia.clshare.api.DratetiaShareClient.getInstance().share((Activity) mContext, 4, record, null);
                                break;
                            case Wechat:
                                com.dratetia.clshare.api.DratetiaShareClient.getInstance().share((Activity) mContext, 8, record, null);
                                break;
                            case Weibo:
                                com.dratetia.clshare.api.DratetiaShareClient.getInstance().share((Activity) mContext, 2, record, null);
                                break;
                            default:
                                break;
                        }
                        return false;
                    });
        }
    }


    /**
     * 根据分数设置不同状态下的中间文本
     */
    private void evaluateScore() {
        // With passScore 90, a score of 75 is below 80 and takes this branch, 85 takes the second
        // branch, and 95 the third. A negative score fails this test but passes score < passScore,
        // so it lands in the second branch. A score above 100 matches no branch and leaves the
        // layout text as it was.
        if (score >= 0 && score < (passScore - 10)) {
            setMiddleText("不能参加真实考试", "需要强化练习！", R.color.color_FFD9D9);
            updateMiddleIcon();

        } else if (score < passScore) {
            setMiddleText("不建议参加真实考试", "请继续努力！", R.color.color_FFE5CF);
            updateMiddleIcon();

        } else if (score <= 100) {
            setMiddleText("可以参加考试", "请继续保持哦！", R.color.color_CDF1E3);
            // The passing branch resets the margin directly and does not call updateMiddleIcon, so
            // the icon keeps the visibility that showAnswerStats gave it.
            resetScoreMargin();
        }
    }


    /**
     * 设置成绩的左外边距
     */
    private void resetScoreMargin() {
        // The cast requires the score view's parent to be a RelativeLayout; the margin of 250 is
        // in pixels, as all LayoutParams margins are.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) practiseResultMiddleTextScore.getLayoutParams();
        params.leftMargin = 250;
        practiseResultMiddleTextScore.setLayoutParams(params);
    }


    /**
     * 设置中间文本及下划线颜色
     */
    private void setMiddleText(String s1, String s2, @ColorRes int cid) {
        practiseResultMiddleTextDes.setText(s1);
        practiseResultMiddleTextBottomDes.setText(s2);
        // cid is a color resource id and is resolved to a color value before it is passed to the
        // underline.
        practiseResultMiddleTextDes.setUnderLineColor(ContextCompat.getColor(this, cid));
    }


    /**
     * 根据会员状态显示或隐藏中间图标
     */
    private void updateMiddleIcon() {
        // Supreme VIP users never see the icon. For everyone else it is shown, and its text and
        // background are replaced only when highAccuracy is false, so the layout's own content
        // stays when at least 80% is unanswered.
        if (AppFlags.isSupremeVip()) {
            practiseResultMiddleIconLayout.setVisibility(View.GONE);
        } else {
            practiseResultMiddleIconLayout.setVisibility(View.VISIBLE);
            if (!highAccuracy) {
                practiseResultMiddleIconTextOne.setText("快速提分");
                practiseResultMiddleIconTextTwo.setText("轻松过理论");
                practiseResultMiddleIconLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.practise_result_second_icon));
            }
        }
        // A hidden icon frees its space, so the score margin is reset to match.
        if (practiseResultMiddleIconLayout.getVisibility() == View.GONE) {
            resetScoreMargin();
        }
    }


    private void initViews() {
        // Must run after ButterKnife.bind, because every call here uses a bound view.
        setSupportActionBar(absToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("练习结果");

        practiseResultBottomRecycleview.setLayoutManager(new LinearLayoutManager(this));
        practiseResultBottomTextDes.setOnClickListener(v -> onAnalysisClicked(v));
        practiseResultMiddleIconLayout.setOnClickListener(v -> onVipClicked(v));
        practiseBottomButton.setOnClickListener(v -> onBottomButtonClicked(v));
    }


    private void onAnalysisClicked(View v) {
        if (course != null) {
            AnalysisActivity.enter(this, hasWeakTypes ? "强化弱项" : "能力解析", course.value(), 0, true);
        }
    }


    /**
     * 打开VIP课程页
     */
    private void onVipClicked(View v) {
        // Both branches open the same course page with the same arguments; only the tracked event
        // label differs.
        if (highAccuracy) {
            EventTracker.trackEventWithFlag(JKApplication.getInstance(), "686_practice_result_click", "精简题库", true);
            VipCourseActivity.enter(this, course.value(), course.getUmengName() + "练习统计");
        } else {
            EventTracker.trackEventWithFlag(JKApplication.getInstance(), "686_practice_result_click", "专家课程", true);
            VipCourseActivity.enter(this, course.value(), course.getUmengName() + "练习统计");
        }
    }


    private void onBottomButtonClicked(View view) {
        fetchCoverStatus();
    }


    /**
     * 请求解除封面
     */
    private void fetchCoverStatus() {
        // The test or release key is chosen through ApiClient.isTestEnv, the same way
        // fetchCoverVisibility chooses it.
        ExamDataManager.Instance.getInstance().unlock(this,
                ApiClient.isTestEnv() ? ExamDataManager.Instance.getTestKey() : ExamDataManager.Instance.getReleaseKey(),
                (code, params, header, jsonStr) -> onCoverStatusFetched(code, params, header, jsonStr));
    }


    /**
     * 解除封面接口回调
     */
    private void onCoverStatusFetched(int code, HashMap params, Map header, String jsonStr) {
        // The cover is hidden on every response, whether or not the code means success; a code
        // other than the success code also shows a toast.
        practiseBottomCover.setVisibility(View.GONE);
        if (code != ExamDataManager.Instance.getSuccessCode()) {
            ToastUtils.show("网络出现错误!");
        }
    }


    /**
     * 获取封面可见状态
     */
    private void fetchCoverVisibility() {
        ExamDataManager.Instance.getInstance().checkLock(this,
                ApiClient.isTestEnv() ? ExamDataManager.Instance.getTestKey() : ExamDataManager.Instance.getReleaseKey(),
                (code, params, header, jsonStr) -> onCoverVisibilityFetched(code, params, header, jsonStr));
    }


    /**
     * 获取封面状态回调
     */
    private void onCoverVisibilityFetched(int code, HashMap params, Map header, String jsonStr) {
        // Only the locked code shows the cover; any other code leaves its visibility unchanged.
        if (code == ExamDataManager.Instance.getLockedCode()) {
            practiseBottomCover.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public Context getContext() {
        // Returns the activity itself as the view's context.
        return this;
    }

}
