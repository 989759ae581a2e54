/*
 * Renders the pre-exam sprint header for course 1 or 4 and handles its buttons. updateData is the
 * single entry point: it stores the course in subject, resets which sections and banners are
 * visible, and fills the avatar, days-to-exam, forecast score, hint text, today's target and the
 * progress bar. These values come from preferences, the question database and the answered-ids
 * string. The click listeners wired in initViews read subject later, so they act on whichever
 * course updateData last set. Once the stored exam date has passed, a pass/fail feedback section
 * replaces the plan and test sections.
 */
package cn.branonex.drivingtest.widget.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.sprinttest.SuccessOpenSprintTestActivity;
import cn.branonex.drivingtest.ui.vip.VipExamGuideActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ScoreUtils;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 考前冲刺头部视图
 */
public class SprintTestHeadView extends LinearLayout{
	
	/**
	 * Course codes compared against subject; the share handlers test the same values as the
	 * literals 1 and 4.
	 */
	public static final int SUBJECT_ONE = 1;
	public static final int SUBJECT_FOUR = 4;

	
	/**
	 * Set only by updateData and stays 0 until then, so any click before that falls into the
	 * course-four branch of the two-way if/else handlers.
	 */
	private int subject;
	private int score;
	private int days;
	
	private ImageView avatarView;
	private TextView nicknameText;

	private TextView dayText;
	private TextView scoreText;
	private TextView scoreLabelText;
	private TextView commitTimesText;
	private LinearLayout distanceDaysLayout;
	private LinearLayout scoreForecastLayout;
	
	/**
	 * Receives the answered fraction, from 0 to 1, computed at the end of updateData.
	 */
	private HorizontalProgressView progressView;
	private TextView percentText;
	
	private Button startButton;
	private RelativeLayout ganggangLayout;
	private View dividerView;
	private TextView targetText;
	private LinearLayout planLayout;
	private LinearLayout testLayout;
	
	private LinearLayout shareScoreLayout;
	private TextView shareScoreTitleText;
	private Button passShareButton;
	private Button failShareButton;
	private ImageView honorImage;
	
	private Button payFailButton;
	private ImageView bannerImage;
	
	private Button callFriendButton;

	public SprintTestHeadView(Context context) {
		super(context);
		initViews(context);
	}

