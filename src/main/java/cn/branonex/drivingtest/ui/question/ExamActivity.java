/*
 * Runs a timed mock driving-theory exam: a question paper is built on a background thread, handed
 * to the handler, and shown one question per page in a ViewPager with a sliding answer-sheet grid.
 * Each answer from a question fragment updates the right and wrong counters and the scores on the
 * caller's thread, is stored in order on a serial executor, and then drives the auto-submit,
 * warning and failure dialogs. A CountDownTimer carries the remaining time across onStop and
 * onStart, the pause dialog and a background monitor that saves a restorable record. Submitting
 * saves the exam record and score, opens the result screen and closes through exit(). Theme and
 * font choices in the settings panel rewrite the stored theme and recolour the views in place.
 */
package cn.branonex.drivingtest.ui.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.business.activity.ExamLogicActivity;
import cn.branonex.business.activity.ExamResultActivity;
import cn.branonex.business.agent.TTAdAgent;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.cache.QuestionCache;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.event.QuestionEvents;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.FastEnterTipsModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeRecord;
import cn.branonex.drivingtest.model.question.PracticeStatistic;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;
import cn.branonex.drivingtest.player.CommonReader;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.ThemeHelper;
import cn.branonex.drivingtest.ui.question.utils.AnswerCallback;
import cn.branonex.drivingtest.ui.question.utils.QuestionDialog;
import cn.branonex.drivingtest.ui.question.utils.QuestionProgressUtil;
import cn.branonex.drivingtest.ui.vip.VipRapidOpeningActivity;
import cn.branonex.drivingtest.utils.AppLaunchUtils;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ExamPaperGenerator;
import cn.branonex.drivingtest.utils.LaunchHelper;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.PlayerUtils;
import cn.branonex.drivingtest.utils.ScoreUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.processmonitor.ProcessMonitor;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.PKGameExamHeaderView;
import cn.branonex.drivingtest.widget.PracticeBottomChangQuestionView;
import cn.branonex.drivingtest.widget.PracticeBottomToolBar;
import cn.branonex.drivingtest.widget.ShadowViewpager;
import cn.branonex.drivingtest.widget.SlideSwitch;
import cn.branonex.drivingtest.widget.SlidingUpPanelLayout;
import cn.branonex.drivingtest.widget.animLayout.AnimLinearLayout;
import cn.branonex.drivingtest.widget.dialog.ExamWrongQuiteDialog;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog;
import cn.branonex.drivingtest.widget.dialog.QuestionTipsDialog;
import cn.branonex.drivingtest.widget.dialog.exam.ExamDialog;
import cn.branonex.drivingtest.widget.dialog.exam.ExamDialogParams;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.dratetia.clshare.model.DratetiaShareContent;
import com.google.gson.Gson;

