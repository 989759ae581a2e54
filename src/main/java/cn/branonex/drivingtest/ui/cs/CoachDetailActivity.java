/*
 * Shows one coach's detail page: a list whose header holds the coach's profile, coupons, service
 * tags and training ground, with student comments as the rows below. The coach id comes from the
 * launching intent, and loadCoachInfo queues a detail request whose listener gets this activity.
 * The shared `coach` field stays null until a detail arrives, and most handlers do nothing until
 * then. Broadcasts can mark the coach as inquired, show a coupon or ask-price dialog, or refetch
 * after a login. Requests are tagged so that onDestroy can cancel the detail and comment requests.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.adapter.CoachCommentAdapter;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.app.Extras;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.school.CsCoachDetail;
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
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.widget.BreakLineViewGroup;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

import com.amap.api.maps.model.LatLng;
import com.android.volley.extend.CachePolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练详情
 */
public class CoachDetailActivity extends BaseActivity implements View.OnClickListener, LoadMoreListView.OnLoadMoreListener {
    /**
     * Intent extra key for the coach id. start() always stores the id as a String and onCreate
     * reads it with getStringExtra, so callers that pass an int must use the int overload of
     * start.
     */
    public static final String COACH_ID_EXTRA = "COACH_ID";
    /**
     * The detail and comment requests are queued under these two tags, and onDestroy cancels both
     * tags.
     */
    static final String TAG_COACH_INFO = "get coach info";
    static final String TAG_COMMENTS = "get comments";
    String coachId;
    LoadMoreListView listView;
    RoundedImageView avatarView;
    TextView nameView, teachAgeView, commentsCountView, descView, schoolView, visitCountView, askCountView, successCountView;
    RatingBar ratingBar;
    CoachCommentAdapter commentAdapter;
    TextView certTypeView;
    Button bidStatusButton;


    float imageRatio = 2 / 3F;

    View driverPlaceLayout;
    ImageView placeImg1, placeImg2, placeImg3, placeImg4;
    View exerciseContainer, schoolContainer, commentsContainer, placeImgLayout, serviceContainer;
    TextView schoolCallTipView, placeNameView, placeDistanceView, placeAddressView, commentsTitleView;
    BreakLineViewGroup serviceLayout;
    ImageView telView, goldIcon;
    /**
     * Null until a detail response arrives; click, menu, resume and broadcast handlers check it
     * before use.
     */
    CsCoachDetail coach;
    ShareHelper2 shareDialog;

    TextView favorableView, getFavorableView;
    LinearLayout couponContainer;
    int placeImageWidth;
    boolean loaded;
    Runnable detailRunnable = new CoachDetailRunnable(this);

    // Lets the coupon click listener reach the private request method.
    static void requestCoupon(CoachDetailActivity activity, CsCoachDetail.FavorInfo favorInfo, TextView getFavorableView) {
        activity.receiveCoupon(favorInfo, getFavorableView);
    }

    /**
     * Adds the three actions that doReceive handles: match success, requirement success and login
     * success.
     */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("action_for_match_success");
        filter.addAction(IMatchActivity.ACTION_REQUIREMENT_SUCCESS);
        filter.addAction("receiver_login_success");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras give coupon id 0 and state -1, so only an explicit state of 0 with a
        // loaded coach goes on.
        if ("action_for_match_success".equals(intent.getAction())) {
            int couponId = intent.getIntExtra(Extras.COUPON_ID, 0);
            int couponState = intent.getIntExtra(Extras.MATCH_STATE, -1);
            if (couponState == 0 && coach != null) {
                // Marks the coach as inquired locally, so the phone button and ask-price area
                // update without a new request.
                coach.setHas_inquiry(1);
                if (coach.getHas_inquiry() == 1) {
                    telView.setVisibility(View.VISIBLE);
                } else {
                    telView.setVisibility(View.GONE);
                }
                AskPriceHelper.updateAskPriceView(findViewById(R.id.ask_price_view), this, 0, String.valueOf(coach.getId()),
                        schoolCallTipView, bidStatusButton, coach.getHas_inquiry(), coach.getCan_recruit());
                // A coupon id of 0 or less shows only the match result; a positive id looks the
                // coupon up and marks it as received.
                showFavorDialog(couponId);
            }
        } else if (IMatchActivity.ACTION_REQUIREMENT_SUCCESS.equals(intent.getAction())) {
            // inCoachDetail is an application-wide flag, set to true in onCreate; the ask-price
            // dialog opens only when it is set.
            if (coach != null && JKApplication.getInstance().inCoachDetail) {
                AskPriceHelper.showAskPrice(this, String.valueOf(coach.getId()), 0);
            }
        } else if ("receiver_login_success".equals(intent.getAction())) {
            // Refetches the coach detail once the user logs in.
            loadCoachInfo();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the flag that doReceive checks before it shows the ask-price dialog for a
        // requirement success.
        JKApplication.getInstance().inCoachDetail = true;
        setContentView(R.layout.activity_coach_detail);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.coach_detail);

