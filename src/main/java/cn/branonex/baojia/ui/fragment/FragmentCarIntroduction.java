/*
 * Shows the introduction page for one car series. On the first view creation it builds a list with
 * a header (a tab strip and a header module) and a footer (competing series). It then fetches the
 * series intro, groups the cars by model year and by displacement/power, and feeds the selected
 * tab's groups to the adapter. A successful load may schedule an inquiry or price-drop popup
 * through SeriesPopupRunnable, then fetches the competing series. years, carGroups, priceLevel,
 * carId, seriesInfo and the bottom-entrance fields are filled by bindSeriesData and read later by
 * tab clicks, onClick and submitInquiry. EventBus registration spans onCreate to onDestroy, and a
 * CarSelectedEvent can trigger a reload.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ServiceType;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.event.EventMessage;
import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.model.BaseResponse;
import cn.branonex.baojia.model.Car;
import cn.branonex.baojia.model.CompeteCarResponse;
import cn.branonex.baojia.model.ReferInfo;
import cn.branonex.baojia.model.ReportRequest;
import cn.branonex.baojia.model.SerialIntroResponse;
import cn.branonex.baojia.model.Series;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.adapter.CarIntroductionAdapter;
import cn.branonex.baojia.ui.fragment.carIntro.IntroDataProvider;
import cn.branonex.baojia.ui.widget.introheader.CarNewIntroHeaderView;
import cn.branonex.baojia.ui.widget.introheader.CarOldIntroHeaderView;
import cn.branonex.baojia.utils.level.CarLevelUtils;
import cn.branonex.baojia.utils.LinkRouter;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.baojia.widget.LoadingDialog;
import cn.branonex.baojia.widget.dialog.InquiryDialog;
import cn.branonex.baojia.widget.dialog.PriceNoticeDialog;
import cn.branonex.baojia.widget.dialog.TipDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.google.gson.Gson;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FragmentCarIntroduction extends Fragment implements View.OnClickListener, IntroDataProvider {
    public static final int TYPE_SERIAL = 0;
    public static final int TYPE_PRICE = 1;
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * openSecondHandPage fills this with a channel segment, the series allSpell and an optional
     * query suffix.
     */
    private static final String SERIAL_URL_FORMAT = "http://m.taoche.com/dratetia/%s/%s/%s";//类型，车系拼音
    /**
     * openSecondHandPage fills this with a channel segment, priceLevel and an optional query
     * suffix.
     */
    private static final String BUYCAR_URL_FORMAT = "http://m.taoche.com/dratetia/%s/buycar/p%sgesbxcdza/%s";

    /**
     * 车系 id
     */
    private String seriesId;

    /**
     * 车系 name
     */
    private String seriesName;

    /**
     * 车系 all_spell
     */
    private String allSpell;
    /**
     * 车系日志上埋点数据
     */
    private String pos;
    /**
     * 车系日志上埋点数据
     */
    private String refer;

    /**
     * Optional; copied into the visit report only when the arguments carried one.
     */
    private ReferInfo referInfo;
    /**
     * 车系日志上埋点数据
     */
    private ReportRequest requestModel;

    /**
     * Read from the arguments and passed to the adapter's constructor.
     */
    private String sourceFlag;

    /**
     * 车系信息
     */
    private SerialIntroResponse introData;

    /**
     * Set at the end of bindSeriesData, with its car list already emptied; the "more" button reads
     * its market attribute for price and level.
     */
    private Series seriesInfo;

    /**
     * 底部悬浮入口
     */
    private String bottomEntranceLink;

    /**
     * Handed to the adapter during bindSeriesData.
     */
    private String bottomEntranceJump;

    /**
     * 底部入口统计
     */
    private String linkFrom;

    /**
     * 底部入口注入的js
     */
    private String injectJs;

    /**
     * 车系的款型信息
     */
    private List<String> years;

    /**
     * 车系具体车款按款型+分类
     */
    private HashMap<String, List<Pair<String, List<Car>>>> carGroups = new HashMap<>();

    /**
     * 第一个车款id
     */
    private String carId;

    /**
     * 价位
     */
    private int priceLevel = -1;

    /**
     * Shared by the intro, compete-car and report calls; submitInquiry creates its own instance
     * instead.
     */
    ApiService api = ApiServiceFactory.create(ApiService.class);

    /**
     * Created lazily by showLoadingDialog and reused across submits.
     */
    public LoadingDialog loadingDialog;

    /**
     * Assigned by SeriesPopupRunnable and closed by dismissPriceDialogs after a successful submit.
     */
    InquiryDialog priceDialog;

    /**
     * Assigned by SeriesPopupRunnable for type "3" popups; closed on a successful submit like
     * priceDialog.
     */
    PriceNoticeDialog noticeDialog;

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 对于加载错误时的视图
     */
    private PageAlertView alertView;

    /**
     * 正在加载的界面
     */
    private View loadingView;

    /**
     * 询问底价
     */
    private View askPriceView;
    /**
     * Title and subtitle are set from the series' bottom-entrance texts in bindTabs.
     */
    private TextView askPriceTitle;
    private TextView askPriceSubtitle;

    /**
     * Made visible only after a successful intro load.
     */
    private RecyclerView recyclerView;

    /**
     * Header and footer views are attached once in initView, before the adapter is set on the
     * list.
     */
    private cn.branonex.baojia.ui.adapter.CarIntroductionAdapter adapter;

    /**
     * 分类列表
     */
    private LinearLayout cateLayout;
    /**
     * 头部view
     */
    private View headView;
    /**
     * 头部模块
     */
    private LinearLayout headerLayout;
    /**
     * 底部view，竞争车款
     */
    private View footView;
    /**
     * The footer's title, item row and "more" button are filled by bindCompeteCars.
     */
    private TextView footTitle;
    private LinearLayout footList;
    private View footMoreButton;

    /**
     * Solid opaque colour shown in competing-series images while Glide loads them.
     */
    private ColorDrawable placeholder = new ColorDrawable(0xFFE9E9E9);

    /**
     * Posts an EventBus message of type 14100 carrying the clicked adapter view's on-screen
     * position and its size.
     */
    private void postViewLocation(View v) {
        // getLocationOnScreen writes x into index 0 and y into index 1.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage().type(14100).location(location).width(v.getWidth()).height(v.getHeight()));
    }

    /**
     * Skipped when no car was grouped, so the footer only appears for a series that actually has
     * cars.
     */
    private void loadCompeteCars() {
        if (getContext() == null) {
            return;
        }

        if (carGroups.size() == 0) {
            return;
        }

        api.getCompeteCars(seriesId).enqueue(new Callback<CompeteCarResponse>() {
            @Override
            public void onFailure(Call<CompeteCarResponse> call, Throwable throwable) {
                // The callback can arrive after the fragment left its activity; touching views
                // then is avoided.
                if (getActivity() == null) {
                    return;
                }

                bindCompeteCars(null);
            }

            @Override
            public void onResponse(Call<CompeteCarResponse> call, Response<CompeteCarResponse> response) {
                if (getActivity() == null) {
                    return;
                }

                CompeteCarResponse model = response.body();
                // A missing body, a code other than 1 or null data all hide the footer through
                // bindCompeteCars(null).
                if (model == null || model.getCode() != 1 || model.getData() == null) {
                    bindCompeteCars(null);
                } else {
                    bindCompeteCars(model.getData());
                }
            }
        });
    }

    /**
     * Returns the first car of the first group of years[0]. After bindSeriesData, years[0] is "全部"
     * (All), whose groups are sorted by ascending displacement then power, with cars by ascending
     * official price. So this is the cheapest car of the smallest engine group. Returns null
     * before any successful load.
     */
    private String getFirstCarId() {
        if (years != null && years.size() != 0) {
            if (carGroups != null && carGroups.get(years.get(0)) != null) {
                Pair<String, List<Car>> pair = carGroups.get(years.get(0)).get(0);
                if (pair != null && pair.second != null) {
                    Car car = pair.second.get(0);
                    if (car != null) {
                        return car.getCar_id();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs on the first view creation and again for each CarSelectedEvent with a non-negative
     * index.
     */
    private void loadIntroData() {
        if (getContext() == null) {
            return;
        }

        // cityId comes from AppConfig.cityInfo at onCreate, or stays empty when that was null.
        api.getSerialIntro(seriesId, cityId, "0", null).enqueue(new Callback<SerialIntroResponse>() {
            @Override
            public void onFailure(Call<SerialIntroResponse> call, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }

                // The loading view is hidden on both failure and response paths.
                loadingView.setVisibility(View.GONE);
                alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            }

            @Override
            public void onResponse(Call<SerialIntroResponse> call, Response<SerialIntroResponse> response) {
                if (getContext() == null) {
                    return;
                }

                // Success needs code 1 and a non-empty car list; anything else shows the "no
                // series info" alert.
                if (response != null && response.body() != null && response.body().getCode() == 1
                        && response.body().getData() != null && response.body().getData().getList() != null
                        && response.body().getData().getList().size() > 0) {
                    alertView.hideAlert();
                    // Kept for getIntroData.
                    introData = response.body();
                    // Must run before showPopupIfNeeded and loadCompeteCars, since both depend on
                    // years and carGroups built here.
                    bindSeriesData(response.body().getData());
                    recyclerView.setVisibility(View.VISIBLE);

                    /**
                     * 弹出询价对话框，（包含降价、试驾订阅）
                     */
                    showPopupIfNeeded(response.body().getData());

                    // Competing series load only after the intro succeeds.
                    loadCompeteCars();
                } else {
                    alertView.showAlert("没有相关车系信息", R.drawable.bj_alert_history);
                }

                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Inflated without a parent because the adapter attaches it as a footer.
     */
    private void initFootView() {
        if (getContext() == null) {
            return;
        }

        footView = View.inflate(getContext(), R.layout.bj_carinfo_introduce_list_foot, null);
        footTitle = footView.findViewById(R.id.bj_carinfo_introduce_list_foot_title_name);
        footList = footView.findViewById(R.id.bj_carinfo_introduce_list_foot_list);
        footMoreButton = footView.findViewById(R.id.bj_carinfo_introduce_list_foot_title_morebtn);
    }

    /**
     * Inflated without a parent; cateLayout holds the year tabs and headerLayout receives the
     * header module in bindSeriesData.
     */
    private void initHeadView() {
        if (getContext() == null) {
            return;
        }

        headView = View.inflate(getContext(), R.layout.bj_carinfo_introduce_list_head, null);
        cateLayout = headView.findViewById(R.id.bj_carinfo_introduction_cate);
        headerLayout = headView.findViewById(R.id.ab_header);
    }

    /**
     * The argument keys here must match those read back in onCreate.
     */
    public static FragmentCarIntroduction newInstance(String id, String title, String pos, String refer, ReferInfo referInfo, String sourceFlag) {
        FragmentCarIntroduction fragment = new FragmentCarIntroduction();
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", id);
        args.putString("extra_string_series_name", title);
        args.putString("pos", pos);
        args.putString("refer", refer);
        args.putString("SOURCE_FLAG", sourceFlag);
        args.putSerializable("referInfo", referInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the popup dialog callbacks. Type "1" is a price inquiry, "2" a test-drive
     * booking, and any other value a price-drop notice. phone is null on the inquiry path. A
     * loading dialog covers the request; success closes any popup dialog and shows a TipDialog
     * whose texts depend on type.
     */
    final void submitInquiry(String type, String seriesName, String thisSeriesId, String phone) {
        //确认提交
        if (TextUtils.equals(type, "1")) {
            Analytics.onEventWithLabel(getActivity(), "648_tcddyd", "询价提交按钮");
        } else {
            Analytics.onEventWithLabel(getActivity(), "648_tcddyd", "试驾提交按钮");
        }
        showLoadingDialog();
        // The car id sent is getFirstCarId(), and the city is read from AppConfig.cityInfo at
        // submit time.
        ApiServiceFactory.create(ApiService.class).submitPriceInquiry(thisSeriesId, seriesName, type, AppConfig.cityInfo.getCityId(), getFirstCarId(), phone)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                        // Dismissed before the context check, so the loading dialog closes even if
                        // the fragment is gone.
                        dismissLoadingDialog();
                        if (getContext() == null) {
                            return;
                        }
                        //网络错误
                        Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (getActivity() == null) {
                            return;
                        }

                        dismissLoadingDialog();
                        final BaseResponse resp = response.body();
                        // Only code 1 counts as success.
                        if (resp != null && resp.getCode() == 1) {
                            //成功
                            dismissPriceDialogs();
                            TipDialog dialog = new TipDialog(getContext());
                            if (TextUtils.equals(type, "1")) {
                                dialog.setMessages("询价提交成", "稍后将会有本地经销商4s店", "为您报价，请保持手机畅通");

                            } else if (TextUtils.equals(type, "2")) {
                                dialog.setMessages("免费预约成功", "稍后有专业汽车顾问为你服务", "请保持手机畅通");

                            } else {
                                dialog.setMessages("提交成功", "当车辆降价时，将为您短信通知", "");
                            }
                            dialog.show();
                            Analytics.onEventWithLabel(getActivity(), "648_tcddyd", "成功提示");
                        } else {
                            // Shows the server message when a body exists, otherwise a generic
                            // network-failure text.
                            Toast.makeText(getContext(), resp != null ? resp.getMsg() : "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds the header module, years, priceLevel, carId and carGroups from one intro response,
     * then binds the tabs. Bails out on a null or empty car list, leaving the previous state
     * untouched.
     */
    private void bindSeriesData(Series series) {
        if (series == null
                || series.getList() == null || series.getList().size() == 0) {
            return;
        }

        // Cleared first so a reload replaces the header instead of stacking another one.
        headerLayout.removeAllViews();
        String abTestType = series.getAbTestVRType();
        // An AB-test type of "1" selects the new header; any other value, including null, selects
        // the old one.
        if (TextUtils.equals(abTestType, "1")) {
            CarNewIntroHeaderView carHeaderView = new CarNewIntroHeaderView(getActivity());
            carHeaderView.bindData(series, seriesId, seriesName);
            headerLayout.addView(carHeaderView);
        } else {
            CarOldIntroHeaderView carHeaderView = new CarOldIntroHeaderView(getActivity());
            carHeaderView.bindData(series, seriesId, seriesName);
            headerLayout.addView(carHeaderView);
        }

        allSpell = series.getAllSpell();//用于二手车的url
        List<Car> cars = series.getList();
        years = new ArrayList<>();
        List<Pair<Float, Float>> exhausts = new ArrayList<>();

        // The first pass collects distinct model years, derives priceLevel from the first car with
        // a usable price, and records the first car id.
        for (Car bean : cars) {
            //获取款型信息
            if (bean.getMarket_attribute() != null && !years.contains(bean.getMarket_attribute().getYear())) {
                years.add(bean.getMarket_attribute().getYear());
            }

            // priceLevel is never reset, so it is derived once per fragment. A car whose price
            // does not parse, or maps to -1, leaves it for the next car. Example: "12.58万" becomes
            // "12.58", rounds to 13, and toPriceLevel gives 5.
            if (priceLevel == -1 && bean.getMarket_attribute() != null) {
                String dealerPriceMin;
                // The minimum dealer price is preferred, with the official reference price as the
                // fallback.
                if (!TextUtils.isEmpty(bean.getMarket_attribute().getDealer_price_min())) {
                    dealerPriceMin = bean.getMarket_attribute().getDealer_price_min();

                } else {
                    dealerPriceMin = bean.getMarket_attribute().getOfficial_refer_price();
                }
                if (!TextUtils.isEmpty(dealerPriceMin)) {
                    dealerPriceMin = dealerPriceMin.replace("万", "");
                    try {
                        priceLevel = toPriceLevel(Math.round(Float.parseFloat(dealerPriceMin)));
                    } catch (Exception e) {
                    }
                }
            }

            // carId is only set while empty, so the 14300 event fires once, with the first car of
            // the first successful load.
            if (TextUtils.isEmpty(carId)) {
                carId = bean.getCar_id();
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage().type(14300).data(carId));
            }
        }

        //年款降序排序
        Collections.sort(years, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // Sorts years by numeric value, largest first; equal values keep their order.
                if (Float.parseFloat(lhs) > Float.parseFloat(rhs)) {
                    return -1;
                } else if (Float.parseFloat(lhs) < Float.parseFloat(rhs)) {
                    return 1;
                } else {
                    return 0;
                }

            }
        });
        // "全部" (All) is inserted after sorting, so the comparator never parses it and it is always
        // the first tab.
        years.add(0, "全部");

        // The second pass builds distinct (displacement, power) keys. A car with an empty exhaust
        // string is treated as electric, with displacement 0 and its peak power.
        for (Car bean : cars) {
            //获取排量 + 马力信息
            //（如果是电动车，NA设置为0，马力设置为电机功率）
            if (!TextUtils.isEmpty(bean.getExhaust_str())) {
                Pair<Float, Float> group = new Pair<>(bean.getExhaust(), bean.getMax_power());
                // Pair.equals compares both members, so repeated keys are dropped.
                if (!exhausts.contains(group)) exhausts.add(group);
            } else {
                Pair<Float, Float> group = new Pair<>(0.0f, bean.getPeak_power());
                if (!exhausts.contains(group)) exhausts.add(group);
            }
        }

        //数组排序
        Collections.sort(exhausts, new Comparator<Pair<Float, Float>>() {
            @Override
            public int compare(Pair<Float, Float> lhs, Pair<Float, Float> rhs) {
                // Ascending by displacement, then by power, so electric keys (displacement 0) come
                // first.
                if (lhs.first > rhs.first) {
                    return 1;
                } else if (lhs.first < rhs.first) {
                    return -1;
                } else {
                    if (lhs.second > rhs.second) {
                        return 1;
                    } else if (lhs.second < rhs.second) {
                        return -1;
                    } else {
                        return 0;
                    }
                }

            }
        });

        // For every year tab and every key, collects the matching cars into one titled group;
        // empty groups are not added.
        for (String year : years) {
            List<Pair<String, List<Car>>> carList = new ArrayList<>();
            for (Pair<Float, Float> exhaust : exhausts) {
                List<Car> carSubList = new ArrayList<>();
                String title = "";
                for (Car car : cars) {
                    // Series name, id and logo are stamped onto each car, repeated for every year
                    // and key.
                    car.setSeriesName(seriesName);
                    car.setSeriesId(series.getSerialID());
                    car.setSeriesLogo(series.getPicture());
                    //根据不同的款型排列
                    if (TextUtils.equals(year, "全部")) {
                        // A car matches when its displacement equals the key's and either its max
                        // or peak power equals the key's power. The title comes from the last
                        // matching car: "exhaust_str/max_power_str add_press_type", or
                        // "电动车/peak_power_str" when displacement is 0.
                        if (car.getExhaust() == exhaust.first && (car.getMax_power() == exhaust.second || car.getPeak_power() == exhaust.second)) {
                            title = exhaust.first != 0 ? String.format("%s/%s %s", car.getExhaust_str(), car.getMax_power_str(), car.getAdd_press_type()) : String.format("电动车/%s", car.getPeak_power_str());
                            carSubList.add(car);
                        }

                    } else {
                        // Year tabs only take cars whose market-attribute year equals the tab
                        // label.
                        if (car.getMarket_attribute() != null && TextUtils.equals(car.getMarket_attribute().getYear(), year)) {
                            if (car.getExhaust() == exhaust.first && (car.getMax_power() == exhaust.second || car.getPeak_power() == exhaust.second)) {
                                title = exhaust.first != 0 ? String.format("%s/%s %s", car.getExhaust_str(), car.getMax_power_str(), car.getAdd_press_type()) : String.format("电动车/%s", car.getPeak_power_str());
                                carSubList.add(car);
                            }
                        }
                    }
                }

                if (carSubList.size() != 0) {
                    //数组排序
                    Collections.sort(carSubList, new Comparator<Car>() {
                        @Override
                        public int compare(Car lhs, Car rhs) {
                            // A missing or unparsable official price leaves 0, so such cars sort
                            // as the cheapest.
                            float lhsPrice = 0;
                            float rhsPrice = 0;
                            try {
                                lhsPrice = Float.parseFloat(lhs.getMarket_attribute().getOfficial_refer_price().replace("万", ""));
                                rhsPrice = Float.parseFloat(rhs.getMarket_attribute().getOfficial_refer_price().replace("万", ""));
                            } catch (Exception e) {

                            }
                            // Ascending by official reference price.
                            if (lhsPrice > rhsPrice) {
                                return 1;
                            } else if (lhsPrice < rhsPrice) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    carList.add(new Pair<>(title, carSubList));
                }
            }

            // Years without any group get no entry; clicking their tab then does nothing (see the
            // check in bindTabs).
            if (carList.size() > 0) {
                carGroups.put(year, carList);
            }

        }

        seriesInfo = series;
        // The series' own car list is emptied after grouping; carGroups holds separate lists that
        // reference the same Car objects.
        seriesInfo.getList().clear();

        bottomEntranceLink = series.getBottomEntranceLink();
        linkFrom = series.getLink_from();
        injectJs = series.getJtexts();
        bottomEntranceJump = series.BottomEntranceJump;
        // The adapter receives the entrance jump and title before bindTabs pushes the first tab's
        // data.
        adapter.setBottomEntranceJump(bottomEntranceJump);
        adapter.setBottomEntranceTitle(series.getBottomEntranceTitle());

        //绑定款型
        bindTabs(seriesInfo, years, series.getShowBottomEntrance() == 1, series.getBottomEntranceTitle(), series.BottomEntranceSubTitle, series.getEntranceList());
    }

    /**
     * 询价弹窗
     */
    private void showPopupIfNeeded(Series series) {
        // Nothing is shown without a popup block or before a first car id exists, since
        // submitInquiry sends that id.
        if (series == null
                || series.getPopup() == null
                || TextUtils.isEmpty(getFirstCarId())) {
            return;
        }

        Series.Popup popup = series.getPopup();
        String open = popup.open;
        String type = popup.type;
        String title = null;
        String subtitle = null;
        String[] text = popup.text;

        if (text != null) {
            // text[0] becomes the title and text[1] the subtitle; any further entries are ignored.
            for (int i = 0; i < text.length; i++) {
                if (i == 0) title = text[i];
                if (i == 1) subtitle = text[i];
            }
        }

        // Only open == "1" schedules a popup. The analytics label follows the type, and the dialog
        // appears 2000 ms later through a Handler on the calling thread's looper;
        // SeriesPopupRunnable rechecks attachment.
        if (TextUtils.equals(open, "1")) { //开启询价弹窗
            if (TextUtils.equals(type, "1")) {
                Analytics.onEventWithLabel(getActivity(), "648_tcddyd", "询价弹窗次数");
            } else if (TextUtils.equals(type, "2")) {
                Analytics.onEventWithLabel(getActivity(), "648_tcddyd", "试驾弹窗次数");
            } else {
                Analytics.onEventWithLabel(getActivity(), "648_tcddyd", "降价通知弹窗次数");
            }
            new Handler().postDelayed(new SeriesPopupRunnable(this, type, series, title, subtitle), 2000);
        }
    }

    /**
     * Type 0 opens the same-series second-hand page built from allSpell, and type 1 the same-price
     * page built from priceLevel. Any other value does nothing.
     */
    private void openSecondHandPage(int type) {
        String url;
        switch (type) {
            case 0:
                Analytics.onEvent(getContext(), "second_hand_car_serial_enter");
                // The QueryViolations service type gets one channel segment plus a query suffix;
                // the DrivingTest branch and the default produce the same URL.
                url = ServiceType.QueryViolations.toString().equals(AppConfig.getInstance().getServiceType()) ?
                        String.format(SERIAL_URL_FORMAT, "chelunwz", allSpell, "?versions=2") :
                        ServiceType.DrivingTest.toString().equals(AppConfig.getInstance().getServiceType()) ?
                                String.format(SERIAL_URL_FORMAT, "chelunjz", allSpell, "") :
                                String.format(SERIAL_URL_FORMAT, "chelunjz", allSpell, "");
                LinkRouter.openLink(getActivity(), url, "同系二手车");
                break;
            case 1:
                Analytics.onEvent(getContext(), "second_hand_car_price_enter");
                url = ServiceType.QueryViolations.toString().equals(AppConfig.getInstance().getServiceType()) ?
                        String.format(BUYCAR_URL_FORMAT, "chelunwz", priceLevel, "?versions=2") :
                        ServiceType.DrivingTest.toString().equals(AppConfig.getInstance().getServiceType()) ?
                                String.format(BUYCAR_URL_FORMAT, "chelunjz", priceLevel, "") :
                                String.format(BUYCAR_URL_FORMAT, "chelunjz", priceLevel, "");
                LinkRouter.openLink(getActivity(), url, "同价二手车");
                break;
        }
    }

    /**
     * The header and footer are inflated before the adapter is created so they can be attached to
     * it. The loading view stays visible until loadIntroData finishes.
     */
    private void initView() {
        if (getContext() == null) {
            return;
        }

        initHeadView();
        initFootView();

        alertView = rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        loadingView.setVisibility(View.VISIBLE);

        recyclerView = rootView.findViewById(R.id.bj_carinfo_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // sourceFlag must already be read from the arguments, which onCreate does before
        // onCreateView.
        adapter = new cn.branonex.baojia.ui.adapter.CarIntroductionAdapter(getContext(), sourceFlag);
        adapter.addHeaderView(headView);
        adapter.addFooterView(footView);
        adapter.setOnViewClickListener(new CarIntroductionAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                //发送被点击view的屏幕坐标
                postViewLocation(v);
            }
        });

        recyclerView.setAdapter(adapter);

        askPriceView = rootView.findViewById(R.id.bj_carinfo_ask_price);
        askPriceTitle = rootView.findViewById(R.id.bj_carinfo_ask_price_title);
        askPriceSubtitle = rootView.findViewById(R.id.bj_carinfo_ask_price_subtitle);
        // Clicks on the bottom entrance go to onClick, which opens bottomEntranceLink.
        askPriceView.setOnClickListener(this);
    }

    /**
     * 竞争车系
     */
    private void bindCompeteCars(List<CompeteCarResponse.CompeteCar> cars) {
        // A null or empty list hides the footer. Otherwise it shows up to three competing series,
        // each opening that series' info page.
        if (getContext() == null) {
            return;
        }

        if (cars == null || cars.size() == 0) {
            footView.setVisibility(View.GONE);
            return;
        }

        footView.setVisibility(View.VISIBLE);

        footTitle.setText(String.format("%s的竞争车系", seriesName));
        footMoreButton.setOnClickListener(this);
        // Old items are removed so a second load replaces them rather than appending.
        footList.removeAllViews();

        // At most three items are shown, whatever the list size.
        for (int i = 0; i < cars.size(); i++) {
            if (i == 3) {
                break;
            }
            final CompeteCarResponse.CompeteCar car = cars.get(i);
            View carView = View.inflate(getContext(), R.layout.bj_row_carinfo_compete_car, null);

            ImageView pic = carView.findViewById(R.id.bj_compete_car_item_pic);
            TextView content = carView.findViewById(R.id.bj_compete_car_item_content);

            content.setText(car.getName());

            // Three items share the screen width minus 20dp, at a 3:2 aspect. Example: a 1080px
            // screen at density 3 gives (1080 - 60) / 3 = 340px wide and 340 * 2 / 3 = 226px high.
            int width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(20)) / 3;
            int height = width * 2 / 3;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pic.getLayoutParams();
            params.width = width;
            params.height = height;
            pic.setLayoutParams(params);

            String picUrl = car.getPicture();
            // A "{0}" placeholder in the picture URL is replaced with "3" before loading.
            if (picUrl.contains("{0}")) {
                picUrl = picUrl.replace("{0}", "3");
            }
            glideManager.load(picUrl).placeholder(placeholder).into(pic);

            // The item's position is captured and passed as a string to the series page.
            final int index = i;
            carView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReferInfo info = new ReferInfo();
                    info.setSer_id(seriesId);
                    cn.branonex.baojia.ui.CarInfoMainActivity.enter(v.getContext(), car.getName(), car.getSerialID(), String.valueOf(index), "CompSer", info);
                    Analytics.onEventWithLabel(v.getContext(), "604_chexi", "竞争车系");
                }
            });

            LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Side margins of 5dp on each item.
            groupParams.leftMargin = DensityUtils.dp2px(5);
            groupParams.rightMargin = DensityUtils.dp2px(5);
            footList.addView(carView, groupParams);
        }
    }

    /**
     * 绑定分类tab
     */
    private void bindTabs(Series model, List<String> tags, boolean showBottomEntrance, String bottomTitle, String bottomSubtitle, List<Series.EntranceItem> entranceItems) {
        // Creates one tab per entry in tags, wires the selection handling, selects the first tab,
        // and shows or hides the bottom entrance.
        if (getContext() == null) {
            return;
        }

        if (model == null) {
            return;
        }

        cateLayout.removeAllViews();
        // Reset so the programmatic click below deselects index 0 before selecting it again.
        selectedTab = 0;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int position = 0;
        for (final String year : tags) {
            View itemView = inflater.inflate(R.layout.bj_tab_car_type_layout, null);

            final TextView tabText = itemView.findViewById(R.id.tv_tab);
            final LinearLayout tabLayout = itemView.findViewById(R.id.ll_tab);
            final View selectTabView = itemView.findViewById(R.id.select_view);
            tabText.setTag(year);
            // The first tab shows its raw label ("全部"); year tabs get the "款" suffix.
            tabText.setText(position == 0 ? year : String.format("%s款", year));//年款类型写死
            tabText.setTextColor(getContext().getResources().getColor(R.color.bj_gray));
            final int tabIndex = position;
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previously selected tab is cast to LinearLayout, with its text at child
                    // 0 and its selection mark at child 1. If the clicked year has no groups, the
                    // handler returns before changing the selection.
                    final LinearLayout childTab = (LinearLayout) cateLayout.getChildAt(selectedTab);
                    if (childTab != null) {
                        if (carGroups == null || carGroups.get(year) == null) {
                            return;
                        }

                        TextView childTv = (TextView) childTab.getChildAt(0);
                        View childSelectTabView = childTab.getChildAt(1);
                        if (childTv != null) {
                            childTv.setTextColor(getContext().getResources().getColor(R.color.bj_gray));
                        }
                        if (childSelectTabView != null) {
                            childSelectTabView.setVisibility(View.GONE);
                        }

                        tabText.setTextColor(getContext().getResources().getColor(R.color.bj_blue));
                        selectTabView.setVisibility(View.VISIBLE);
                        selectedTab = tabIndex;

                        // The adapter receives that year's groups together with refer.
                        adapter.setData(carGroups.get(year), refer);
                    }
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (position == 0) {
                params.leftMargin = DensityUtils.dp2px(5);
            }
            cateLayout.addView(itemView, params);
            position += 1;
        }

        // tags always starts with "全部" from bindSeriesData, so this selects the All tab and fills
        // the list.
        cateLayout.getChildAt(0).performClick();

        // The bottom entrance is visible only when the series sets showBottomEntrance to 1.
        if (showBottomEntrance) {
            askPriceView.setVisibility(View.VISIBLE);
            askPriceTitle.setText(bottomTitle);
            askPriceSubtitle.setText(bottomSubtitle);

        } else {
            askPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Index in cateLayout of the highlighted tab; the tab click handler reads and updates it.
     */
    private int selectedTab = 0;

    /**
     * Stays empty when AppConfig.cityInfo was null at onCreate.
     */
    private String cityId = "";

    /**
     * Sends one visit report as Gson JSON with the series id, refer, pos, referInfo and a
     * timestamp. Both callbacks ignore the outcome.
     */
    private void reportSerialVisit() {
        if (getContext() == null) {
            return;
        }

        requestModel = new ReportRequest();
        if (referInfo != null) {
            requestModel.setReferInfo(referInfo);
        }
        requestModel.setSerialId(seriesId);
        requestModel.setRefer(refer);
        requestModel.setPos(pos);
        requestModel.setTimestamp(System.currentTimeMillis());
        requestModel.setSubmit("getSerByID");
        api.postReport(new Gson().toJson(requestModel)).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable throwable) {

            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

            }
        });
    }

    /**
     * Closes whichever popup dialog is still showing; both may be null if no popup was ever shown.
     */
    protected void dismissPriceDialogs() {
        if (priceDialog != null && priceDialog.isShowing()) {
            priceDialog.close();
        }
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.close();
        }
    }

    /**
     * Safe to call when no loading dialog was ever created.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Bound to the host activity in onAttach and used for the competing-series images.
     */
    RequestManager glideManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        glideManager = Glide.with(getActivity());
    }

    /**
     * Handles two views: the competing-series "more" button and the bottom ask-price entrance.
     */
    @Override
    public void onClick(View v) {
        if (v == footMoreButton) {
            // 竞争车系"查看更多"按钮
            String dealerPrice = seriesInfo.getMarket_attribute().getDealer_price();
            //根据价格匹配模糊的上下限
            if (!TextUtils.isEmpty(dealerPrice)) {
                // A price range is rounded to whole numbers, for example "10.58-15.98万" becomes
                // "11-16". Text that does not split into two parsable parts is passed on with only
                // "万" removed.
                dealerPrice = dealerPrice.replace("万", "");
                try {

                    String[] regions = dealerPrice.split("-");
                    if (regions.length == 2) {
                        String leftValue = regions[0];
                        String rightValue = regions[1];
                        Float left = Float.valueOf(leftValue);
                        Float right = Float.valueOf(rightValue);
                        //四舍五入取整
                        dealerPrice = Math.round(left) + "-" + Math.round(right);

                    }
                } catch (Exception e) {
                }
            }

            // The level name is mapped through CarLevelUtils to a category for the recommendation
            // list.
            BaojiaContainerActivity.enterToCarRecommendList(v.getContext(), dealerPrice,
                    CarLevelUtils.toLevelCategory(seriesInfo.getMarket_attribute().getCar_level_name()), seriesId);
            Analytics.onEventWithLabel(v.getContext(), "582_cxview", "竞争车系列表");


        } else if (v == askPriceView) {
            // The JS to inject travels under "extra_inject_js"; the analytics label is linkFrom,
            // or a default when that is empty.
            Bundle data = new Bundle();
            data.putString("extra_inject_js", injectJs);
            LinkRouter.openLinkWithBundle(v.getContext(), bottomEntranceLink, "", data);
            if (TextUtils.isEmpty(linkFrom)) {
                Analytics.onEventWithLabel(getContext(), "604_chexi", "询问底价-底部可配入口");
            } else {
                Analytics.onEventWithLabel(getContext(), "604_chexi", linkFrom);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // Reads the keys written by newInstance; without arguments, seriesId stays null.
        if (getArguments() != null) {
            seriesId = getArguments().getString("extra_string_series_id");
            seriesName = getArguments().getString("extra_string_series_name");
            pos = getArguments().getString("pos");
            refer = getArguments().getString("refer");
            sourceFlag = getArguments().getString("SOURCE_FLAG");
            if (getArguments().getSerializable("referInfo") != null) {
                referInfo = (ReferInfo) getArguments().getSerializable("referInfo");
            }

            if (AppConfig.cityInfo != null) {
                cityId = AppConfig.cityInfo.getCityId();
            }

        }

        // Runs once per fragment creation, before any view exists.
        reportSerialVisit();
    }

    /**
     * rootView is cached, so a recreated view reuses the existing hierarchy and the intro is
     * loaded only on the first inflation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_carinfo_introduce, null);
            Analytics.onEventWithLabel(getContext(), "604_chexi", "综述");
            initView();
            //加载车系数据
            loadIntroData();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventCarSelected(CarSelectedEvent event) {
        // A non-negative index reloads the intro. carId and priceLevel are not reset, and
        // carGroups entries are overwritten year by year. Any other index only refreshes the
        // adapter.
        if (event.getSelectedIndex() >= 0) {
            loadIntroData();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until the first successful intro load.
     */
    @Override
    public SerialIntroResponse getIntroData() {
        return introData;
    }

    /**
     * Does nothing without an activity; otherwise creates the dialog once and shows it if hidden.
     */
    protected void showLoadingDialog() {
        if (getActivity() == null) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void emptyHook() {

    }

    /**
     * Maps a whole price in 万 (ten thousand yuan) to a level using half-open bands (low, high].
     * For example, 13 falls in (10, 15] and gives 5, and 150 gives 10. Zero or negative amounts
     * give -1.
     */
    private int toPriceLevel(int wanAmount) {
//        (0-3]即1级
//        (3-5]即2级
//        (5-8]即3级
//        (8-10]即4级
//        (10-15]即5级
//        (15-20]即6级
//        (20-30]即7级
//        (30-50]即8级
//        (50-100]即9级
//        100以上 即10级
        if (wanAmount <= 3 && wanAmount > 0) {
            return 1;
        } else if (wanAmount <= 5 && wanAmount > 3) {
            return 2;
        } else if (wanAmount <= 8 && wanAmount > 5) {
            return 3;
        } else if (wanAmount <= 10 && wanAmount > 8) {
            return 4;
        } else if (wanAmount <= 15 && wanAmount > 10) {
            return 5;
        } else if (wanAmount <= 20 && wanAmount > 15) {
            return 6;
        } else if (wanAmount <= 30 && wanAmount > 20) {
            return 7;
        } else if (wanAmount <= 50 && wanAmount > 30) {
            return 8;
        } else if (wanAmount <= 100 && wanAmount > 50) {
            return 9;
        } else if (wanAmount > 100) {
            return 10;
        }
        return -1;
    }
}
