/*
 * Shows the driving schools and coaches recommended for the consultation named by the leaderId
 * extra, and polls the server until results arrive. onCreate sets up the toolbar and calls initUI,
 * which builds the list adapter, the gift image and the banner. initUI then either asks for a
 * second consultation through loadFirst, whose success calls loadData, or calls loadData directly.
 * A failed or empty result goes through scheduleRetry, which posts loadData again after two
 * seconds on mHandler until loadIndex runs out. A good result is stored in recommendVO and drawn
 * by refreshUI, which shows at most three schools and keeps the rest for toggleMoreSchools to
 * expand or collapse.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.RecommendModel;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.base.BaseListAdapter;
import cn.branonex.drivingtest.ui.searchschoolandcoach.CoachItemBinder;
import cn.branonex.drivingtest.ui.searchschoolandcoach.SchoolItemBinder;
import cn.branonex.drivingtest.utils.GlideHelper;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.banner.BannerHolderCreator;
import cn.branonex.drivingtest.widget.banner.BannerViewHolder;
import cn.branonex.drivingtest.widget.banner.ConvenientBanner;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;

import com.android.volley.extend.GsonHelper;
import com.dratetia.libraries.clui.multitype.Items;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class ConsultationResultActivity extends BaseActionBarActivity {

    /**
     * Intent extra keys and type values used by the enter methods and initUI; type is sent
     * unchanged to the recommend request, and TYPE_FIRST is used when the extra is absent.
     */
    public static final String EXTRA_LEADERID = "leaderId";
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_AGAIN = 2;
    public static final String EXTRA_ISNEEDLOAD = "isNeedLoad";

    public String leaderId;
    public int type = TYPE_FIRST;
    /** 是否需要先发起二次咨询，默认否 */
    public boolean isNeedLoad = false;

    public RecyclerView recyclerView;
    public ConsultationResultAdapter mAdapter;
    public SchoolItemBinder mSchoolProvider;
    public CoachItemBinder mCoachProvider;

    @Bind(R.id.check_more_item_text)
    TextView checkMoreItemText;
    /**
     * Clickable row holding checkMoreItemText; refreshUI makes it visible when there are more than
     * three schools.
     */
    private LinearLayout checkMoreItem;
    /**
     * Both are subList views of recommendVO's school list, split by refreshUI into the first three
     * and the rest; hiddenSchools is only assigned when there are more than three.
     */
    private List<School> visibleSchools;
    private List<School> hiddenSchools;

    public TextView tvWarn;

    public RecommendModel recommendVO;
    private ConvenientBanner convenientBanner;
    private CityInfo cityInfo;


    /**
     * Uses the label text as the state: when it reads 查看更多, the hidden schools are appended to the
     * adapter and the label becomes 收起 with an up arrow, and any other text counts as expanded and
     * collapses. It needs hiddenSchools to have been filled by refreshUI first.
     */
    private void toggleMoreSchools(View view) {
        Drawable drawable;
        if (checkMoreItemText.getText().equals("查看更多")) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.arrow_gray_up);
            checkMoreItemText.setText("收起");
            Items items = new Items();
            for (School itemBean : hiddenSchools) {
                items.add(itemBean);
            }
            mAdapter.addMoreItems(items);
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.arrow_gray_down);
            checkMoreItemText.setText("查看更多");
            // Removes the range at the end of the list, where the hidden schools were appended,
            // sized by the hidden list.
            mAdapter.removeRangeItems(mAdapter.getItemCount() - hiddenSchools.size(), hiddenSchools.size());
        }
        // The arrow goes in the end slot, so it follows the label text.
        checkMoreItemText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
    }


    /**
     * Sends no isNeedLoad extra, so onCreate reads false and initUI goes straight to loadData.
     */
    public static void enter(Activity activity, String leaderId, int type) {
        Intent intent = new Intent(activity, ConsultationResultActivity.class);
        intent.putExtra(EXTRA_LEADERID, leaderId);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * Same as above, but lets the caller ask for a second consultation through loadFirst before
     * results are fetched.
     */
    public static void enter(Activity activity, String leaderId, int type, boolean isNeedLoad) {
        Intent intent = new Intent(activity, ConsultationResultActivity.class);
        intent.putExtra(EXTRA_LEADERID, leaderId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ISNEEDLOAD, isNeedLoad);
        activity.startActivity(intent);
    }

    /**
     * Retry budget used up by scheduleRetry; starting at 10, a request that keeps failing is made
     * 10 times in all (the first plus 9 retries) before polling stops, and nothing in this class
     * resets it.
     */
    public int loadIndex = 10;
    public Handler mHandler = new Handler();

    /**
     * Decrements before checking, so once loadIndex reaches 0 no more loadData calls are posted;
     * the null check keeps a network callback that arrives after onDestroy from posting anything.
     */
    private void scheduleRetry() {
        if (--loadIndex <= 0) {
            return;
        }
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 2 * 1000);//两秒就二次询问数据
        }
    }

    /**
     * Must run after setContentView, since every view here is looked up by id; it reads leaderId
     * and type from the intent, sets up the widgets, then starts loading.
     */
    public void initUI() {
        cityInfo = JKApplication.instance().getCityInfo();
        leaderId = getIntent().getStringExtra(EXTRA_LEADERID);
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_FIRST);
        convenientBanner = findViewById(R.id.convenientBanner);
        tvWarn = findViewById(R.id.tvWarn);
        recyclerView = findViewById(R.id.recyclerView);
        checkMoreItem = findViewById(R.id.check_more_item);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCoachProvider = new CoachItemBinder(this, false);
        mSchoolProvider = new SchoolItemBinder(this);
        // The adapter picks a binder by each item's class, so schools and coaches share one list
        // in the order refreshUI adds them.
        mAdapter = new ConsultationResultAdapter();
        //去掉FootView的显示
        mAdapter.setHasFootView(false);
        mAdapter.register(School.class, mSchoolProvider);
        mAdapter.register(SuperJsonCoachInfo.InfolistEntity.class, mCoachProvider);
        recyclerView.setAdapter(mAdapter);

        //若有学员预约礼包入口,加载入口图片并设置点击跳转
        String infoJsonStr = AppPrefs.getInstance().getString("KEY_CITYINFO", "");
        // The gift entry comes from city info JSON saved in preferences, apart from the
        // application's cityInfo used for the banner; with no saved JSON or no url, the image
        // loses its click handler and is hidden but keeps its space (INVISIBLE).
        if (!TextUtils.isEmpty(infoJsonStr)) {
            final CityInfo info = GsonHelper.getGsonInstance().fromJson(infoJsonStr, CityInfo.class);
            if (info != null && info.consult_result_activity != null && StringUtils.isNotEmpty(info.consult_result_activity.url)) {
                findViewById(R.id.image_student_gift).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebActivity.enter(v.getContext(), info.consult_result_activity.url);
                    }
                });
                findViewById(R.id.image_student_gift).setVisibility(View.VISIBLE);
                GlideHelper.GlideImageLoader.getInstance().loadImage(this, info.consult_result_activity.icon_url, (ImageView) findViewById(R.id.image_student_gift));
            } else {
                findViewById(R.id.image_student_gift).setOnClickListener(null);
                findViewById(R.id.image_student_gift).setVisibility(View.INVISIBLE);
            }
        } else {
            findViewById(R.id.image_student_gift).setOnClickListener(null);
            findViewById(R.id.image_student_gift).setVisibility(View.INVISIBLE);
        }
        // The banner is shown only when it has at least one page, and it does not loop; otherwise
        // its visibility stays as the layout sets it.
        if (cityInfo != null && cityInfo.getRandomlyConsultBanner() != null && cityInfo.getRandomlyConsultBanner().size() > 0) {
            convenientBanner.setCanLoop(false);
            convenientBanner.setPages(new BannerHolderCreator() {
                @Override
                public BannerViewHolder createHolder() {
                    return new BannerViewHolder();
                }
            }, cityInfo.getRandomlyConsultBanner());
            convenientBanner.setVisibility(View.VISIBLE);
        }

        checkMoreItem.setOnClickListener(v -> toggleMoreSchools(v));

        // With isNeedLoad, the second consultation must succeed before results are requested,
        // because loadFirst calls loadData itself.
        if (isNeedLoad) {
            loadFirst();
        } else {
            loadData();

        }
    }

    /**
     * Fetches the recommendation for leaderId and type behind a loading dialog. A result with at
     * least one school or coach is stored and drawn. A failed call, a missing body, or a result
     * with neither schools nor coaches triggers scheduleRetry. The server message is toasted only
     * once the budget is used up (loadIndex 0), and only when the body had data, a code other than
     * 1 and a non-empty message.
     */
    public void loadData() {
        showLoadingDialog();
        ApiClient.getApi().getRecommendResult(leaderId, type).enqueue(new Callback<ApiResponse<RecommendModel>>() {
            @Override
            public void onFailure(Call<ApiResponse<RecommendModel>> call, Throwable t) {
                dismissLoadingDialog();
                scheduleRetry();
            }

            @Override
            public void onResponse(Call<ApiResponse<RecommendModel>> call, Response<ApiResponse<RecommendModel>> response) {
                dismissLoadingDialog();
                RecommendModel vo = response.body() != null ? response.body().getData() : null;
                if (vo != null) {
                    // A result with neither schools nor coaches shows the warning text at once,
                    // while the retry below keeps polling.
                    if ((vo.getCoaches() == null || vo.getCoaches().size() <= 0) && (vo.getSchools() == null || vo.getSchools().size() <= 0)) {
                        tvWarn.setText("亲，暂时没有找到推荐的驾校和教练");
                    }
                }
                //处理几种情况：
                if ((vo != null && ((vo.getCoaches() != null && vo.getCoaches().size() > 0) || (vo.getSchools() != null && vo.getSchools().size() > 0)))) {//返回结果正常
                    recommendVO = vo;
                    refreshUI();
                } else {//为空
                    scheduleRetry();
                    try {
                        // A non-null vo means response.body() was non-null, which the calls here
                        // rely on; isFinishing keeps a closing screen from showing the toast.
                        if (loadIndex <= 0 && vo != null && response.body().getCode() != 1 && !isFinishing() && !TextUtils.isEmpty(response.body().getMessage())) {
                            ToastUtils2.show(response.body().getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks the server to start a second consultation. Code 1 leads to loadData, and any other code
     * shows the server message or a fallback text. A failed call or a null body only closes the
     * dialog, with no retry, so no recommendation is loaded.
     */
    public void loadFirst() {
        showLoadingDialog();
        ApiClient.getApi().consultAgain(leaderId).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                dismissLoadingDialog();
                if (response != null && response.body() != null) {
                    int code = response.body().getCode();
                    if (code == 1) {//二次咨询成功
                        loadData();
                    } else {
                        ToastUtils2.show(!TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : "二次咨询失败");
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultationresult);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("推荐中");
        isNeedLoad = getIntent().getBooleanExtra(EXTRA_ISNEEDLOAD, false);

        initUI();
        refreshUI();


    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks cancels any scheduled retry, and setting mHandler to null
        // makes later scheduleRetry calls from requests still running do nothing.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Draws tvWarn and the list from recommendVO. For example, 5 schools and 2 coaches give
     * 已通知5家驾校和2名教练, 0 schools and 2 coaches give 已通知2名教练, and no results leave the header empty.
     * The list holds the visible schools first, then all coaches.
     */
    public void refreshUI() {
        int schoolCount = 0;
        int coachCount = 0;
        if (recommendVO != null) {
            if (recommendVO.getSchools() != null && recommendVO.getSchools().size() > 0) {
                schoolCount = recommendVO.getSchools().size();
            }
            if (recommendVO.getCoaches() != null && recommendVO.getCoaches().size() > 0) {
                coachCount = recommendVO.getCoaches().size();
            }
        }

        String header = "";
        if (schoolCount > 0 && coachCount > 0) {
            header = "已通知" + schoolCount + "家驾校和" + coachCount + "名教练";
        } else if (schoolCount > 0) {
            header = "已通知" + schoolCount + "家驾校";
        } else if (coachCount > 0) {
            header = "已通知" + coachCount + "名教练";
        }
        String footer = "驾校工作人员或教练会尽快与您联系,请保持电话畅通";

        if (tvWarn != null) {
            tvWarn.setText(header + "\n" + footer);
            tvWarn.setVisibility(View.VISIBLE);
        }

        if (recommendVO != null) {
            Items items = new Items();
            if (recommendVO.getSchools() != null && recommendVO.getSchools().size() > 0) {

                // With 5 schools, indices 0 to 2 are shown and 3 to 4 go to hiddenSchools; both
                // are views backed by the model's list, not copies.
                if (recommendVO.getSchools().size() > 3) {
                    visibleSchools = recommendVO.getSchools().subList(0, 3);
                    hiddenSchools = recommendVO.getSchools().subList(3, recommendVO.getSchools().size());
                    checkMoreItem.setVisibility(View.VISIBLE);
                } else {
                    //不超过3家无需展开更多的逻辑
                    visibleSchools = recommendVO.getSchools();
                }
                for (int i = 0; i < visibleSchools.size(); i++) {
                    School item = visibleSchools.get(i);
                    // isFirst and isLast are written onto the model objects and are only ever set
                    // to true here; isLast is checked against the size of the full school list,
                    // not the visible one.
                    if (i == 0) {
                        item.isFirst = true;
                    }

                    if (i == recommendVO.getSchools().size() - 1) {
                        item.isLast = true;
                    }
                    items.add(item);
                }

            }

            if (recommendVO.getCoaches() != null && recommendVO.getCoaches().size() > 0) {
                for (int i = 0; i < recommendVO.getCoaches().size(); i++) {
                    SuperJsonCoachInfo.InfolistEntity item = recommendVO.getCoaches().get(i);
                    if (i == 0) {
                        item.isFirst = true;
                    }

                    if (i == recommendVO.getCoaches().size() - 1) {
                        item.isLast = true;
                    }
                    items.add(item);
                }
            }
            if (mAdapter != null) {
                mAdapter.setItems(items);
            }
        }
    }

    /**
     * A plain BaseListAdapter subclass; its item types come from the register calls in initUI.
     */
    public static class ConsultationResultAdapter extends BaseListAdapter {

    }
}