        placeImageWidth = (int) (getResources().getDisplayMetrics().widthPixels
                - DensityUtils.dip2px(mContext, 46.0F) / 3.0F);
        coachId = getIntent().getStringExtra(COACH_ID_EXTRA);

        listView = findViewById(android.R.id.list);
        // Every coach field lives in this header view; the list rows themselves are comments from
        // the adapter.
        View headerView = getLayoutInflater().inflate(R.layout.layout_cs_coach_detail_header, null);
        listView.addHeaderView(headerView);

        avatarView = headerView.findViewById(R.id.cs_coach_avatar);
        nameView = headerView.findViewById(R.id.cs_coach_name);
        telView = headerView.findViewById(R.id.cs_tel);
        goldIcon = headerView.findViewById(R.id.gold_coach);
        teachAgeView = headerView.findViewById(R.id.cs_coach_teach_age);
        commentsCountView = headerView.findViewById(R.id.cs_coach_comments_count);
        ratingBar = headerView.findViewById(R.id.cs_coach_rating);
        descView = headerView.findViewById(R.id.cs_coach_desc);
        visitCountView = headerView.findViewById(R.id.cs_coach_visit_count);
        askCountView = headerView.findViewById(R.id.cs_coach_ask_count);
        successCountView = headerView.findViewById(R.id.cs_coach_success_count);
        schoolView = headerView.findViewById(R.id.cs_coach_school);

        certTypeView = headerView.findViewById(R.id.cs_coach_cert_type);
        favorableView = headerView.findViewById(R.id.mp_cs_favorable);
        schoolView = headerView.findViewById(R.id.cs_coach_school);
        getFavorableView = headerView.findViewById(R.id.get_favorable);

        exerciseContainer = headerView.findViewById(R.id.exercise_container);
        driverPlaceLayout = headerView.findViewById(R.id.cs_driver_place_layout);
        placeImgLayout = findViewById(R.id.cs_place_img_layout);
        placeImg1 = findViewById(R.id.cs_place_img_1);
        placeImg2 = findViewById(R.id.cs_place_img_2);
        placeImg3 = findViewById(R.id.cs_place_img_3);
        placeImg4 = findViewById(R.id.cs_place_img_4);
        schoolContainer = headerView.findViewById(R.id.cs_coach_school_container);
        placeNameView = headerView.findViewById(R.id.cs_driver_place_name);
        placeDistanceView = headerView.findViewById(R.id.cs_driver_place_distance);
        placeAddressView = headerView.findViewById(R.id.cs_driver_place_address);
        serviceLayout = headerView.findViewById(R.id.cs_coach_service);
        serviceContainer = headerView.findViewById(R.id.cs_coach_service_container);
        commentsTitleView = headerView.findViewById(R.id.cs_coach_comments_title);

        bidStatusButton = findViewById(R.id.bid_status);
        commentsContainer = findViewById(R.id.cs_coach_comments_container);

