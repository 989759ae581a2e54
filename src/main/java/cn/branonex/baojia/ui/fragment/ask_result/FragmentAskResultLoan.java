/*
 * Shows the result screen after a loan or quote request has been sent. onCreate copies the
 * arguments written by newInstance into fields and picks the toolbar title from enterType.
 * onCreateView builds the view only once: it sets up the toolbar, then a RecyclerView backed by
 * SimpleMultiAdapter with one provider per row type. It starts an async loan request and shows a
 * header-only list at once. When the response arrives, refreshItems rebuilds the list with a title
 * row, the platform rows and a closing spacer.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.api.LoanApi;
import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.baojia.model.ApplyLoanInfo;
import cn.branonex.baojia.model.LoanResult;
import cn.branonex.baojia.ui.fragment.ask_result.provider.BorrowItemNormalViewProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.FoldProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.HeaderProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.SpacerProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.TitleProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAskResultLoan extends Fragment {
    public static final String EXTRA_ENTER_TYPE="enter_type";
    public static final String EXTRA_SHOW_TYPE = "extra_show_type";
    /**
     * Holds this value only when the fragment has no arguments; onCreate overwrites it with
     * whatever the bundle holds under SOURCE_FLAG.
     */
    private String sourceFlag = "2";
    private String carSeriesNameSpell;
    private String carTypeId;
    private String carPrice;
    private String cityId;
    private String cityName;
    private String loanName;
    private String phone;
    private String channelId;
    public static final String EXTRA_LOAN_NAME = "extra_string_loan_name";
    public static final String EXTRA_PHONE = "extra_string_phine";
    public static final String EXTRA_CHANNEL_ID = "extra_string_value_channel_id";
    public static final String EXTRA_TIP_IMG = "extra_string_value_tip_img";
    public static final String SOURCE_FLAG = "SOURCE_FLAG";
    public static final String EXTRA_CAR_NAME = "extra_car_name";
    public static final String EXTRA_CAR_IMG = "extra_car_img";

    public static final int TYPE_FREE=1;
    public static final int TYPE_REPLACE=2;
    public static final int TYPE_TEST_DRIVE=3;
    /**
     * 默认
     */
    public static final int DEFAULT_SHOW_TYPE = 1003;
    private int showType;
    private int enterType;
    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    RequestManager glide;
    private View rootView;
    private ApplyLoanInfo loanDetail;
    /**
     * Used when there are no arguments or when enterType matches none of the switch cases; it also
     * feeds the toolbar and the header provider.
     */
    private String title="免费询价成功";
    ApiService loanService = ApiServiceFactory.create(ApiService.class);

    private SimpleMultiAdapter adapter;
    private RecyclerView recyclerView;
    private TextView titleText;
    private boolean loaded;
    private ClToolbar toolbar;
    private View loadingView;
    private LoanResult loanResult;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Binds Glide requests to the host activity's lifecycle rather than the fragment's.
        glide = Glide.with(getActivity());
    }

    private String carName;
    private String carImg;
    private String intro;
    private String msg;
    private int mode;
    private String tipImg;
    private String extraText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // Missing keys fall back to DEFAULT_SHOW_TYPE and TYPE_FREE; the string reads below
            // give null for missing keys.
            showType = getArguments().getInt(EXTRA_SHOW_TYPE, DEFAULT_SHOW_TYPE);
            enterType=getArguments().getInt(EXTRA_ENTER_TYPE, TYPE_FREE);
            // newInstance never writes this key, or the channel id and tip image keys, so they
            // stay null for fragments built through it.
            carSeriesNameSpell = getArguments().getString("extra_string_car_series_name_spell");
            carTypeId = getArguments().getString("extra_string_car_type_id");
            carPrice = getArguments().getString("extra_string_car_price");
            cityId = getArguments().getString("extra_string_city_id");
            cityName = getArguments().getString("extra_string_city_name");
            loanName = getArguments().getString(EXTRA_LOAN_NAME);
            phone = getArguments().getString(EXTRA_PHONE);
            channelId = getArguments().getString(EXTRA_CHANNEL_ID);
            tipImg = getArguments().getString(EXTRA_TIP_IMG);
            // Bundle.getString returns null for a missing key, so the default "2" is replaced by
            // null when SOURCE_FLAG was not supplied.
            sourceFlag = getArguments().getString(SOURCE_FLAG);
            carName = getArguments().getString(EXTRA_CAR_NAME);
            carImg = getArguments().getString(EXTRA_CAR_IMG);
            intro=getArguments().getString("extra_intro");
            msg=getArguments().getString("extra_msg");
            // Must run before onCreateView, because initToolbar and registerProviders read title;
            // an unknown enterType keeps the default text.
            switch (enterType){
                case TYPE_FREE:
                    title="免费询价成功";
                    break;
                case TYPE_TEST_DRIVE:
                    title="预约试驾成功";
                    break;
                case TYPE_REPLACE:
                    title="提交置换成功";
            }
        }
    }
