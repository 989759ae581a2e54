/*
 * Runs the exam leaderboard screen: it fetches rank lists for the chosen region and period, shows
 * them in a list, and fills a header above the list with the signed-in user's own standing.
 * onCreate reads the user's region from preferences and binds the views. onStart refreshes the
 * user header and loads ranks while rankInfo is still null. Region taps and the login-success
 * broadcast reload ranks through loadRanks, and server replies go to helper callback classes that
 * receive this activity. The shared field currentCityId is compared with cityId to decide whether
 * labels name the user's region or the whole country.
 */
package cn.branonex.drivingtest.ui.exam;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.rank.RankAdapter;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.rank.RankItem;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.ScoreUtils;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog;

import com.android.volley.extend.CachePolicy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ExamResultChartsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Format string that takes two string arguments followed by an integer rank, so any
	 * String.format call must pass them in that order.
	 */
	public static final String SHARE_TEXT_WITH_RANK = "#示例考驾照•2015新交规#  交规空前难，驾考风云起。我在本年度最具人气的考驾照app里%s%s排名%d名。你敢来挑战吗？http://share.example/url/JK3y4p";
	public static final String SHARE_TEXT = "#示例考驾照•2015新交规#  交规空前难，驾考风云起。你敢来挑战吗？http://share.example/url/JK3y4p";
	public static final String EXTRA_KM = "extra_km";

	/**
	 * These strings are the exact values that showMyRank and periodLabel compare against; period
	 * starts as the first one.
	 */
	public static final String[] PERIODS = { "today", "week", "month", "all" };

	SubjectType subject;
	Context context;
    private View headView;
    private View exceptionLayout;
	private Button actionButton;
	private TextView promptText;
	private TextView nowTimeText;
	private View myRow;
	private TextView unameText;
	private ImageView uimgView;
	private TextView rankingText;
	private ImageView rankingImg;
	private TextView scoreText;
	private TextView timeText;
	private TextView listBarPrompt;
	private RadioGroup rankGroup;
	/**
	 * Filled in onCreate in the same order as PERIODS: today, week, month, total.
	 */
	RadioButton[] rankRadios = new RadioButton[4];
	ListView listView;
	RankAdapter adapter;
	TextView emptyView;
	View loadingView;
	RankItem rankInfo;
	List<RankItem> rankList = new ArrayList<>();
	String period = PERIODS[0];
	ShareHelper2 shareHelper;
	LoadingDialog loadingDialog;

	/**
	 * A Handler built this way uses the Looper of the thread that constructs the activity, which
	 * is the main thread.
	 */
	private Handler handler = new Handler(new HandlerCallback(this));
	private RadioButton countryRadio;
	private RadioButton cityRadio;
	private View rankBody;
	/**
	 * Starts as the share text with no rank in it.
	 */
	String defaultShareText = SHARE_TEXT;
	private String cityId;
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_result_charts);
		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		context = this;
		// Falls back to subject value 1 when the launching intent carries no EXTRA_KM.
		subject = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_KM, 1));

		// May be null if no province was saved; in that case contains() is false and the city
		// values stay in place.
		String cityPid = getCommonPref().getString("prefs_province_id", null);
		// provinces that are ranked as a whole instead of by city
		String[] directCityArr = { "19", "27", "44", "377", "419", "436", "467" };
		cityId = getCommonPref().getString("prefs_city_id", null);
		cityName = getCommonPref().getString("prefs_city_name", null);
		// When the saved province id is in the list, cityId and cityName are replaced by the
		// province's id and name, so the local board becomes the province's board.
		if(Arrays.asList(directCityArr).contains(cityPid)){
			cityId = getCommonPref().getString("prefs_province_id", null);
			cityName = getCommonPref().getString("prefs_province_name", null);
		}
		examSubject = getCommonPref().getExamSubject();
		// Overwrites the field's "0" default, so the first load shows the user's own region rather
		// than the national board.
		currentCityId = cityId;
		loadingDialog = new LoadingDialog(this, 9);
		rankBody = findViewById(R.id.ranks_body);
		countryRadio = findViewById(R.id.ranks_country);
		countryRadio.setOnClickListener(this);
		cityRadio = findViewById(R.id.ranks_city);
		cityRadio.setText(cityName);
		cityRadio.setOnClickListener(this);
		rankGroup = findViewById(R.id.ranks_group);
		rankRadios[0] = (RadioButton) findViewById(R.id.ranks_today);
		rankRadios[1] = (RadioButton) findViewById(R.id.ranks_week);
		rankRadios[2] = (RadioButton) findViewById(R.id.ranks_month);
		rankRadios[3] = (RadioButton) findViewById(R.id.ranks_total);
		listView = findViewById(android.R.id.list);
		loadingView = findViewById(R.id.loading_view);
		emptyView = findViewById(android.R.id.empty);
		rankGroup.setOnCheckedChangeListener(new CheckedChangeListener(this));
		listView.setOnItemClickListener(new RankItemClickListener(this));
		adapter = new RankAdapter(this);
        headView = LayoutInflater.from(this).inflate(R.layout.include_exam_charts_headview, null);
        exceptionLayout = headView.findViewById(R.id.exception_layout);
        nowTimeText = headView.findViewById(R.id.nowTime);
        actionButton = headView.findViewById(R.id.my_btn);
        promptText = headView.findViewById(R.id.prompt);
        myRow = headView.findViewById(R.id.row_my);
        listBarPrompt = headView.findViewById(R.id.list_bar_prompt);
        myRow.setOnClickListener(new MyRowClickListener(this));
        unameText = headView.findViewById(R.id.uname);
        uimgView = headView.findViewById(R.id.uimg);
        rankingText = headView.findViewById(R.id.ranking);
        rankingImg = headView.findViewById(R.id.rankingImg);
        scoreText = headView.findViewById(R.id.score);
        timeText = headView.findViewById(R.id.time);
        // The header is added before setAdapter and is not selectable. Item click positions
        // therefore count the header, which shifts the rank rows by one.
        listView.addHeaderView(headView, null, false);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateUserView();
		// Loads only while rankInfo is null; onClick resets it to null whenever the region
		// changes.
		if (rankInfo == null) {
			loadRanks(currentCityId, period, examSubject);
		}
	}

	/**
	 * Does nothing when logged out or when no UserInfo is stored, leaving the header views as they
	 * were. A sex value of "0" or "1" picks an icon to the right of the name, and any other value
	 * clears it.
	 */
	void updateUserView() {
		UserInfo myInfo = getUserPref().getUserInfo();
		if (getUserPref().isLogin() && myInfo != null) {
			unameText.setText(myInfo.getNick());
			ImageLoader2.displayImage(ImageUrlBuilder.build(4,
                    myInfo.getAvatar()),
					uimgView, true, true, null);
			if ("0".equals(myInfo.getSex())) {
				unameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.woman, 0);
			} else if ("1".equals(myInfo.getSex())) {
				unameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
			} else {
				unameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
	}

	@Override
	protected boolean registerReceiver(IntentFilter intentFilter) {
		// A login-success broadcast then reaches doReceive, which reloads the board.
		intentFilter.addAction("receiver_login_success");
		return true;
	}

	@Override
	protected void doReceive(Intent intent) {
		String action = intent.getAction();
		if ("receiver_login_success".equals(action)) {
			// Reloads with the current region, period and subject so the header can show the newly
			// signed-in user.
			loadRanks(currentCityId, period, examSubject);
		}
	}
	/**
	 * Titles the list from the period and region, then sets the header to one of three states. A
	 * logged-out user gets a login prompt, a null rank gets a "no exam" prompt with an exam
	 * button, and any other rank fills the user's row. For example, rank 2 shows the second-place
	 * image and hides the text, while rank 57 shows "第57名" with the number coloured.
	 */
	void showMyRank(RankItem rank) {
        if ("today".equals(period)) {
            if (currentCityId != null && currentCityId.equals(cityId)) {
                listBarPrompt.setText("今日" + cityName + "排行榜");
            }else{
                listBarPrompt.setText("今日全国排行榜");
            }
        } else if ("week".equals(period)) {
            if (currentCityId != null && currentCityId.equals(cityId)) {
                listBarPrompt.setText("本周" + cityName + "排行榜");
            }else{
                listBarPrompt.setText("本周全国排行榜");
            }
        } else if ("month".equals(period)) {
            if (currentCityId != null && currentCityId.equals(cityId)) {
                listBarPrompt.setText("本月" + cityName + "排行榜");
            }else{
                listBarPrompt.setText("本月全国排行榜");
            }
        } else if ("all".equals(period)) {
            if (currentCityId != null && currentCityId.equals(cityId)) {
                listBarPrompt.setText(cityName + "总排行榜");
            }else{
                listBarPrompt.setText("全国总排行榜");
            }
        }
		// The login check comes first, so a logged-out user sees the login prompt even when a rank
		// is passed in.
		if (!getUserPref().isLogin()) {
			myRow.setVisibility(View.INVISIBLE);
			exceptionLayout.setVisibility(View.VISIBLE);
			promptText.setText("登录后可查看你的排名");
			actionButton.setText("登录");
			actionButton.setOnClickListener(new LoginClickListener(this));
		} else if (rank == null) {
			myRow.setVisibility(View.INVISIBLE);
			exceptionLayout.setVisibility(View.VISIBLE);
			if ("today".equals(period)) {
				promptText.setText("今天没有模拟考试");
			} else if ("week".equals(period)) {
				promptText.setText("本周没有模拟考试");
			} else if ("month".equals(period)) {
				promptText.setText("本月没有模拟考试");
			} else if ("all".equals(period)) {
				promptText.setText("没有参加过模拟考试");
			}
			actionButton.setText("考试");
			actionButton.setOnClickListener(new ExamClickListener(this));
		} else {
			myRow.setVisibility(View.VISIBLE);
			exceptionLayout.setVisibility(View.INVISIBLE);
            // Ranks 1 to 3 use an image; the text is still set but hidden.
            if (rank.getRank() == 1) {
                rankingImg.setVisibility(View.VISIBLE);
                rankingImg.setBackgroundResource(R.drawable.widget_exam_result_first);
                rankingText.setText("第1名");
                rankingText.setVisibility(View.INVISIBLE);
            } else if (rank.getRank() == 2) {
                rankingImg.setVisibility(View.VISIBLE);
                rankingImg.setBackgroundResource(R.drawable.widget_exam_result_secent);
                rankingText.setText("第2名");
                rankingText.setVisibility(View.INVISIBLE);
            } else if (rank.getRank() == 3) {
                rankingImg.setVisibility(View.VISIBLE);
                rankingImg.setBackgroundResource(R.drawable.widget_exam_result_third);
                rankingText.setText("第3名");
                rankingText.setVisibility(View.INVISIBLE);
            } else {
                rankingImg.setVisibility(View.INVISIBLE);
                rankingText.setVisibility(View.VISIBLE);
                rankingText.setText(Html.fromHtml("第<font color='#ff7113'>" + rank.getRank() + "</font>名"));
            }
			scoreText.setText(rank.getScore() + "分");
			// Used time is shown through ScoreUtils.formatDuration rather than as a raw number.
			timeText.setText(ScoreUtils.formatDuration(rank.getUsed_time()));
		}
	}
	int examSubject;
	/**
	 * "0" selects the national board; onClick compares against this same value.
	 */
	String currentCityId = "0";

	/**
	 * The parameters shadow the fields of the same names. The int subject parameter is sent as the
	 * exam subject, while this.subject (the SubjectType) supplies the server value and the request
	 * tag. The loading view is shown, the empty view is hidden, and the header time is stamped
	 * with the moment of the request.
	 */
	final void loadRanks(String cityId, String period, int subject) {
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		SimpleDateFormat sdf=new SimpleDateFormat("MM-dd HH:mm:ss");
		nowTimeText.setText(sdf.format(new Date()));
		RequestManager.addRequest(RequestManager.getRanks(this.subject.serverValue(), cityId, period, subject,
				CachePolicy.NETWORK_ELSE_CACHE,
				new RanksCallback(this)), "get ranks of subject " + this.subject.value());
	}

	/**
	 * userIdJson is passed through unchanged and also becomes part of the request tag. This
	 * request uses a cache-first policy, unlike the rank request.
	 */
	void loadUsers(String userIdJson) {
		RequestManager.addRequest(RequestManager.getUsers(userIdJson,
				CachePolicy.CACHE_ELSE_NETWORK,
				new UsersCallback(this)), "get users " + userIdJson);
	}

	@Override
	public void onClick(View v) {
		if (v == countryRadio) {
			if (!"0".equals(currentCityId)) {
				currentCityId = "0";
				rankInfo = null;
				showMyRank(null);
				adapter.clear();
				adapter.notifyDataSetChanged();
				loadRanks(currentCityId, period, examSubject);
			}
		} else if (v == cityRadio) {
			if (!(currentCityId != null && currentCityId.equals(cityId))) {
				currentCityId = cityId;
				rankInfo = null;
				showMyRank(null);
				adapter.clear();
				adapter.notifyDataSetChanged();
				loadRanks(currentCityId, period, examSubject);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy, while the window is still attached.
		loadingDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_top_ranks, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_share) {
			// The share helper is created on the first share tap and reused afterwards, while a
			// new ShareTask runs on each tap.
			if (shareHelper == null) {
				shareHelper = new ShareHelper2(this);
			}
			ShareTask shareTask = new ShareTask(this);
			shareTask.execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	String periodLabel(String period) {
		// Returns the empty string for any period outside the four known values.
		String label = "";
		if ("today".equals(period)) {
			label = "今天";
		} else if ("week".equals(period)) {
			label = "本周";
		} else if ("month".equals(period)) {
			label = "本月";
		} else if ("all".equals(period)) {
			label = "历史";
		}
		return label;
	}
	
	/** The name of the region whose board is shown: the user's own or the whole country. */
	String regionName() {
		// A null currentCityId also yields the country label.
		return currentCityId != null && currentCityId.equals(cityId) ? cityName : "全国";
	}
}