        couponContainer = findViewById(R.id.coupon_container);
        schoolCallTipView = findViewById(R.id.school_call_tip);
        // The phone button stays hidden until bindCoachData finds has_inquiry equal to 1.
        telView.setVisibility(View.GONE);

        // The training-ground section stays hidden until a detail with a field arrives.
        exerciseContainer.setVisibility(View.GONE);

        telView.setOnClickListener(this);
        driverPlaceLayout.setOnClickListener(this);
        bidStatusButton.setOnClickListener(this);
        schoolContainer.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // The adapter starts with no data, and the comment listener fills it.
        commentAdapter = new CoachCommentAdapter(this, null);
        listView.setAdapter(commentAdapter);
        listView.setOnLoadMoreListener(this);
        loadCoachInfo();
    }


    /**
     * Scans the coach's coupons for a string id and skips entries whose id is null. On a match it
     * sets has_get to 1 and switches that coupon's row button to the received state. It does this
     * by list index, because bindCoachData adds one row per coupon in list order. Example: coupon
     * id 7 becomes "7", and if it matches entry 2 then child 2's button shows "分享". Returns null
     * when there is no coach, the list is empty, or no id matches.
     */
    private CsCoachDetail.FavorInfo findFavorById(String favorId) {
        if (coach == null) {
            return null;
        }
        List<CsCoachDetail.FavorInfo> favorInfoList = coach.getFavor_info();
        if (favorInfoList == null || favorInfoList.size() == 0) {
            return null;
        }
        for (int i = 0; i < coach.getFavor_info().size(); i++) {
            CsCoachDetail.FavorInfo favorInfo = coach.getFavor_info().get(i);
            if (favorInfo.getId() == null) {
                continue;
            }
            if (favorInfo.getId().equals(favorId)) {
                favorInfo.setHas_get(1);
                commentAdapter.notifyDataSetChanged();
                // The index check guards against having fewer rows than coupons, for example
                // before bindCoachData has run.
                if (i < couponContainer.getChildCount()) {
                    TextView over = (TextView) couponContainer.getChildAt(i).findViewById(R.id.get_favorable);
                    updateFavorState(over, favorInfo.getHas_get());
                }
                return favorInfo;
            }
        }
        return null;
    }

    void loadCoachInfo() {
        // The listener holds this activity so the response can reach the detail fields; the
        // TAG_COACH_INFO tag lets onDestroy cancel the request.
        RequestManager.addToRequestQueue(RequestManager.getCoachInfo(coachId, CachePolicy.CACHE_THEN_NETWORK, new CoachInfoListener(this)),
                TAG_COACH_INFO);
    }


    void loadComments(boolean isRefresh) {
        // Pages comments 20 at a time. A refresh starts at offset 0; otherwise the offset is the
        // number of comments already in the adapter. Example: with 40 loaded, the next request
        // starts at 40.
        RequestManager.addToRequestQueue(RequestManager.getCoachComments(coachId, 1, isRefresh ? 0 : commentAdapter.getCount(), 20, CachePolicy.NETWORK_ELSE_CACHE, new CommentsListener(this)),
                TAG_COMMENTS);
    }

    /**
     * Shows the coupon dialog only when the coupon is found in the loaded detail. Its title joins
     * amount, "元" and name; for example, 50 and name X give "50元X".
     */
    void showFavorDialog(int couponId) {
        if (couponId <= 0) {
            AskPriceHelper.showMatchResult(this, 0, false);
        } else {
            CsCoachDetail.FavorInfo favor = findFavorById(String.valueOf(couponId));
            if (favor != null) {
                AskPriceHelper.showCouponDialog(this, favor.getId(), favor.getFavor() + "元" + favor.getFavor_name(), "该驾校有专属优惠券,已为您自动领取", "仅限" + favor.getSchool_name() + "使用", "" + favor.getFavor_etime());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exam_records, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing does nothing until the coach has loaded. The share dialog is created on first
        // use and then reused.
        if (item.getItemId() == R.id.menu_share) {
            if (coach != null) {
                if (shareDialog == null) {
                    shareDialog = new ShareHelper2(this);
                }

                ShareContent shareContent = ShareUtils.createCoachShare(
                        coach.getAvatar(),
                        coach.getName(),
                        coach.getId()
                );

                shareDialog.show(
                        null,
                        null,
                        null,
                        null,
                        shareContent,
                        null,
                        null
                );
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the ask-price area each time the page returns to the foreground, once a coach
        // has loaded.
        if (findViewById(R.id.ask_price_view) != null && bidStatusButton != null && coach != null) {
            AskPriceHelper.updateAskPriceView(findViewById(R.id.ask_price_view), this, 0, String.valueOf(coach.getId()),
                    schoolCallTipView, bidStatusButton, coach.getHas_inquiry(), coach.getCan_recruit());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance().cancelPendingRequests(TAG_COACH_INFO);
        RequestManager.getInstance().cancelPendingRequests(TAG_COMMENTS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cs_coach_avatar:
                // Opens the photo viewer with a one-image list holding the avatar URL, and only
                // when there is an avatar.
                if (coach != null && !TextUtils.isEmpty(coach.getAvatar())) {
                    ArrayList<ImageModel> imageUrls = new ArrayList<>();
                    ImageModel imageModel = new ImageModel();
                    imageModel.setUrl(coach.getAvatar());
                    imageUrls.add(imageModel);

                    Intent intent = new Intent(this, ForumShowPhotoActivity.class);
                    intent.putExtra(ForumShowPhotoActivity.EXTRA_IMAGES, imageUrls);
                    startActivity(intent);
                }
                break;
            case R.id.cs_coach_school_container:
                if (coach != null) {
                    SchoolDetailActivity.start(this, coach.getSchool_id());
                }
                break;
            // The phone button is shown only when has_inquiry is 1, which bindCoachData and
            // doReceive both set.
            case R.id.cs_tel:
                if (schoolView != null) {
                    PhoneUtils.call(this, coach.getTel());
                }
                break;
            case R.id.cs_driver_place_layout:
                // With no ground pictures it opens the map at the ground's coordinates; with
                // pictures it opens the picture page, which gets the same name, position and
                // address.
                if (coach != null && coach.getField() != null) {
                    if (coach.getField().getPics() == null || coach.getField().getPics().size() <= 0) {
                        MapActivity.startMapWithFormType(this, new LatLng(coach.getField().getLat(), coach.getField().getLng())
                                , coach.getField().getName(), coach.getField().getAddress(), 1);
                    } else {
                        //图片预览
                        CoatchPlaceActivity.start(this, coach.getField().getPics(), coach.getField().getName()
                                , new LatLng(coach.getField().getLat(), coach.getField().getLng()), coach.getField().getAddress());
                    }
                }
                break;
        }
    }

    /**
     * Copies the loaded coach into the header views and does nothing when coach is null. Coupon
     * rows and service tags are cleared before they are rebuilt, so each call does not add
     * duplicates. It runs after each detail load, and doReceive and onResume redraw only the
     * ask-price part.
     */
    void bindCoachData() {
        if (coach != null) {
            if (coach.getHas_inquiry() == 1) {
                telView.setVisibility(View.VISIBLE);
            } else {
                telView.setVisibility(View.GONE);
            }
            AskPriceHelper.updateAskPriceView(findViewById(R.id.ask_price_view), this, 0, String.valueOf(coach.getId()),
                    schoolCallTipView, bidStatusButton, coach.getHas_inquiry(), coach.getCan_recruit());
            AskPriceHelper.updateCallTip(schoolCallTipView, 0);
            ImageLoader2.displayImage(ImageUrlBuilder.build(4, coach.getAvatar()), avatarView, true, true, R.drawable.exam_avatar_default, null);
            if (coach.getIs_gold() == 1) {
                goldIcon.setVisibility(View.VISIBLE);
            }

            ImageLoader2.displayImage(ImageUrlBuilder.build(4, coach.getAvatar()), avatarView, true, true, R.drawable.exam_avatar_default, null);

            nameView.setText(coach.getName());
            // Gender 0 shows the female icon and 1 the male icon; any other value removes the
            // icon.
            if (coach.getGender() == 0) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_female, 0);
            } else if (coach.getGender() == 1) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_male, 0);
            } else {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Joins certificate names with "、", for example C1 and C2 become "C1、C2". A null list
            // leaves the view's previous text.
            if (coach.getTeach_type() != null) {
                String trainAllTypes = "";
                for (int i = 0; i < coach.getTeach_type().size(); i++) {
                    trainAllTypes += coach.getTeach_type().get(i).getCert_name();
                    if (i != coach.getTeach_type().size() - 1) {
                        trainAllTypes += "、";
                    }
                }
                certTypeView.setText(trainAllTypes);
            }
            teachAgeView.setVisibility(View.VISIBLE);
            teachAgeView.setText(getString(R.string.teach_age_count, coach.getTeach_age()));
            ratingBar.setRating(coach.getStars());
            commentsCountView.setText(getString(R.string.comments_count, coach.getComments_num()));

            descView.setTextColor(0xFF404040);
            descView.setText(coach.getIntroduction());
            visitCountView.setText(coach.getVisits_num() + "");
            askCountView.setText(coach.getQueries_num() + "");
            successCountView.setText(coach.getEnrolls_num() + "");

            schoolView.setText(coach.getSchool());

            // One row per coupon, in list order; findFavorById maps coupons to rows by this order.
            // A null entry gives no row.
            if (coach.getFavor_info() != null && coach.getFavor_info().size() != 0) {
                couponContainer.removeAllViews();
                couponContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < coach.getFavor_info().size(); i++) {
                    View view = createCouponView(coach.getFavor_info().get(i));
                    if (view != null) {
                        couponContainer.addView(view);
                    }
                }
            } else {
                couponContainer.setVisibility(View.GONE);
            }


            commentsTitleView.setText("学员点评 (" + coach.getComments_num() + ")");
            if (coach.getFeatures() == null || coach.getFeatures().size() == 0) {
                serviceContainer.setVisibility(View.GONE);
            } else {
                serviceContainer.setVisibility(View.VISIBLE);
                // The InLayout add and remove calls skip a layout pass for each tag, so one
                // requestLayout follows the loop.
                serviceLayout.removeAllViewsInLayout();
                int[] colors = getResources().getIntArray(R.array.service_colors);
                for (int i = 0; i < coach.getFeatures().size(); i++) {

                    String fea = coach.getFeatures().get(i);
                    TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_cs_service_item, null);
                    textView.setText(fea);

                    // Tag colours repeat in turn: with 3 colours, the fifth tag (i = 4) uses
                    // colours[1].
                    int index = i % colors.length;
                    Drawable drawable = DrawableUtils.createRoundedDrawable(colors[index], 5);
                    if (drawable != null) {
                        textView.setBackgroundDrawable(drawable);
                    }
                    textView.setPadding(DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 3)
                            , DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 3));
                    serviceLayout.addViewInLayout(textView, serviceLayout.getChildCount(),
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                serviceLayout.requestLayout();
            }

            if (coach.getField() == null) {
                exerciseContainer.setVisibility(View.GONE);
            } else {
                exerciseContainer.setVisibility(View.VISIBLE);
                placeNameView.setText(coach.getField().getName());
                // Distance runs from the location that AppConfig holds to the ground's
                // coordinates.
                LatLng now = AppConfig.getInstance().getLatLng();
                LatLng coordinate = new LatLng(coach.getField().getLat(), coach.getField().getLng());
                placeDistanceView.setText(LocationHelper.formatDistance(now, coordinate));
                placeAddressView.setText(coach.getField().getAddress());

                if (coach.getField().getPics() == null || coach.getField().getPics().size() <= 0) {
                    placeImgLayout.setVisibility(View.GONE);
                } else {
                    List<String> pics = coach.getField().getPics();
                    placeImgLayout.setVisibility(View.VISIBLE);
                    // All four slots are set to INVISIBLE first, so empty slots keep their space.
                    // Then up to the first four pictures are shown, and any further ones are not
                    // displayed. Example: 2 pictures show slots 1 and 2, while slots 3 and 4 stay
                    // blank but keep their space.
                    placeImg1.setVisibility(View.INVISIBLE);
                    placeImg2.setVisibility(View.INVISIBLE);
                    placeImg3.setVisibility(View.INVISIBLE);
                    placeImg4.setVisibility(View.INVISIBLE);

                    if (pics.size() > 0) {
                        ImageLoader2.displayImage(ImageUrlBuilder.build(4, pics.get(0)), placeImg1, true, true, null);
                        placeImg1.setVisibility(View.VISIBLE);
                    }

                    if (pics.size() > 1) {
                        ImageLoader2.displayImage(ImageUrlBuilder.build(4, pics.get(1)), placeImg2, true, true, null);
                        placeImg2.setVisibility(View.VISIBLE);
                    }

                    if (pics.size() > 2) {
                        ImageLoader2.displayImage(ImageUrlBuilder.build(4, pics.get(2)), placeImg3, true, true, null);
                        placeImg3.setVisibility(View.VISIBLE);
                    }

                    if (pics.size() > 3) {
                        ImageLoader2.displayImage(ImageUrlBuilder.build(4, pics.get(3)), placeImg4, true, true, null);
                        placeImg4.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Builds one coupon row, or returns null for a null entry, which the caller skips. The row is
     * tagged with the coupon id.
     */
    private View createCouponView(CsCoachDetail.FavorInfo favorInfo) {
        if (favorInfo != null) {
            View couponView = LayoutInflater.from(this).inflate(R.layout.row_cs_coupon_layout, null);
            TextView mFavorable = couponView.findViewById(R.id.mp_cs_favorable);
            TextView mGetFavorable = couponView.findViewById(R.id.get_favorable);
            String favorText = favorInfo.getFavor_text();
            mFavorable.setText(StringUtils.formatText(favorText));
            updateFavorState(mGetFavorable, favorInfo.getHas_get());
            // The listener holds this activity, the coupon and the button, and goes through
            // requestCoupon to reach receiveCoupon.
            mGetFavorable.setOnClickListener(new CouponClickListener(this, favorInfo, mGetFavorable));
            couponView.setTag(favorInfo.getId());
            return couponView;
        }
        return null;
    }


    /**
     * A has_get of 0 shows "领取" unselected; any other value shows "分享" selected.
     */
    void updateFavorState(TextView getFavorableView, int hasGet) {
        if (hasGet == 0) {
            getFavorableView.setText("领取");
            getFavorableView.setSelected(false);
        } else {
            getFavorableView.setText("分享");
            getFavorableView.setSelected(true);
        }
    }

    /**
     * 领取优惠券
     *
     * @param favorInfo the favor info
     */
    private void receiveCoupon(CsCoachDetail.FavorInfo favorInfo, TextView getFavorableView) {
        // Returns before any dialog or request when the user is not logged in.
        if (!LoginUtils.checkLogin(this)) {
            return;
        }
        // The loading dialog opens before the request. The request goes out under its own
        // "coupon_tag" tag, and its listener holds the coupon and its row button.
        showLoadingDialog();
        RequestManager.addToRequestQueue(RequestManager.receiveCoupon(favorInfo.getId(), new ReceiveCouponListener(this, favorInfo, getFavorableView)),
                "coupon_tag");
    }

    @Override
    public void onLoadMore() {
        // Appends the next page, using the adapter's current count as the offset.
        loadComments(false);
    }

    public static void start(Context context, int coachId) {
        // Converts the int id, because the activity reads the extra back as a String.
        start(context, String.valueOf(coachId));
    }

    public static void start(Context context, String coachId) {
        Intent intent = new Intent(context, CoachDetailActivity.class);
        intent.putExtra(CoachDetailActivity.COACH_ID_EXTRA, coachId);
        context.startActivity(intent);
    }


}
