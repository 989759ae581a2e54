/*
 * Shows a coach's overall rating and a paged list of learner comments. onCreate reads the coach
 * id, average stars and an optional remark card from the Intent. When a remark exists, it adds a
 * header of remark text and tag chips, then requests the first page. The adapter's load-more
 * callback requests each later page, and the response handler appends items and either advances
 * mPageIndex or ends paging. Both paths share mPageIndex, which only changes after a successful,
 * non-empty page.
 */
package cn.branonex.supercoach.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.CoachEvaluateListAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.supercoach.jsonbean.CoachCardInfo;

import com.google.android.flexbox.FlexboxLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearnerCommentCoachActivity extends BaseActionBarActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Intent extra keys: the caller must put the id as a String, the stars as a float and the
     * remark as a Serializable CoachCardInfo.CardEntity, to match the getters in onCreate.
     */
    public static final String COACH_ID = "coach_id";
    public static final String AVGSTARS = "avgstars";
    public static final String COACH_REMARK = "coach_remark";

    @Bind(R.id.rating_rl_learnercomment)
    RatingBar ratingRlLearnercomment;
    @Bind(R.id.rl_learnercomment)
    RelativeLayout rlLearnercomment;
    @Bind(R.id.coach_detail_evaluate_show)
    RecyclerView coachDetailEvaluateShow;
    private CoachEvaluateListAdapter mAdapter;
    private String mCoachId;
    private float mAvgstars;
    /**
     * Zero-based page to ask for next; it starts at 0 and rises only after a page that is not the
     * last.
     */
    private int mPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learner_comment_coach);
        ButterKnife.bind(this);
        Toolbar bar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("综合评价");
        mCoachId = getIntent().getStringExtra(COACH_ID);
        mAvgstars = getIntent().getFloatExtra(AVGSTARS,0);
        CoachCardInfo.CardEntity coachRemark = (CoachCardInfo.CardEntity) getIntent().getSerializableExtra(COACH_REMARK);
        mAdapter = new CoachEvaluateListAdapter(null);
        coachDetailEvaluateShow.setLayoutManager(new LinearLayoutManager(mContext));

        coachDetailEvaluateShow.setAdapter(mAdapter);
        // 0 is also the default when the extra is missing, so in that case the bar keeps the
        // rating from its layout.
        if (mAvgstars != 0) {
            ratingRlLearnercomment.setRating(mAvgstars);
        }
        // Registering the listener lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, coachDetailEvaluateShow);
        //有教练评价信息
        if (coachRemark != null && !TextUtils.isEmpty(coachRemark.remark)) {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.head_coach_evaluate, coachDetailEvaluateShow, false);
            FlexboxLayout tags_list = headerView.findViewById(R.id.coach_tags_list);
            TextView tv_coach_detail_introduce = headerView.findViewById(R.id.coach_detail_introduce);
            tv_coach_detail_introduce.setText(coachRemark.remark);
            //有特色教学
            if (!TextUtils.isEmpty(coachRemark.specialvalue)) {
                tags_list.setVisibility(View.VISIBLE);
                // Tags are joined by underscores: "a_b_c" gives three chips "a", "b" and "c".
                // String.split drops trailing empty parts, so "a_b_" gives two.
                String[] specialTags = coachRemark.specialvalue.split("_");
                TextView[] tagsTxt = new TextView[specialTags.length];
                for (int i = 0; i < specialTags.length; i++) {
                    tagsTxt[i] = new TextView(mContext);
                    tagsTxt[i].setGravity(Gravity.CENTER);
                    // Padding is in pixels, while setTextSize(12) below is in scaled pixels.
                    tagsTxt[i].setPadding(30, 5, 30, 5);
                    tagsTxt[i].setTextColor(Color.parseColor("#FF5D16"));
                    tagsTxt[i].setBackgroundResource(R.drawable.shape_yellow_rectangle);
                    tagsTxt[i].setText(specialTags[i]);
                    tagsTxt[i].setTextSize(12);
                    tags_list.addView(tagsTxt[i]);
                }
            }
            // The header sits above the comment rows and stays in place as pages are appended.
            mAdapter.addHeaderView(headerView);
        }

        // First request, made while mPageIndex is still 0.
        getCommentFromServer();
    }


    @Override
    public void onLoadMoreRequested() {
        getCommentFromServer();
    }


    private void getCommentFromServer() {
        showLoadingDialog();
        // Asks for 20 comments per page for this coach. The call runs in the background, and
        // Retrofit delivers the callback on the main thread on Android.
        ApiClient.getService().getCoachComments(mCoachId, mPageIndex, 20).enqueue(new Callback<ApiResponse<LearnerCommentCoachList>>() {
            @Override
            public void onFailure(Call<ApiResponse<LearnerCommentCoachList>> call, Throwable t) {
                // Nothing is updated once the activity is closing, since its dialog and adapter
                // are being torn down.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // Marks the load as failed so the adapter offers a retry, which calls
                // onLoadMoreRequested again with the same page index.
                mAdapter.loadMoreFail();
            }

            @Override
            public void onResponse(Call<ApiResponse<LearnerCommentCoachList>> call, Response<ApiResponse<LearnerCommentCoachList>> response) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // A missing response, body, data or list, or an empty list, is handled as a
                // failure.
                if (response != null && response.body() != null && response.body().getData() != null && response.body().getData().infoList != null && response.body().getData().infoList.size() > 0) {
                    mAdapter.addData(response.body().getData().infoList);
                    if (response.body().getData().isLastpage()) {
                        mAdapter.loadMoreEnd();
                    } else {
                        // The index only moves forward here, so after a failure the retry asks for
                        // the same page again. On the last page, paging stops and the index stays
                        // as it is.
                        mPageIndex++;
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    mAdapter.loadMoreFail();
                }
            }
        });

    }

}
