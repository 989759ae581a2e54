/*
 * Lets the user rate and review the coach they are bound to, and lists their earlier reviews.
 * onCreate builds a list whose header holds the coach card, rating bar, text box and submit
 * button. loadMyCoachInfo fetches the user's coach, and fillCoachData fills the card, records
 * mCoachId and loads the past reviews. makeSureView switches the header state based on the review
 * count. Choosing a rating reveals the text box and enables submit. A successful submit clears the
 * inputs and reloads.
 */
package cn.branonex.supercoach.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.CommentCoachAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;
import cn.branonex.supercoach.jsonbean.MyComment;
import cn.branonex.supercoach.jsonbean.SuperCoachInfo;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;

/**
 * Acts as its own rating-bar listener and click listener; initEvent attaches both.
 */
public class SuperCommentCoachActivity extends BaseActionBarActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    private ListView mListviewMyComment;
    private LinearLayout mCoachTopInfoWithoutCommentRootview;
    // 上面部分的控件
    private RoundedImageView mActivityVisitingCardHead;
    private TextView mActivityVisitingCardName;
    private TextView mActivityVisitingCardSchool;
    /**
     * Set only in fillCoachData. getDataFromServer and putToSever send it, so both depend on the
     * coach info having loaded.
     */
    private String mCoachId;
    private SuperCoachInfo mCoachBaseinfoEntity;
    private LinearLayout mLlMultiComment;
    private RatingBar mRatingMultiComment;
    private EditText mEditCommentCoach;
    private TextView mCommentCoachSubmit;
    // 当前分数
    private float mCurrentRatingNumber;
    /**
     * Latest reviews payload: count, limit and list.
     */
    private MyComment mData;
    private FrameLayout mLlMyComment;

    /**
     * Created once in initView and reused when reviews reload.
     */
    private CommentCoachAdapter myCommentAdapter;

    /**
     * Needs no extras; everything comes from preferences and the server.
     */
    public static void entry(Context context) {
        context.startActivity(new Intent(context, SuperCommentCoachActivity.class));
    }

    /**
     * Returns early on null, leaving the card empty and requesting no reviews.
     */
    private void fillCoachData(SuperCoachInfo superCoachInfo) {
        if (superCoachInfo == null) {
            return;
        }
        mCoachBaseinfoEntity = superCoachInfo;
        mCoachId = superCoachInfo.cid;
        mActivityVisitingCardName.setText(superCoachInfo.name);
        mActivityVisitingCardSchool.setText(mCoachBaseinfoEntity.schoolname);
        ImageLoader2.displayImage(mCoachBaseinfoEntity.avatar, mActivityVisitingCardHead, true, true, R.drawable.exam_avatar_default, null);
        // The reviews request depends on the mCoachId set just above.
        getDataFromServer();
        if (mListviewMyComment != null) mListviewMyComment.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_comment_coach);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("评价教练");
        // init builds the views before attaching listeners and before starting the request whose
        // callback fills them.
        init();

    }


    private void init() {
        initView();
        initEvent();
        loadMyCoachInfo();
    }

    private void initEvent() {
        mRatingMultiComment.setOnRatingBarChangeListener(this);
        mCommentCoachSubmit.setOnClickListener(this);
    }

    private void initView() {
        mListviewMyComment = findViewById(R.id.listview_my_comment_coach);
        // The header holds every control except the list itself, so the rating form and coach card
        // scroll with the list.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_super_comment_coach_header, null);
        mListviewMyComment.addHeaderView(headerView);
        mCoachTopInfoWithoutCommentRootview = headerView.findViewById(R.id.coach_top_info_without_comment_rootview);
        mLlMultiComment = headerView.findViewById(R.id.ll_multi_comment);
        mLlMyComment = headerView.findViewById(R.id.ll_my_comment);
        mRatingMultiComment = headerView.findViewById(R.id.rating_multi_comment);
        mEditCommentCoach = headerView.findViewById(R.id.edit_comment_coach);
        mCommentCoachSubmit = headerView.findViewById(R.id.comment_coach_submit);
        mCoachTopInfoWithoutCommentRootview.setVisibility(View.VISIBLE);
        mActivityVisitingCardHead = mCoachTopInfoWithoutCommentRootview.findViewById(R.id.activity_visiting_card_head);
        mActivityVisitingCardName = mCoachTopInfoWithoutCommentRootview.findViewById(R.id.activity_visiting_card_name);
        mActivityVisitingCardSchool = mCoachTopInfoWithoutCommentRootview.findViewById(R.id.activity_visiting_card_school);
        // The null check keeps a single adapter instance.
        if (myCommentAdapter == null) {
            myCommentAdapter = new CommentCoachAdapter(this);
        }
        mListviewMyComment.setAdapter(myCommentAdapter);
    }

    private void loadMyCoachInfo() {
        // The phone number comes from the saved user info. When it is blank, nothing is requested
        // and the card stays empty.
        String tel = AppPrefs.getUserPref().getUserInfo().getPhone();
        if (StringUtils.isBlank(tel)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(tel)) {
            params.put("tel", tel);
        }
        // The token is sent only when one is stored.
        if (!TextUtils.isEmpty(AppPrefs.getUserPref().getToken())) {
            params.put("token", AppPrefs.getUserPref().getToken());
        }
        ApiClient.getInstance().getMyCoachInfo(params).enqueue
                (new Callback<ApiResponse<SuperMyCoachInfo>>() {

                    @Override
                    public void onResponse(Call<ApiResponse<SuperMyCoachInfo>> call,
                                           Response<ApiResponse<SuperMyCoachInfo>> response) {
                        // The app-wide hot menu list is replaced, or cleared when the response has
                        // none, before the code is checked. Any exception here is printed and
                        // skipped so the coach handling below still runs.
                        try {
                            if (response.body() != null && response.body().getData() != null && response.body().getData().hotMenuList != null && response.body().getData().hotMenuList.size() > 0) {
                                JKApplication.instance().hotMenuList.clear();
                                JKApplication.instance().hotMenuList.addAll(response.body().getData().hotMenuList);
                            } else {
                                JKApplication.instance().hotMenuList.clear();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response.body() != null && response.body().getData() != null) {
                            if (response.body().getCode() == 1) {
                                SuperMyCoachInfo info = response.body().getData();
                                // The string flag "1" stores the bind-popup setting and its tips
                                // in the common preferences.
                                if ("1".equals(info.show_bind_popup)) {
                                    AppPrefs.getCommonPref().setBindPopup(true, info.bind_popup_tips);
                                }
                                // fillCoachData runs only when both the coach and its base info
                                // are present.
                                if (info.coach != null && info.coach.baseinfo != null) {
                                    fillCoachData(info.coach.baseinfo);
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMessage()))
                                    ToastUtils2.show(response.body().getMessage());
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiResponse<SuperMyCoachInfo>> call,
                                          Throwable throwable) {
                        // Transport failure shows a generic network-error toast.
                        ToastUtils2.show(getString(com.dratetia.clface.R.string.network_error));
                    }
                });
    }

    /**
     * Switches the header by review count. A negative count shows a server-upgrade toast and
     * leaves the views alone. A count of 0 shows the rating bar, hides the history, and hides the
     * text box with submit disabled until a rating is chosen. Counts from 1 to max-1 do the same
     * but also show the history. For example, total 2 with max 3 lands there, while total 3 with
     * max 3 reaches the limit branch. That branch hides the rating bar and shows the history.
     */
    private void makeSureView(int mCommentedNumber, int mMaxmCommentedNumber) {
        if (mCommentedNumber < 0) {
            ToastUtils2.show("为了给您带来更好的体验，服务器升级中...");
        } else if (mCommentedNumber == 0) {
            // 显示multi
            mLlMultiComment.setVisibility(View.VISIBLE);
            // 不显示评论我的内容
            mEditCommentCoach.setVisibility(View.INVISIBLE);
            mCommentCoachSubmit.setEnabled(false);
            mLlMyComment.setVisibility(View.GONE);
        } else if (mCommentedNumber > 0 && mCommentedNumber < mMaxmCommentedNumber) {
            // 显示multi
            mLlMultiComment.setVisibility(View.VISIBLE);
            // 不显示评论我的内容
            mEditCommentCoach.setVisibility(View.INVISIBLE);
            mCommentCoachSubmit.setEnabled(false);
            mLlMyComment.setVisibility(View.VISIBLE);
        } else {
            mLlMultiComment.setVisibility(View.GONE);
            mLlMyComment.setVisibility(View.VISIBLE);
            // The flag is stored in user preferences, so the limit toast appears only once, even
            // across reloads and visits.
            if (!AppPrefs.getUserPref().isCommentLimitToastShown()) {
                ToastUtils2.show("已评价超过" + mMaxmCommentedNumber + "次，无法再次评价");
                AppPrefs.getUserPref().setCommentLimitToastShown(true);
            }
        }
    }

    private void getDataFromServer() {
        // Called after the coach loads and after each successful submit. The view state always
        // follows the latest count.
        ApiClient.getInstance().getMyComments(AppPrefs.getUserPref().getToken(), mCoachId).enqueue(new Callback<ApiResponse<MyComment>>() {
            @Override
            public void onResponse(Call<ApiResponse<MyComment>> call, Response<ApiResponse<MyComment>> response) {
                if (response == null || response.body() == null || response.body().getData() == null) {
                    ToastUtils2.show("获取数据失败");
                } else if (response.body().getCode() == 1) {
                    mData = response.body().getData();
                    int mCommentedNumber = mData.getTotal();
                    int mMaxmCommentedNumber = mData.getMaxNum();
                    // The adapter is updated only for a non-empty list; an empty list keeps the
                    // rows already shown.
                    if (mData.getInfolist() != null && mData.getInfolist().size() > 0) {
                        myCommentAdapter.setData(mData.getInfolist());
                    }
                    makeSureView(mCommentedNumber, mMaxmCommentedNumber);

                } else {
                    // A non-success code shows the server's message, if there is one.
                    if (!TextUtils.isEmpty(response.body().getMessage())) {
                        ToastUtils2.show(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<MyComment>> call, Throwable throwable) {
            }
        });
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        mEditCommentCoach.setVisibility(View.VISIBLE);
        mCommentCoachSubmit.setEnabled(true);
        mCurrentRatingNumber = rating;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_coach_submit) {
            String comment = mEditCommentCoach.getText().toString();
            // Reviews shorter than 5 characters are rejected. For example, a 4-character review
            // shows the toast and nothing is sent.
            if (comment.isEmpty() || comment.length() < 5) {
                ToastUtils2.show("对不起，评价请不少于5个字！");
            } else {
                // 直接提交
                putToSever(mCurrentRatingNumber, comment);
            }

        }

    }

    private void putToSever(float currentRatingNumber, String myCommentToCoach) {
        // Sends the rating as last reported by the bar, with the text and the current coach id.
        ApiClient.getInstance().commentCoach(AppPrefs.getUserPref().getToken(), mCoachId, currentRatingNumber, myCommentToCoach).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 1) {
                        // On success the inputs are reset and the reviews reloaded. The new count
                        // can move the header into the limit state.
                        refreshData();
                        hideKeyBoard();
                        ToastUtils2.show("提交成功");
                    } else {
                        ToastUtils2.show(response.body().getMessage());
                    }
                } else {
                    ToastUtils2.show("获取数据失败");
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {
            }
        });
    }

    /**
     * Clears the stored rating, the bar and the text, then reloads the count and the history.
     */
    private void refreshData() {
        mCurrentRatingNumber = 0;
        mRatingMultiComment.setRating(0);
        mEditCommentCoach.setText("");
        getDataFromServer();
    }
}