import analytics.sdk.core.AnalyticsAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ExamActivity extends ExamLogicActivity
		implements ExamHost, View.OnClickListener, AdapterView.OnItemClickListener, SlidingUpPanelLayout.PanelSlideListener, ISimpleDialogListener, QuestionFragmentForExam.AnswerListener, AnswerCallback {

	/**
	 * Request codes passed to ExamDialog or SimpleDialogFragment, which the dialog-button
	 * callbacks branch on. The out-of-time and early hand-in dialogs both use
	 * REQUEST_COUNTDOWN_FINISHED, so a positive click on either submits. A positive click with
	 * REQUEST_CONTINUE_EXAM cancels any timer before continueExam builds a new one.
	 */
	private static final int REQUEST_COUNTDOWN_FINISHED = 0x9;
	private static final int REQUEST_FAIL_DIALOG = 0xb;
	private static final int REQUEST_CONTINUE_EXAM = 0xc;
	/**
	 * Shares the value 13 with REQUEST_UNANSWERED_SUBMIT. The last-question dialog opened with
	 * this code therefore submits on its positive button and, on its negative button, jumps to the
	 * first unanswered question.
	 */
	private static final int REQUEST_UNANSWERED_WARNING = 13;
	/**
	 * This is also the request code of the pause dialog, since stopExamTime passes it. Its
	 * positive button resumes the timer and its negative button exits.
	 */
	private static final int MESSAGE_LOAD_QUESTIONS = 101;

	// 科目一考试时长45分钟
	static final long DURATION_SUBJECT_1 = 45 * 60 * 1000;
	// 科目四考试时长45分钟
	static final long DURATION_SUBJECT_4 = 45 * 60 * 1000;
	// 考试时长30分钟
	static final long DURATION_SPECIAL_30_MIN = 30 * 60 * 1000;
	// 考试时长90分钟
	static final long DURATION_VIP_90_MIN = 90 * 60 * 1000;
	// 考试时长60分钟
	static final long DURATION_VIP_60_MIN = 60 * 60 * 1000;
	/**
	 * Intent extra read into mIsFromVip at the very start of onCreate, before the theme is set.
	 */
	public static final String KEY_IS_FROM_VIP = "key_is_from_vip";
	/**
	 * Sums of per-question scores for right and for wrong answers, built up by calculateScore.
	 * currentScore is compared with ScoreUtils.getPassScore to decide pass or fail. errorScore is
	 * compared with 100 minus the pass score for the many-wrong banner and the failure dialogs.
	 */
	public int currentScore;
	public int errorScore;
	public View shadowView;
	public SlideSwitch questionTrueNextSwitch;
	public SlideSwitch questionReadSkillSwitch;
	public List<Integer> noSkillQuestionSkills = new ArrayList<>();
	public static final String EXTRA_SUBJECT = "subject";
	public static final String EXTRA_IDS = "ids";
	public static final String EXTRA_UNFINISHED_PRIORITY = "unfinished_priority";
	/**
	 * True when the exam resumes a record saved by saveQuitState. It switches getPosition,
	 * fillQuestionList, getTotalTime and statisticsAnswer over to the saved values, and reExam
	 * clears it.
	 */
	public boolean fromQuite;
	public PKGameExamHeaderView headerView;
	public LinearLayout llBottomContain;

	@Override
	public DbAccessor getmDbAccessor() {
		return mDbAccessor;
	}

	public DbAccessor mDbAccessor;

	public boolean mIsFromVip;

	/**
	 * Current countdown. It is replaced rather than restarted: startCountdown and continueExam
	 * build a new MyCount from the old one's remaining time, and resetExamState sets it to null so
	 * a re-exam starts from the full duration.
	 */
	public MyCount examTimer;

	public AnswerSheetAdapter mAnswerSheetAdapter;

	/**
	 * Static, so it outlives this instance within the process; giveUpExam sets it after opening
	 * the VIP page.
	 */
	public static boolean showed = false;

	public SubjectType mSubject;

	/**
	 * Counts of right and wrong answers in this attempt. onAnsweredCall increments them, and
	 * statisticsAnswer overwrites them only for a restored exam. Their sum is the answered count
	 * used by every dialog and by the auto-submit check.
	 */
	public int rightTimes = 0;
	public int wrongTimes = 0;
	/**
	 * Wall-clock milliseconds of the latest page selection. onPageSelected resets it, and it is
	 * also set once after the bottom bar's first layout.
	 */
	public long currentSelectedTime = 0;

	/**
	 * Start page for the first load. A restored exam resumes at the position saveQuitState stored;
	 * any other start opens on the first question.
	 */
	protected int getPosition() {
		if (fromQuite) {
			return AppPrefs.getDefault().getInt("810_exam_quite_position", 0);
		}
		return 0;
	}

	public int getCourse() {
		// Falls back to 1 when no subject has been read yet.
		return mSubject != null ? mSubject.value() : 1;
	}

	/**
	 * 考试结束
	 */
	public void onReportExam(SubjectType mSubject, int total_que_cnt, int finish_que_cnt, int right_que_cnt, int final_score) {
	}

	/**
	 * Asks the ad agent to preload an ad; called as the last step of onCreate.
	 */
	private void preloadAd() {
		TTAdAgent.getInstance().preLoadAd(this, true);
	}

	/**
	 * Runs on a background thread from exit() for model tests only. It stores a JSON tips model
	 * holding the subject's exam score, the number of saved exam scores and a suggested number of
	 * further attempts. It then refreshes the saved statistics and right-answer ids and logs the
	 * answered-count bucket. Any exception is printed and swallowed, so a failure here never
	 * blocks closing.
	 */
	private void reportUsageStats() {
		try {
			//模拟考试
			FastEnterTipsModel model = new FastEnterTipsModel();
			// Database value 1 is used when no subject is set.
			int course = 1;
			if (mSubject != null) {
				course = mSubject.databaseValue();
				model.course = mSubject.value();
				model.score = QuestionProgressUtil.getExamScore(mSubject.databaseValue());
			}
			model.type = 2;
			List<Integer> examList = JKApplication.instance().getDbAccessor().getExamScores(course);
			if (examList != null) {
				model.examCount = examList.size();
			}
			// Clamped so that the suggestion table below never sees more than 100.
			if (model.score > 100) {
				model.score = 100;
			}
			// 按分数给出建议的再考次数
			int times = 1;
			// Maps the clamped score to a suggested attempt count. Example: 85 falls in the band
			// above 80 and below 90 and gives 6, and 97 gives 2. A score of 99 matches no band and
			// keeps the initial 1, while 100 or any negative score reaches the last branch and
			// gives 0.
			int score = model.score;
			if (score >= 0 && score <= 60) {
				times = 15;
			} else if (score > 60 && score <= 70) {
				times = 10;
			} else if (score > 70 && score <= 80) {
				times = 8;
			} else if (score > 80 && score < 90) {
				times = 6;
			} else if (score >= 90 && score <= 95) {
				times = 4;
			} else if (score >= 96 && score <= 98) {
				times = 2;
			} else if (score != 99) {
				times = 0;
			}
			model.examCountMore = times;
			Gson gson = new Gson();
			// Serialised with Gson so the fast-entry tips can read the model back as JSON.
			AppPrefs.getTipsPrefs().setFastEnterTips(gson.toJson(model));
			// Refreshes the cached exam statistics from the database counts for this subject.
			saveUserProgress(mSubject.databaseValue());
			// Persists the right-answer id set as one comma-joined string, which loadAnsweredIds
			// and fillQuestionList split back on commas.
			AppPrefs.getAnswerPrefs().saveRightQuestionIds(TextUtils.join(",", rightQuestionIds), mSubject.value());
			EventTracker.onEvent(JKApplication.instance(), getUmengKey(), getUmengAnswerCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies four database exam counts (all, today, passed, passed today) into a PracticeStatistic
	 * saved per subject, then stores the total exam time.
	 */
	private void saveUserProgress(int subjectId) {
		int total = getmDbAccessor().getExamCount(subjectId);
		int today = getmDbAccessor().getTodayExamCount(subjectId);
		int totalPass = getmDbAccessor().getExamPassCount(subjectId);
		int todayPass = getmDbAccessor().getTodayExamPassCount(subjectId);
		PracticeStatistic statistic = new PracticeStatistic();
		statistic.setExamCounts(total);
		statistic.setTodayExamCounts(today);
		statistic.setExamPassCounts(totalPass);
		statistic.setTodayExamPassCounts(todayPass);
		getCommonPref().saveExamStatistic(statistic, subjectId);
		long totalMinutes = getmDbAccessor().getTotalExamTime();
		getCommonPref().saveTotalExamTime(totalMinutes);
	}

	/**
	 * Dismiss callback of the hand-in dialog. Clearing currentDialog lets the next ExamDialog
	 * appear, because every show site checks that it is null.
	 */
	private void clearHandPaperDialog() {
		currentDialog = null;
	}

	/**
	 * Countdown that keeps the last remaining time it reported, since CountDownTimer has no getter
	 * for it. That value seeds replacement timers and the used-time calculation.
	 */
	public class MyCount extends CountDownTimer {
		private long remainingMillis;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Starts at the full duration, so getRemainingMillis is valid before the first tick
			// and also when the timer is never started.
			remainingMillis = millisInFuture;
		}

		public long getRemainingMillis() {
			return remainingMillis;
		}

		@Override
		public void onFinish() {
			// Shows the out-of-time dialog; nothing here restarts the finished timer.
			countDownFinished();
		}

		@Override
		@SuppressLint("DefaultLocale")
		public void onTick(long millisUntilFinished) {
			// Stored first, so a pause or a background save reads the latest value.
			remainingMillis = millisUntilFinished;
			// Example: 125000 ms gives 125000 / 60000 = 2 minutes and (125000 % 60000) / 1000 = 5
			// seconds, shown as 2:05 after the countdown label.
			long min = millisUntilFinished / (1000 * 60);
			long sec = (millisUntilFinished % 60000) / 1000;
			mAbsTimeText.setText(String.format("倒计时 %d:%02d", min, sec));
		}
	}

	public Context mContext;
	public Toolbar mToolbar;
	public View mToolbarContainer;
	public ThemeHelper mThemeManager;
	/**
	 * Style resource id of the active theme. Theme and font choices are decided by which list of
	 * style ids contains it.
	 */
	public int mCurrentThemeResId;
	/**
	 * 0 standard, 1 protect-eyes, 2 night. applyTheme sets it, and updateTimeIcon reads it to pick
	 * the icon set.
	 */
	private int themeMode;

	public View mAbsTime;
	public View mAbsTestingModeView;
	public TextView mAbsTestingModeTextView;
	public LinearLayout questionTrueNextSwitchTitleContainer;
	public LinearLayout questionReadSkillContainer;
	public View mRootView;
	public View mSheetContainer;
	public View mSheetDivider;
	public GridView mSheetGrid;
	public ImageView mAbsTimeIcon;
	public TextView mAbsTimeText;
	public PracticeBottomToolBar mBottomBar;
	public AnimLinearLayout mAnimLinearLayout;
	public PracticeBottomChangQuestionView changQuestionView;
	public SlidingUpPanelLayout mSlidingUpPanelLayout;
	public View fakePadView;
	public View mMask;
	public View mMore;
	public View mMoreContainer;
	public TextView mMoreThemeStandard;
	public TextView mMoreThemeProtectEyes;
	public TextView mMoreThemeNightly;
	public TextView mMoreThemeTitle;
	public TextView mMoreFontTitle;
	public TextView mMoreFontSizeSuperBig;
	public TextView mMoreFontSizeNormal;
	public TextView mMoreFontSizeBig;
	public TextView checkMyFriendTv;
	public TextView questionReadSkillTv;
	public TextView questionTrueNextSwitchTitle;
	/**
	 * Questions of the current paper. handleMessage clears and refills this same list on each
	 * load.
	 */
	public ArrayList<BisQuestion> mQuestionList;
	public ShareHelper2 mShareDelegate;
	/**
	 * From the isModelTest extra. Only model tests report statistics on exit, may open the VIP
	 * page on giving up, count subject-four attempts and reset the launch record on a pass.
	 */
	private boolean isModelTest = false;
	/**
	 * Posted one second after the app goes to the background and removed when it returns, so only
	 * a longer absence pauses the exam.
	 */
	private final Runnable pauseExamRunnable = () -> pauseExamInBackground();

	public long getCurrentSelectedTime() {
		return currentSelectedTime;
	}

	/**
	 * Seeds rightQuestionIds from the per-subject comma-joined string saved by reportUsageStats;
	 * an empty string adds nothing. The bundle argument is not read.
	 */
	protected void loadAnsweredIds(Bundle savedInstanceState) {
		String ansIds = AppPrefs.getAnswerPrefs().getRightQuestionIds(mSubject.value());

		if (!StringUtils.isEmpty(ansIds)) {
			rightQuestionIds.addAll(Arrays.asList(ansIds.split(",")));
		}
	}

	public ViewPagerAdapter mPagerAdapter;
	public ShadowViewpager mViewpager;
	/**
	 * Ids of questions answered right, kept as strings in a set, so repeated adds from
	 * loadAnsweredIds, fillQuestionList and onAnsweredCall leave a single copy.
	 */
	protected HashSet<String> rightQuestionIds;

	/**
	 * Shows the settings panel if it is hidden and hides it otherwise; onBackPressed also hides it
	 * before handling anything else.
	 */
	void toggleMorePanel() {
		if (mMore.getVisibility() != View.VISIBLE) {
			mMore.setVisibility(View.VISIBLE);
		} else {
			mMore.setVisibility(View.GONE);
		}
	}

	public void onPostLoad() {
		setLoading(false);
	}

	/**
	 * For license type 1 only, records today's formatted date in a comma-separated list kept per
	 * subject. A date already present is not added again, and the list stops growing at 5 entries.
	 * An empty value starts the list with today.
	 */
	public void addCheckInDate() {
		if (getCommonPref().getLicenseType() != 1) {
			return;
		}
		String key = "key_exam_date_string" + mSubject.value();
		String dates = getCommonPref().getString(key, "");
		if (!TextUtils.isEmpty(dates)) {
			List<String> dateList = Arrays.asList(dates.split(","));
			if (!dateList.contains(DateUtils3.formatDate(System.currentTimeMillis())) && dateList.size() < 5) {
				dates = dates + "," + DateUtils3.formatDate(System.currentTimeMillis());
				getCommonPref().putString(key, dates);
			}
		} else {
			getCommonPref().putString(key, DateUtils3.formatDate(System.currentTimeMillis()));
		}
	}

	/**
	 * Builds a PracticeRecord from the question's answer state and the exam mode and stores it;
	 * recordAnswer calls this on the serial executor.
	 */
	private void saveAnswerRecord(BisQuestion question) {
		PracticeRecord record = new PracticeRecord();
		record.setCourse(question.getCourse());
		record.setQuestionId(question.getQuestionId());
		record.setUserAnswer(question.getChooses());
		record.setAnswerRight(question.isRight());
		record.setUsed_time(question.getUsed_time());
		record.setStatus(question.getStatus());
		record.setAnswer_mode(getExamMode());
		getmDbAccessor().saveAnswerRecord(record);
	}

	/**
	 * 显示或隐藏加载框
	 */
	protected void setLoading(boolean loading) {
		// Any exception from showing or dismissing the dialog is logged rather than thrown. The
		// timer view is hidden while loading and shown again afterwards.
		try {
			if (loading) {
				loadingDialog.show();
				mAbsTime.setVisibility(View.GONE);
			} else {
				loadingDialog.dismiss();
				mAbsTime.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			LogUtils2.error(e.getMessage());
		}
	}

	LoadingDialog loadingDialog;

	public int recordId = 0;

	@Override
	public BisQuestion getCurrentQuestion() {
		if (mQuestionList == null || mQuestionList.size() == 0) {
			return null;
		}
		return mQuestionList.get(mViewpager.getCurrentItem());
	}

	/**
	 * Mirrors the current question's favourite flag into the bottom bar, and does nothing while
	 * the list is empty.
	 */
	void updateFavoriteState() {
		if (mQuestionList == null || mQuestionList.size() == 0) {
			return;
		}
		BisQuestion current = mQuestionList.get(mViewpager.getCurrentItem());
		mBottomBar.setFavorite(current.isFavorite());
	}

	/**
	 * Derives the selected font size from the theme id: any super-large style gives index 1, any
	 * large style gives 2, and everything else gives 0. The three buttons' selected states follow
	 * that index.
	 */
	void updateFontSizeSelection() {
		int sizeIndex = 0;
		// superbig -> 1
		// standard -> 0
		// big -> 2
		if (Arrays.asList(
				cn.branonex.drivingtest.R.style.DrivingTheme_SuperLarge,
				cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_SuperLarge,
				cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_SuperLarge).contains(mCurrentThemeResId)) {
			sizeIndex = 1;
		} else if (Arrays.asList(
				cn.branonex.drivingtest.R.style.DrivingTheme_Large,
				cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_Large,
				cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_Large).contains(mCurrentThemeResId)) {
			sizeIndex = 2;
		}
		mMoreFontSizeSuperBig.setSelected(sizeIndex == 1);
		mMoreFontSizeNormal.setSelected(sizeIndex == 0);
		mMoreFontSizeBig.setSelected(sizeIndex == 2);
	}

	/**
	 * The one ExamDialog on screen. Each show site checks that it is null first, and each dialog's
	 * dismiss callback sets it back to null, so at most one is shown at a time.
	 */
	private ExamDialog currentDialog = null;

	/**
	 * Used in emulate mode in place of the failure ExamDialog. Its submit button logs, dismisses
	 * the dialog and hands in the paper.
	 */
	private void showWrongQuitDialog() {
		final ExamWrongQuiteDialog dialog = ExamWrongQuiteDialog.newInstance();
		dialog.setWrongCount(wrongTimes);
		dialog.setOnSubmitListener(() -> {
			finishAfterWrongQuit(dialog);
		});

		JkDialogManager.show(1, dialog);
	}

	/**
	 * 答错次数过多退出
	 */
	private void finishAfterWrongQuit(ExamWrongQuiteDialog dialog) {
		EventTracker.onEvent(this, "660_exam_menu", "考试结束弹窗");

		// dismissAllowingStateLoss avoids an exception if the activity's state has already been
		// saved when the button is tapped.
		dialog.dismissAllowingStateLoss();

		submit();
	}

	/**
	 * Needs examTimer. Builds a new timer from the old one's remaining time and clears the pause flag.
	 */
	private void continueExam() {
		(examTimer = new MyCount(examTimer.getRemainingMillis(), 1000)).start();
		// Cleared after the new timer starts, so updateTimeIcon switches to the running icon.
		mForceStopCounter = false;
		updateTimeIcon();
		EventTracker.onEvent(JKApplication.instance(), "660_exam_submit", "继续答题");
	}

	/**
	 * Picks the running or paused clock icon for the current themeMode; any other mode leaves the
	 * resource id at 0.
	 */
	private void updateTimeIcon() {
		int icon = 0;
		switch (themeMode) {
		case 0:
			icon = mForceStopCounter ? cn.branonex.drivingtest.R.drawable.nav_test_icon_time_normal_pause : cn.branonex.drivingtest.R.drawable.nav_test_icon_time;
			break;
		case 1:
			icon = mForceStopCounter ? cn.branonex.drivingtest.R.drawable.nav_test_icon_time_protect_pause : cn.branonex.drivingtest.R.drawable.nav_test_icon_time_protect;
			break;
		case 2:
			icon = mForceStopCounter ? cn.branonex.drivingtest.R.drawable.nav_test_icon_time_night_pause : cn.branonex.drivingtest.R.drawable.nav_test_icon_time_night;
			break;
		}
		mAbsTimeIcon.setImageResource(icon);
	}

	/**
	 * 初始化开关，设置打开、关闭时的事件监听
	 */
	private void initSwitches() {
		// Both switch settings default to on when they were never stored. Toggling a switch writes
		// its preference immediately, and needAutoNext reads a preference of the same name through
		// getCommonPref.
		boolean on = AppPrefs.getDefault().getBoolean("QUESTIONTRUETHENNEXT", true);
		AppPrefs.getDefault().getBoolean("question_false_show_skill", true);
		boolean readSkill = AppPrefs.getDefault().getBoolean("question_read_skill", true);
		if (on) {
			questionTrueNextSwitch.setState(true);
		} else {
			questionTrueNextSwitch.setState(false);
		}
		if (readSkill) {
			questionReadSkillSwitch.setState(true);
		} else {
			questionReadSkillSwitch.setState(false);
		}
		questionTrueNextSwitch.setSlideListener(new SlideSwitch.SwitchListener() {

			@Override
			public void open() {
				AppPrefs.getDefault().putBoolean("QUESTIONTRUETHENNEXT", true);
				EventTracker.onEvent(JKApplication.instance(), "660_practice_settings", "自动下一题打开");
			}

			@Override
			public void close() {
				AppPrefs.getDefault().putBoolean("QUESTIONTRUETHENNEXT", false);
				EventTracker.onEvent(JKApplication.instance(), "660_practice_settings", "自动下一题关闭");
			}
		});
		questionReadSkillSwitch.setSlideListener(new SlideSwitch.SwitchListener() {
			@Override
			public void open() {
				AppPrefs.getDefault().putBoolean("question_read_skill", true);

			}

			@Override
			public void close() {
				AppPrefs.getDefault().putBoolean("question_read_skill", false);
			}
		});
	}

	/**
	 * A subclass can return false to skip the hand-in dialog, the after-answer dialogs, the sheet
	 * collapse on back and giveUpExam.
	 */
	public boolean needPopUserDialog() {
		return true;
	}

	/**
	 * 科目四不及格弹窗关闭时调用
	 */
	private void clearSecondFailDialog() {
		currentDialog = null;
	}

	/**
	 * Records which path opened the latest dialog: 1 early hand-in, 3 wrong-answer guide after
	 * submit, 4 last question with items left, 5 subject-one failure, 6 subject-four failure.
	 * onNegativeButtonClicked and go2Result choose analytics events from it.
	 */
	private int submitReason;
	private static final int REQUEST_UNANSWERED_SUBMIT = 13;
	/**
	 * Read by startCountdown only when no timer exists; resetExamState sets it back to 0.
	 */
	public long timeLeft = 0;

	// 计时是否被暂停
	public boolean mForceStopCounter = false;

	private void clearCountdownDialog() {
		currentDialog = null;
	}

	/**
	 * Called when the countdown ends. It builds a type 6 dialog with the score and counts, where
	 * passed means currentScore is at or above the license's pass score. Its positive button
	 * submits through REQUEST_COUNTDOWN_FINISHED. Nothing is shown while another ExamDialog is
	 * open, and exceptions are printed.
	 */
	public void countDownFinished() {
		try {
			int total = mQuestionList != null ? mQuestionList.size() : 0;
			ExamDialogParams params = new ExamDialogParams();
			params.type = 6;
			int licenseType = getCommonPref().getLicenseType();
			int passScore = ScoreUtils.getPassScore(licenseType);
			boolean success = currentScore >= passScore;
			params.passed = success;
			params.title = "考试时间已用完";
			params.positiveText = "交卷";
			params.negativeText = "继续答题";
			params.content = getRichTxt("当前考试得分：", currentScore + "分", success ? "#378FFF" : "#FF4A4A");
			params.answeredCount = rightTimes + wrongTimes;
			params.rightCount = rightTimes;
			params.wrongCount = wrongTimes;
			params.totalCount = total;
			if (currentDialog == null) {
				currentDialog = ExamDialog.newInstance(params, REQUEST_COUNTDOWN_FINISHED, () -> {
					clearCountdownDialog();
				});
				JkDialogManager.show(1, currentDialog);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Early hand-in from the submit button. When every question is answered it shows nothing.
	 * Otherwise it shows a score summary, unless a fragment tagged handPaper_dialog exists or
	 * another ExamDialog is open. Because the summary reuses REQUEST_COUNTDOWN_FINISHED, its
	 * positive button submits.
	 */
	public void handPaper() {
		int total = mQuestionList != null ? mQuestionList.size() : 0;
		// Example: 100 questions with 70 right and 5 wrong leave 25 unanswered, so the dialog is
		// offered.
		int unanswered = total - rightTimes - wrongTimes;
		if (unanswered > 0 && needPopUserDialog()) {
			if (getSupportFragmentManager().findFragmentByTag("handPaper_dialog") != null) {
				return;
			}
			ExamDialogParams params = new ExamDialogParams();
			params.type = 2;
			int licenseType = getCommonPref().getLicenseType();
			int passScore = ScoreUtils.getPassScore(licenseType);
			boolean success = currentScore >= passScore;
			params.passed = success;
			params.title = getRichTxt("本次考试成绩", success ? "合格" : "不合格", success ? "#378FFF" : "#FF4A4A");
			params.positiveText = "现在交卷";
			params.negativeText = "继续答题";
			params.content = getRichTxt("当前考试成绩：", currentScore + "分", success ? "#378FFF" : "#FF4A4A");
			params.answeredCount = rightTimes + wrongTimes;
			params.rightCount = rightTimes;
			params.wrongCount = wrongTimes;
			params.totalCount = total;
			if (currentDialog == null) {
				currentDialog = ExamDialog.newInstance(params, REQUEST_COUNTDOWN_FINISHED, () -> {
					clearHandPaperDialog();
				});
				JkDialogManager.show(1, currentDialog);
				submitReason = 1;
				EventTracker.onEvent(JKApplication.instance(), "660_exam_submit", "提前交卷");
			}
		}
	}

	/**
	 * 显示收藏引导
	 */
	private void showFavoriteGuide() {
		try {
			QuestionDialog dialog = QuestionDialog.newInstance(2, mSubject);
			JkDialogManager.show(1, dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goPreviousPage(View v) {
		// Range checks are left to goThisPage, so on the first page this does nothing.
		goThisPage(mViewpager.getCurrentItem() - 1);
	}

	private void goNextPageFromBar(View v) {
		// With -1 the bound check in goNextPage passes whenever the adapter has at least one page.
		goNextPage(-1);
	}

	private void markSelectedTime() {
		currentSelectedTime = System.currentTimeMillis();
	}

	@Override
	public void goThisPage(int thisPage) {
		// Ignores out-of-range targets; the jump is made without animation.
		if (thisPage < 0 || thisPage >= mPagerAdapter.getCount()) {
			return;
		}

		mViewpager.setCurrentItem(thisPage, false);
	}

	@Override
	public void goNextPage(int index) {
		// index is compared with the last index, not with the current page. The page selected is
		// always the one after the current page.
		if (index < mPagerAdapter.getCount() - 1) {
			mViewpager.setCurrentItem(mViewpager.getCurrentItem() + 1);
		}
	}

	public boolean unfinishedPriority = false;

	ArrayList<BisQuestion> pendingQuestionList;

	public static Intent enter(Context context, int subject, boolean isModelTest, boolean unfinishedPriority) {
		// Builds the launch intent whose extras onCreate reads back. This overload leaves
		// fromQuite false.
		Intent intent = new Intent(context, ExamActivity.class);
		intent.putExtra("isModelTest", isModelTest);
		intent.putExtra(EXTRA_SUBJECT, subject);
		intent.putExtra(EXTRA_UNFINISHED_PRIORITY, unfinishedPriority);
		return intent;
	}

	public static Intent enter(Context context, int subject, boolean isModelTest, boolean unfinishedPriority, boolean fromQuite) {
		// Same as the four-argument builder plus the fromQuite flag, which restores a saved exam.
		Intent intent = new Intent(context, ExamActivity.class);
		intent.putExtra("isModelTest", isModelTest);
		intent.putExtra(EXTRA_SUBJECT, subject);
		intent.putExtra(EXTRA_UNFINISHED_PRIORITY, unfinishedPriority);
		intent.putExtra("fromQuite", fromQuite);
		return intent;
	}

	/**
	 * 未答题退出模拟考试时，视条件打开VIP推广页
	 */
	public void giveUpExam() {
		// Any course other than 1 is labelled as subject four in the event names.
		final int course = mSubject != null ? mSubject.value() : 1;
		final String fenkeStr = course != 1 ? "科四" : "科一";
		// Offers the VIP page only on a non-VIP model test, and only when the course is not VIP,
		// the page has been shown fewer than 2 times for the course, the user type allows it and
		// PracticeActivity has not shown it. The count is raised before opening, so the third
		// give-up no longer shows it.
		if (isModelTest && !AppFlags.isVip()) {
			int matchStageNum = AppPrefs.getDefault().getVipAdShowCount(course);
			boolean show = !VipSubjectStageAgent.getInstance().isSubjectVip(course) &&
					matchStageNum < 2 &&
					AppPrefs.getDefault().isVipAdEnabled(getCommonPref().getUserType()) && !PracticeActivity.showed;
			if (show) {
				EventTracker.onEvent(JKApplication.instance(), "674_earn_scene_exam_home", "模拟考试VIP首页-" + fenkeStr + "-收到VIP广告的人数");
				EventTracker.onEvent(JKApplication.instance(), "674_earn_scene_exam_home", "模拟考试VIP首页-" + fenkeStr + "-收到VIP广告的次数" + (matchStageNum + 1));
				AppPrefs.getDefault().setVipAdShowCount(course, matchStageNum + 1);
				VipRapidOpeningActivity.enter(this, course, 4);
				showed = true;
				AppPrefs.getDefault().markVipAdShown();
				// 关闭考试引导界面
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_CLOSE_EXAM_GUIDE_ACTIVITY"));
			}
		}
	}

	public String getSkillCountParamsString() {
		return "720_skill_max_count";
	}

	public void onPreLoad() {
		setLoading(true);
	}

	private void loadQuestionsAt(final int pos) {

		// Runs on the background executor, so the paper is built there. It is then handed to
		// mHandler with the start position, so the list swap and view updates happen in
		// handleMessage rather than on the executor thread.
		pendingQuestionList = fillQuestionList();

		Message message = Message.obtain();

		Bundle data = new Bundle();
		data.putInt("position", pos);
		message.setData(data);
		message.what = MESSAGE_LOAD_QUESTIONS;
		mHandler.sendMessage(message);
	}

	/**
	 * 重考时加载所有的题目
	 */
	private void reloadQuestions() {
		// Same hand-off as loadQuestionsAt, but always starting at the first page.
		pendingQuestionList = fillQuestionList();

		Message message = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("position", 0);
		message.setData(data);
		message.what = MESSAGE_LOAD_QUESTIONS;
		mHandler.sendMessage(message);
	}

	/** The paper's own questions (a subclass's fixed paper), or null for a drawn paper. */
	public ArrayList<BisQuestion> getQuestionList() {
		return null;
	}

	/** Whether answering every question hands the paper in at once. */
	public boolean isFinishedEnabled() {
		return true;
	}

	public ArrayList<BisQuestion> fillQuestionList() {
		// Chooses the paper source in this order: a subclass's fixed list, the saved record of an
		// interrupted exam, the question cache for emulate or unfinished-first modes, and
		// otherwise a newly generated paper.
		ArrayList<BisQuestion> list = getQuestionList();
		if (list != null) {
			return list;
		}
		if (fromQuite) {
			// 恢复异常退出时的考试记录
			int quiteRecordId = AppPrefs.getDefault().getInt("810_exam_quite_exception", 0);
			list = mDbAccessor.getExamRecordQuestions(quiteRecordId, false);
			// Reset to 0 so that the saved record is consumed by this one restore.
			AppPrefs.getDefault().putInt("810_exam_quite_exception", 0);
		} else if (isEmulate()) {
			list = loadUnfinishedQuestions(unfinishedPriority);
		} else if (unfinishedPriority) {
			list = loadUnfinishedQuestions(unfinishedPriority);
		} else {
			// Reloads the saved right-answer ids, and the set ignores those loadAnsweredIds
			// already added. The generator receives the set together with the subject.
			String ansIds = AppPrefs.getAnswerPrefs().getRightQuestionIds(mSubject.value());
			if (!StringUtils.isEmpty(ansIds)) {
				rightQuestionIds.addAll(Arrays.asList(ansIds.split(",")));
			}
			list = ExamPaperGenerator.generate(mSubject, rightQuestionIds);
		}
		return list;
	}

	private void onQuestionsLoaded(int finalPosition) {
		// Applies a freshly loaded paper. It reveals the sheet panel hidden in onCreate, rebinds
		// both adapters, refreshes the counts and moves to the start page. It then sets the
		// progress text and next-button state and schedules the favourite hint before dismissing
		// the loading dialog.
		mSlidingUpPanelLayout.setVisibility(View.VISIBLE);
		mPagerAdapter.setQuestions(mQuestionList);
		mPagerAdapter.notifyDataSetChanged();
		mAnswerSheetAdapter = new AnswerSheetAdapter(this, mQuestionList, mViewpager);
		mSheetGrid.setAdapter(mAnswerSheetAdapter);
		statisticsAnswer();
		// A restored paper already carries answers, so its scores are rebuilt by adding each
		// question onto currentScore and errorScore.
		if (fromQuite && mQuestionList != null) {
			for (BisQuestion question : mQuestionList) {
				calculateScore(question);
			}
		}
		fetchAnswerSheetSize();
		// Set before the pager moves; onPageSelected writes the same value when a page is chosen.
		QuestionFragmentForExam.currentPosition = finalPosition;
		if (finalPosition >= 0) {
			mViewpager.setCurrentItem(finalPosition);
		}
		if (mQuestionList != null) {
			// Example: start position 0 on a 100-question paper shows 1/100.
			mBottomBar.setProgress(String.format("%d/%d", finalPosition + 1, mQuestionList.size()));
			if (showChangeQuestionBar()) {
				// A one-question paper disables the next button at once.
				if (mQuestionList.size() <= 1) {
					changQuestionView.setNextEnable(false);
				} else {
					changQuestionView.setNextEnable(true);
				}
			}
		}
		updateFavoriteState();
		scheduleHintMessage();
		onPostLoad();
	}

	@Override
	public boolean handleMessage(Message message) {
		// Handles two private message kinds and then passes every message on to the superclass.
		// The load hand-off is ignored once the activity is finishing; -2 is the delayed favourite
		// hint.
		int what = message.what;
		if (what != -2) {
			if (what == MESSAGE_LOAD_QUESTIONS && !isFinishing()) {
				int position = message.getData().getInt("position");
				if (mQuestionList != null) {
					mQuestionList.clear();
				} else {
					mQuestionList = new ArrayList<>();
				}
				if (pendingQuestionList != null) {
					mQuestionList.addAll(pendingQuestionList);
				}
				onQuestionsLoaded(position);
			}
		} else {
			// 长时间未作答时提示收藏
			int position = message.arg1;
			// The hint shows only if the user is still on the page it was scheduled for, and that
			// question is neither answered nor already a favourite.
			int current = QuestionFragmentForExam.currentPosition;
			if (position == current && current != -1 && !mQuestionList.get(position).isAnswered()
					&& !mQuestionList.get(position).isFavorite()) {
				mBottomBar.showFavoriteTip();
			}
		}
		return super.handleMessage(message);
	}

	/**
	 * Empty here; onPageSelected passes it the progress text.
	 */
	public void setRightText(String text) {

	}

	private ArrayList<BisQuestion> loadUnfinishedQuestions(boolean fromBeginning) {
		// Both callers pass unfinishedPriority as fromBeginning.
		return QuestionCache.getInstance().getQuestions(mSubject, fromBeginning);
	}

	protected boolean shouldShowTipsDialog() {
		return true;
	}

	public boolean useDefaultTheme() {
		return false;
	}

	public boolean needStartProcessMonitor() {
		return true;
	}

	/**
	 * Empty here; called once the layout is bound and again after each load.
	 */
	public void fetchAnswerSheetSize() {
	}

	protected boolean showChangeQuestionBar() {
		return true;
	}

	public void initBottomViewEvent() {
		// Puts the bar into exam mode and routes its right, wrong, answer-sheet, favourite and
		// submit views to onClick.
		mBottomBar.setMode(PracticeBottomToolBar.MODE_EXAM);

		mBottomBar.getRightAnswerView().setOnClickListener(this);
		mBottomBar.getWrongAnswerView().setOnClickListener(this);
		// 答题卡
		mBottomBar.getSheetView().setOnClickListener(this);
		// 收藏
		mBottomBar.getFavoriteViewContainer().setOnClickListener(this);
		mBottomBar.getSubmitQuestion().setOnClickListener(this);

	}

	/**
	 * Pager adapter that keeps its own copy of the questions. setQuestions must be followed by
	 * notifyDataSetChanged before the pager sees a change.
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		private List<BisQuestion> questionList = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager fm, List<BisQuestion> list) {
			super(fm);
			setQuestions(list);
		}

		public void setQuestions(List<BisQuestion> questions) {
			// Copies the items, so later changes to mQuestionList reach the pager only through
			// another setQuestions call. A null argument gives an empty list.
			questionList.clear();
			if (questions != null) {
				questionList.addAll(questions);
			}
		}

		QuestionFragmentForExam prepareFragment(QuestionFragmentForExam fragment, int position) {
			// Copies the question's chosen answers into the new fragment, so a re-created page
			// shows the earlier selection.
			if (mQuestionList == null || mQuestionList.size() == 0) {
				return fragment;
			}
			fragment.setChooses(questionList.get(position).getChooses());
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			// With no questions an empty Fragment is returned, so the pager still receives a page.
			if (questionList == null || questionList.size() == 0) {
				return new Fragment();
			}
			boolean needShowDetail = needDisplayQuestionDetail();
			QuestionFragmentForExam fragment = QuestionFragmentForExam.newInstance(questionList.get(position), position, needShowDetail);
			return prepareFragment(fragment, position);
		}

		@Override
		public int getCount() {
			// Reports 0 until the activity's list exists, even if this adapter already holds
			// items.
			return mQuestionList == null ? 0 : questionList.size();
		}

		/**
		 * Every page reports POSITION_NONE, so after notifyDataSetChanged the placeholder and the
		 * pages of a previous paper are rebuilt from the current questions.
		 */
		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Parcelable saveState() {
			// Clears the fragment-state array that the parent stored under states, so restored
			// pages are not rebuilt from saved fragment state.
			Bundle bundle = (Bundle) super.saveState();
			if (bundle != null) {
				bundle.putParcelableArray("states", null);
			}
			return bundle;
		}
	}

	/**
	 * Flag that fragments set and read through the ExamHost interface.
	 */
	boolean eventLogged = false;

	@Override
	public void setEventLogged(boolean logged) {
		eventLogged = logged;
	}

	@Override
	public boolean hasEventLogged() {
		return eventLogged;
	}

	@Override
	public int getAnsweredCount() {
		return rightTimes + wrongTimes;
	}

	/**
	 * Only on a restored exam (fromQuite) do these counts overwrite rightTimes and wrongTimes.
	 * Otherwise onAnsweredCall maintains them, and this only refreshes the bottom bar. Null entries
	 * count as unanswered.
	 */
	public void statisticsAnswer() {
		if (mQuestionList == null) {
			return;
		}
		int rightCount = 0;
		int wrongCount = 0;
		for (int i = 0; i < mQuestionList.size(); i++) {
			BisQuestion question = mQuestionList.get(i);
			if (question != null && question.isAnswered()) {
				if (question.isRight()) {
					rightCount++;
				} else {
					wrongCount++;
				}
			}
		}
		if (fromQuite) {
			rightTimes = rightCount;
			wrongTimes = wrongCount;
		}
		mBottomBar.setAnswerStatistics(rightCount,
				wrongCount, mQuestionList.size());
	}

	@Override
	public void onBackPressed() {
		// Back handling runs in priority order: close the settings panel, then collapse the answer
		// sheet, and only then leave. With nothing answered the exam exits, possibly after
		// giveUpExam opens the VIP page. Otherwise the timer stops and the pause dialog appears,
		// and super.onBackPressed still runs afterwards.
		isBackPress = true;

		if (mMore != null && mMore.getVisibility() == View.VISIBLE) {
			mMore.setVisibility(View.GONE);
			return;
		}
		if (needPopUserDialog()) {
			if (mSlidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
				mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				return;
			}
			if (rightTimes == 0 && wrongTimes == 0) {
				giveUpExam();
			}
		}
		if (rightTimes <= 0 && wrongTimes <= 0) {
			exit();
		} else {
			stopExamTime();
		}
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// Only logs the event and releases the player. Closing the activity goes through exit(),
		// which calls super.finish().
		EventTracker.onEvent(this, "660_exam_menu", "返回");
		PlayerUtils.getInstance().release();
	}

	public boolean isBackPress = false;

	@Override
	protected boolean registerReceiver(IntentFilter intentFilter) {
		// Adds the auto-read switch, theme-change and login-result actions to the filter;
		// doReceive handles all of them.
		intentFilter.addAction("v740_auto_read_switch");
		intentFilter.addAction("v740_change_theme_sametest_descriotion");
		intentFilter.addAction("receiver_login_success");
		intentFilter.addAction("receiver_login_cancel");
		return true;
	}

	@Override
	protected void doReceive(Intent intent) {
		// Resyncs the read-skill switch from its stored value after another screen changed it.
		if (intent != null && "v740_auto_read_switch".equalsIgnoreCase(intent.getAction())) {
			questionReadSkillSwitch.setState(AppPrefs.getDefault().getBoolean("question_read_skill", true));
		}
		// Re-reads the stored theme and reapplies it in place, using the same steps switchTheme
		// runs after a theme tap. This screen's own theme buttons broadcast this action as well.
		if ("v740_change_theme_sametest_descriotion".equalsIgnoreCase(intent.getAction())) {
			mCurrentThemeResId = ThemeHelper.ThemeItem.fromValue(getCommonPref().getInt("prefs_theme", ThemeHelper.ThemeItem.DrivingTheme.getValue())).getStyleId();
			mThemeManager.setCurrentTheme(mCurrentThemeResId);
			setTheme(mCurrentThemeResId);
			applyThemeColors(ThemeHelper.ChangeType.Theme);
			applyTheme();
			updateFontSizeSelection();
		}
		// Only logins started with type 100, the code onFavoriteClick passes to
		// LoginUtils.checkLogin, are logged here and can open the favourite guide.
		if (("receiver_login_cancel".equals(intent.getAction())
				|| "receiver_login_success".equals(intent.getAction()))
				&& intent.getIntExtra("login_type", 0) == 100) {
			String action = "receiver_login_cancel".equals(intent.getAction())
					? "取消登录"
					: "登录成功";
			EventTracker.onEventWithFlag(JKApplication.instance(), "660_practice_menu",
					"收藏-模拟考试-" + action, true);
			if (AppPrefs.getGuidePrefs().getBoolean("pref_question_first_fav", true)) {
				showFavoriteGuide();
			}
		}
	}

	@Override
	public void runDelay(Runnable r, long duration) {
		// Delayed work runs on mHandler, the same handler that carries the load and hint messages.
		mHandler.postDelayed(r, duration);
	}

	@Override
	protected void onDestroy() {
		// Clears the question cache for this subject and mode once it holds no ids.
		if (TextUtils.isEmpty(QuestionCache.getInstance().getCachedIds(mSubject, unfinishedPriority))) {
			QuestionCache.getInstance().clearCache(mSubject, unfinishedPriority);
		}
		if (mAnimLinearLayout != null) {
			mAnimLinearLayout.destroy();
		}
		if (mBottomBar != null) {
			mBottomBar.hideFavoriteTip();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (needStartProcessMonitor()) {
			// Detaches the process monitor listener that onCreate installed.
			ProcessMonitor.getInstance().setListener(null);
		}
		super.onDestroy();
	}

	public void onRightClick() {
		// The settings entries in the toolbar and panel both land here to toggle the panel.
		toggleMorePanel();
		EventTracker.onEvent(this, "660_exam_menu", "设置");
	}

	public void onFavoriteClick() {
		// Guards against a page index beyond the list.
		if (mViewpager.getCurrentItem() >= mQuestionList.size()) {
			return;
		}
		BisQuestion current = mQuestionList.get(mViewpager.getCurrentItem());

		// Flips the favourite in the database first, then on the model, then refreshes the bar.
		// The guide opens only while its first-time flag is set and the login check with type 100
		// passes.
		if (current.isFavorite()) {
			mDbAccessor.removeFavorite(current.getQuestionId(), current.getCourse());
		} else {
			mDbAccessor.addFavorite(current.getQuestionId(), current.getCourse());
		}
		current.setFavorite(!current.isFavorite());
		updateFavoriteState();
		if (AppPrefs.getGuidePrefs().getBoolean("pref_question_first_fav", true) && LoginUtils.checkLogin(this, 100)) {
			showFavoriteGuide();
		}
		if (current.isAnswered()) {
			EventTracker.onEvent(JKApplication.instance(), "660_practice_collecting", "已答收藏-模拟考试");
		} else {
			EventTracker.onEvent(JKApplication.instance(), "660_practice_collecting", "未答收藏-模拟考试");
		}

		EventTracker.onEvent(JKApplication.instance(), "660_practice_menu", "收藏-模拟考试");

	}

	public boolean needDisplayQuestionDetail() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Tapping a number in the answer sheet jumps to that question and collapses the panel.
		mViewpager.setCurrentItem(position);
		if (mSlidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
			mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}
		mSheetGrid.setSelection(position);
	}

	void applyThemeColors(ThemeHelper.ChangeType kind) {
		// Recolours the toolbar, backgrounds, settings texts and sheet from the current theme
		// attributes. Only ChangeType.Theme does anything, so a font-size change skips it. Errors
		// are printed and ignored.
		try {
			if (kind == ThemeHelper.ChangeType.Theme) {
				int titleColor = mThemeManager.getColor(cn.branonex.drivingtest.R.attr.tMoreTitleTextColor);
				ColorStateList fontColor = getResources().getColorStateList(mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tTextSelector));
				mToolbarContainer.setBackgroundResource(mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tToolbarBg));
				ThemeHelper.setBackground(mRootView, mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tBg));
				ThemeHelper.setBackground(mMask, mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tMask));
				ThemeHelper.setBackground(mMoreContainer, mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tColorMoreBg));

				mMoreThemeTitle.setTextColor(titleColor);
				mMoreFontTitle.setTextColor(titleColor);
				checkMyFriendTv.setTextColor(titleColor);
				questionTrueNextSwitchTitle.setTextColor(titleColor);
				questionReadSkillTv.setTextColor(titleColor);
				mMoreFontSizeSuperBig.setTextColor(fontColor);
				mMoreFontSizeNormal.setTextColor(fontColor);
				mMoreFontSizeBig.setTextColor(fontColor);
				mAbsTimeIcon.setImageResource(mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tNavTime));

				int toolbarColor = mThemeManager.getColor(cn.branonex.drivingtest.R.attr.tNavTextColor);
				mAbsTimeText.setTextColor(toolbarColor);
				mAbsTestingModeTextView.setTextColor(toolbarColor);

				int toolbarBack = mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tNavBack);
				getSupportActionBar().setHomeAsUpIndicator(toolbarBack);

				if (mAnswerSheetAdapter != null) {
					mAnswerSheetAdapter.notifyDataSetChanged();
				}
				ThemeHelper.setBackground(mSheetContainer, mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tSheetBg));
				ThemeHelper.setBackground(mSheetDivider, mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tDividerColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void applyTheme() {
		// Sets themeMode from the style id: protect-eyes styles give 1, night styles give 2, and
		// everything else gives 0. It then marks, colours and sets the icon of the matching theme
		// button, passes the mode to the bottom bars and refreshes the clock icon.
		int mode = 0;
		// 护眼
		if (Arrays.asList(
				cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes,
				cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_SuperLarge,
				cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_Large).contains(mCurrentThemeResId)) {
			mode = 1;
		}
		// 夜间
		else if (Arrays.asList(
				cn.branonex.drivingtest.R.style.DrivingTheme_Nightly,
				cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_SuperLarge,
				cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_Large).contains(mCurrentThemeResId)) {
			mode = 2;
		}
		themeMode = mode;
		ThemeHelper.setBackground(mSheetContainer, mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tSheetBg));
		ThemeHelper.setBackground(mSheetDivider, mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tDividerColor));

		mMoreThemeStandard.setSelected(mode == 0);
		mMoreThemeProtectEyes.setSelected(mode == 1);
		mMoreThemeNightly.setSelected(mode == 2);

		int selectedColor = getResources().getColor(cn.branonex.drivingtest.R.color.blue_normal);
		int normalColor = getResources().getColor(cn.branonex.drivingtest.R.color.font_gray_dark);
		// Only mode 1 changes the highlight colour; night keeps the default blue.
		switch (mode) {
		case 1:
			selectedColor = getResources().getColor(cn.branonex.drivingtest.R.color.ptPrimary);
			break;
		case 2:
			selectedColor = getResources().getColor(cn.branonex.drivingtest.R.color.blue_normal);
			break;
		}
		mMoreThemeStandard.setTextColor(mMoreThemeStandard.isSelected() ? selectedColor : normalColor);
		mMoreThemeProtectEyes.setTextColor(mMoreThemeProtectEyes.isSelected() ? selectedColor : normalColor);
		mMoreThemeNightly.setTextColor(mMoreThemeNightly.isSelected() ? selectedColor : normalColor);

		int drawableStandard = mode == 0 ? cn.branonex.drivingtest.R.drawable.test_settings_icon_selected_normal : cn.branonex.drivingtest.R.drawable.test_settings_icon_normal_normal;
		int drawableProtectEyes = mode == 1 ? cn.branonex.drivingtest.R.drawable.test_settings_icon_selected_protect : cn.branonex.drivingtest.R.drawable.test_settings_icon_normal_protect;
		int drawableNightly = mode == 2 ? cn.branonex.drivingtest.R.drawable.test_settings_icon_selected_night : cn.branonex.drivingtest.R.drawable.test_settings_icon_normal_night;
		mMoreThemeStandard.setCompoundDrawablesWithIntrinsicBounds(0, drawableStandard, 0, 0);
		mMoreThemeProtectEyes.setCompoundDrawablesWithIntrinsicBounds(0, drawableProtectEyes, 0, 0);
		mMoreThemeNightly.setCompoundDrawablesWithIntrinsicBounds(0, drawableNightly, 0, 0);

		mBottomBar.setThemeType(mode);
		if (showChangeQuestionBar()) {
			changQuestionView.setThemeType(mode);
		}
		updateTimeIcon();
	}

	public void switchTheme(ThemeHelper.ThemeItem theme, ThemeHelper.ChangeType kind) {
		// Ignores null and the theme already in use. Otherwise it stores the new style id and the
		// theme's value under prefs_theme, lets ThemeHelper apply it, and refreshes colours, theme
		// buttons and font selection.
		if (theme == null || mCurrentThemeResId == theme.getStyleId()) {
			return;
		}
		mCurrentThemeResId = theme.getStyleId();
		mThemeManager.changeTheme(theme.getStyleId(), kind);
		getCommonPref().putInt("prefs_theme", theme.getValue());
		applyThemeColors(kind);
		applyTheme();
		updateFontSizeSelection();
	}

	@Override
	public void onClick(View v) {
		// No clicks are handled until a paper has been loaded.
		if (mQuestionList == null) {
			return;
		}
		switch (v.getId()) {
		case cn.branonex.drivingtest.R.id.share_btn:
			try {
				if (mShareDelegate == null) {
					mShareDelegate = new ShareHelper2(this);
				}

				// getItem creates a fresh fragment for the current question. Its share image is
				// saved to a file and shared only when a path comes back.
				Fragment item = mPagerAdapter.getItem(mViewpager.getCurrentItem());

				if (item instanceof QuestionFragmentForExam && mQuestionList != null) {
					QuestionFragmentForExam questionFragment = (QuestionFragmentForExam) item;
					ToastUtils2.show(getString(cn.branonex.drivingtest.R.string.get_ready_to_share));
					String path = BitmapUtils.saveImage(questionFragment.getShareImage());
					if (path != null) {
						DratetiaShareContent dratetiaShareContent = new DratetiaShareContent();
						dratetiaShareContent.setImagePath(path);
						ShareContent content = new ShareContent(dratetiaShareContent);
						content.shareData.setContent("遇到这么奇葩的题，我也是醉了！@学车示例 ");
						mShareDelegate.show(null, null, null, null, content, null, null);
					}
				}
				EventTracker.onEvent(this, "660_exam_menu", "考考朋友");
			} catch (Exception e) {
				// 分享失败时忽略
			}
			break;
		case cn.branonex.drivingtest.R.id.practice_more_root:
			onRightClick();
			break;
		case cn.branonex.drivingtest.R.id.mFavoriteView_layout:
			onFavoriteClick();
			EventTracker.onEvent(this, "660_exam_menu", "收藏");
			break;
		case cn.branonex.drivingtest.R.id.submit_question:
			// handPaper may show nothing when every question is answered, but the submit event is
			// logged either way.
			handPaper();
			if (isEmulate()) {
				EventTracker.onEventWithFlag(this, "660_exam_menu", "仿真交卷", true);
			} else {
				EventTracker.onEventWithFlag(this, "660_exam_menu", "模拟交卷", true);
			}
			break;
		case cn.branonex.drivingtest.R.id.rightAnswerView:
		case cn.branonex.drivingtest.R.id.wrongAnswerView:
		case cn.branonex.drivingtest.R.id.mSheetView:
			// The right, wrong and sheet views all open or close the answer sheet.
			toggleSheetPanel();
			EventTracker.onEvent(this, "660_exam_menu", "答题卡");
			break;
		case cn.branonex.drivingtest.R.id.practice_more_theme_standard:
			EventTracker.onEvent(JKApplication.instance(), "660_exam_settings", "主题-日间");
			// Theme buttons keep the current font size and change only the colour scheme. A
			// super-large style maps to the super-large variant of the chosen scheme, a plain
			// style to the plain variant, and a large style to the large variant.
			if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_SuperLarge
			).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_SuperLarge, ThemeHelper.ChangeType.Theme);
			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme, ThemeHelper.ChangeType.Theme);
			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_Large,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_Large,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_Large, ThemeHelper.ChangeType.Theme);
			}
			// Sent after switching; doReceive here also receives it and re-reads the stored theme.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("v740_change_theme_sametest_descriotion"));
			break;

		case cn.branonex.drivingtest.R.id.practice_more_theme_protect_eyes:
			EventTracker.onEvent(JKApplication.instance(), "660_exam_settings", "主题-护眼");
			if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_SuperLarge
			).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_ProtectEyes_SuperLarge, ThemeHelper.ChangeType.Theme);
			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_ProtectEyes, ThemeHelper.ChangeType.Theme);
			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_Large,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_Large,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_ProtectEyes_Large, ThemeHelper.ChangeType.Theme);
			}
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("v740_change_theme_sametest_descriotion"));
			break;

		case cn.branonex.drivingtest.R.id.practice_more_theme_nightly:
			EventTracker.onEvent(JKApplication.instance(), "660_exam_settings", "主题-夜间");
			if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_SuperLarge
			).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_Nightly_SuperLarge, ThemeHelper.ChangeType.Theme);
			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_Nightly, ThemeHelper.ChangeType.Theme);
			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_Large,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_Large,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_Nightly_Large, ThemeHelper.ChangeType.Theme);
			}
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("v740_change_theme_sametest_descriotion"));
			break;

		case cn.branonex.drivingtest.R.id.practice_more_font_super_big:
			EventTracker.onEvent(JKApplication.instance(), "660_exam_settings", "字体-特大");
			// Font buttons keep the colour scheme and change only the size. Example: the night
			// large style with the super-big button becomes the night super-large style.
			if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme,
					cn.branonex.drivingtest.R.style.DrivingTheme_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_SuperLarge, ThemeHelper.ChangeType.FontSize);
			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_ProtectEyes_SuperLarge, ThemeHelper.ChangeType.FontSize);
			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_Nightly_SuperLarge, ThemeHelper.ChangeType.FontSize);
			}
			break;

		case cn.branonex.drivingtest.R.id.practice_more_font_standard:
			EventTracker.onEvent(JKApplication.instance(), "660_exam_settings", "字体-中");
			if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme,
					cn.branonex.drivingtest.R.style.DrivingTheme_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme, ThemeHelper.ChangeType.FontSize);
			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_ProtectEyes, ThemeHelper.ChangeType.FontSize);
			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_Nightly, ThemeHelper.ChangeType.FontSize);
			}
			break;

		case cn.branonex.drivingtest.R.id.practice_more_font_big:
			EventTracker.onEvent(JKApplication.instance(), "660_exam_settings", "字体-大");
			if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme,
					cn.branonex.drivingtest.R.style.DrivingTheme_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_Large, ThemeHelper.ChangeType.FontSize);
			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes,
					cn.branonex.drivingtest.R.style.DrivingTheme_ProtectEyes_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_ProtectEyes_Large, ThemeHelper.ChangeType.FontSize);

			} else if (Arrays.asList(
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_SuperLarge,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly,
					cn.branonex.drivingtest.R.style.DrivingTheme_Nightly_Large).contains(mCurrentThemeResId)) {
				switchTheme(ThemeHelper.ThemeItem.DrivingTheme_Nightly_Large, ThemeHelper.ChangeType.FontSize);
			}
			break;

		case cn.branonex.drivingtest.R.id.abs_testing_mode:
			onRightClick();
			break;
		case cn.branonex.drivingtest.R.id.abs_exam_time:
			EventTracker.onEvent(this, "660_exam_menu", "时间");
			// Tapping the timer pauses the exam and shows the pause dialog.
			stopExamTime();
			break;
		default:
			break;
		}
	}

	public void toggleSheetPanel() {
		// Collapses the sheet if it is open in any state. Otherwise it refreshes the counts and
		// cell colours before expanding, so the grid reflects the latest answers.
		if (mSlidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
			mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		} else {
			statisticsAnswer();
			if (mAnswerSheetAdapter != null) {
				mAnswerSheetAdapter.notifyDataSetChanged();
			}
			mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		}
	}

	@Override
	public void onAnsweredCall(boolean isRight, String questionId) {
		// Records the id of a right answer. A wrong answer leaves the set unchanged, even for an
		// id added earlier.
		if (isRight) {
			rightQuestionIds.add(questionId);
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == REQUEST_COUNTDOWN_FINISHED) {
			// 直接交卷
			submit();
		} else if (requestCode == REQUEST_FAIL_DIALOG || requestCode == REQUEST_UNANSWERED_WARNING) {
			submit();
		} else if (requestCode == REQUEST_CONTINUE_EXAM) {
			if (examTimer != null) {
				examTimer.cancel();
			}
			continueExam();
		} else if (requestCode == MESSAGE_LOAD_QUESTIONS) {
			continueExam();
		}
	}

	@Override
	public void onMiddleButtonClicked(int requestCode) {
		// Any middle button restarts the exam, whatever its request code.
		reExam();
	}

	@Override
	public void handleDialogClose(DialogInterface dialog) {
		// Called when the wrong-answer guide opened by submit closes, and completes the
		// submission.
		go2Result();
	}

	@Override
	public boolean isShowSkill() {
		// False while either the hand-in or the no-pass dialog fragment is attached.
		return getSupportFragmentManager().findFragmentByTag("handPaper_dialog") == null &&
				getSupportFragmentManager().findFragmentByTag("no_pass_dialog") == null;
	}

	public boolean isShowNeedQuestionTipsDialog() {
		return true;
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// Does nothing before a paper is loaded. The pause dialog's negative button exits. Other
		// dialogs log by submitReason, and continuing after a failure dialog sets
		// failDialogDismissed so no failure dialog is offered again in this attempt.
		if (mQuestionList == null) {
			return;
		}
		if (requestCode == MESSAGE_LOAD_QUESTIONS) {
			exit();
		} else {
			if (submitReason == 1) {
				EventTracker.onEvent(JKApplication.instance(), "660_exam_submit", "继续答题");
			} else if (submitReason == 2) {
				EventTracker.onEvent(JKApplication.instance(), "660_exam_back", "继续考试");
			} else if (submitReason == 5 || submitReason == 6) {
				EventTracker.onEvent(JKApplication.instance(), "660_exam_fail", "继续答题");
				failDialogDismissed = true;
			}

			// Only code 13, the last-question dialog, jumps to the first unanswered question; if
			// none is found the pager stays where it is.
			if (requestCode == REQUEST_UNANSWERED_SUBMIT) {
				// 跳到第一道未答的题
				for (int i = 0; i < mQuestionList.size(); i++) {
					if (!mQuestionList.get(i).isAnswered()) {
						mViewpager.setCurrentItem(i);
						return;
					}
				}
			}
		}
	}

	/**
	 * Set when the user continues after a failure dialog; it blocks further failure dialogs until
	 * reExam clears it.
	 */
	private boolean failDialogDismissed;

	@Override
	public void onNeutralButtonClicked(int requestCode) {
		// Only the failure dialog's middle button leads to the VIP course unlock.
		if (requestCode == REQUEST_FAIL_DIALOG) {
			goUnLock("REQ_MANY_WRONG");
		}
	}

	/**
	 * Overwritten at the end of onCreate with 100 minus the license's pass score; 10 is only the
	 * initial value.
	 */
	private int errorScoreLimit = 10;

	/**
	 * Keeps the many-wrong banner to one showing per attempt; reExam clears it.
	 */
	private boolean manyWrongWarned;

	/**
	 * Runs on the UI thread after recordAnswer has stored the answer. When every question is
	 * answered, the exam is submitted at once and no other dialog is shown.
	 */
	private void onAnswerResult(int position, boolean right) {
		// Example: on a 100-question paper, the 100th answer with 90 right and 10 wrong submits at
		// once.
		if (isFinishedEnabled() && rightTimes + wrongTimes == mQuestionList.size()) {
			//全部作答完毕,自动提交
			submit();
			return;
		}
		if (!needPopUserDialog()) {
			return;
		}
		statisticsAnswer();
		mAnswerSheetAdapter.notifyDataSetChanged();
		// The banner shows when this answer changed errorScore and errorScore now equals
		// errorScoreLimit exactly. With a pass score of 90, that is the answer which brings
		// errorScore to 10. In emulate mode it never shows.
		if (errorScore != preErrorScore) {
			if (errorScore == errorScoreLimit && !manyWrongWarned && !isEmulate()) {
				mAnimLinearLayout.setText(getString(cn.branonex.drivingtest.R.string.word_brothers, String.valueOf(wrongTimes)));
				mAnimLinearLayout.setQuestionPromptBackGround(ContextCompat.getColor(this, cn.branonex.drivingtest.R.color.font_yellow_background));
				mAnimLinearLayout.setTextColor(ContextCompat.getColor(this, cn.branonex.drivingtest.R.color.font_yellow));
				mAnimLinearLayout.animShow();
				manyWrongWarned = true;
			}
		}
		int licenseType = AppPrefs.getDefault().getLicenseType();
		// Answering the last page with questions still open shows a warning with
		// REQUEST_UNANSWERED_WARNING. Example: 100 questions with 95 answered puts 5 into the
		// message.
		if (position == mQuestionList.size() - 1 && rightTimes + wrongTimes < mQuestionList.size()) {
			SimpleDialogFragment
					.createBuilder(this, getSupportFragmentManager())
					.setMessage(String.format("已至最后一题，你还有%s道题未做，确定交卷吗？", mQuestionList.size() - rightTimes - wrongTimes))
					.setTitle(cn.branonex.drivingtest.R.string.warm_tips)
					.setPositiveButtonText(cn.branonex.drivingtest.R.string.submit_exam)
					.setNegativeButtonText(cn.branonex.drivingtest.R.string.continue_answer)
					.setRequestCode(REQUEST_UNANSWERED_WARNING)
					.show();
			this.submitReason = 4;
		} else if (this.unfinishedPriority == false && this.mSubject == SubjectType.Subject_1 && right == false && licenseType != 8) {
			if (errorScore > 100 - ScoreUtils.getPassScore(licenseType)) {
				if (!failDialogDismissed) {
					this.submitReason = 5;
					if (isEmulate()) {
						showWrongQuitDialog();
					} else {
						int total = mQuestionList != null ? mQuestionList.size() : 0;
						ExamDialogParams params = new ExamDialogParams();
						params.type = 3;
						params.title = "您本次考试成绩<font color='#FF4A4A'>不合格</font>";
						params.content = String.format("未答%s题 当前考试得分<font color='#FF4A4A'>%s</font>分", total - wrongTimes - rightTimes, currentScore);
						params.answeredCount = rightTimes + wrongTimes;
						params.rightCount = rightTimes;
						params.wrongCount = wrongTimes;
						params.positiveText = "现在交卷";
						params.neutralText = "学习VIP课程，提升正确率";
						params.negativeText = "继续答题";
						params.totalCount = total;
						fillFailParams(params);
						if (currentDialog == null) {
							currentDialog = ExamDialog.newInstance(params, REQUEST_FAIL_DIALOG, () -> {
								clearFailDialog();
							});
							JkDialogManager.show(1, currentDialog);
							EventTracker.onEvent(this, "660_exam_menu", "不及格提示");
						}
					}
				}
			}
		} else if (this.unfinishedPriority == false && (this.mSubject == SubjectType.Subject_4 || licenseType == 8)
				&& right == false && errorScore > 100 - ScoreUtils.getPassScore(licenseType) && !failDialogDismissed) {
			// Same failure check for subject four or license 8. It differs from the subject-one
			// path in its dismiss callback and in setting submitReason to 6.
			this.submitReason = 6;
			if (isEmulate()) {
				showWrongQuitDialog();
			} else {
				int total = mQuestionList.size();
				ExamDialogParams params = new ExamDialogParams();
				params.type = 3;
				params.title = "您本次考试成绩<font color='#FF4A4A'>不合格</font>";
				params.content = String.format("未答%s题 当前考试得分<font color='#FF4A4A'>%s</font>分", total - wrongTimes - rightTimes, currentScore);
				params.answeredCount = rightTimes + wrongTimes;
				params.rightCount = rightTimes;
				params.wrongCount = wrongTimes;
				params.positiveText = "现在交卷";
				params.neutralText = "学习VIP课程，提升正确率";
				params.negativeText = "继续答题";
				params.totalCount = total;
				fillFailParams(params);
				if (currentDialog == null) {
					currentDialog = ExamDialog.newInstance(params, REQUEST_FAIL_DIALOG, () -> {
						clearSecondFailDialog();
					});
					JkDialogManager.show(1, currentDialog);
					EventTracker.onEvent(this, "660_exam_menu", "不及格提示");
				}
			}
		}
	}

	private void fillFailParams(ExamDialogParams params) {
		// In emulate mode it rewrites the dialog as type 4 with an answered and wrong summary. The
		// score is one point per right answer for subject one and two points otherwise; example:
		// 40 right in subject four gives 80. Outside emulate mode it only resets the three button
		// texts.
		if (isEmulate()) {
			params.title = "很遗憾，您已不合格";
			params.positiveText = "交卷";
			params.content = String.format("已答%s题 答错%s题", rightTimes + wrongTimes, wrongTimes);
			params.type = 4;
			if (mSubject.value() == 1) {
				params.score = rightTimes;
			} else {
				params.score = rightTimes * 2;
			}
		} else {
			params.positiveText = "现在交卷";
			params.neutralText = "学习VIP课程，提升正确率";
			params.negativeText = "继续答题";
		}
	}

	/**
	 * 科目一不及格弹窗关闭时调用
	 */
	private void clearFailDialog() {
		currentDialog = null;
	}

	@Override
	public void onPanelAnchored(View panel) {

	}

	@Override
	public void onPanelExpanded(View panel) {
		// Makes the layout's second child take taps while the panel is expanded, so they do not
		// fall through to views beneath.
		mSlidingUpPanelLayout.getChildAt(1).setClickable(true);
		fakePadView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPanelCollapsed(View panel) {
		// Scrolls the grid to the current question and lets touches through again.
		mSheetGrid.setSelection(mViewpager.getCurrentItem());
		mSlidingUpPanelLayout.getChildAt(1).setClickable(false);
		fakePadView.setVisibility(View.GONE);
	}

	@Override
	public void onPanelHidden(View panel) {

	}

	public void onPanelShadowClick(View view) {
		// A tap on the shadow area toggles the sheet.
		toggleSheetPanel();
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		LogUtils2.debug("onPanelSlide", slideOffset + ", " + mSlidingUpPanelLayout.getPanelHeight() + ", " + mSheetGrid.getHeight());
		// Bottom padding shrinks as the panel opens. Example: an 800 px grid at offset 0.25 gets
		// 600 px of padding, and a fully open panel gets 0.
		int currentOffsetBottom = (int) (mSheetGrid.getHeight() * (1.0f - slideOffset));
		mSheetGrid.setPadding(mSheetGrid.getPaddingLeft(), mSheetGrid.getPaddingTop(), mSheetGrid.getPaddingRight(), currentOffsetBottom);
	}

	protected boolean isAutoNextBlocked() {
		return false;
	}

	private void scheduleHintMessage() {

		// Waits the configured number of seconds, or 15 when unset; a non-numeric value makes
		// Integer.parseInt throw. Any pending hint is dropped first. A new hint is queued only for
		// an unanswered current question, carrying its position in arg1.
		String configTime = ConfigManager.getInstance().getValue(this, "exam_collection_control_time");
		int waitTime;
		if (TextUtils.isEmpty(configTime)) {
			waitTime = 15;
		} else {
			waitTime = Integer.parseInt(configTime);
		}
		mBottomBar.hideFavoriteTip();

		if (getCurrentQuestion() == null || getCurrentQuestion().isAnswered() || isAutoNextBlocked()) {
			mHandler.removeMessages(-2);

		} else {
			mHandler.removeMessages(-2);
			Message msg = Message.obtain();
			msg.what = -2;
			msg.arg1 = QuestionFragmentForExam.currentPosition;
			// Example: the default of 15 gives a 15000 ms delay.
			mHandler.sendMessageDelayed(msg, waitTime * 1000);
		}
	}

	@Override
	public void onAnsweredCall(BisQuestion bisQuestion) {
		// Main answer path. The counters and scores change in the caller before any database work,
		// and the page index is read now, so onAnswerResult later refers to the page that was
		// answered even if the pager has moved on.
		if (bisQuestion == null) {
			return;
		}
		final boolean right = bisQuestion.isRight();
		if (mQuestionList != null && mQuestionList.size() != 0) {
			final int position = mViewpager.getCurrentItem();
			if (right) {
				rightTimes++;
			} else {
				wrongTimes++;
			}
			calculateScore(bisQuestion);
			// The serial executor stores answers one at a time. Result handling is posted back
			// with runOnUiThread because it shows dialogs and changes views.
			BackgroundExecutor.getInstance().executeSerial(() -> {
				recordAnswer(right, bisQuestion);
				runOnUiThread(() -> onAnswerResult(position, right));
			});
		}
	}

	/**
	 * Runs on the serial background executor, so answers are stored one at a time and in order.
	 * onAnsweredCall updates the counters and reads the page index on the UI thread beforehand.
	 */
	private void recordAnswer(final boolean right, BisQuestion question) {
		saveAnswerRecord(question);
		getmDbAccessor().recordAnswer(question.getCourse(), question.getQuestionId(), right);
		// A wrong answer adds the question to the wrong-question list, and a right one removes it.
		if (!right) {
			getmDbAccessor().addWrongQuestion(question.getCourse(), question.getQuestionId());
		} else {
			getmDbAccessor().removeWrongQuestion(question.getCourse(), question.getQuestionId());
		}
	}

	/**
	 * errorScore as it was before the latest calculateScore call; onAnswerResult compares the two
	 * to tell whether this answer added error points.
	 */
	public int preErrorScore;

	public void calculateScore(BisQuestion question) {
		// Adds the question's own score to currentScore when right or to errorScore when wrong. An
		// unanswered question changes neither score but still refreshes preErrorScore.
		if (question == null) {
			return;
		}
		preErrorScore = errorScore;
		if (question.isAnswered()) {
			if (question.isRight()) {
				currentScore += question.getThisQuestionScore();
			} else {
				errorScore += question.getThisQuestionScore();
			}
		}
	}

	/**
	 * Grid adapter for the answer sheet. Each cell shows its 1-based number in green for right,
	 * red for wrong or grey for unanswered, and is selected when it is the pager's current page.
	 */
	public class AnswerSheetAdapter extends ArrayAdapter<BisQuestion> {
		private Context context;
		private ViewPager viewPager;

		AnswerSheetAdapter(Context context, List<BisQuestion> objects, ViewPager viewPager) {
			// Built on the sheet item layout, with sheet_item as the text view the base adapter
			// fills.
			super(context, cn.branonex.drivingtest.R.layout.layout_sheet_grid_item, cn.branonex.drivingtest.R.id.sheet_item, objects);
			this.context = context;
			this.viewPager = viewPager;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = super.getView(position, convertView, parent);
			TextView textView = itemView.findViewById(cn.branonex.drivingtest.R.id.sheet_item);
			BisQuestion model = getItem(position);
			int bg;
			if (model != null && model.isAnswered()) {
				textView.setTextColor(getResources().getColor(android.R.color.white));
				if (model.isRight()) {
					textView.setTextColor(getContext().getResources().getColor(cn.branonex.drivingtest.R.color.font_green_lighter));
					bg = cn.branonex.drivingtest.R.drawable.selector_exam_answer_sheet_grid_item_green_btn;
				} else {
					textView.setTextColor(getContext().getResources().getColor(cn.branonex.drivingtest.R.color.font_red_light));
					bg = cn.branonex.drivingtest.R.drawable.selector_exam_answer_sheet_grid_item_red_btn;
				}
			} else {
				textView.setTextColor(getResources().getColor(cn.branonex.drivingtest.R.color.font_gray_dark));
				bg = cn.branonex.drivingtest.R.drawable.selector_exam_answer_sheet_grid_item_normal_btn;
			}
			textView.setText(String.valueOf(position + 1));
			textView.setBackgroundResource(bg);
			textView.setSelected(position == viewPager.getCurrentItem());

			return itemView;
		}
	}

	@Override
	public boolean needAutoNext() {
		return getCommonPref().getBoolean("QUESTIONTRUETHENNEXT", true);
	}

	public void exit() {
		// The real close path. Model tests first queue reportUsageStats on the background
		// executor, and the activity then finishes without waiting for it.
		if (isModelTest) {
			BackgroundExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					reportUsageStats();
				}
			});
		}
		super.finish();
	}

	public void submit() {
		// Stops the timer and reports the totals. If any answer was wrong and the
		// pref_exam_wrong_msg flag is unset, it shows the wrong-answer guide, whose close reaches
		// go2Result through handleDialogClose. Otherwise it goes straight to go2Result.
		if (examTimer != null) {
			examTimer.cancel();
		}
		onReportExam(mSubject, mQuestionList.size(), rightTimes + wrongTimes, rightTimes, currentScore);
		if (!AppPrefs.getGuidePrefs().getBoolean("pref_exam_wrong_msg", false) && wrongTimes > 0) {
			try {
				QuestionDialog dialog = QuestionDialog.newInstance(3, mSubject);
				JkDialogManager.show(1, dialog);
				dialog.setDialogListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			submitReason = 3;
		} else {
			go2Result();
		}
	}

	public void go2Result() {
		// Submissions from a failure dialog log under the fail event, all others under submit.
		if (this.submitReason == 5 || this.submitReason == 6) {
			EventTracker.onEvent(JKApplication.instance(), "660_exam_fail", "交卷");
		} else {
			EventTracker.onEvent(JKApplication.instance(), "660_exam_submit", "交卷");
		}
		if (isEmulate()) {
			EventTracker.onEventWithFlag(this, "660_exam_menu", "仿真确定交卷", true);
		} else {
			EventTracker.onEventWithFlag(this, "660_exam_menu", "模拟确定交卷", true);
		}
		// Elapsed seconds, rounded to the nearest second. The cast covers the whole sum, then
		// integer division follows. Example: 2700000 total and 1499600 left give (1200400 + 500) /
		// 1000 = 1200. This needs examTimer to exist.
		int usedTime = (int) (getTotalTime() - examTimer.getRemainingMillis() + 500) / 1000;
		// The record is saved before the result screen opens, so recordId carries the new record's
		// id.
		saveRecord(usedTime);
		saveExamScore(usedTime, this.mSubject.value(), this.currentScore);

		if (mSubject != null && mSubject.value() == 4 && isModelTest) {
			int times = AppPrefs.getDefault().getSubject4ExamCount();
			AppPrefs.getDefault().setSubject4ExamCount(times + 1);
		}

		// A passing model test resets the launch helper's exam record.
		if (isModelTest && currentScore >= ScoreUtils.getPassScore(getCommonPref().getLicenseType())) {
			LaunchHelper.resetExamRecord();
			LaunchHelper.setExamRecordFlag(false);
		}

		gotoExamResultActivity(recordId);

		int course = mSubject != null ? mSubject.value() : 1;
		String examTitle;
		if (course == 1) {
			examTitle = "科一模考";
		} else {
			examTitle = "科四模考";
		}
		AppPrefs.getDefault().putString("KEY_ISDONEEXAM" + course, examTitle);
		exit();
	}

	/**
	 * Empty here; go2Result passes it the used seconds, subject value and score.
	 */
	public void saveExamScore(int usedTime, int subject, int currentScore) {

	}

	private void saveRecord(int usedTime) {
		// Saves the current paper and the used seconds as an exam record and keeps its id in
		// recordId. It is skipped without a database or subject, and a failure leaves recordId
		// unchanged.
		if (mDbAccessor != null && mSubject != null) {
			try {
				this.recordId = (int) mDbAccessor.saveExamRecord(mSubject.databaseValue(), usedTime, this.mQuestionList, getExamMode());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean iNormalExam() {
		return true;
	}

	/**
	 * false here; emulate mode changes the paper source, the failure dialogs and the settings
	 * wiring.
	 */
	@Override
	public boolean isEmulate() {
		return false;
	}

	public void gotoExamResultActivity(int recordId) {
		Intent intent = new Intent(mContext, ExamResultActivity.class);
		intent.putExtra("course", mSubject.value());
		intent.putExtra("record_id", recordId);
		intent.putExtra("unfinishedPriority", unfinishedPriority);
		// Counts unanswered questions as wrong. Example: 100 questions with 85 right and 10 wrong
		// give 15.
		intent.putExtra("wrong_count", mQuestionList.size() - rightTimes);
		intent.putExtra("isModelTest", isModelTest);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		// The timer is rebuilt from the time left when the activity starts again, so time spent
		// stopped is not counted; onStop cancels it.
		super.onStart();
		startCountdown();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (examTimer != null) {
			examTimer.cancel();
		}
	}

	private void startCountdown() {
		// Chooses the duration in this order: the existing timer's remaining time, then timeLeft
		// if positive, then getTotalTime. A paused exam gets a timer that is not started, and a
		// duration of 0 creates no timer.
		long totalTime = timeLeft;
		if (examTimer != null) {
			totalTime = examTimer.getRemainingMillis();
		} else if (totalTime <= 0) {
			totalTime = getTotalTime();
		}
		if (totalTime > 0) {
			examTimer = new MyCount(totalTime, 1000);
			if (!mForceStopCounter) {
				examTimer.start();
			}
		}
	}

	public long getTotalTime() {
		// A resumed exam uses the remaining time saved on leaving, so used time after a resume
		// counts from that point. Otherwise special licenses get 90 minutes for type 256 and 60
		// for the rest, license 8 gets 30, subjects one and four get 45, and anything else gets 0.
		if (fromQuite) {
			return AppPrefs.getDefault().getLong("810_exam_quite_millisUntilFinished", 0L);
		}
		int licenseType = getCommonPref().getLicenseType();
		if (AppFlags.isSpecialLicense(licenseType)) {
			return licenseType == 256 ? DURATION_VIP_90_MIN : DURATION_VIP_60_MIN;
		}
		if (AppPrefs.getDefault().getLicenseType() == 8) {
			return DURATION_SPECIAL_30_MIN;
		}
		if (mSubject == SubjectType.Subject_1) {
			return DURATION_SUBJECT_1;
		} else if (mSubject == SubjectType.Subject_4) {
			return DURATION_SUBJECT_4;
		}
		return 0;
	}

	public int getExamMode() {
		// 0 here. It is stored on every answer record and exam record, and mode 1 switches the
		// analytics key.
		return 0;
	}

	@Override
	public String getShotScreenUmengKey() {
		if (isModelTest) {
			return (mSubject != null && mSubject.value() != 1 ? "科四" : "科一") + "模拟考试题";
		}
		return super.getShotScreenUmengKey();
	}

	@Override
	public String getSencenShotScreenUmengKey() {
		return "考试";
	}

	public String getUmengKey() {
		// Exam mode 1 uses the VIP practice event key.
		if (getExamMode() == 1) {
			return "670_vip_practice_count";
		}
		return "670_exam_question_count";
	}

	/**
	 * 把已答题数归入统计区间
	 */
	public String getUmengAnswerCount() {
		// Counts up to 10 are reported exactly; larger ones fall into fixed-width ranges. Example:
		// 37 uses step 5 and group ceil(37 / 5) = 8, giving 36~40; 120 uses step 20 and group 6,
		// giving 101~120.
		int count = wrongTimes + rightTimes;
		if (count <= 10) {
			return String.format("%s", count);
		}
		int step;
		if (count <= 50) {
			step = 5;
		} else if (count <= 100) {
			step = 10;
		} else if (count <= 200) {
			step = 20;
		} else if (count <= 500) {
			step = 50;
		} else {
			step = 100;
		}
		int group = (int) Math.ceil(count * 1.0F / step);
		return String.format("%s~%s", (group - 1) * step + 1, group * step);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils2.info("question_page_exam -> " + getClass().getSimpleName() + "\t getExamMode: " + " " + getExamMode());
		ToastUtils2.showDebug(getClass().getSimpleName() + "\n 页面模式:  " + getExamMode());
	}

	public void reExam() {
		// Restart order matters. State and timer are reset first, so startCountdown finds neither
		// a timer nor timeLeft and, with fromQuite cleared, takes the full duration. Then the
		// loading dialog shows and the paper is rebuilt on the executor and shown from the first
		// question.
		EventTracker.onEvent(JKApplication.instance(), "660_exam_menu", "重考");
		resetForReexamHook();
		resetExamState();
		fromQuite = false;
		manyWrongWarned = false;
		mForceStopCounter = false;
		failDialogDismissed = false;
		startCountdown();
		onPreLoad();
		BackgroundExecutor.getInstance().execute(() -> reloadQuestions());
	}

	protected void resetForReexamHook() {
	}

	private void resetExamState() {
		errorScore = 0;
		preErrorScore = 0;
		currentScore = 0;
		timeLeft = 0;
		rightTimes = 0;
		wrongTimes = 0;
		// Nulling the timer keeps startCountdown from reusing the old remaining time.
		if (examTimer != null) {
			examTimer.cancel();
			examTimer = null;
		}
	}

	public void stopExamTime() {
		// Cancels the timer, marks the exam paused and switches the clock icon. It then shows the
		// pause dialog unless an ExamDialog fragment is attached or currentDialog is set. Only
		// continueExam rebuilds the timer afterwards.
		if (examTimer != null) {
			examTimer.cancel();
		}
		mForceStopCounter = true;
		updateTimeIcon();
		if (getSupportFragmentManager().findFragmentByTag(ExamDialog.TAG) == null) {
			ExamDialogParams params = new ExamDialogParams();
			params.type = 1;
			int licenseType = getCommonPref().getLicenseType();
			int passScore = ScoreUtils.getPassScore(licenseType);
			boolean success = currentScore >= passScore;
			params.passed = success;
			params.title = "退出考试";
			params.positiveText = "继续答题";
			params.negativeText = "退出";
			params.content = getRichTxt("当前考试得分：", currentScore + "分", success ? "#378FFF" : "#FF4A4A");
			params.answeredCount = rightTimes + wrongTimes;
			params.rightCount = rightTimes;
			params.wrongCount = wrongTimes;
			params.emulate = isEmulate();
			if (mQuestionList != null && mQuestionList.size() > 0) {
				params.totalCount = mQuestionList.size();
			} else {
				params.totalCount = 0;
			}
			if (currentDialog == null) {
				// MESSAGE_LOAD_QUESTIONS (101) doubles as this request code. onPositiveButtonClicked
				// maps it to continueExam() and onNegativeButtonClicked maps it to exit().
				currentDialog = ExamDialog.newInstance(params, MESSAGE_LOAD_QUESTIONS, () -> {
					clearStopDialog();
				});
				JkDialogManager.show(1, currentDialog);
			}
		}
	}

	private void clearStopDialog() {
		currentDialog = null;
	}

	private void pauseExamInBackground() {
		// Runs from pauseExamRunnable and is skipped once the activity is finishing.
		if (!isFinishing()) {
			stopExamTime();
			EventTracker.onEvent(this, "660_exam_menu", "退到后台暂停");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mIsFromVip = getIntent().getBooleanExtra(KEY_IS_FROM_VIP, false);

		// The theme is resolved and set before super.onCreate and setContentView, so the layout
		// inflates with it. useDefaultTheme lets a subclass ignore the stored choice.
		mThemeManager = ThemeHelper.getInstance(this);
		int themeResourceId = getCommonPref().getInt("prefs_theme", ThemeHelper.ThemeItem.DrivingTheme.getValue());
		mCurrentThemeResId = ThemeHelper.ThemeItem.fromValue(useDefaultTheme() ?
				ThemeHelper.ThemeItem.DrivingTheme.getValue() :
				themeResourceId).getStyleId();
		mThemeManager.setCurrentTheme(mCurrentThemeResId);
		setTheme(mCurrentThemeResId);
		super.onCreate(savedInstanceState);
		setContentView(cn.branonex.drivingtest.R.layout.activity_exam);

		// Created before loadAnsweredIds, which adds to it.
		rightQuestionIds = new HashSet<>();

		// Counts exam launches up to 10 and stops updating after that.
		int examCount = AppPrefs.getDefault().getInt("prefs_grade_app_first_exam", 0);
		if (examCount < 10) {
			AppPrefs.getDefault().putInt("prefs_grade_app_first_exam", examCount + 1);
		}

		mToolbarContainer = findViewById(cn.branonex.drivingtest.R.id.abs_toolbar_container);
		mToolbar = findViewById(cn.branonex.drivingtest.R.id.abs_toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(mThemeManager.getResourceId(cn.branonex.drivingtest.R.attr.tNavBack));
		setDisplayShowTitleEnabled(false);

		mContext = this;
		mDbAccessor = ((JKApplication) getApplication()).getDbAccessor();
		mBottomBar = findViewById(cn.branonex.drivingtest.R.id.bottom_tool_bar);
		llBottomContain = findViewById(cn.branonex.drivingtest.R.id.llBottomContain);
		headerView = findViewById(cn.branonex.drivingtest.R.id.pkGameExamHeaderView);
		mAnimLinearLayout = findViewById(cn.branonex.drivingtest.R.id.animLinearLayout);
		mSlidingUpPanelLayout = findViewById(cn.branonex.drivingtest.R.id.sliding_layout);
		mViewpager = findViewById(cn.branonex.drivingtest.R.id.view_pager);
		mAbsTime = findViewById(cn.branonex.drivingtest.R.id.abs_exam_time);
		mAbsTimeText = findViewById(cn.branonex.drivingtest.R.id.abs_exam_time_text);
		mAbsTestingModeView = findViewById(cn.branonex.drivingtest.R.id.abs_testing_mode);
		mAbsTestingModeTextView = findViewById(cn.branonex.drivingtest.R.id.abs_mode_view);
		questionTrueNextSwitchTitleContainer = findViewById(cn.branonex.drivingtest.R.id.question_true_next_switch_container);
		questionReadSkillContainer = findViewById(cn.branonex.drivingtest.R.id.question_read_skill_container);
		questionTrueNextSwitch = findViewById(cn.branonex.drivingtest.R.id.question_true_next_switch);
		questionReadSkillSwitch = findViewById(cn.branonex.drivingtest.R.id.question_read_skill_switch);
		mAbsTimeIcon = findViewById(cn.branonex.drivingtest.R.id.abs_exam_time_icon);
		fakePadView = findViewById(cn.branonex.drivingtest.R.id.fake_pad_view);
		mMask = findViewById(cn.branonex.drivingtest.R.id.practice_mask);
		mRootView = findViewById(cn.branonex.drivingtest.R.id.practice_root);
		mMore = findViewById(cn.branonex.drivingtest.R.id.practice_more_root);
		mMoreContainer = findViewById(cn.branonex.drivingtest.R.id.practice_more_container);
		mMoreThemeStandard = findViewById(cn.branonex.drivingtest.R.id.practice_more_theme_standard);
		mMoreThemeProtectEyes = findViewById(cn.branonex.drivingtest.R.id.practice_more_theme_protect_eyes);
		mMoreThemeNightly = findViewById(cn.branonex.drivingtest.R.id.practice_more_theme_nightly);
		mMoreFontSizeSuperBig = findViewById(cn.branonex.drivingtest.R.id.practice_more_font_super_big);
		mMoreFontSizeNormal = findViewById(cn.branonex.drivingtest.R.id.practice_more_font_standard);
		mMoreFontSizeBig = findViewById(cn.branonex.drivingtest.R.id.practice_more_font_big);
		mMoreThemeTitle = findViewById(cn.branonex.drivingtest.R.id.practice_more_theme_title);
		mMoreFontTitle = findViewById(cn.branonex.drivingtest.R.id.practice_more_font_title);
		checkMyFriendTv = findViewById(cn.branonex.drivingtest.R.id.check_my_friends);
		questionReadSkillTv = findViewById(cn.branonex.drivingtest.R.id.question_read_skill);
		questionTrueNextSwitchTitle = findViewById(cn.branonex.drivingtest.R.id.question_true_next_switch_title);
		mSheetContainer = findViewById(cn.branonex.drivingtest.R.id.sheet_container);
		mSheetGrid = findViewById(cn.branonex.drivingtest.R.id.sheet_grid_view);
		mSheetDivider = findViewById(cn.branonex.drivingtest.R.id.sheet_divider);
		shadowView = findViewById(cn.branonex.drivingtest.R.id.right_shadow);
		// Emulate mode skips wiring the two settings switches.
		if (!isEmulate()) {
			initSwitches();
		}
		if (showChangeQuestionBar()) {
			changQuestionView = findViewById(cn.branonex.drivingtest.R.id.bottom_changed_view);
			changQuestionView.setVisibility(showChangeQuestionBar() ? View.VISIBLE : View.GONE);
			changQuestionView.setLastClickListener(view -> goPreviousPage(view));
			changQuestionView.setNexttClickListener(view -> goNextPageFromBar(view));

		}
		// 设置主题按钮状态
		mBottomBar.setThemeManager(mThemeManager);

		// Posted so that the selection time is taken after the bar has been laid out.
		mBottomBar.post(() -> markSelectedTime());
		initBottomViewEvent();
		// The subject must be known before loadAnsweredIds and the load, which key preferences and
		// queries by it; a missing extra gives value 1.
		mSubject = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT, 1));
		unfinishedPriority = getIntent().getBooleanExtra(EXTRA_UNFINISHED_PRIORITY, false);
		isModelTest = getIntent().getBooleanExtra("isModelTest", false);
		fromQuite = getIntent().getBooleanExtra("fromQuite", false);

		loadAnsweredIds(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
		// mQuestionList is still null here, so the adapter starts empty and reports 0 pages.
		mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mQuestionList);

		mViewpager.setAdapter(mPagerAdapter);
		mSheetGrid.setOnItemClickListener(this);

		mSlidingUpPanelLayout.setPanelSlideListener(this);
		// Hidden until onQuestionsLoaded shows it.
		mSlidingUpPanelLayout.setVisibility(View.GONE);

		fetchAnswerSheetSize();

		mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			boolean logged = false;

			@Override
			public void onPageSelected(final int position) {
				// Stops audio and the reader queue when the page changes; a skill reading in
				// progress is stopped on the handler.
				PlayerUtils.getInstance().stop();
				CommonReader.getInstance().clearAllQueues();
				if (CommonReader.isReadSkill != 0) {
					mHandler.post(() -> {
						CommonReader.getInstance().stopRead();
						CommonReader.isReadSkill = 0;
						CommonReader.getInstance().pop();
					});
				}
				EventBus.getDefault().post(new QuestionEvents.PageSelectedEvent(position));
				currentSelectedTime = System.currentTimeMillis();
				QuestionFragmentForExam.currentPosition = position;
				// instantiateItem returns the pager's fragment for this page, so a question
				// answered right can redraw its answered state.
				Fragment selectedFragment = (Fragment) mViewpager.getAdapter().instantiateItem(mViewpager, position);
				if (mQuestionList != null && mQuestionList.size() > position) {
					if (mQuestionList.get(position).isAnswered()) {
						if (mQuestionList.get(position).isRight()) {
							if (selectedFragment instanceof QuestionFragmentForExam) {
								((QuestionFragmentForExam) selectedFragment).showAnsweredState();
							}
						}
					}
				}
				if (showChangeQuestionBar()) {
					if (mQuestionList != null) {
						changQuestionView.setVisibility(showChangeQuestionBar() ? View.VISIBLE : View.GONE);
						// Previous is disabled on the first page and next on the last.
						if (position == 0) {
							changQuestionView.setLastEnable(false);
						} else {
							changQuestionView.setLastEnable(true);
						}
						if (position == mQuestionList.size() - 1) {
							changQuestionView.setNextEnable(false);
						} else {
							changQuestionView.setNextEnable(true);
						}
					} else {
						changQuestionView.setVisibility(View.GONE);
					}
				}
				updateFavoriteState();
				scheduleHintMessage();
				// This analytics event fires once per listener, on the first page change.
				if (!logged) {
					HashMap<String, Double> map = new HashMap<>();
					map.put("dckjzbrowserq", 1.0);
					AnalyticsAgent.onEvent(JKApplication.instance(), "dcchamonitor", map);
					logged = true;
				}

				// 让答题卡同步到当前页的位置
				mSheetGrid.setSelection(position);

				// Example: page index 4 of a 100-question paper shows 5/100.
				String progress = String.format("%d/%d", position + 1, mQuestionList.size());
				mBottomBar.setProgress(progress);
				setRightText(progress);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// positionOffsetPixels is the scroll offset in pixels. At 0 px the shadow sits at the pager's
				// right edge.
				shadowView.setTranslationX(mViewpager.getWidth() - positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mAbsTime.setOnClickListener(this);

		mMore.setOnClickListener(this);
		mMoreThemeStandard.setOnClickListener(this);
		mMoreThemeProtectEyes.setOnClickListener(this);
		mMoreThemeNightly.setOnClickListener(this);
		mMoreFontSizeSuperBig.setOnClickListener(this);
		mMoreFontSizeNormal.setOnClickListener(this);
		mMoreFontSizeBig.setOnClickListener(this);
		mAbsTestingModeView.setOnClickListener(this);
		updateFontSizeSelection();

		applyTheme();
		addCheckInDate();
		updateFavoriteState();
		final int position = getPosition();

		onPreLoad();
		BackgroundExecutor.getInstance().execute(() -> loadQuestionsAt(position));

		if (needStartProcessMonitor()) {
			ProcessMonitor.getInstance().setListener(new ProcessMonitor.Listener() {

				@Override
				public void onBackground() {
					// Re-posting removes any earlier pending pause, so only the latest background
					// event counts.
					mHandler.removeCallbacks(pauseExamRunnable);
					mHandler.postDelayed(pauseExamRunnable, 1000);
					if (JKApplication.instance().customActivity instanceof ExamActivity) {
						// A restorable record is saved only when this is the tracked activity and
						// at least one answer exists.
						if (ExamActivity.this.rightTimes > 0 || ExamActivity.this.wrongTimes > 0) {
							BackgroundExecutor.getInstance().execute(() -> saveQuitState());
						}
					}
				}

				@Override
				public void onForeground() {
					mHandler.removeCallbacks(pauseExamRunnable);
					if (JKApplication.instance().customActivity instanceof ExamActivity) {
						// Coming back deletes the record saved on leaving and clears its key, so
						// only a session that never returns leaves a record for a fromQuite
						// restore.
						int quiteId = AppPrefs.getDefault().getInt("810_exam_quite_exception", 0);
						if (quiteId > 0) {
							mDbAccessor.deleteExamRecord(quiteId);
							AppPrefs.getDefault().putInt("810_exam_quite_exception", 0);
						}
					}
				}

				// 退到后台时保存考试进度，以便异常退出后恢复
				private void saveQuitState() {
					// Stores the record and, under the 810_exam_quite keys, the record id,
					// subject, mode flags, remaining milliseconds, current page and a formatted
					// time text that a later fromQuite start reads back. Nothing is saved without
					// a timer.
					if (examTimer == null) {
						return;
					}
					// Same nearest-second rounding as go2Result.
					int usedTime = (int) (getTotalTime() - examTimer.getRemainingMillis() + 500) / 1000;
					saveRecord(usedTime);
					long remainingMillisUntilFinished = examTimer.getRemainingMillis();
					long min = remainingMillisUntilFinished / (1000 * 60);
					// Example: 1499600 ms left gives 24 minutes and 59 seconds, stored as 24:59.
					long sec = (remainingMillisUntilFinished % 60000) / 1000;
					AppPrefs.getDefault().putInt("810_exam_quite_exception", recordId);
					AppPrefs.getDefault().putInt("810_exam_quite_subject", mSubject.value());
					AppPrefs.getDefault().putBoolean("810_exam_quite_undo", unfinishedPriority);
					AppPrefs.getDefault().putLong("810_exam_quite_millisUntilFinished", remainingMillisUntilFinished);
					AppPrefs.getDefault().putBoolean("810_exam_quite_Emulate", isEmulate());
					AppPrefs.getDefault().putInt("810_exam_quite_position", QuestionFragmentForExam.currentPosition);
					AppPrefs.getDefault().putString("810_exam_quite_exception_time",
							String.format("剩余时间： %d:%02d", min, sec));
				}
			});
		}

		AppLaunchUtils.onExamStart(this, getIntent().getIntExtra(EXTRA_SUBJECT, 1));
		int examTimes = AppPrefs.getGuidePrefs().getInt("pref_exam_times", 0);
		// The first-exam tips dialog shows once, counted in pref_exam_times, unless a subclass
		// turns it off.
		if (examTimes < 1 && shouldShowTipsDialog()) {
			AppPrefs.getGuidePrefs().putInt("pref_exam_times", examTimes + 1);
			QuestionTipsDialog dialog = QuestionTipsDialog.newInstance();
			dialog.setType(2);
			JkDialogManager.show(1, dialog);
		}

		// Example: with a pass score of 90 the many-wrong banner triggers at 10 error points.
		errorScoreLimit = 100 - ScoreUtils.getPassScore(getCommonPref().getLicenseType());
		preloadAd();
	}
}
