/*
 * Shows a row of eleven score options, 0 to 10, inflated from a layout, lets the user pick one,
 * and reports the pick. initViews wires every score TextView to this view's onClick. onClick
 * clears all highlights, rings the tapped option, logs two statistics events and passes the number
 * to the optional OnNumberClickListener. shiftScoreViews can widen the spacing once to match a
 * wider ruler view. updateBackground repaints the container for the current theme; both it and the
 * highlight go through pickBackgroundRes, which reads the theme preference on each call.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.utils.DisplayUtils2;
import cn.branonex.drivingtest.utils.StatisticsUtils;

public class NPSSelectView extends LinearLayout implements View.OnClickListener {
	private TextView tvZero;
	private TextView tvOne;
	private TextView tvTwo;
	private TextView tvThree;
	private TextView tvFour;
	private TextView tvFive;
	private TextView tvSix;
	private TextView tvSeven;
	private TextView tvEight;
	private TextView tvNine;
	private TextView tvTen;

	private RelativeLayout rlBg;

	/**
	 * Guards shiftScoreViews: margins are added to, not set, so a second run would push every view
	 * right by the same amount again.
	 */
	private boolean adjusted = false;

	private OnNumberClickListener numberListener;

	public NPSSelectView(Context context) {
		super(context);
		initViews(context);
	}

	public NPSSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public NPSSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	@RequiresApi(api = 21)
	public NPSSelectView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	/**
	 * Shared by all constructors; inflating with this as root attaches the layout's views
	 * directly, so findViewById on this finds them. All eleven score views get the same listener,
	 * and onClick tells them apart by id.
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_npsselectview, this);

		rlBg = findViewById(R.id.rlBg);
		tvZero = findViewById(R.id.tvZero);
		tvOne = findViewById(R.id.tvOne);
		tvTwo = findViewById(R.id.tvTwo);
		tvThree = findViewById(R.id.tvThree);
		tvFour = findViewById(R.id.tvFour);
		tvFive = findViewById(R.id.tvFive);
		tvSix = findViewById(R.id.tvSix);
		tvSeven = findViewById(R.id.tvSeven);
		tvEight = findViewById(R.id.tvEight);
		tvNine = findViewById(R.id.tvNine);
		tvTen = findViewById(R.id.tvTen);

		tvZero.setOnClickListener(this);
		tvOne.setOnClickListener(this);
		tvTwo.setOnClickListener(this);
		tvThree.setOnClickListener(this);
		tvFour.setOnClickListener(this);
		tvFive.setOnClickListener(this);
		tvSix.setOnClickListener(this);
		tvSeven.setOnClickListener(this);
		tvEight.setOnClickListener(this);
		tvNine.setOnClickListener(this);
		tvTen.setOnClickListener(this);
	}

	/**
	 * Spreads any width beyond 250 dp (240 dp plus 10 dp) evenly across the ten gaps between score
	 * views: view N gets N times the share added to its left margin, and tvZero stays put.
	 * Example: 105 px extra gives shift 105 / 10 = 10 px, so tvOne moves 10 px and tvTen 100 px;
	 * the integer division drops the leftover 5 px. A width equal to or below 250 dp changes
	 * nothing.
	 */
	public void shiftScoreViews(int ruleViewWidth) {
		int realWidth = DisplayUtils2.dpToPx(getContext(), 240.0F)
				+ DisplayUtils2.dpToPx(getContext(), 10.0F);
		if (ruleViewWidth > realWidth && !adjusted) {
			int shift = (ruleViewWidth - realWidth) / 10;

			// The casts need each score view's parent to be a RelativeLayout; otherwise they throw
			// ClassCastException.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvOne
					.getLayoutParams();
			params.leftMargin += shift;
			tvOne.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) tvTwo.getLayoutParams();
			params.leftMargin += shift * 2;
			tvTwo.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) tvThree.getLayoutParams();
			params.leftMargin += shift * 3;
			tvThree.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) tvFour.getLayoutParams();
			params.leftMargin += shift * 4;
			tvFour.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) tvFive.getLayoutParams();
			params.leftMargin += shift * 5;
			tvFive.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) tvSix.getLayoutParams();
			params.leftMargin += shift * 6;
			tvSix.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) tvSeven.getLayoutParams();
			params.leftMargin += shift * 7;
			tvSeven.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) tvEight.getLayoutParams();
			params.leftMargin += shift * 8;
			tvEight.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) tvNine.getLayoutParams();
			params.leftMargin += shift * 9;
			tvNine.setLayoutParams(params);

			params = (RelativeLayout.LayoutParams) tvTen.getLayoutParams();
			params.leftMargin += shift * 10;
			tvTen.setLayoutParams(params);

			adjusted = true;
		}
	}

	@Override
	public void onClick(View v) {
		// Stays 0 for tvZero and for any id not matched below.
		int number = 0;
		// Logged on every tap, before the per-score event below.
		StatisticsUtils.onEvent(JKApplication.getInstance(), "686_nps_click", "nps点击总人数");
		// Colour 0 is fully transparent, so every option loses its highlight before the tapped one
		// gets the ring; at most one stays highlighted.
		tvZero.setBackgroundColor(0);
		tvOne.setBackgroundColor(0);
		tvTwo.setBackgroundColor(0);
		tvThree.setBackgroundColor(0);
		tvFour.setBackgroundColor(0);
		tvFive.setBackgroundColor(0);
		tvSix.setBackgroundColor(0);
		tvSeven.setBackgroundColor(0);
		tvEight.setBackgroundColor(0);
		tvNine.setBackgroundColor(0);
		tvTen.setBackgroundColor(0);
		switch (v.getId()) {
		case R.id.tvZero:
			tvZero.setBackgroundResource(pickBackgroundRes(true));
			break;
		case R.id.tvOne:
			number = 1;
			tvOne.setBackgroundResource(pickBackgroundRes(true));
			break;
		case R.id.tvTwo:
			number = 2;
			tvTwo.setBackgroundResource(pickBackgroundRes(true));
			break;
		case R.id.tvThree:
			number = 3;
			tvThree.setBackgroundResource(pickBackgroundRes(true));
			break;
		case R.id.tvFour:
			number = 4;
			tvFour.setBackgroundResource(pickBackgroundRes(true));
			break;
		case R.id.tvFive:
			number = 5;
			tvFive.setBackgroundResource(pickBackgroundRes(true));
			break;
		case R.id.tvSix:
			number = 6;
			tvSix.setBackgroundResource(pickBackgroundRes(true));
			break;
		case R.id.tvSeven:
			number = 7;
			tvSeven.setBackgroundResource(pickBackgroundRes(true));
			break;
		case R.id.tvEight:
			number = 8;
			tvEight.setBackgroundResource(pickBackgroundRes(true));
			break;
		case R.id.tvNine:
			number = 9;
			tvNine.setBackgroundResource(pickBackgroundRes(true));
			break;
		case R.id.tvTen:
			number = 10;
			tvTen.setBackgroundResource(pickBackgroundRes(true));
			break;

		default:
			break;
		}
		// Same event id, with the chosen score as its label, e.g. "7".
		StatisticsUtils.onEvent(JKApplication.getInstance(), "686_nps_click", number+"");
		// The listener is optional; without one a tap only changes the highlight and logs.
		if (numberListener != null) {
			numberListener.onNumberClick(number);
		}
	}

	public void setOnNumberClickListener(OnNumberClickListener listener) {
		this.numberListener = listener;
	}

	/**
	 * true gives the ring drawable for a selected score, false the drawable for the container;
	 * themes 4 to 6 get the green variants, all others the blue ones.
	 */
	private int pickBackgroundRes(boolean clicked) {

		if (clicked) {
			return isNightTheme() ? R.drawable.bg_circle_green_stroker
					: R.drawable.bg_circle_blue_stroker;
		} else {
			return isNightTheme() ? R.drawable.shape_green_nps
					: R.drawable.shape_nps;
		}
	}
	
	/**
	 * Only the container is repainted; a score already highlighted keeps the drawable chosen when
	 * it was tapped, so this is what to call after the theme preference changes.
	 */
	public void updateBackground() {
		rlBg.setBackgroundResource(pickBackgroundRes(false));
	}
	
	/**
	 * Reads the preference on every call, falling back to theme 1, which is not a night theme,
	 * when unset.
	 */
	private boolean isNightTheme() {
		int theme = AppPrefs.getInstance().getInt("prefs_theme", 1);
		return theme == 4 || theme == 5 || theme == 6;
	}

	/**
	 * Receives the tapped score, 0 to 10.
	 */
	public interface OnNumberClickListener {
		void onNumberClick(int number);
	}

}
