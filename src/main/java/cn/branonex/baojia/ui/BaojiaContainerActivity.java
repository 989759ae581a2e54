package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.FragmentCarCompareList;
import cn.branonex.baojia.ui.fragment.FragmentCarConfig;
import cn.branonex.baojia.ui.fragment.FragmentCarConfigCompare;
import cn.branonex.baojia.ui.fragment.FragmentCarRecommendList;
import cn.branonex.baojia.ui.fragment.ask_result.FragmentAskResult;
import cn.branonex.baojia.ui.fragment.ask_result.FragmentAskResultLoan;
import cn.branonex.baojia.utils.level.CarLevelUtils;

/** Shows one of the car-price pages (a fragment) under a titled toolbar. */
public class BaojiaContainerActivity extends BaseActionBarActivity {
    static final String EXTRA_FRAGMENT = "extra_fragment";
    static final String EXTRA_ARGS = "extra_args";
    static final String EXTRA_TITLE = "extra_title";

    /** Opens the page made by the fragment class with the arguments, under the title. */
    public static void enter(Context context, Class<? extends Fragment> page, Bundle args, String title) {
        context.startActivity(intent(context, page, args, title));
    }

    static Intent intent(Context context, Class<? extends Fragment> page, Bundle args, String title) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, page.getName());
        intent.putExtra(EXTRA_ARGS, args);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    private static void enter(Context context, Fragment page, String title) {
        enter(context, page.getClass(), page.getArguments(), title);
    }

    /** Series of a price range and a level (-1 any level). */
    public static void enterToPickCar(Context context, String price, int level) {
        enter(context, FragmentCarRecommendList.newInstance(price, level, null), "条件选车");
    }

    public static void enterToPickCarSUV(Context context) {
        enter(context, FragmentCarRecommendList.newInstance("", CarLevelUtils.SUV, null), "全部SUV");
    }

    /** Series of the same price and level as a series, the series itself left out. */
    public static void enterToCarRecommendList(Context context, String price, int level, String seriesId) {
        enter(context, FragmentCarRecommendList.newInstance(price, level, seriesId), "竞争车系");
    }

    public static void enterToCarCompareList(Context context) {
        enter(context, FragmentCarCompareList.newInstance(), "车型对比");
    }

    /** The configurations of the cars side by side (ids joined by ","). */
    public static void enterToCarConfigCompare(Context context, String carIds) {
        enter(context, FragmentCarConfigCompare.newInstance(carIds), "参数对比");
    }

    /** The configurations of a series' cars. */
    public static void enterToSeriesConfig(Context context, String seriesId, String seriesName) {
        enter(context, FragmentCarConfig.newInstance(null, null, null), seriesName);
    }

    /** A car's pictures. */
    public static void enterToCarTypePic(Context context, String seriesId, String seriesName, String carId,
            String askPriceCarId, String refer, String colorId, String groupId) {
        CarPictureDetailActivity.enter(context, seriesId, seriesName, carId, askPriceCarId, groupId, null, colorId,
                null, null, null);
    }

    /**
     * The result of a sent inquiry: the loan offers when the server says so (jump type "loan"),
     * otherwise the result page with what the server sent.
     */
    public static void enterToAskPriceForResultToLoan(Activity activity, int enterType, String carId, String carPrice,
            String cityId, String cityName, String userName, String phone, String pos, String refer, String sourceFlag,
            String state, String title, String h5, String msg, String jumpType, String carName, String carImg,
            String intro) {
        Fragment page = "loan".equals(jumpType)
                ? FragmentAskResultLoan.newInstance(enterType, carId, carPrice, cityId, cityName, userName, phone, pos,
                refer, sourceFlag, carName, carImg, msg, intro)
                : FragmentAskResult.newFullInstance(enterType, carId, carPrice, cityId, cityName, userName, phone, pos,
                refer, sourceFlag, state, title, h5, msg, carName, carImg, intro);
        enter(activity, page, "询价结果");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_baojia_container);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        if (savedInstanceState == null) {
            // Started with the page's arguments as the intent's own extras (as the start command does), it takes those.
            Bundle args = getIntent().hasExtra(EXTRA_ARGS) ? getIntent().getBundleExtra(EXTRA_ARGS) : getIntent().getExtras();
            Fragment page = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT), args);
            page.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(R.id.framelayout, page).commit();
        }
    }
}