private  int pageIndex =1;
    private static final int PAGE_SIZE=20;
    /**
     * Retrofit delivers these callbacks on the Android main thread, so they can touch views
     * directly.
     */
    private void loadLoanData() {
        LoanApi loanApi = ApiServiceFactory.create(LoanApi.class);
        loanApi.getLoanResult().enqueue(new Callback<ApiResponse<LoanResult>>() {
            @Override
            public void onFailure(Call<ApiResponse<LoanResult>> call, Throwable throwable) {
                // A failed call only hides the loading view; the header-only list from initView
                // stays on screen and no retry is made.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<ApiResponse<LoanResult>> call, Response<ApiResponse<LoanResult>> response) {
                loadingView.setVisibility(View.GONE);
                // Skips UI work once the fragment is detached; body() is also null for non-2xx
                // responses.
                if (getActivity() == null || response.body() == null) {
                    return;
                }
                ApiResponse<LoanResult> body = response.body();
                loanResult=body.data;
                // A null data payload leaves the header-only list in place.
                if(loanResult!=null){
                    refreshItems();
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching rootView means a fragment coming back from the back stack reuses its views and
        // does not reload the data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_ask_result_loan, null);
            initToolbar();
            initView();
        }
        return rootView;
    }

    private void initToolbar() {
        if (getContext() == null) {
            return;
        }
        toolbar = rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(title);
        // The back arrow closes the whole host activity, not just this fragment.
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
    }

    /**
     * 注册itemProvider
     */
    private void registerProviders() {
        // The fold row's click handler rebuilds the list from the current loanResult.
        FoldProvider foldProvider = new FoldProvider();
        foldProvider.setOnFoldClickListener(view -> onRetryClick(view));
        // HeaderProvider gets title by value here, so title must already be final by this point,
        // which onCreate ensures.
        adapter.register(HeaderProvider.HeaderItem.class, new HeaderProvider(title));
        adapter.register(LoanResult.LoanPlatform.class, new BorrowItemNormalViewProvider());
        adapter.register(TitleProvider.TitleItem.class, new TitleProvider());
        adapter.register(FoldProvider.FoldItem.class, foldProvider);
        adapter.register(SpacerProvider.SpacerItem.class, new SpacerProvider());


    }

    private void onBackClick(View view) {
        getActivity().finish();
    }

    private void onRetryClick(View view) {
        refreshItems();
    }

    /**
     * The bundle always carries DEFAULT_SHOW_TYPE as the show type; refer is added only when
     * non-null, while every other value is stored even if null.
     */
    public static FragmentAskResultLoan newInstance(int enterType,String carTypeId, String carPrice, String cityId, String cityName, String loanName, String phone, String pos, String refer, String sourceFlag, String carName, String carImg, String msg, String intro) {
        FragmentAskResultLoan fragment = new FragmentAskResultLoan();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ENTER_TYPE,enterType);
        bundle.putInt(EXTRA_SHOW_TYPE, DEFAULT_SHOW_TYPE);
        bundle.putString("extra_string_car_type_id", carTypeId);
        bundle.putString("extra_string_car_price", carPrice);
        bundle.putString("extra_string_city_id", cityId);
        bundle.putString("extra_string_city_name", cityName);
        bundle.putString(EXTRA_LOAN_NAME, loanName);
        bundle.putString(EXTRA_PHONE, phone);
        bundle.putString(SOURCE_FLAG, sourceFlag);
        bundle.putString("pos", pos);
        if (refer != null) {
            bundle.putString("refer", refer);
        }
        bundle.putString(EXTRA_CAR_NAME, carName);
        bundle.putString(EXTRA_CAR_IMG, carImg);
        bundle.putString("extra_intro", intro);
        bundle.putString("extra_msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新列表items
     */
    private void refreshItems() {
        // The header row is always first, so the list is never empty and setItems never ignores
        // it.
        Items items = new Items();
        items.add(new HeaderProvider.HeaderItem(carName, carImg, intro, msg));
        // The title, platform and spacer rows appear only when there is at least one platform.
        if(loanResult!=null&&loanResult.platforms!=null&&loanResult.platforms.size()!=0){
            items.add(new TitleProvider.TitleItem(loanResult.title,loanResult.desc));
            for (int i=0;i<loanResult.platforms.size();i++){
                LoanResult.LoanPlatform item = loanResult.platforms.get(i);
                // Folding is checked only at index 2, so one or two platforms always show in full.
                // For example, with five platforms and isFold true the list is header, title, p0,
                // p1, fold, spacer; with isFold false it is header, title, p0 to p4, spacer.
                if(i==2){
                    if(loanResult.isFold){
                        items.add(new FoldProvider.FoldItem(loanResult));
                       break;
                    }
                }
                items.add(item);
            }
            items.add(new SpacerProvider.SpacerItem());
        }

        adapter.setItems(items);
    }

    /**
     * 初始化view
     */
    private void initView() {
        if (getContext() == null) {
            return;
        }
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter must exist before registerProviders and refreshItems, both of which use it.
        adapter = new SimpleMultiAdapter();
        recyclerView.setAdapter(adapter);
        registerProviders();

        // The request goes out first, then the header is drawn at once; the response later calls
        // refreshItems again with platform data.
        loadLoanData();
        refreshItems();
    }

}
