/*
 * Shows a school's training-field photos full screen in a ViewPager, with a horizontally scrolling
 * row of thumbnails kept in step with the current page, plus optional price-inquiry and
 * phone-contact buttons. The static enter overloads pack a FieldInfo, a start index and display
 * flags into an Intent; onCreate reads them back, closes the screen if there are no pictures, then
 * wires up the pager, the thumbnail grid and the buttons. Every page change goes through
 * onPageSelected, which updates the counter, the thumbnail highlight and the scroll offset. Phone
 * contact opens a confirm or list dialog, and its callbacks, told apart by request code, place the
 * call.
 */
package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.apply.FieldPicsThumbAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.FieldInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.OneShortConsultationSchoolActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.widget.TouchView.UrlPagerAdapter;
import cn.branonex.supercoach.ui.FindMySchoolActivity;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.ArrayList;

public class FieldPicsActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener, IListDialogListener,
		ISimpleDialogListener {

	private static final String EXTRA_FIELD = "extra_field";
	private static final String EXTRA_FIELDS_POSITION = "extra_fields_position";
	private static final String EXTRA_FIELDS_TITLE = "extra_fields_title";
	private static final String EXTRA_FIELDS_POSITION_IS_MAP = "extra_fields_position_is_map";
	private static final String EXTRA_FROM_COACH_DETAIL = "extra_from_coach_detail";// 教练详情

	private static final String SCHOOL_IS_AUTH = "school_is_auth";
	private static final String SCHOOL_HAS_AUTH_COACH = "school_has_auth_coach";
	private static final String SCHOOL_PHONE_NUMBERS = "school_phone_numbers";
	private static final String SCHOOL_ID = "school_id";

	/**
	 * Shortest entry point: the map menu is shown, coach-detail mode is off and the title is
	 * empty, so the default title is used.
	 */
	public static void enter(Context context, FieldInfo field, int position) {
		enter(context, field, position, true);
	}
	
	public static void enter(Context context, FieldInfo field, int position, boolean isMap) {
		enter(context, field, position, isMap, false);
	}

	public static void enter(Context context, FieldInfo field, int position, boolean isMap, boolean fromCoachDetail) {
		enter(context, field, position, isMap, fromCoachDetail, "");
	}

	public static void enter(Context context, FieldInfo field, int position, boolean isMap, boolean fromCoachDetail, String title) {
		Intent intent = new Intent(context, FieldPicsActivity.class);
		intent.putExtra(EXTRA_FIELD, field);
		intent.putExtra(EXTRA_FIELDS_POSITION, position);
		intent.putExtra(EXTRA_FIELDS_TITLE, title);
		intent.putExtra(EXTRA_FIELDS_POSITION_IS_MAP, isMap);
		intent.putExtra(EXTRA_FROM_COACH_DETAIL, fromCoachDetail);
		
		// With these flags an instance already on top of the task is reused rather than stacked
		// again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * Unlike the other overloads, this one passes the school's auth state, phone numbers and id,
	 * and leaves out the coach-detail flag, so that flag reads back as false.
	 */
	public static void enter(Context context, FieldInfo field, int position, boolean isMap , String title, int schoolisauth, int  schoolhasauthcoach, 
			ArrayList<String> phoneNumbers, String schoolId) {
		Intent intent = new Intent(context, FieldPicsActivity.class);
		intent.putExtra(EXTRA_FIELD, field);
		intent.putExtra(EXTRA_FIELDS_POSITION, position);
		intent.putExtra(EXTRA_FIELDS_TITLE, title);
		intent.putExtra(EXTRA_FIELDS_POSITION_IS_MAP, isMap);
		intent.putExtra(SCHOOL_IS_AUTH, schoolisauth);
		intent.putExtra(SCHOOL_HAS_AUTH_COACH, schoolhasauthcoach);
		intent.putStringArrayListExtra(SCHOOL_PHONE_NUMBERS, phoneNumbers);
		intent.putExtra(SCHOOL_ID, schoolId);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Bind(R.id.gv_grid)
	GridView gv_grid;
	FieldInfo fieldInfo;
	/**
	 * Index of the current page; written by onCreate and onPageSelected, and read by the deferred
	 * scroll.
	 */
	int position;
	ArrayList<String> pics;
	FieldPicsThumbAdapter picsAdapter;
	
	@Bind(R.id.apply_field_pics_viewpager)
	ViewPager viewPager;
	@Bind(R.id.apply_field_pics_num)
	TextView number;

	@Bind(R.id.shv_scroll)
	HorizontalScrollView shv_scroll;
	/**
	 * Pixel width of one thumbnail, used to turn a page index into a horizontal scroll offset.
	 */
	int itemWidth;
	
	
	@Bind(R.id.field_pics_ask_price)
	LinearLayout mAskPrice;
	@Bind(R.id.vertical_line_divider)
	View mVerticalLineDivider;
	@Bind(R.id.field_pics_ask_by_phone)
	LinearLayout mAskByPhone;
	@Bind(R.id.bottom_contnect_ll)
	LinearLayout mLinearLayoutAll;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_field_pics);
		ButterKnife.bind(this);
		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The fixed default title is set first and replaced only when the caller passed a
		// non-empty one.
		title = getIntent().getStringExtra(EXTRA_FIELDS_TITLE);
		setTitle("训练场照片");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		position = getIntent().getIntExtra(EXTRA_FIELDS_POSITION, 0);
		fieldInfo = (FieldInfo) getIntent().getParcelableExtra(EXTRA_FIELD);
		isMap = getIntent().getBooleanExtra(EXTRA_FIELDS_POSITION_IS_MAP, true);
		
		// Launches through the overloads that omit school data read back 0 here, a null phone list
		// and a null school id.
		schoolAuth = getIntent().getIntExtra(SCHOOL_IS_AUTH , 0);
		schoolHasAuthCoach = getIntent().getIntExtra(SCHOOL_HAS_AUTH_COACH , 0);
		
		phoneNumbers = getIntent().getStringArrayListExtra(SCHOOL_PHONE_NUMBERS);
		
		schoolId = getIntent().getStringExtra(SCHOOL_ID);
		
		fromCoachDetail = getIntent().getBooleanExtra(EXTRA_FROM_COACH_DETAIL, false);
		
		// Finishing and returning before any view setup lets the rest of the class assume a
		// non-empty picture list.
		if (fieldInfo == null || fieldInfo.getPics() == null || fieldInfo.getPics().isEmpty()) {
			finish();
			return;
		}
		// A start index at or past the end falls back to the first picture, e.g. index 5 with 3
		// pictures opens picture 0.
		if (this.position >= fieldInfo.getPics().size()) {
			this.position = 0;
		}
		pics = fieldInfo.getPics();
		
		
		
		UrlPagerAdapter adapter = new UrlPagerAdapter(this, pics);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(this.position);
		viewPager.addOnPageChangeListener(this);
		// The counter is 1-based and only shown for two or more pictures, e.g. index 0 of 3 shows
		// 1/3.
		if(pics != null && pics.size() > 1){
			number.setText((this.position + 1) + "/" + pics.size());
			number.setVisibility(View.VISIBLE);
		}else{
			number.setVisibility(View.GONE);
		}
		
		
		// 点击缩略图切换对应大图
		int lenth = pics.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density=dm.density;
	    // The grid is sized for one 100dp column plus 4dp of room per picture, converted to
	    // pixels; with 3 pictures at density 2.0 it is 3*104*2 = 624px wide and each column 200px.
	    int  gridviewWidth = (int) (lenth*(100+4)*density);  
		itemWidth = (int) (100*density);
		picsAdapter = new FieldPicsThumbAdapter(this, pics);
		picsAdapter.setSelectedPosition(position);
		// With one picture the strip is hidden but, being INVISIBLE rather than GONE, still takes
		// up its space.
		if (pics != null && pics.size() <= 1) {
			gv_grid.setVisibility(View.INVISIBLE);
		} else {
			gv_grid.setVisibility(View.VISIBLE);
		}
		gv_grid.setAdapter(picsAdapter);
		// 设置单击事件
		gv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This position is the tapped thumbnail's, not the field; moving the pager fires
				// onPageSelected, which does the counter, highlight and scroll updates.
				viewPager.setCurrentItem(position);
			}
		});
		// A fixed width wider than the screen keeps every thumbnail in one row, so the enclosing
		// HorizontalScrollView has something to scroll.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		gv_grid.setLayoutParams(params);
		gv_grid.setColumnWidth(itemWidth);
		// 设置列间距
		gv_grid.setHorizontalSpacing(5);
		// 设置伸展模式
		gv_grid.setStretchMode(GridView.NO_STRETCH);
		// 设置列数(就是图片的个数)
		gv_grid.setNumColumns(lenth);
		
		
		// 自动滚到到当前页面
		shv_scroll.post(new Runnable() {
            @Override
            public void run() {
            	shv_scroll.scrollTo(FieldPicsActivity.this.position * FieldPicsActivity.this.itemWidth, 0);
            }
        });
		//是否显示手机号，联系方式布局
		if(schoolAuth == 1){
			mLinearLayoutAll.setVisibility(View.VISIBLE);
		}else if(fromCoachDetail){
			mLinearLayoutAll.setVisibility(View.GONE);
		}else{
			mLinearLayoutAll.setVisibility(View.VISIBLE);
			mAskPrice.setVisibility(View.VISIBLE);
			mVerticalLineDivider.setVisibility(View.GONE);
			mAskByPhone.setVisibility(View.GONE);
		}
		//询价
		mAskPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent(JKApplication.instance(), "685_bm_school_pic_click", "询价");
				// The field's own school id wins over the one passed by the caller; with neither
				// present the click only records the event.
				if(null != fieldInfo && !TextUtils.isEmpty(fieldInfo.getSchoolId())){
					if(schoolAuth == 1){
						OneShortConsultationSchoolActivity.enter(FieldPicsActivity.this, 3, 
								"驾校图片", fieldInfo.getSchoolId(), "", schoolAuth == 1);
					}else{
						// In this branch schoolAuth is not 1, so the last argument is false.
						FindMySchoolActivity.enter(FieldPicsActivity.this, 3, fieldInfo.getSchoolId(), "", 
								"驾校图片", schoolAuth == 1);
					}
				}else if(!TextUtils.isEmpty(schoolId)){
					if(schoolAuth == 1){
						OneShortConsultationSchoolActivity.enter(FieldPicsActivity.this, 3, 
								"驾校图片", schoolId, "", schoolAuth == 1);
					}else{
						FindMySchoolActivity.enter(FieldPicsActivity.this, 3, schoolId, "", 
								"驾校图片", schoolAuth == 1);
					}
				}
				
			}
		});
		//电话咨询
		mAskByPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent(JKApplication.instance(), "685_bm_school_pic_click", "电话咨询");
				showContactDialog();
			}
		});
	}
	
	/**
	 * Only the value 1 counts as authenticated in the branches here; 0 is the default when no
	 * value was passed.
	 */
	private int schoolAuth;
	private int schoolHasAuthCoach;
	private ArrayList<String> phoneNumbers;
	private String schoolId;

	/**
	 * Does nothing for a null or empty list; one number gets a confirm dialog with request code 1,
	 * more than one gets a single-choice list with request code 2 and the first entry preselected.
	 */
	private void showContactDialog() {
		if (phoneNumbers != null && phoneNumbers.size() > 0) {
			if (phoneNumbers.size() == 1) {
				// Kept in a field because the confirm callback only gets the request code, not the
				// number.
				contactNumber = phoneNumbers.get(0);
				SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
						.setMessage("      " + getString(R.string.contacting_content) + "\n                   " + contactNumber)
						.setPositiveButtonText(R.string.ok).setNegativeButtonText(R.string.cancel).setRequestCode(1).show();
			} else if (phoneNumbers.size() > 1) {
				String[] choiceItems = phoneNumbers.toArray(new String[phoneNumbers.size()]);

				ListDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.contacting_content).setItems(choiceItems)
						.setChoiceMode(ListView.CHOICE_MODE_SINGLE).setSelectedItem(0).setCancelButtonText(R.string.cancel)
						.setConfirmButtonText(R.string.ok).setRequestCode(2).show();
			}
		}
	}

	/**
	 * Set only on the single-number path and read back when that dialog is confirmed.
	 */
	private String contactNumber;
	private boolean fromCoachDetail;
	private String title;

	@Override
	public void onListItemSelected(CharSequence value, int number, int requestCode) {
		if (requestCode == 2) {
			// The selected list item's text is the phone number itself, since the list was built
			// straight from phoneNumbers.
			gotoZixun(value.toString());
		}

	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Request code 1 belongs to the single-number confirm dialog, so contactNumber was set
		// just before it opened.
		if (requestCode == 1) {
			gotoZixun(contactNumber);
		}

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	/**
	 * Empty or null numbers are ignored, so a dialog path with no number never reaches the dialer.
	 */
	public void gotoZixun(String number) {
		if (!TextUtils.isEmpty(number)) {
			PhoneUtils.callPhone(this, number);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		number.setText((this.position + 1) + "/" + pics.size());
		picsAdapter.setSelectedPosition(position);
		shv_scroll.scrollTo(this.position * this.itemWidth, 0);
		picsAdapter.notifyDataSetChanged();
	}

	/**
	 * Decides whether the map menu is inflated; the launch extra sets it and defaults to true when
	 * missing.
	 */
	boolean isMap = true;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isMap) {
			getMenuInflater().inflate(R.menu.menu_apply_field_pics, menu);
			menu.findItem(R.id.menu_field_pics_map);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.menu_field_pics_map) {
			// Opens the map for the same field and passes the school's auth state along.
			MapActivity.enter(this, fieldInfo, true, 0.0, 0.0, schoolAuth, 0, null, "");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
