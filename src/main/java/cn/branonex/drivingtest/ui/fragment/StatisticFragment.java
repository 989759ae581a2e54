/*
 * Shows the result page after a practice run for subject one or subject four. onCreate reads the
 * subject and practice index from the arguments. onViewCreated sets the title and calls
 * updateStatistics, which reads favourite and answer counts from the database and shows or hides
 * the wrong-answer, favourite and continue entries. That method then sets the share button to a
 * boast label, a VIP reward label with a shake or a comfort label, depending on the correct rate,
 * login and VIP state, and daily and lifetime caps kept in preferences. onClick acts on that
 * label: the reward label opens the VIP course and the others share a screenshot of the upper
 * part, saved on a background thread.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.share.AdvertManager;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareItemClickListener;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.MyFavoriteWithWrongActivity;
import cn.branonex.drivingtest.ui.question.OrderPracticeActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.StatisticsUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.widget.CorrectRateView;

import java.util.Map;

public class StatisticFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys written by the newInstance methods and read back in onCreate.
     */
    static final String KEY_SUBJECT = "subject";
    static final String KEY_INDEX = "index";
    SubjectType subject;
    /**
     * Converted with PracticeMode.valueOf to pick which practice results are counted; it defaults
     * to 1 when the arguments carry no index.
     */
    private int questionIndex;
    private DbAccessor recordStore;
    /**
     * The three counts start at zero and keep their last values when the database returns no map.
     */
    int rightCount;
    int wrongCount;
    int unansweredCount;
    /**
     * Set in onAttach only when the host activity implements OnContinueListener, and cleared in
     * onDetach.
     */
    OnContinueListener continueListener;
    /**
     * Created lazily by shareResult and kept for later shares.
     */
    ShareHelper2 shareManager;

    @Bind(R.id.llMain)
    LinearLayout llMain;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.correctRateView)
    CorrectRateView correctRateView;
    @Bind(R.id.tvAnwserProgress)
    TextView tvAnwserProgress;
    @Bind(R.id.tvAnwserCorrectPercent)
    TextView tvAnwserCorrectPercent;
    @Bind(R.id.llWhiteShare)
    LinearLayout llWhiteShare;
    @Bind(R.id.ivWhiteShareIcon)
    ImageView ivWhiteShareIcon;
    @Bind(R.id.tvWhiteShareText)
    TextView tvWhiteShareText;
    @Bind(R.id.llNoAllRight)
    LinearLayout llNoAllRight;
    @Bind(R.id.tvWrongDesc)
    TextView tvWrongDesc;
    @Bind(R.id.tvFavouriteDesc)
    TextView tvFavouriteDesc;
    @Bind(R.id.tvContinueDesc)
    TextView tvContinueDesc;
    @Bind(R.id.enter_favorite_layout)
    LinearLayout enterFavoriteLayout;
    @Bind(R.id.line_bottom_enter_wrong_layout)
    View lineBottomEnterWrongLayout;
    @Bind(R.id.enter_wrong_layout)
    LinearLayout enterWrongLayout;
    @Bind(R.id.line_bottom_enter_favorite_layout)
    View lineBottomEnterFavoriteLayout;
    @Bind(R.id.enter_continue_layout)
    LinearLayout enterContinueLayout;
    @Bind(R.id.llMain_the_upper_part)
    FrameLayout llMainUpperPart;
    /**
     * Derived from subject in onViewCreated: 1 for Subject_1 and 4 for every other subject; used
     * for the VIP check, the VIP course and the wrong/favourite screens.
     */
    private int subjectType = 1; //1=科目1  / 4= 科目4
    /**
     * Whole-number correct rate from calculateCorrectRate; correctRatio is the same value divided
     * by 100.
     */
    private int correctPercent;
    private float correctRatio;

    public StatisticFragment() {
    }

    /**
     * Stores only the raw subject value, so questionIndex falls back to 1 in onCreate.
     */
    public static StatisticFragment newInstance(int subjectValue) {
        StatisticFragment fragment = new StatisticFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_SUBJECT, subjectValue);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Carries both the subject and the practice index that updateStatistics passes to
     * PracticeMode.valueOf.
     */
    public static StatisticFragment newInstance(SubjectType subject, int questionIndex) {
        StatisticFragment fragment = new StatisticFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_SUBJECT, subject.value());
        args.putInt(KEY_INDEX, questionIndex);
        fragment.setArguments(args);

        return fragment;
    }

    public static StatisticFragment newInstance(SubjectType subject) {
        StatisticFragment fragment = new StatisticFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_SUBJECT, subject.value());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read input argument
        Bundle args = getArguments();
        if (args != null) {
            // A missing subject key falls back to value 1.
            subject = SubjectType.fromValue(args.getInt(KEY_SUBJECT, 1));
            questionIndex = args.getInt(KEY_INDEX, 1);
        }

        // Database accessor shared through the application, used by updateStatistics for favourite
        // and practice counts.
        recordStore = JKApplication.getInstance().getDbAccessor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; binding has to run before any bound field is used.
        View view = inflater.inflate(R.layout.fragment_practicefinal, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only Subject_1 gets the subject-one title and type; any other subject is shown as
        // subject four.
        if (subject == SubjectType.Subject_1) {
            tvTitle.setText("预测科一");
            subjectType = 1;
        } else {
            tvTitle.setText("预测科四");
            subjectType = 4;
        }

        // Listeners and statistics need the views bound in onCreateView, so they run here rather
        // than in onCreate.
        bindClickListeners();
        updateStatistics();
    }

    private void bindClickListeners() {
        enterFavoriteLayout.setOnClickListener(this);
        enterWrongLayout.setOnClickListener(this);
        enterContinueLayout.setOnClickListener(this);
        llWhiteShare.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Public so a caller can refresh the page; it reads the database and changes views, so it
     * needs a bound view and runs on the main thread.
     */
    public void updateStatistics() {
        // 收藏
        long favoritesCount = recordStore.getFavoriteCount(subject.databaseValue());
        // Favourite entry and its divider are shown only when at least one favourite exists for
        // this subject.
        if (favoritesCount > 0) {
            enterFavoriteLayout.setVisibility(View.VISIBLE);
            lineBottomEnterFavoriteLayout.setVisibility(View.VISIBLE);
            tvFavouriteDesc.setText("你收藏的 " + String.valueOf(favoritesCount) + " 道题都在这儿");
        } else {
            enterFavoriteLayout.setVisibility(View.GONE);
            lineBottomEnterFavoriteLayout.setVisibility(View.GONE);
        }

        Map<String, Integer> statMap = recordStore.getPracticeResultCount(
                subject.databaseValue(), PracticeMode.valueOf(questionIndex));
        // The map is read by the keys "right", "wrong" and "unanswered".
        if (statMap != null) {
            rightCount = statMap.get("right");
            wrongCount = statMap.get("wrong");
            unansweredCount = statMap.get("unanswered");
        }
        // Nothing below runs when all three counts are zero. Example: right 30, wrong 10,
        // unanswered 60 gives progress (40 / 100 × 100) = 40% and correctness (30 / 40 × 100) =
        // 75%; the int casts truncate, so 2 of 3 gives 66%.
        if (rightCount + wrongCount + unansweredCount > 0) {
            // 答题进度
            tvAnwserProgress.setText(Html.fromHtml("答题进度 <font color='#f9d749'>" +
                    (int) ((rightCount + wrongCount) * 1.0f / (rightCount + wrongCount + unansweredCount) * 100) + "%</font>"));
            // 正确率
            tvAnwserCorrectPercent.setText(Html.fromHtml("答题正确率 <font color='#f9d749'>" +
                    (int) (rightCount * 1.0f / (rightCount + wrongCount) * 100) + "%</font>"));

            // 错题
            if (wrongCount > 0) {
                enterWrongLayout.setVisibility(View.VISIBLE);
                lineBottomEnterWrongLayout.setVisibility(View.VISIBLE);

                tvWrongDesc.setText("已为你整理 " + wrongCount + " 道错题");
            } else {
                enterWrongLayout.setVisibility(View.GONE);
                lineBottomEnterWrongLayout.setVisibility(View.GONE);
            }

            // 剩余
            tvContinueDesc.setText("还有 " + unansweredCount + " 道题，等你来解锁");
            // The continue entry is hidden once no question is left unanswered.
            if (unansweredCount == 0) {
                enterContinueLayout.setVisibility(View.GONE);
            } else {
                enterContinueLayout.setVisibility(View.VISIBLE);
            }


            // This local shadows the field and is rebuilt from subjectType, so any subject other
            // than one is counted as Subject_4 in the rate calculation below.
            SubjectType subject = SubjectType.Subject_1;
            if (subjectType == 4) {
                subject = SubjectType.Subject_4;
            }

            // 整体正确率 rightCount:答对的题 wrongCount:答错的题 unansweredCount:剩余的题
            correctPercent = OrderPracticeActivity.calculateCorrectRate(rightCount, wrongCount, unansweredCount, subject.databaseValue());
            if (wrongCount > 0) {
                enterWrongLayout.setVisibility(View.VISIBLE);
                lineBottomEnterWrongLayout.setVisibility(View.VISIBLE);
            } else {
                enterWrongLayout.setVisibility(View.GONE);
                lineBottomEnterWrongLayout.setVisibility(View.GONE);
            }

            // Example: correctPercent 75 gives correctRatio 0.75; the view gets both forms.
            correctRatio = correctPercent * 1.0f / 100;
            correctRateView.setRate(correctPercent, correctRatio);
            // At 90 or more the share button gets the boast icon and label; below 90 the reward or
            // comfort branch decides the button.
            if (correctPercent >= 90) { // 合格
                StatisticsUtils.onEvent(JKApplication.getInstance(), "688_practice_result_page", "合格");
                ivWhiteShareIcon.setImageResource(R.drawable.exercise_icon_share);
                tvWhiteShareText.setText("炫耀一下");
            } else {// 不合格
                // Lifetime count of reward displays, raised by showVipPassReward; handlePassCheck
                // returns true only when it showed the reward, which picks the VIP event label.
                int passCount = AppPrefs.getInstance().getInt("vip_sure_pass_practice_result_from_last_question", 0);
                boolean limitCount = handlePassCheck(LoginUtils.isLoggedIn(), passCount, VipSubjectStageAgent.getInstance().isVip(subjectType));
                if (!limitCount) { // 还要安慰
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "688_practice_result_page", "不合格");
                } else {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "688_practice_result_page", "不合格(VIP)");
                }
            }
        }
    }

    /**
     * 处理保过检测
     *
     * @param isVip 是否是VIP类型
     */
    private boolean handlePassCheck(boolean isLogin, int passCount, boolean isVip) {
        // Stays true only on the reward branch; both comfort branches set it to false.
        boolean limitCount = true;// 是否在可领保过返回上限内
        // The daily counter's key ends in today's date, so each day starts a new counter at 0.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        long key_getBaoGuoCourse = AppPrefs.getInstance().getLong("key_getBaoGuoCourse_statisticFragment" + today, 0L);

        // Logged-out users get the reward while under 10 lifetime displays and under 3 today; e.g.
        // passCount 9 with a daily count of 2 shows it once more, then the next failure moves to
        // the comfort branch.
        if (!isLogin) { // 未登录
            if (passCount < 10 && key_getBaoGuoCourse < 3) {
                showVipPassReward(passCount); // 保过奖励
                AppPrefs.getInstance().putLong("key_getBaoGuoCourse_statisticFragment" + today, ++key_getBaoGuoCourse);
            } else {
                getComfortText(); // 用户安慰
                limitCount = false;
            }
        } else { // 登录
            // Logged-in users follow the same caps, but a VIP for this subject always gets the
            // comfort label.
            if (passCount < 10 && !isVip && key_getBaoGuoCourse < 3) {
                showVipPassReward(passCount); // 保过奖励
                AppPrefs.getInstance().putLong("key_getBaoGuoCourse_statisticFragment" + today, ++key_getBaoGuoCourse);
            } else {
                getComfortText(); // 用户安慰
                limitCount = false;
            }
        }
        return limitCount;
    }

    //用户安慰
    private void getComfortText() {
        // Comfort icon and label; onClick treats any label other than the reward and boast texts
        // as the comfort case.
        ivWhiteShareIcon.setImageResource(R.drawable.exercise_icon_comfort);
        tvWhiteShareText.setText("我要安慰");
    }

    /**
     * 保过奖励
     *
     * @param passCount 已展示保过奖励的次数
     */

    private void showVipPassReward(int passCount) {
        // onClick compares the label text set here to decide that a tap opens the VIP course.
        ivWhiteShareIcon.setImageResource(R.drawable.exercise_icon_crown);
        tvWhiteShareText.setText("获取保过课程");
        // Stores the lifetime display count plus one, which later brings handlePassCheck to its
        // cap of 10.
        AppPrefs.getInstance().putInt("vip_sure_pass_practice_result_from_last_question", passCount + 1);
        playShakeAnimation();
    }

    /**
     * 摇摆动画
     */
    private void playShakeAnimation() {
        // Returns when the view is already unbound, for example after unbind has nulled the
        // fields.
        if (llWhiteShare == null) return;
        // Rotation swings between -7 and 7 degrees at every tenth of the run and starts and ends
        // at 0; over 1500 ms that is one swing every 150 ms.
        PropertyValuesHolder shakeRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -7f),
                Keyframe.ofFloat(.2f, 7f),
                Keyframe.ofFloat(.3f, -7f),
                Keyframe.ofFloat(.4f, 7f),
                Keyframe.ofFloat(.5f, -7f),
                Keyframe.ofFloat(.6f, 7f),
                Keyframe.ofFloat(.7f, -7f),
                Keyframe.ofFloat(.8f, 7f),
                Keyframe.ofFloat(.9f, -7f),
                Keyframe.ofFloat(1f, 0)
        );
        ObjectAnimator shake = ObjectAnimator.ofPropertyValuesHolder(llWhiteShare, shakeRotation);
        shake.setDuration(1500);
        shake.start();
    }

    // 获取保过课程
    private void openVipCourse() {
        StatisticsUtils.onEvent(JKApplication.getInstance(), "688_practice_result_click", "进入VIP课程");
        // Opens the VIP course for subjectType with a fixed source label for this page.
        VipCourseActivity.enter(getActivity(), subjectType, "顺序练习成绩页");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llWhiteShare: // 白色分享
                // The button's current label picks the action: the reward label opens the VIP
                // course and breaks before sharing, and the boast and comfort labels each log
                // their event and then share.
                if ("获取保过课程".equals(tvWhiteShareText.getText().toString().trim())) {
                    // 成绩页点击获取保过课程
                    openVipCourse();
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "688_practice_result_click", "获取保过课程");
                    break;
                } else if ("炫耀一下".equals(tvWhiteShareText.getText().toString().trim())) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "688_practice_result_click", "炫耀一下");
                } else {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "688_practice_result_click", "我要安慰");
                }
                shareResult();
                break;
            case R.id.enter_wrong_layout:
                StatisticsUtils.onEvent(JKApplication.getInstance(), "688_practice_result_click", "查看错题");
                // Both entries open the same screen for this subject; the last argument is 0 here
                // and 1 for the favourite entry.
                MyFavoriteWithWrongActivity.enter(getContext(), subjectType, 0);
                break;
            case R.id.enter_favorite_layout:
                StatisticsUtils.onEvent(JKApplication.getInstance(), "688_practice_result_click", "查看收藏");
                MyFavoriteWithWrongActivity.enter(getContext(), subjectType, 1);
                break;
            case R.id.enter_continue_layout:
                StatisticsUtils.onEvent(JKApplication.getInstance(), "688_practice_result_click", "继续答题");
                // Without a listening activity the tap is only logged; the boolean returned by the
                // listener is ignored.
                if (continueListener != null) {
                    continueListener.onContinueClicked();
                }
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the bound views through the generated binder so none outlive the destroyed view.
        ButterKnife.unbind(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is found by type check alone; an activity that does not implement the
        // interface leaves it null.
        if (activity instanceof OnContinueListener) {
            continueListener = (OnContinueListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropped on detach so the fragment keeps no reference to the old activity.
        continueListener = null;
    }

    public interface OnContinueListener {
        /**
         * Called when the user taps the continue entry.
         */
        boolean onContinueClicked();
    }

    /****
     * 分享功能
     */
    public void shareResult() {
        // Built once and reused for later shares.
        if (shareManager == null) {
            shareManager = new ShareHelper2(getActivity());
        }
        // The screenshot is taken on the main thread before the task, the file is written in
        // doInBackground, and the share panel or a failure toast follows on the main thread.
        new AsyncTask<String, Integer, ShareContent>() {
            Bitmap shareBitmap;

            @Override
            protected void onPreExecute() {
                ToastUtils.show(getContext(), getString(R.string.get_ready_to_share));
                // Captured here because onPreExecute runs on the main thread, where the view can
                // be drawn into a bitmap.
                shareBitmap = BitmapUtils.captureView(llMainUpperPart);
            }

            @Override
            protected ShareContent doInBackground(String... params) {
                // An empty path from saveBitmap gives null content, which leads to the failure
                // toast in onPostExecute.
                String path = BitmapUtils.saveBitmap(getContext(), shareBitmap, 3);
                return TextUtils.isEmpty(path) ? null : AdvertManager.createFromImage(path, "");
            }

            @Override
            protected void onPostExecute(ShareContent advert) {
                // Left or rotated while saving: the activity is gone, so no panel is shown on it.
                if (!isAdded()) {
                    return;
                }
                if (advert != null) {
                    if (shareManager == null) {
                        shareManager = new ShareHelper2(getActivity());
                    }
                    // Each channel tap logs an event with the channel label added to the share
                    // text.
                    shareManager.show(null, null, null, null, advert, null, new ShareItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, ShareChannel item) {
                            StatisticsUtils.onEvent(JKApplication.getInstance(), "688_practice_result_click", "分享到" + item.label);
                            return false;
                        }
                    });
                } else {
                    // Reached when the screenshot could not be saved to a path.
                    ToastUtils.show(getContext(), "分享失败");
                }
            }
        }.execute();

    }
}
