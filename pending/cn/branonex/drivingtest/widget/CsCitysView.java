/*
 * Builds a city picker from a location row and two grids: one of open cities and one of cities
 * still to open. The constructor only looks up views. The adapters, the cached-city check and the
 * open-city request wait for onFinishInflate. When AppConfig holds both a cached city name and a
 * code, that name is shown; otherwise a location lookup starts. Each listener and callback here is
 * created with this view.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.CityListAdapter;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.utils.LocationHelper;

import com.android.volley.extend.CachePolicy;

public class CsCitysView extends FrameLayout {

    public static final String ACTION_LOCATION_CITY_CLICKED = "action_cs_location_city_clicked";
    public static final String ACTION_CITY_ITEM_CLICKED = "action_cs_city_item_clicked";

    View locationContainer;
    TextView locationText;
    AutoHeightGridView openCityGrid;
    AutoHeightGridView willOpenCityGrid;
    CityListAdapter openCityAdapter;
    CityListAdapter willOpenCityAdapter;

    LocationHelper locationHelper;
    String cachedCity;
    String cachedCityCode;

    Context context;

    public CsCitysView(Context context) {
        this(context, null);
    }

    public CsCitysView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    void initView(Context context){
        this.context = context;
        // The layout is attached to this frame, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_cs_city_list, this, true);
        locationContainer = findViewById(R.id.coach_city_location_container);
        locationText = (TextView) findViewById(R.id.coach_city_location);
        openCityGrid = (AutoHeightGridView) findViewById(R.id.coach_city_open_list);
        willOpenCityGrid = (AutoHeightGridView) findViewById(R.id.coach_city_will_open_list);

        locationContainer.setOnClickListener(new LocationClickListener(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        openCityAdapter = new CityListAdapter(context, null, true);
        willOpenCityAdapter = new CityListAdapter(context, null, false);

        // Only the open-city grid reacts to item clicks; the will-open grid is also disabled
        // below.
        openCityAdapter.setOnCityClickListener(itemClickListener);

        openCityGrid.setAdapter(openCityAdapter);
        willOpenCityGrid.setAdapter(willOpenCityAdapter);
        willOpenCityGrid.setEnabled(false);

        cachedCity = AppConfig.getInstance().getCachedCity();
        cachedCityCode = AppConfig.getInstance().getCachedCityCode();
        // Both cached values must be non-empty. A name without a code, or a code without a name,
        // falls through to a fresh location lookup.
        if (!TextUtils.isEmpty(cachedCity) && !TextUtils.isEmpty(cachedCityCode)) {
            locationText.setText(cachedCity);
            locationText.setTextColor(getResources().getColor(R.color.primary));
        } else {
            locationHelper = LocationHelper.getInstance(context);
            LocationResultListener resultListener = new LocationResultListener(this);
            // The result listener is registered before locate() is called, so a result has a
            // receiver.
            locationHelper.setResultListener(resultListener);
            locationHelper.locate();
        }

        // This runs in both branches, so the city lists load whether or not a location is known
        // yet.
        getCityList();
    }

    void getCityList() {
        RequestManager.setRequestTag(RequestManager.getOpenCities(CachePolicy.NETWORK_ELSE_CACHE, new OpenCitiesCallback(this)), "get open cities");
    }

    /**
     * Field initializers run right after super() and before initView, so this listener already
     * exists when onFinishInflate hands it to the adapter.
     */
    AutoHeightGridView.OnCityClickListener itemClickListener = new CityItemClickListener(this);

}