	public SprintTestHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SprintTestHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	@RequiresApi(api = 21)
	public SprintTestHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}
	
	/**
	 * 按科目从数据库取题目数量
	 */
	private int getCompletedCount(int courseType) {
		// Returns the bank's question count for the course, looked up by the local bank city and
		// car type; it stays 0 when the map is null or empty or the course is neither 1 nor 4.
		int result = 0;
		Map<Integer, Integer> exams = JKApplication.instance().getDbAccessor().getQuestionCountBySubject(AppPrefs.getCommonPrefs().getLocalBankCityId(), AppPrefs.getCommonPrefs().getCarType());
		if(exams != null && exams.size() > 0) {
			if(courseType == SUBJECT_ONE) { // 科一考试
				result = exams.get(SubjectType.Subject_1.databaseValue());
			} else if(courseType == SUBJECT_FOUR) {
				result = exams.get(SubjectType.Subject_4.databaseValue());
			}
		}
		return result;
	}
	
	/**
	 * 获取做过的题的总数
	 */
	private int getAnsweredCount(int courseType) {
		// Counts the entries in the comma-separated id string stored for the course: empty or null
		// gives 0, a value with no comma gives 1, and "3,7,9" gives 3.
		String answerAsset = null;
		if(courseType == SUBJECT_ONE) { // 科一考试
			answerAsset = AppPrefs.getExamPrefs().getSprintAnsweredIdsSubject1();
		} else if(courseType == SUBJECT_FOUR) { // 科四考试
			answerAsset = AppPrefs.getExamPrefs().getSprintAnsweredIdsSubject4();
		}
		int result = 0;
		if(TextUtils.isEmpty(answerAsset)) {
			return result;
		}
		if(!answerAsset.contains(",")) {
			return 1;
		}
		// String.split drops trailing empty strings, so "3,7," still counts as 2.
		String[] els = answerAsset.split(",");
		if(els != null) {
			result = els.length;
		}
		return result;
	}
	
	/**
	 * 获取合格率
	 */
	private int getPassPercent(int courseType) {
		// Picks a divisor for the daily target from the car type alone for the listed codes.
		// Otherwise course 1 gives 100 unless the car type is 8, and every remaining case gives
		// 50.
		int examType = AppPrefs.getCommonPrefs().getCarType();
		int passPercent = 50; // 默认合格率
		if(examType == 64 || examType == 256) {
			return 100;
		} else if(examType == 128 || examType == 32 || 
				examType == 16) {
			return 90;
		} else if(examType == 512) {
			return 85;
		}
		
		if(courseType == SUBJECT_ONE && examType != 8) {
			return 100;
		}
		return passPercent;
	}
	
	private void initViews(Context context) {
		// Inflates into this view, so each findViewById below needs those ids to exist in
		// layout_sprinttest_headview.
		LayoutInflater.from(context).inflate(R.layout.layout_sprinttest_headview, this);
		
		// 头像
		avatarView = findViewById(R.id.iv_cool_head);
		nicknameText = findViewById(R.id.tv_nickname);
		dayText = findViewById(R.id.tv_day);
		scoreText = findViewById(R.id.tv_score);
		scoreLabelText = findViewById(R.id.tv_score_text);
		
		progressView = findViewById(R.id.horizontalProgressView);
		percentText = findViewById(R.id.tv_percent);
		
		startButton = findViewById(R.id.btn_start_sprinttest);
		ganggangLayout = findViewById(R.id.rl_ganggang);
		dividerView = findViewById(R.id.line);
		commitTimesText = findViewById(R.id.tv_already_commit_testtimes);
		targetText = findViewById(R.id.tv_mubiao);
		
		distanceDaysLayout = findViewById(R.id.ll_distancedays);
		scoreForecastLayout = findViewById(R.id.ll_scoreyugu);
		
		planLayout = findViewById(R.id.ll_sprinttest_plan);
		testLayout = findViewById(R.id.ll_sprinttest_test);
		
		shareScoreLayout = findViewById(R.id.ll_share_score);
		shareScoreTitleText = findViewById(R.id.tv_share_score_title);
		passShareButton = findViewById(R.id.btn_share_passexam);
		failShareButton = findViewById(R.id.btn_share_fail);
		
		honorImage = findViewById(R.id.ivHG);
		
		payFailButton = findViewById(R.id.btn_youfail_ipay);
		bannerImage = findViewById(R.id.iv_banner);
		
		callFriendButton = findViewById(R.id.btn_qiuguli);
		
		distanceDaysLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(subject == SUBJECT_ONE) {
					EventTracker.onEvent(JKApplication.instance(), "670_sprint_course", "科一考前冲刺-设置时间按钮");
				} else {
					EventTracker.onEvent(JKApplication.instance(), "670_sprint_course", "科四考前冲刺-设置时间按钮");
				}
				
				// The cast requires the view to be hosted in an Activity context.
				SuccessOpenSprintTestActivity.enter((Activity) getContext(), subject);
			}
		});
		
		startButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(subject == SUBJECT_ONE) {
					EventTracker.onEvent(JKApplication.instance(), "670_sprint_course", "科一考勤冲刺-进入模考按钮");
				} else {
					EventTracker.onEvent(JKApplication.instance(), "670_sprint_course", "科四考前冲刺-进入模考按钮");
				}
				
				// Opens the exam guide with the current course and the open_type "Sprint".
				Intent examIntent = new Intent(getContext(), VipExamGuideActivity.class);
				examIntent.putExtra("subject", subject);
				examIntent.putExtra("open_type", "Sprint");
				getContext().startActivity(examIntent);
			}
		});
		
		/*促活 通过 和 挂科*/
		passShareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both feedback buttons are disabled after either one is tapped. The flag saved
				// below makes updateData keep them disabled on later refreshes.
				passShareButton.setEnabled(false);
				failShareButton.setEnabled(false);
				
				if(subject == 1) {
					AppPrefs.getSprintPrefs().setSubject1ExamFeedback(true);
					EventTracker.onEvent(JKApplication.instance(), "670_sprint_course", "科一考前冲刺-考过了");
				} else if(subject == 4) {
					AppPrefs.getSprintPrefs().setSubject4ExamFeedback(true);
					EventTracker.onEvent(JKApplication.instance(), "670_sprint_course", "科四考前冲刺-考过了");
				}
				
				ToastUtils2.show("恭喜!考神威武~ ~");
			}
		});
		
		failShareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passShareButton.setEnabled(false);
				failShareButton.setEnabled(false);
				
				if(subject == 1) {
					AppPrefs.getSprintPrefs().setSubject1ExamFeedback(true);
					EventTracker.onEvent(JKApplication.instance(), "670_sprint_course", "科一考前冲刺-挂科");
				} else if(subject == 4) {
					AppPrefs.getSprintPrefs().setSubject4ExamFeedback(true);
					EventTracker.onEvent(JKApplication.instance(), "670_sprint_course", "科四考前冲刺-挂科");
				}
				
				ToastUtils2.show("擦干泪 我们再考一次");
			}
		});
		
		// 你挂科了，我买单
		payFailButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(subject == SUBJECT_ONE) {
					EventTracker.onEvent(JKApplication.instance(), "674_earn_scene_sprint", "科一考前冲刺-你挂科我买单按钮-点击");
				} else if(subject == SUBJECT_FOUR) {
					EventTracker.onEvent(JKApplication.instance(), "674_earn_scene_sprint", "科四考前冲刺-你挂科我买单按钮-点击");
				}
				
				// The banner button and the banner image share this flow: the link is opened only
				// when it is non-empty.
				String link = PrefKeys.getFailPayUrl();
				if(!TextUtils.isEmpty(link)) {
					WebActivity.enter(getContext(), link);
				}
			}
		});
		
		bannerImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(subject == SUBJECT_ONE) {
					EventTracker.onEvent(JKApplication.instance(), "674_earn_scene_sprint", "科一考前冲刺-你挂科我买单广告位-点击");
				} else if(subject == SUBJECT_FOUR) {
					EventTracker.onEvent(JKApplication.instance(), "674_earn_scene_sprint", "科四考前冲刺-你挂科我买单广告位-点击");
				}
				
				String link = PrefKeys.getFailPayUrl();
				if(!TextUtils.isEmpty(link)) {
					WebActivity.enter(getContext(), link);
				}
			}
		});
		
		// 求鼓励
		callFriendButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disables the pass/fail buttons and records feedback for the course the same way
				// the pass and fail handlers do.
				passShareButton.setEnabled(false);
				failShareButton.setEnabled(false);
				
				if(subject == SUBJECT_ONE) {
					AppPrefs.getSprintPrefs().setSubject1ExamFeedback(true);
					EventTracker.onEvent(JKApplication.instance(), "670_sprint_course", "科一找考友求鼓励");
				} else if(subject == SUBJECT_FOUR) {
					AppPrefs.getSprintPrefs().setSubject4ExamFeedback(true);
					EventTracker.onEvent(JKApplication.instance(), "670_sprint_course", "科四找考友求鼓励");
				}
				
				ToastUtils2.show("擦干泪 我们再考一次");
			}
		});
		
	}
	
	/**
	 * Hides the row and its divider together; updateData shows them only while no sprint exam has
	 * been completed.
	 */
	private void hideGang() {
		ganggangLayout.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
	}
	
	private void showGang() {
		ganggangLayout.setVisibility(View.VISIBLE);
		dividerView.setVisibility(View.VISIBLE);
	}
	
	/**
	 *  @param courseType 科目
	 *  @param answerCount 已完成冲刺考试次数
	 *  @param score 预估分数
	 */
	public void updateData(int courseType, int answerCount, int score) {
		// 隐藏 banner
		payFailButton.setVisibility(View.GONE);
		bannerImage.setVisibility(View.GONE);
		
		// The honor image follows the stage agent's finished state for this course.
		if(VipSubjectStageAgent.getInstance().isStageFinished(courseType)) {
			honorImage.setVisibility(View.VISIBLE);
		} else {
			honorImage.setVisibility(View.GONE);
		}
		
		// Resets the default layout before the exam-date check below may swap in the share
		// section, so a view that is refreshed again does not keep an older state.
		testLayout.setVisibility(VISIBLE);
		planLayout.setVisibility(VISIBLE);
		shareScoreLayout.setVisibility(GONE);
		
		/*促活*/
		callFriendButton.setVisibility(View.GONE);
		
		subject = courseType;
		UserInfo userInfo = AppPrefs.getUserPrefs().getUserInfo();
		if(userInfo != null) {
			String avatarUrl = ImageUrlBuilder.build(4, userInfo.getAvatar());
			ImageLoader2.displayImage(avatarUrl, avatarView, true, true, R.drawable.exam_avatar_default, null);
		}
		String time = "0天";
		int day = 0;
		long examTime = 0l;
		if(SUBJECT_ONE == courseType) {
			examTime = AppPrefs.getSprintPrefs().getSubject1ExamTime();
			scoreLabelText.setText("科一成绩预估");
		} else {
			examTime = AppPrefs.getSprintPrefs().getSubject4ExamTime();
			scoreLabelText.setText("科四成绩预估");
		}
		
		// A stored time of 0 means no date is set; day then stays 0 and the label stays "0天".
		// daysBetween receives the current time in seconds, which matches the unit of the stored
		// exam time.
		if(examTime > 0l) {
			day = DateUtils3.daysBetween(System.currentTimeMillis() / 1000l, examTime);
			time = day + "天";
			// A negative day count means the exam date is behind us. The stored feedback flag
			// decides whether the two feedback buttons are still enabled.
			if(day < 0) {
				boolean hasExamPassed = false;
				if(courseType == 1) { // 科一
					hasExamPassed = AppPrefs.getSprintPrefs().isSubject1ExamFeedback();
				} else if(courseType == 4) {
					hasExamPassed = AppPrefs.getSprintPrefs().isSubject4ExamFeedback();
				}
				if(hasExamPassed) { // 考过
					failShareButton.setEnabled(false);
					passShareButton.setEnabled(false);
				} else {
					failShareButton.setEnabled(true);
					passShareButton.setEnabled(true);
				}
				shareScoreLayout.setVisibility(VISIBLE);
				testLayout.setVisibility(GONE);
				planLayout.setVisibility(GONE);
				
				// Formats the stored exam time as month and day for the feedback title.
				String examtime = DateUtils3.format(examTime, "M月d日");
				shareScoreTitleText.setText("你于" + examtime + "参加了考试");
			}
		}
		// Passes the index of the trailing unit character as the span boundary with sizes 25 and
		// 12. "12天" splits at index 2.
		StringUtils.setSizeSpan(getContext(), dayText, time, time.length() - 1, 25, 12);
		
		// No completed sprint exams: shows plain white "暂无" and pushes the forecast block down
		// 3dp. The other branch resets that margin to 0.
		if(answerCount == 0) { // 无分数
			scoreText.setText("暂无");
			scoreText.setTextColor(Color.WHITE);
			scoreText.setTextSize(18);
			
			// 调整分数预估
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scoreForecastLayout.getLayoutParams();
			if(layoutParams != null) {
				layoutParams.topMargin = DensityUtils.dip2px(getContext(), 3);
				scoreForecastLayout.setLayoutParams(layoutParams);
			}
		} else {
			// 调整分数预估
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scoreForecastLayout.getLayoutParams();
			if(layoutParams != null) {
				layoutParams.topMargin = 0;
				scoreForecastLayout.setLayoutParams(layoutParams);
			}
			
			String forecastScore = score + "分";
			scoreText.setTextColor(getContext().getResources().getColor(R.color.color_e3bb67));
			StringUtils.setSizeSpan(getContext(), scoreText, forecastScore, forecastScore.length() - 1, 25, 12);
		}
		
		// Hint text: 0 attempts prompt a first try, 1 or 2 ask for three, and from 3 on it
		// compares score with the car type's pass score and with 100.
		int ifpass = ScoreUtils.getPassScore(AppPrefs.getCommonPrefs().getCarType()); 
		if(answerCount == 0) {
			nicknameText.setText("做一次冲刺练习试试");
			
		} else if(answerCount >= 1 && answerCount <= 2) {
			nicknameText.setText("三次冲刺练习，预估更准");
			
		} else {
			if(score < ifpass) {
				nicknameText.setText("少年 再接再厉做题喔");
			} else if(score < 100) {
				nicknameText.setText("哎哟 厉害了word车神");
			} else if(score == 100) {
				nicknameText.setText("车神 看好你喔");
			}
		}
		
		this.score = score;
		this.days = day;
		
		commitTimesText.setText("已完成冲刺考试" + answerCount + "次");
		// This runs after the hint above, so it overrides it. day is also 0 when no exam time is
		// stored, so this text replaces the hint in that case too.
		if(day == 0) {
			nicknameText.setText("今天就要考试啦, 做个冲刺练习热热身");
		}
		
		// 进度
		int fullTestCount = getCompletedCount(courseType);
		
		// Counts answered ids, unlike answerCount, which is the number of sprint exams passed in.
		int answerSum = getAnsweredCount(courseType);
		
		// Remaining questions divided by days left (at least 1) times the pass percent, rounded
		// and clamped to at least 1. With 1000 questions, 200 answered, 8 days and a percent of
		// 100: 800 / 800 = 1.0, so the target is 1.
		int todayTargetCount = Math.round(1.0f * (fullTestCount - answerSum) / ((day <= 0 ? 1 : day) * getPassPercent(courseType)));
		if(todayTargetCount < 1) {
			todayTargetCount = 1;
		}
		targetText.setText("今日目标: 完成" + todayTargetCount + "次以上冲刺练习");
		
		// The divisor is guarded against 0 and the result is capped at 1. With 150 of 600 answered
		// the label reads "25.0%".
		float currentPercent = 1.0f * answerSum / (fullTestCount == 0 ? 1 : fullTestCount);
		if(currentPercent >= 1.0f) {
			currentPercent = 1.0f;
		}
		String percentText = new DecimalFormat("#0.0").format(100 * currentPercent) + "%";
		StringUtils.setSizeSpan(getContext(), this.percentText, percentText, percentText.length() - 1, 15, 11);
		progressView.setProgress(currentPercent, true);
		
		// The row hidden by hideGang is shown only while no sprint exam has been completed.
		if(answerCount > 0) {
			hideGang();
		} else {
			showGang();
		}
	}

}
