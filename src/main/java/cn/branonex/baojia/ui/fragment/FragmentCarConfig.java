/*
 * Shows one car trim's configuration parameters as a sectioned list below a header with the series
 * cover, prices and buttons to ask a price, work out costs and add the car to a comparison.
 * Loading runs in a fixed chain: onCreateView builds the views and checks the car id.
 * loadParamGroups then fetches the group tree, and loadCarInfo fetches the car's values.
 * filterParamGroups drops groups with no value, and bindHeadData fills the header, list and jump
 * popup. paramGroups, paramValues and bodyColors are the shared state behind that chain.
 * refreshCompareState keeps the toolbar badge and compare button in step with CompareManager.
 */
package cn.branonex.baojia.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.manager.CompareManager;
import cn.branonex.baojia.model.AspectRatio;
import cn.branonex.baojia.model.config.CarConfigItem;
import cn.branonex.baojia.model.config.CarParamsDetailModel;
import cn.branonex.baojia.model.config.ParamGroup;
import cn.branonex.baojia.model.config.CarConfigResponse;
import cn.branonex.baojia.model.config.ParamGroupResponse;
import cn.branonex.baojia.model.MarketAttribute;
import cn.branonex.baojia.model.ReportRequest;
import cn.branonex.baojia.model.ReferInfo;
import cn.branonex.baojia.model.Series;
import cn.branonex.baojia.model.Car;
import cn.branonex.baojia.model.BaseResponse;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;
import cn.branonex.baojia.ui.adapter.CarConfigDetailAdapter;
import cn.branonex.baojia.utils.ImageUtils;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.baojia.widget.popupwindow.ParamPopupWindow;
import cn.branonex.baojia.widget.toolbar.ClTextBadgeMenuItemProvider;
import cn.branonex.baojia.widget.toolbar.CompareMenuHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.google.gson.Gson;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentCarConfig extends Fragment implements View.OnClickListener {

    private View rootView;

    private ClToolbar toolbar;
    private MenuItem compareMenuItem;

    private PageAlertView alertView;
    private View loadingView;
    private View compareBadgeView;

    private View headView;
    private View headImgLayout;
    private ImageView headImage;
    private TextView imgCountText;
    private TextView referencePriceText;
    private TextView guidePriceText;
    private TextView askPriceText;
    private TextView buyCarText;
    private TextView compareText;
    private ImageView chooseHelpButton;
    private CarConfigDetailAdapter detailAdapter;
    private RecyclerView recyclerView;

    /**
     * Screen width in pixels, set in initView and read later by bindHeadData to size the header
     * image.
     */
    private int imageWidth;
    /**
     * Colour ints parsed from the BodyColor parameter, handed to the adapter together with the
     * groups and values.
     */
    private List<Integer> bodyColors = new ArrayList<>();
    /**
     * Filled first with the full group tree from the server, then replaced by filterParamGroups
     * with only the groups that have values; its order is what the popup position in onSelect is
     * mapped against.
     */
    private List<ParamGroup> paramGroups = new ArrayList<>();
    /**
     * Parameter id to value for the first car in the config response; while it is empty, the error
     * branches treat the page as having nothing loaded yet.
     */
    private Map<String, String> paramValues = new HashMap<>();

    private ParamPopupWindow configPopup;

    ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);
    RequestManager glideManager;
    ApiService api = ApiServiceFactory.create(ApiService.class);
    private Series series;
    private MarketAttribute marketAttribute;
    private String carId;
    private String carName;

    private CompareManager compareManager;
    private ReportRequest reportRequest;
    private String pos;
    private String refer;
    private ReferInfo referInfo;

    /**
     * Keeps a subgroup only when the car has a non-empty value for its id, and a parent only when
     * at least one subgroup survives. For example, a parent with subgroups A ("2.0T") and B (no
     * value) is kept with just [A], while a parent with only B is dropped.
     */
    private void filterParamGroups(List<CarConfigItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Only the first item of the response supplies values; any further items are ignored.
        if (list.get(0).getParams() != null) {
            for (CarParamsDetailModel detailModel : list.get(0).getParams()) {
                paramValues.put(detailModel.getParam_id(), detailModel.getParam_val());
            }
        }

        List<ParamGroup> shownGroups = new ArrayList<>();
        for (ParamGroup parentGroup : this.paramGroups) {
            List<ParamGroup> subGroups = parentGroup.getParams();
            List<ParamGroup> shownSubGroups = new ArrayList<>();
            for (ParamGroup subGroup : subGroups) {
                if (TextUtils.isEmpty(paramValues.get(subGroup.getId()))) {
                    continue;
                }
                // A BodyColor subgroup must also yield at least one parsed colour; the size check
                // reads the shared list after the new colours are appended.
                if (TextUtils.equals(subGroup.getCode(), "BodyColor")) {
                    bodyColors.addAll(parseBodyColors(paramValues.get(subGroup.getId())));
                    if (bodyColors.size() == 0) {
                        continue;
                    }
                }
                shownSubGroups.add(subGroup);
            }
            if (shownSubGroups.size() == 0) {
                continue;
            }
            // Changes the parent group object in place, so the groups kept in paramGroups lose
            // their hidden subgroups.
            parentGroup.setParams(shownSubGroups);
            shownGroups.add(parentGroup);
        }
        // The list is swapped only after the loop, because changing paramGroups while iterating it
        // would throw ConcurrentModificationException.
        this.paramGroups.clear();
        this.paramGroups.addAll(shownGroups);
        bindHeadData();
    }

    /**
     * Expects a JSON array of objects whose "Value" is a colour string accepted by
     * Color.parseColor, e.g. [{"Value":"#FF0000"}] gives [0xFFFF0000]. A missing "Value" becomes
     * "" and fails to parse. Any exception ends the loop and returns the colours parsed so far,
     * possibly none.
     */
    private List<Integer> parseBodyColors(String colors) {
        List<Integer> bodyColors = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(colors);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                bodyColors.add(Color.parseColor(obj.optString("Value")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bodyColors;
    }

    /**
     * Called from onResume, from bindHeadData and at the end of the add animation. It relies on
     * compareManager, which is created in onCreate, and on compareText, which is created in
     * initHeadView.
     */
    private void refreshCompareState() {
        if (getContext() == null) {
            return;
        }

        // 标题栏按钮
        CompareMenuHelper.updateBadge(compareMenuItem, compareManager.getCount());
        // A car that CompareManager rejects gets a greyed button with no listener; otherwise the
        // listener here replaces the fragment-wide one from initHeadView, so onClick never handles
        // compareText.
        if (compareManager.isCarInvalid(carId)) {
            compareText.setText("");
            compareText.setOnClickListener(null);
            compareText.setTextColor(getContext().getResources().getColor(R.color.bj_divider));
        } else {
            compareText.setText("");
            compareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Car is built from fields set by loadCarInfo, so series must already be
                    // loaded when the button is tapped.
                    Car car = new Car();
                    car.setCar_id(carId);
                    car.setCar_name(carName);
                    car.setSeriesName(series.getAliasName());
                    car.setSeriesLogo(series.getPicture());
                    compareManager.addCar(car);

                    // On-screen coordinates of the tapped button become the start point of the
                    // flying badge.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    animateToCompare(location, v.getWidth(), v.getHeight());

                    Analytics.onEvent(v.getContext(), "604_chekuan", "");
                }
            });
            compareText.setTextColor(getContext().getResources().getColor(R.color.bj_black));
        }
    }

    /**
     * Runs only after loadParamGroups succeeds. On code 1 with non-empty data, the first entry
     * supplies the name, series and market attribute. Those fields are set before initToolbar and
     * filterParamGroups because both read series, and bindHeadData also needs the compare menu
     * item that initToolbar creates.
     */
    private void loadCarInfo() {
        if (getContext() == null) {
            return;
        }

        api.getCarConfig(carId, "").enqueue(new Callback<CarConfigResponse>() {
            @Override
            public void onResponse(Call<CarConfigResponse> call, Response<CarConfigResponse> response) {
                // The callback can arrive after the fragment is detached; touching views then
                // would fail, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                CarConfigResponse result = response.body();
                if (result != null
                        && result.getCode() == 1
                        && result.getData() != null
                        && !result.getData().isEmpty()) {

                    carName = result.getData().get(0).getCar_name();
                    series = result.getData().get(0).getSerial();
                    marketAttribute = result.getData().get(0).getMarket_attribute();
                    initToolbar();
                    filterParamGroups(result.getData());
                } else {
                    // The error page is shown only if no values were ever loaded.
                    if (paramValues.isEmpty()) {
                        loadingView.setVisibility(View.GONE);
                        alertView.showAlert("", R.drawable.bj_alert_history);
                    }
                }
            }

            @Override
            public void onFailure(Call<CarConfigResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                if (paramValues.isEmpty()) {
                    loadingView.setVisibility(View.GONE);
                    alertView.showAlert("", R.drawable.bj_icon_network_error);
                }
            }
        });
    }

    /**
     * Fetches the parameter group tree; loadCarInfo is started only from its success path, since
     * filtering walks these groups. A bad response or a network failure hides the spinner and
     * shows an alert icon.
     */
    private void loadParamGroups() {
        if (getContext() == null) {
            return;
        }

        api.getParamGroups().enqueue(new Callback<ParamGroupResponse>() {
            @Override
            public void onResponse(Call<ParamGroupResponse> call, Response<ParamGroupResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                ParamGroupResponse result = response.body();
                if (result != null && result.getCode() == 1 && result.getData() != null) {
                    List<ParamGroup> groups = result.getData();
                    // Appends to the shared list; onCreateView runs the load once per cached root
                    // view, so the tree is not added twice from there.
                    paramGroups.addAll(groups);
                    loadCarInfo();
                } else {
                    loadingView.setVisibility(View.GONE);
                    alertView.showAlert("", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<ParamGroupResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.showAlert("", R.drawable.bj_icon_network_error);
            }
        });
    }

    /**
     * With no car id there is nothing to request, so a message replaces the spinner; otherwise the
     * spinner shows until bindHeadData or an error hides it.
     */
    private void checkCarIdAndLoad() {
        if (TextUtils.isEmpty(carId)) {
            loadingView.setVisibility(View.GONE);
            alertView.showAlert("暂无车款信息", R.drawable.bj_alert_history);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadParamGroups();
        }
    }

    private void initHeadView() {
        if (getContext() == null) {
            return;
        }
        // Inflated without a parent, because the adapter places it as the list header in initView.
        headView = View.inflate(getContext(), R.layout.bj_car_config_detail_head, null);

        headImgLayout = headView.findViewById(R.id.bj_car_config_detail_head_img_layout);
        headImage = headView.findViewById(R.id.bj_car_config_detail_head_img);
        imgCountText = headView.findViewById(R.id.bj_car_config_detail_head_img_count);
        referencePriceText = headView.findViewById(R.id.bj_car_config_detail_head_reference_price);
        guidePriceText = headView.findViewById(R.id.bj_car_config_detail_head_guide_price);
        askPriceText = headView.findViewById(R.id.bj_car_config_detail_head_ask_price);
        buyCarText = headView.findViewById(R.id.bj_car_config_detail_head_buy_car);
        compareText = headView.findViewById(R.id.bj_car_config_detail_head_compare);

        // The fragment itself is the listener, and onClick tells the views apart by identity.
        headImgLayout.setOnClickListener(this);

        // 询底价
        askPriceText.setOnClickListener(this);
        // 购车费用计算
        buyCarText.setOnClickListener(this);
        // 车款对比
        compareText.setOnClickListener(this);
    }

    /**
     * Needs series to be non-null, so it is called only from the success branch of loadCarInfo,
     * not at view creation.
     */
    private void initToolbar() {
        if (getContext() == null) {
            return;
        }
        toolbar = rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(series.getAliasName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        compareMenuItem = CompareMenuHelper.createCompareItem(toolbar.getMenu(), getContext(), 0, 1, 1, "");

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Id 1 is the id passed to createCompareItem above.
                if (item.getItemId() == 1) {
                    BaojiaContainerActivity.enterToCarCompareList(getContext());
                    Analytics.onEvent(getContext(), "604_chekuan", "");
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    /**
     * The argument keys must match the ones read back in onCreate.
     */
    public static FragmentCarConfig newInstance(String carTypeId, String pos, String refer) {
        FragmentCarConfig fragment = new FragmentCarConfig();
        Bundle args = new Bundle();
        args.putString("extra_string_car_type_id", carTypeId);
        args.putString("pos", pos);
        args.putString("refer", refer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Scales the cover to the screen width while keeping its aspect ratio. With imageWidth 1080
     * and a cover of 800x600, ratio is 1.35 and the height is 810. A computed height of 0 falls
     * back to two thirds of the width, which is 720 here.
     */
    private void bindHeadData() {
        AspectRatio aspectRatio = ImageUtils.getAspectRatio(series.getCoverPhoto());
        float ratio = 1f * imageWidth / aspectRatio.width;
        ViewGroup.LayoutParams layoutParams = headImage.getLayoutParams();
        int scaleHeight = (int) (ratio * aspectRatio.height);
        layoutParams.width = imageWidth;
        layoutParams.height = scaleHeight == 0 ? imageWidth * 2 / 3 : scaleHeight;
        headImage.setLayoutParams(layoutParams);

        glideManager.load(series.getCoverPhoto())
                .placeholder(placeholderDrawable)
                .into(headImage);
        // The picture count goes through String.format, and the format string decides whether it
        // appears.
        imgCountText.setText(String.format("", series.getPic_group_count()));

        if (marketAttribute != null) {
            referencePriceText.setText(TextUtils.isEmpty(marketAttribute.getDealer_price())
                    ? "" : marketAttribute.getDealer_price());
            guidePriceText.setText(String.format("", marketAttribute.getOfficial_refer_price()));
        } else {
            // Without market data, the reference price shows "0".
            referencePriceText.setText("0");
            guidePriceText.setText("");
        }
        refreshCompareState();

        // The popup gets the same filtered list, so a popup position equals an index into
        // paramGroups.
        detailAdapter.setData(paramGroups, paramValues, bodyColors);
        configPopup.setData(paramGroups, null);
        configPopup.setExpanded(true);
        // The list and the help button become visible only once data is bound, and the spinner and
        // alert are cleared last.
        recyclerView.setVisibility(View.VISIBLE);
        chooseHelpButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        alertView.hide();
    }

    /**
     * Flies the shared badge view from the tapped button to the toolbar's compare badge over 500
     * ms. A button at (600, 1200) sized 200x80 starts at (700, 1160) because of the integer
     * halving. The start uses screen coordinates and the target uses window coordinates. With no
     * badge view found, nothing animates and refreshCompareState is not called from here.
     */
    private void animateToCompare(int[] location, int width, int height) {
        View targetView = ClTextBadgeMenuItemProvider.getBadgeView(compareMenuItem);
        if (targetView != null) {
            int[] target = new int[2];
            targetView.getLocationInWindow(target);

            ObjectAnimator moveX = ObjectAnimator.ofFloat(compareBadgeView, "translationX",
                    new float[]{location[0] + width / 2, target[0]});
            ObjectAnimator moveY = ObjectAnimator.ofFloat(compareBadgeView, "translationY",
                    new float[]{location[1] - height / 2, target[1]});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveX, moveY);
            animatorSet.setDuration(500);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The badge is visible only while it moves; refreshing at the end shows the
                    // new count once the badge has arrived.
                    compareBadgeView.setVisibility(View.INVISIBLE);
                    refreshCompareState();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    compareBadgeView.setVisibility(View.VISIBLE);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Builds a visit report from the arguments and the current time, serialises it with Gson and
     * sends it; both callbacks ignore the outcome. onCreate calls it once for each fragment
     * instance.
     */
    private void postReport() {
        if (getContext() == null) {
            return;
        }
        reportRequest = new ReportRequest();
        // referInfo and pos are set only when present; carId and refer are always set, even when
        // null.
        if (referInfo != null) reportRequest.setReferInfo(referInfo);
        if (!TextUtils.isEmpty(pos)) reportRequest.setPos(pos);
        reportRequest.setCarId(carId);
        reportRequest.setRefer(refer);
        reportRequest.setTimestamp(System.currentTimeMillis());
        reportRequest.setSubmit("");
        api.submitReport(new Gson().toJson(reportRequest)).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }

    private void initView() {
        if (getContext() == null) {
            return;
        }
        // The header must exist before setHeadView below hands it to the adapter.
        initHeadView();
        alertView = rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        compareBadgeView = rootView.findViewById(R.id.bj_car_compare_anim_badge);
        chooseHelpButton = rootView.findViewById(R.id.bj_carinfo_help_choose_btn);

        recyclerView = rootView.findViewById(R.id.bj_carinfo_compare_main_listview);
        detailAdapter = new CarConfigDetailAdapter(getContext());
        final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(detailAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(detailAdapter);
        recyclerView.addItemDecoration(decoration);
        // Sticky headers are cached by the decoration; invalidating them on each data change keeps
        // them matched to the new groups after setData.
        detailAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });

        detailAdapter.setHeadView(headView);

        chooseHelpButton.setOnClickListener(this);

        // The popup is created only once, and its listener reads paramGroups at selection time, so
        // it sees the filtered list.
        if (configPopup == null) {
            configPopup = new ParamPopupWindow(getContext());
            configPopup.setOnParamSelectListener(new ParamPopupWindow.OnParamSelectListener() {
                @Override
                public void onSelect(View anchor, int position) {
                    // Item index of the selected group's first entry in the list
                    int pos = 0;
                    // Sums the row counts of the groups before the chosen one; with group sizes
                    // [3, 5, 2] and position 2, pos is 8.
                    for (int i = 0; i < position; i++) {
                        pos += paramGroups.get(i).getParams().size();
                    }
                    // Stopping an ongoing fling first keeps it from carrying the list past the
                    // jump target.
                    recyclerView.stopScroll();
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    manager.scrollToPositionWithOffset(pos, 0);
                }
            });
        }
        // Stored here and used later by bindHeadData, which runs when the network calls return.
        imageWidth = ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Glide requests are bound to the host activity's lifecycle, so header image loads stop
        // with it.
        glideManager = Glide.with(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v == headImgLayout) {
            BaojiaContainerActivity.enterToCarTypePic(v.getContext(), series.getSerialID(),
                    series.getAliasName(), carId, carId, refer, null, null);
            Analytics.onEvent(v.getContext(), "604_chekuan", "");
        } else if (v == askPriceText) {
            AskFloorPriceActivity.enterActivity(getContext(),
                    carId, 1000, 1, refer, 0, null);
            Analytics.onEvent(v.getContext(), "604_chekuan", "");
        } else if (v == buyCarText) {
            CarExpenseCalculatorActivity.enterActivity(getContext(), carId, null, true);
            Analytics.onEvent(v.getContext(), "604_chekuan", "");
        } else if (v == chooseHelpButton) {
            // The popup covers the screen centre and lets the user jump to a parameter group.
            configPopup.showAtLocation(v, Gravity.CENTER, 0, 1);
        }
    }

    /**
     * compareManager is created only when a context exists; refreshCompareState depends on it.
     */
    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            compareManager = new CompareManager(getContext());
        }
        if (getArguments() != null) {
            carId = getArguments().getString("extra_string_car_type_id");
            pos = getArguments().getString("pos");
            refer = getArguments().getString("refer");
        }
        postReport();
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so views are built and data is loaded
        // only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_config_detail, null);
            initView();
            checkCarIdAndLoad();
        }
        return rootView;
    }

    /**
     * The comparison list can change in other screens, so the badge and button are re-read each
     * time the page returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshCompareState();
    }
}
