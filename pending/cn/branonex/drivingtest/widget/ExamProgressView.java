/*
 * Shows the logged-in user's course status for one subject: a title, a message and a button whose
 * label and tap target depend on the status code. getExamPlan runs at construction, whenever the
 * subject changes, on refresh and on four local broadcast actions. It hides the view unless the
 * user is logged in, a subject is set and appointments are enabled; otherwise it requests the
 * status, and renderProgress fills the texts and shows the view. The receiver is registered in
 * onFinishInflate, registered again on attach and removed on detach.
 */
package cn.branonex.drivingtest.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.appointment.LearnProgress;
import cn.branonex.drivingtest.model.response.DataResponse;
import cn.branonex.drivingtest.ui.appointment.SubjectAppointFragmentActivity;
import cn.branonex.drivingtest.ui.appointment.TranscriptsActivity;
import cn.branonex.drivingtest.utils.AppLogger;
import cn.branonex.drivingtest.utils.EventTracker;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;

public class ExamProgressView extends LinearLayout implements View.OnClickListener {

	/**
	 * Status codes compared with CourseStatus.getStatus(): 16 labels the button "成绩单" and opens
	 * TranscriptsActivity, 15 labels it "查看", and any other value labels it "预约"; every code
	 * except 16 opens the appointment screen.
	 */
	public static final int STATUS_VIEW = 15;
	public static final int STATUS_SCORE_SHEET = 16;

	private TextView titleView;
	private TextView titleTagView;
	private TextView contentView;
	private TextView submitView;
	private View rootView;
	private SubjectType subject;
	private Context context;
	/**
	 * Last status rendered; it starts at 0, so before any response a tap opens the appointment
	 * screen.
	 */
	private int status;

	protected LocalBroadcastManager localBroadcastManager;

	/**
	 * Non-null only after onFinishInflate; onAttachedToWindow registers the receiver again only
	 * when it is set.
	 */
	private IntentFilter statusFilter;

