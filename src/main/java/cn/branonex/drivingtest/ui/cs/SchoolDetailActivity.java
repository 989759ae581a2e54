/*
 * Renders a driving school's detail screen. onCreate binds the views, gives the coach and coupon
 * lists empty adapters, and calls loadSchoolInfo, which queues a request whose SchoolInfoCallback
 * holds this activity. showSchoolDetail then draws whatever schoolDetail holds: header, counts,
 * coupons, the nearest practice field, feature tags and the ask-price area. schoolDetail,
 * driverPlace and certifiedCoaches are shared state that the click, menu and broadcast handlers
 * read, and schoolDetail stays null until data arrives. Broadcasts for match success, requirement
 * success and login success update or reload the screen while it is open.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.CoachAdapter;
import cn.branonex.drivingtest.adapter.FavorAdapter;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.app.Extras;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.school.CsCertifiedCoach;
import cn.branonex.drivingtest.model.school.CsSchoolDetail;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.DrawableUtils;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.LocationHelper;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.widget.BreakLineViewGroup;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

import com.amap.api.maps.model.LatLng;
import com.android.volley.extend.CachePolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾校详情页面
 */
public class SchoolDetailActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

	/**
	 * Intent extra key that start writes and onCreate reads to get the school id sent in every
	 * request.
	 */
	public static final String SCHOOL_ID_EXTRA = "school_id";
	/**
	 * Request tags used when queueing requests; onDestroy cancels pending requests under both
	 * tags.
	 */
	static final String SCHOOL_INFO_TAG = "get school info";
	static final String COACH_LIST_TAG = "get school coach";
	String schoolId;

	static final String GO_EVALUATION = "go_evaluation";

	/**
	 * Null until school data is delivered, and showSchoolDetail does nothing while it is null; the
	 * menu, coupon and broadcast paths check for null before using it.
	 */
	CsSchoolDetail schoolDetail;
	/**
	 * The practice field closest to the current location, chosen in showSchoolDetail; the
	 * driver-place click opens its pictures or its map position.
	 */
	CsSchoolDetail.FieldsEntity driverPlace;
	/**
	 * Read only by the all-coaches click, which skips opening the list when this is non-null and
	 * empty.
	 */
	ArrayList<CsCertifiedCoach> certifiedCoaches;

	/**
	 * Despite the coach-style names, showSchoolDetail fills this view and the fields below it with
	 * the school's own icon, name, rating and counts.
	 */
	RoundedImageView coachAvatar;
	TextView coachName;
	TextView commentsCount;
	RatingBar coachRating;
	TextView coachDesc;
	TextView visitCount;
	TextView askCount;
	TextView successCount;
	/**
	 * Holds the school's coupon entries; findFavorInfo searches its list to match a coupon id from
	 * a broadcast.
	 */
	FavorAdapter favorAdapter;
	View coachLayout;
	View introductionLayout;
	TextView coachCountTitle;

	TextView driverNotice;
	ListView coachListView;
	ListView favorListView;
	CoachAdapter coachAdapter;
	View driverPlaceLayout;
	View placeImgLayout;
	ImageView placeImgOne;
	ImageView placeImgTwo;
	ImageView placeImgThree;
	ImageView placeImgFour;
	TextView driverPlaceName;
	TextView driverPlaceDistance;
	TextView driverPlaceAddress;
	TextView schoolCallTip;
	Button bidStatusButton;
	View exerciseContainer;
	View allPlaceLayout;

	View descLayout;
	View allCoachLayout;
	View serviceContainer;
	/**
	 * Rebuilt on every showSchoolDetail call with one coloured tag per school feature.
	 */
	BreakLineViewGroup serviceGroup;

	TextView schoolAddress;
	TextView fieldDistance;
	RatingBar studentCommentsRating;
	TextView studentCommentsTitle;
	ImageView studentCommentsArrow;
	View commentsLayout;
	View schoolAddressContainer;

	View telLayout;
	ImageView telView;

	/**
	 * Created lazily on the first share tap and reused after that.
	 */
	ShareHelper2 shareDialog;

	@Override
	protected boolean registerReceiver(IntentFilter filter) {
		filter.addAction("action_for_match_success");
		filter.addAction(IMatchActivity.ACTION_REQUIREMENT_SUCCESS);
		filter.addAction("receiver_login_success");
		return true;
	}

	@Override
	protected void doReceive(Intent intent) {
		if (null != intent) {
			if ("action_for_match_success".equals(intent.getAction())) {
				// Missing extras fall back to coupon id 0 and state -1; state -1 skips this
				// branch, and id 0 would send showCoupon down its no-coupon path.
				int id = intent.getIntExtra(Extras.COUPON_ID, 0);
				int of = intent.getIntExtra(Extras.MATCH_STATE, -1);
				if (of == 1) {
					showCoupon(id);

					if (schoolDetail != null) {
						// Records the inquiry on the local model so the phone icon and ask-price
						// view update without another request.
						schoolDetail.setHas_inquiry(1);
						telView.setVisibility(View.VISIBLE);
						AskPriceHelper.updateAskPriceView(findViewById(R.id.ask_price_view), this, 1, String.valueOf(schoolDetail.getId()),
								schoolCallTip, bidStatusButton, schoolDetail.getHas_inquiry(), 1);
					}
				}
			} else if ("receiver_login_success".equals(intent.getAction())) {
				loadSchoolInfo();
			} else if (IMatchActivity.ACTION_REQUIREMENT_SUCCESS.equals(intent.getAction())) {
				if (schoolDetail != null && !JKApplication.getInstance().matchHandled) {
					AskPriceHelper.showAskPrice(this, String.valueOf(schoolDetail.getId()), 1);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the shared matchHandled flag for each new screen, so a requirement-success
		// broadcast can open the prompt again until the flag is set elsewhere.
		JKApplication.getInstance().matchHandled = false;
		setContentView(R.layout.activity_school_new_detail);

		setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.school_detail);

		// The value is used as-is, so a missing extra leaves schoolId null in the requests.
		schoolId = getIntent().getStringExtra(SCHOOL_ID_EXTRA);

		coachListView = findViewById(R.id.cs_school_coach_list);
		favorListView = findViewById(R.id.favorite_list);
		coachAvatar = findViewById(R.id.cs_coach_avatar);
		// Square-cornered placeholder cover until data loads; showSchoolDetail later resizes this
		// view to 85x60 dp.
		coachAvatar.setOval(false);
		coachAvatar.setMinimumHeight(110);
		coachAvatar.setMinimumWidth(160);
		coachAvatar.setOnClickListener(this);
		coachAvatar.setImageResource(R.drawable.apply_list_default_cover);
		coachName = findViewById(R.id.cs_coach_name);
		commentsCount = findViewById(R.id.cs_coach_comments_count);
		coachRating = findViewById(R.id.cs_coach_rating);
		studentCommentsRating = findViewById(R.id.cs_student_comments_rating);
		studentCommentsTitle = findViewById(R.id.cs_student_comments_title);
		studentCommentsArrow = findViewById(R.id.cs_student_comments_arrow);
		driverNotice = findViewById(R.id.driver_notice);
		coachDesc = findViewById(R.id.cs_coach_desc);
		visitCount = findViewById(R.id.cs_coach_visit_count);
		askCount = findViewById(R.id.cs_coach_ask_count);
		successCount = findViewById(R.id.cs_coach_success_count);
		schoolAddress = findViewById(R.id.cs_school_address);
		fieldDistance = findViewById(R.id.cs_school_field_distance);
		serviceGroup = findViewById(R.id.cs_coach_service);
		serviceContainer = findViewById(R.id.cs_coach_service_container);
		serviceContainer.setOnClickListener(this);
		coachLayout = findViewById(R.id.layout_coach);
		introductionLayout = findViewById(R.id.cs_school_introduction_layout);
		introductionLayout.setOnClickListener(this);
		coachCountTitle = findViewById(R.id.cs_coach_cout_title);

		driverPlaceLayout = findViewById(R.id.cs_driver_place_layout);
		placeImgLayout = findViewById(R.id.cs_place_img_layout);
		placeImgOne = findViewById(R.id.cs_place_img_1);
		placeImgTwo = findViewById(R.id.cs_place_img_2);
		placeImgThree = findViewById(R.id.cs_place_img_3);
		placeImgFour = findViewById(R.id.cs_place_img_4);
		driverPlaceName = findViewById(R.id.cs_driver_place_name);
		driverPlaceDistance = findViewById(R.id.cs_driver_place_distance);
		driverPlaceAddress = findViewById(R.id.cs_driver_place_address);
		schoolCallTip = findViewById(R.id.school_call_tip);
		exerciseContainer = findViewById(R.id.exercise_container);
		allCoachLayout = findViewById(R.id.cs_all_coach_layout);
		bidStatusButton = findViewById(R.id.bid_status);
		allPlaceLayout = findViewById(R.id.cs_all_place_layout);
		//学车须知
		descLayout = findViewById(R.id.bm_desc);
		bidStatusButton.setOnClickListener(SchoolDetailActivity.this);
		driverPlaceLayout.setOnClickListener(this);
		allCoachLayout.setOnClickListener(this);
		telView = findViewById(R.id.cs_tel);
		telView.setOnClickListener(this);

		allPlaceLayout.setOnClickListener(this);
		// The phone icon stays hidden until the detail reports has_inquiry == 1 or a match
		// succeeds.
		telView.setVisibility(View.GONE);

		schoolAddressContainer = findViewById(R.id.cs_school_address_container);
		commentsLayout = findViewById(R.id.cs_student_comments_layout);
		commentsLayout.setOnClickListener(this);

		// Looked up with the same id as telView, so both fields refer to one view.
		telLayout = findViewById(R.id.cs_tel);
		schoolAddressContainer.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		bidStatusButton.setOnClickListener(this);

		// Both adapters start with a null list; showCoaches and showFavorInfo fill them later.
		coachAdapter = new CoachAdapter(this, null);
		coachAdapter.setLatLng(AppConfig.getInstance().getLatLng());

		coachLayout.setVisibility(View.GONE);

		favorAdapter = new FavorAdapter(this, null);
		favorAdapter.setListener(new CoachAdapterListener(this));
		favorListView.setAdapter(favorAdapter);
		coachListView.setAdapter(coachAdapter);
		coachListView.setOnItemClickListener(this);

		loadSchoolInfo();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_exam_records, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Sharing needs loaded data; before that, the share item only falls through to the
		// superclass.
		if (item.getItemId() == R.id.menu_share && schoolDetail != null) {
			if (shareDialog == null) {
				shareDialog = new ShareHelper2(this);
			}

			ShareContent shareContent = ShareUtils.createSchoolContent(schoolDetail.getIcon(), schoolDetail.getName(), schoolDetail.getId());
			shareDialog.show(null, null, null, null, shareContent, null, null);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts from the configured LatLng and switches to the application's live location only when
	 * both coordinates are nonzero. For example, lat 0 and lng 116 keep the configured value,
	 * because a zero coordinate counts as not yet known.
	 */
	LatLng currentLocation() {
		LatLng currentLatlng = AppConfig.getInstance().getLatLng();
		if (JKApplication.getInstance().location != null) {
			double lat = JKApplication.getInstance().location.getLat();
			double lng = JKApplication.getInstance().location.getLng();
			if (lat != 0 && lng != 0) {
				currentLatlng = new LatLng(lat, lng);
			}
		}
		return currentLatlng;
	}

	/**
	 * An id of 0 or less shows a failed match result. A positive id shows the coupon dialog only
	 * when findFavorInfo finds the coupon in the list; otherwise nothing is shown.
	 */
	void showCoupon(int id) {
		if (id <= 0) {
			AskPriceHelper.showMatchResult(this, 1, false);
		} else {
			CsSchoolDetail.FavorInfoEntity entity = findFavorInfo(id);
			if (entity != null) {
				AskPriceHelper.showCouponDialog(this,
						entity.getId() + "",
						entity.getFavor_name(),
						"该驾校有专属优惠券,已为您自动领取", "仅限" + entity.getSchool_name() + "使用", entity.getFavor_etime() + "");
			}

		}
	}

	/**
	 * Linear search that returns the first entry with the id. It also marks that entry as received
	 * (has_get = 1) and refreshes the list, so a lookup changes what the list shows.
	 */
	private CsSchoolDetail.FavorInfoEntity findFavorInfo(int id) {
		if (favorAdapter.getList() != null) {
			for (CsSchoolDetail.FavorInfoEntity info : favorAdapter.getList()) {
				if (id == info.getId()) {
					info.setHas_get(1);
					favorAdapter.notifyDataSetChanged();
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Runs only when LoginUtils.checkLogin passes. The loading dialog is shown before the request,
	 * and CouponCallback gets the entry and its list position to update after the response.
	 */
	void receiveCoupon(final CsSchoolDetail.FavorInfoEntity favorInfoEntity, final int position) {
		if (LoginUtils.checkLogin(this)) {
			showLoadingDialog();
			// 领取现金抵扣券
			RequestManager.addRequest(RequestManager.receiveCoupon(favorInfoEntity.getId() + "",
					new CouponCallback(this, favorInfoEntity, position)), "coupon_tag");
		}
	}

	void loadSchoolInfo() {
		// Queued with CACHE_THEN_NETWORK under SCHOOL_INFO_TAG, so onDestroy can cancel it.
		RequestManager.addRequest(RequestManager.getSchoolInfo(schoolId, CachePolicy.CACHE_THEN_NETWORK,
				new SchoolInfoCallback(this)), SCHOOL_INFO_TAG);
	}

	/**
	 * Requests pages of 20. An initial load starts at offset 0; a later load starts at the
	 * adapter's current row count, so an adapter holding 20 rows asks for offset 20.
	 */
	void loadCoaches(boolean isInit) {
		RequestManager.addRequest(
				RequestManager.getSchoolCoaches(schoolId, isInit ? 0 : coachAdapter.getCount(), 20,
						CachePolicy.NETWORK_ELSE_CACHE,
						new CoachListCallback3(this))
				, COACH_LIST_TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the ask-price area each time the screen returns to the foreground, but only once
		// the view exists and the detail is loaded.
		if (findViewById(R.id.ask_price_view) != null && schoolDetail != null && bidStatusButton != null) {
			AskPriceHelper.updateAskPriceView(findViewById(R.id.ask_price_view), this, 1, String.valueOf(schoolDetail.getId()),
					schoolCallTip, bidStatusButton, schoolDetail.getHas_inquiry(), 1);
		}
	}

	void showSchoolDetail() {
		if (schoolDetail != null) {
			if (TextUtils.isEmpty(schoolDetail.getIntroduction())) {
				introductionLayout.setVisibility(View.GONE);
			} else {
				introductionLayout.setVisibility(View.VISIBLE);
			}

			// Sets a fixed 85x60 dp thumbnail, converted to pixels for the current screen density.
			ViewGroup.LayoutParams params = coachAvatar.getLayoutParams();
			params.width = DensityUtils.dip2px(mContext, 85);
			params.height = DensityUtils.dip2px(mContext, 60);
			coachAvatar.setLayoutParams(params);

			ImageLoader2.displayImage(ImageUrlBuilder.build(4, schoolDetail.getIcon()), coachAvatar, true, true,
					R.drawable.school_album_cover_default, null);

			coachName.setText(schoolDetail.getName());
			// A verified school gets a badge to the left of its name. Otherwise the badge and
			// padding are cleared, so a repeat render does not keep an old badge.
			if (schoolDetail.getIs_v() == 1) {
				coachName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_coach_certificated, 0, 0, 0);
				coachName.setCompoundDrawablePadding(10);
			} else {
				coachName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				coachName.setCompoundDrawablePadding(0);
			}
			coachRating.setRating(schoolDetail.getStars());

			commentsCount.setText(schoolDetail.getComments_num() + "条评价");

			coachDesc.setText(schoolDetail.getCoach_num() + "名认证教练");
			visitCount.setText(schoolDetail.getVisits_num() + "");
			askCount.setText(schoolDetail.getQueries_num() + "");
			successCount.setText(schoolDetail.getEnrolls_num() + "");
			schoolAddress.setText(schoolDetail.getAddress());
			// Distance from currentLocation to the school's stored coordinates.
			fieldDistance.setText(LocationHelper.formatDistance(currentLocation(), new LatLng(schoolDetail.getLat(), schoolDetail.getLng())));

			// A count of zero or less hides the comments section; the click handler checks the
			// same rule before opening comments.
			if (schoolDetail.getComments_num() <= 0) {
				commentsLayout.setVisibility(View.GONE);
			} else {
				commentsLayout.setVisibility(View.VISIBLE);
				studentCommentsRating.setRating(schoolDetail.getStars());
				studentCommentsTitle.setText(getString(R.string.stu_commons_count, schoolDetail.getComments_num()));
			}

			// Negative coach counts are shown as 0.
			coachCountTitle.setText(getString(R.string.certified_coach_count, schoolDetail.getCoach_num() <= 0 ? 0 : schoolDetail.getCoach_num()));

			if (TextUtils.isEmpty(schoolDetail.getDesc())) {
				descLayout.setVisibility(View.GONE);
			} else {
				descLayout.setVisibility(View.VISIBLE);
				driverNotice.setText(schoolDetail.getDesc());
			}

			showFavorInfo(schoolDetail.getFavor_info());

			// The phone icon appears only when has_inquiry is 1.
			if (schoolDetail.getHas_inquiry() == 1) {
				telView.setVisibility(View.VISIBLE);
			} else {
				telView.setVisibility(View.GONE);
			}
			AskPriceHelper.updateAskPriceView(findViewById(R.id.ask_price_view), this, 1, String.valueOf(schoolDetail.getId()),
					schoolCallTip, bidStatusButton, schoolDetail.getHas_inquiry(), 1);
			AskPriceHelper.updateCallTip(schoolCallTip, 1);

			// No fields hides the whole practice section. Exactly one field hides the "all places"
			// link, because the one shown is the only one. Two or more show the link.
			if (schoolDetail.getFields() == null || schoolDetail.getFields().size() == 0) {
				exerciseContainer.setVisibility(View.GONE);
			} else {
				exerciseContainer.setVisibility(View.VISIBLE);
				if (schoolDetail.getFields().size() == 1) {
					allPlaceLayout.setVisibility(View.GONE);
				} else {
					allPlaceLayout.setVisibility(View.VISIBLE);
				}
				// LocationHelper picks the field closest to the current location; a null result
				// hides the field row but leaves the section visible.
				driverPlace = LocationHelper.findNearestField(schoolDetail.getFields(), currentLocation());
				if (driverPlace == null) {
					driverPlaceLayout.setVisibility(View.GONE);
				} else {
					driverPlaceName.setText(driverPlace.getName());
					driverPlaceDistance.setText(LocationHelper.formatDistance(currentLocation(), new LatLng(driverPlace.getLat(), driverPlace.getLng())));
					driverPlaceAddress.setText(driverPlace.getAddress());
					driverPlaceLayout.setVisibility(View.VISIBLE);

					if (driverPlace.getPics() == null || driverPlace.getPics().size() == 0) {
						placeImgLayout.setVisibility(View.GONE);
					} else {
						placeImgLayout.setVisibility(View.VISIBLE);
						List<String> urlList = driverPlace.getPics();
						// All four slots are reset to INVISIBLE, which keeps their space, and then
						// only the first four URLs are shown. For example, 2 pictures fill slots
						// one and two and leave three and four blank; any URL after the fourth is
						// ignored.
						placeImgOne.setVisibility(View.INVISIBLE);
						placeImgTwo.setVisibility(View.INVISIBLE);
						placeImgThree.setVisibility(View.INVISIBLE);
						placeImgFour.setVisibility(View.INVISIBLE);
						if (urlList.size() > 0) {
							ImageLoader2.displayImage(ImageUrlBuilder.build(4, urlList.get(0)), placeImgOne, true, true, null);
							placeImgOne.setVisibility(View.VISIBLE);
						}

						if (urlList.size() > 1) {
							ImageLoader2.displayImage(ImageUrlBuilder.build(4, urlList.get(1)), placeImgTwo, true, true, null);
							placeImgTwo.setVisibility(View.VISIBLE);
						}

						if (urlList.size() > 2) {
							ImageLoader2.displayImage(ImageUrlBuilder.build(4, urlList.get(2)), placeImgThree, true, true, null);
							placeImgThree.setVisibility(View.VISIBLE);
						}

						if (urlList.size() > 3) {
							ImageLoader2.displayImage(ImageUrlBuilder.build(4, urlList.get(3)), placeImgFour, true, true, null);
							placeImgFour.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			if (schoolDetail.getFeatures() != null && schoolDetail.getFeatures().size() > 0) {
				serviceContainer.setVisibility(View.VISIBLE);

				// Clears the previous tags so repeated renders do not pile up duplicates.
				serviceGroup.removeAllViewsInLayout();
				int[] idsArray = getResources().getIntArray(R.array.service_colors);
				for (int i = 0; i < schoolDetail.getFeatures().size(); i++) {
					String item = schoolDetail.getFeatures().get(i);
					TextView textView = (TextView) getLayoutInflater().
							inflate(R.layout.layout_cs_service_item, null);
					textView.setText(item);

					// Colours cycle through the resource array; with 3 colours, the fifth feature
					// (i = 4) uses colour index 1. Each background is rounded with radius 5.
					Drawable drawable = DrawableUtils.createRoundedDrawable(idsArray[i % idsArray.length], 5);
					if (drawable != null) {
						textView.setBackgroundDrawable(drawable);
					}
					textView.setPadding(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 3),
							DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 3));
					// addViewInLayout adds each tag without its own layout request; the single
					// requestLayout after the loop lays out all of them at once. Size -2 means
					// WRAP_CONTENT.
					serviceGroup.addViewInLayout(textView, serviceGroup.getChildCount(),
							new ViewGroup.LayoutParams(-2, -2));
				}
				serviceGroup.requestLayout();

			} else {
				serviceContainer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops callbacks from the two tagged requests from arriving after the screen is gone.
		RequestManager.getInstance().cancelPendingRequests(SCHOOL_INFO_TAG);
		RequestManager.getInstance().cancelPendingRequests(COACH_LIST_TAG);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cs_coach_avatar:
				// Opens the photo viewer with a one-item list holding the school icon; nothing
				// happens while there is no icon.
				if (schoolDetail != null && !TextUtils.isEmpty(schoolDetail.getIcon())) {
					ArrayList<ImageModel> list = new ArrayList<ImageModel>();
					ImageModel model = new ImageModel();
					model.setUrl(schoolDetail.getIcon());
					list.add(model);
					Intent intent = new Intent(this, ForumShowPhotoActivity.class);
					intent.putExtra(ForumShowPhotoActivity.EXTRA_IMAGES, list);
					startActivity(intent);
				}
				break;

			case R.id.cs_tel:
				if (schoolDetail != null) {
					PhoneUtils.call(this, schoolDetail.getTel());
				}
				break;
			case R.id.cs_school_address_container:
				if (schoolDetail != null) {
					MapActivity.startMap(this, new LatLng(schoolDetail.getLat(), schoolDetail.getLng()),
							schoolDetail.getName(), schoolDetail.getAddress());
				}
				break;

			case R.id.cs_all_place_layout:
				if (schoolDetail != null && schoolDetail.getFields() != null && schoolDetail.getFields().size() > 0) {
					// Passes a new ArrayList copy of the fields to the all-places screen.
					SchoolExerciseActivity.start(this, "全部练车场地", new ArrayList<CsSchoolDetail.FieldsEntity>(schoolDetail.getFields()));
				}
				break;
			case R.id.cs_student_comments_layout:
				if (schoolDetail == null || schoolDetail.getComments_num() <= 0) {
					break;
				}

				CsCommentsActivity.start(this, schoolDetail.getId() + "", getString(R.string.title_activity_cs_comments), CsCommentsActivity.ENTRY_COMMENTS);
				break;
			case R.id.cs_all_coach_layout:
				// Skips only when the coach list is known and empty; when certifiedCoaches is
				// null, the comments screen still opens in coach mode.
				if (certifiedCoaches != null && certifiedCoaches.size() <= 0) {
					break;
				}

				CsCommentsActivity.start(this, schoolDetail.getId() + "", getString(R.string.title_activity_certifiled_coach), CsCommentsActivity.ENTRY_COACHES);
				break;
			case R.id.cs_school_introduction_layout:
				if (schoolDetail != null && !TextUtils.isEmpty(schoolDetail.getIntroduction())) {
					PlaceIntroductionActivity.start(this, schoolDetail.getName(), schoolDetail.getIntroduction());
				}
				break;
			case R.id.cs_driver_place_layout:
				if (driverPlace != null) {

					// A field with pictures opens the picture screen, which also gets the name,
					// position and address; one without pictures opens the map directly with form
					// type 1.
					if (driverPlace.getPics() != null && driverPlace.getPics().size() > 0) {
						CoatchPlaceActivity.start(this, driverPlace.getPics(), driverPlace.getName(), new LatLng(driverPlace.getLat(), driverPlace.getLng()),
								driverPlace.getAddress());
					} else {
						MapActivity.startMapWithFormType(this, new LatLng(driverPlace.getLat(), driverPlace.getLng()),
								driverPlace.getName(), driverPlace.getAddress(), 1);
					}

				}
				break;
		}
	}

	/**
	 * Sizes the coupon list to fit every row. Each row is built and measured with measure(0, 0),
	 * which means unspecified on both axes, and the heights are added up along with one divider
	 * between each pair of rows. For example, 3 rows of 100 px with a 2 px divider give 304 px. An
	 * empty or null list hides the view.
	 */
	private void showFavorInfo(List<CsSchoolDetail.FavorInfoEntity> favorInfoEntityList) {
		if (favorInfoEntityList != null && favorInfoEntityList.size() > 0) {
			favorAdapter.setList(favorInfoEntityList);
			favorAdapter.notifyDataSetChanged();
			int totalHeight = 0;
			for (int i = 0, len = favorAdapter.getCount(); i < len; i++) {
				View listViewItem = favorAdapter.getView(i, null, favorListView);
				listViewItem.measure(0, 0);
				totalHeight += listViewItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = favorListView.getLayoutParams();
			params.height = totalHeight
					+ (favorListView.getDividerHeight() * (favorAdapter.getCount() - 1));
			favorListView.setLayoutParams(params);

			favorListView.setVisibility(View.VISIBLE);
		} else {
			favorListView.setVisibility(View.GONE);
		}
	}

	void showCoaches(final ArrayList<CsCertifiedCoach> coaches) {
		// With more than two coaches, the caller's list is cut in place to its first two entries
		// and the "all coaches" link is shown. The height is then calculated the same way as in
		// showFavorInfo, so only those rows are sized.
		if (coaches != null && coaches.size() > 0) {
			if (coaches.size() > 2) {
				CsCertifiedCoach c0 = coaches.get(0);
				CsCertifiedCoach c1 = coaches.get(1);
				coaches.clear();
				coaches.add(c0);
				coaches.add(c1);
				allCoachLayout.setVisibility(View.VISIBLE);
			} else {
				allCoachLayout.setVisibility(View.GONE);
			}
			coachAdapter.setList(coaches);
			coachAdapter.notifyDataSetChanged();
			int totalHeight = 0;
			for (int i = 0, len = coachAdapter.getCount(); i < len; i++) {
				View listViewItem = coachAdapter.getView(i, null, coachListView);
				listViewItem.measure(0, 0);
				totalHeight += listViewItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = coachListView.getLayoutParams();
			params.height = totalHeight
					+ (coachListView.getDividerHeight() * (coachAdapter.getCount() - 1));
			coachListView.setLayoutParams(params);

			coachLayout.setVisibility(View.VISIBLE);
		} else {
			coachLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts at 1. setPage reloads from offset 0 only when the value changes, so setting the same
	 * page does nothing.
	 */
	int page = 1;

	void setPage(int page) {
		if (page != this.page) {
			this.page = page;
			loadCoaches(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page at the current adapter count, with isInit false.
		loadCoaches(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header views are counted in the position, so they are subtracted first; a tap on a
		// header or a position outside the adapter is ignored.
		int dataPosition = position - coachListView.getHeaderViewsCount();
		if (dataPosition < 0 || dataPosition >= coachAdapter.getCount()) {
			return;
		}

		CoachDetailActivity.start(this, coachAdapter.getItem(dataPosition).getId() + "");
	}

	/**
	 * 打开驾校详情页
	 */
	public static void start(Context context, String schoolId) {
		// The id reaches the new screen through SCHOOL_ID_EXTRA, which onCreate reads.
		Intent intent = new Intent(context, SchoolDetailActivity.class);
		intent.putExtra(SCHOOL_ID_EXTRA, schoolId);
		context.startActivity(intent);
	}

}