	/**
	 * Any one of the four actions triggers a new request through refresh.
	 */
	BroadcastReceiver statusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || getContext() == null || this == null) {
				return;
			}
			if ("cn.branonex.drivingtest.ACTION_APPOINT_STATUS_CHANGED".equals(intent.getAction())
					|| "cn.branonex.drivingtest.ACTION_APPOINT_ITEM_STATUS_CHANGED".equals(intent.getAction())
					|| "cn.branonex.drivingtest.ACTION_EXAM_PROGRESS_REFRESH".equals(intent.getAction())
					|| "cn.branonex.drivingtest.ACTION_EXAM_UPLOADED_SUCCESS".equals(intent.getAction())) {
				AppLogger.info("ACTION_APPOINT_STATUS_CHANGED received");
				refresh();
			}
		}
	};

	public ExamProgressView(Context context) {
		this(context, null);
	}

	public ExamProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExamProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Runs from the constructor while subject is still null, so getExamPlan hides the view and
	 * returns; data first loads when setSubject is given a subject.
	 */
	private void initView(Context context) {
		AppLogger.debug("test_" + this.getClass().getSimpleName(), "init");
		if (context == null) {
			return;
		}
		this.context = context;
		// The broadcast manager is obtained with the application context rather than the view's
		// context.
		localBroadcastManager = LocalBroadcastManager.getInstance(JKApplication.getAppContext());
		LayoutInflater.from(context).inflate(R.layout.layout_exam_progress, this, true);

		titleView = (TextView) findViewById(R.id.layout_exam_progress_title);
		titleTagView = (TextView) findViewById(R.id.layout_exam_progress_title_tag);
		contentView = (TextView) findViewById(R.id.layout_exam_progress_text);
		submitView = (TextView) findViewById(R.id.layout_exam_progress_submit);
		rootView = findViewById(R.id.layout_exam_progress_root);

		submitView.setOnClickListener(this);
		rootView.setOnClickListener(this);
		this.setVisibility(View.GONE);
		getExamPlan();
	}

	public SubjectType getSubject() {
		return subject;
	}

	/**
	 * Passing the current subject again does nothing; only a real change fetches again.
	 */
	public void setSubject(SubjectType subject) {
		if (this.subject != subject) {
			this.subject = subject;
			getExamPlan();
		}
	}

	public void setSubjectValue(int subject) {
		setSubject(SubjectType.fromValue(subject));
	}

	/**
	 * Checks run in order (login and subject, then the appointment switch), and each failure hides
	 * the view without sending a request.
	 */
	void getExamPlan() {
		if (!AppConfig.getLoginConfig().isLogin() || subject == null) {
			AppLogger.debug("test_" + this.getClass().getSimpleName(), "getExamPlan need login");
			this.setVisibility(View.GONE);
			return;
		} else if (!JKApplication.getInstance().isAppointEnabled()) {
			this.setVisibility(View.GONE);
			return;
		}
		AppLogger.debug("test_" + this.getClass().getSimpleName(), "getExamPlan");

		int uid = AppConfig.getUserConfig().getUid();
		String token = AppConfig.getUserConfig().getToken();

		ResponseListener listener = new ResponseListener() {

			@Override
			public void onResponse(Object o) {
				handleResponse((DataResponse) o);
			}

			public void handleResponse(DataResponse<LearnProgress.CourseStatus> response) {
				renderProgress(response);
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				// A failed request hides the view even if earlier data was on screen.
				ExamProgressView.this.setVisibility(View.GONE);
			}
		};

		Request<?> request = ApiClient.getCourseStatus(subject.value(), token, uid, CachePolicy.NETWORK_ELSE_CACHE,
				listener);
		ApiClient.addToRequestQueue(request, "check_CourseStatus");
	}

	/**
	 * Checks the appointment switch again because it may change while the request is in flight; a
	 * null response, null data or a null context leaves the view unchanged.
	 */
	private void renderProgress(DataResponse<LearnProgress.CourseStatus> progressDataResponse) {
		AppLogger.debug("test_" + this.getClass().getSimpleName(), "initViews response= " + progressDataResponse);
		if (!JKApplication.getInstance().isAppointEnabled()) {
			this.setVisibility(View.GONE);
			return;
		} else if (progressDataResponse == null || progressDataResponse.getData() == null
				|| getContext() == null) {
			return;
		}
		LearnProgress.CourseStatus progress = progressDataResponse.getData();
		
		titleTagView.setVisibility(GONE);

		// Stored before the switch so onClick chooses its target from the same value the label
		// shows.
		status = progress.getStatus();
		switch (progress.getStatus()) {
		case STATUS_SCORE_SHEET:
			submitView.setText("成绩单");
			submitView.setSelected(true);
			break;
		case STATUS_VIEW:
			submitView.setSelected(false);
			submitView.setText("查看");
			break;
		default:
			submitView.setSelected(false);
			submitView.setText("预约");
			break;
		}
		submitView.postInvalidate();

		titleView.setText(progress.getTitle());
		titleView.postInvalidate();
		contentView.setText(progress.getMsg());
		contentView.postInvalidate();

		AppLogger.debug("test_" + this.getClass().getSimpleName(), "initViews VISIBLE");
		this.setVisibility(View.VISIBLE);
		this.postInvalidate();
		// Also asks the parent to redraw after the view becomes visible.
		ViewParent viewParent = getParent();
		if (viewParent != null) {
			((ViewGroup) viewParent).postInvalidate();
		}
	}

	/**
	 * The root and the button share one action. Status 16 opens transcripts; anything else opens
	 * the appointment screen and logs an event whose name depends on whether the subject is
	 * Subject_2.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_exam_progress_root:
		case R.id.layout_exam_progress_submit:

			if (status == STATUS_SCORE_SHEET) {
				TranscriptsActivity.start(context, subject.value());
			} else {
				SubjectAppointFragmentActivity.start(context, subject.value());
				EventTracker.onEvent(JKApplication.getInstance(),
						subject == SubjectType.Subject_2 ? "660_course2_theory" : "660_course3_theory",
						"预约考试");
			}
			break;
		}

	}

	public void refresh() {
		getExamPlan();
	}

	/**
	 * Registration happens only for views inflated from XML; a view created in code never sets
	 * statusFilter, so it receives no broadcasts.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.branonex.drivingtest.ACTION_APPOINT_STATUS_CHANGED");
		filter.addAction("cn.branonex.drivingtest.ACTION_APPOINT_ITEM_STATUS_CHANGED");
		filter.addAction("cn.branonex.drivingtest.ACTION_EXAM_UPLOADED_SUCCESS");
		filter.addAction("cn.branonex.drivingtest.ACTION_EXAM_PROGRESS_REFRESH");
		
		localBroadcastManager.registerReceiver(statusReceiver, filter);
		statusFilter = filter;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (statusFilter != null) {
			// Unregistering first keeps the receiver from being registered twice when the first
			// attach follows onFinishInflate.
			localBroadcastManager.unregisterReceiver(statusReceiver);
			localBroadcastManager.registerReceiver(statusReceiver, statusFilter);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in onFinishInflate and onAttachedToWindow.
		localBroadcastManager.unregisterReceiver(statusReceiver);
	}

}
