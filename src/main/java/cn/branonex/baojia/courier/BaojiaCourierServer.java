/*
 * Answers the courier host's lifecycle callbacks and exposes extra entry points the host can call.
 * onApplication copies the environment, city, device token and app name from the host's
 * AppCourierClient into static BaojiaConfig fields. onAppStart then reads those fields to fetch
 * the tools box and pushes a new-item count to the host's tab badge. The other public methods
 * return fragment classes, read comparison-car data from the local database, or deliver a praise
 * switch value through a callback. BaojiaConfig is the shared state: onApplication and the setters
 * write it, and only requests made afterwards see the new values.
 */
package cn.branonex.baojia.courier;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import cn.branonex.baojia.BaojiaConfig;
import cn.branonex.baojia.api.ApiBaojia;
import cn.branonex.baojia.db.CompareCarDbAccessor;
import cn.branonex.baojia.model.CarPraiseResponse;
import cn.branonex.baojia.model.ToolsBoxResponse;
import cn.branonex.baojia.model.ToolsBoxSource;
import cn.branonex.baojia.model.CarTypeModel;
import cn.branonex.baojia.ui.fragment.FragmentCarTypeList;
import cn.branonex.baojia.ui.fragment.FragmentCarRecommendList;
import cn.branonex.baojia.utils.AppUtils;
import cn.branonex.baojia.utils.DepreciateUtils;
import cn.branonex.baojia.utils.config.ConfigUtils;
import cn.branonex.baojia.utils.CityUtils;
import cn.branonex.baojia.utils.CityLocator;
import cn.branonex.baojia.SchemeHandler;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.clutils.utils.L;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.CourierData;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.interfaces.CourierCallBack;
import com.dratetia.support.courier.interfaces.CourierServer;
import com.dratetia.support.toolsbox.ToolsBoxHelper;
import com.dratetia.support.toolsbox.ToolsBoxModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * baojia的Courier服务
 */

@CourierExported("clbaojia")
public class BaojiaCourierServer implements CourierServer {

    /**
     * Bound to the main looper, so results computed on the worker thread reach the host on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onApplication(String appId) {
        // Stored before the client check, so appId is set even when initialization stops early.
        BaojiaConfig.appId = appId;

        AppCourierClient client = Courier.getInstance().create(AppCourierClient.class);
        // Without the host client nothing else can be configured, so every later BaojiaConfig
        // field keeps its previous value.
        if (client == null) {
            L.e("cannot get proxy of QueryViolations, init Baojia failed!");
            return;
        }

        Courier courier = Courier.getInstance();

        // 设置环境类型
        if (client.isTestEvn()) {
            // Test is checked first, so a client reporting both test and pre-publish gets 2;
            // pre-publish alone gets 1, and anything else gets 0.
            BaojiaConfig.envType = 2;
        } else if (client.isPrePublishEvn()) {
            BaojiaConfig.envType = 1;
        } else {
            BaojiaConfig.envType = 0;
        }

        // 设置城市id和城市编号
        String cityStr = client.getCity();
        // When the city is missing, the fixed default name is looked up instead, so cityId is set
        // through CityUtils in both branches.
        if (cityStr != null) {
            BaojiaConfig.cityId = CityUtils.getCityId(courier.getAppConstant().getAppContext(), cityStr);
        } else {
            BaojiaConfig.cityId = CityUtils.getCityId(courier.getAppConstant().getAppContext(), "上海");
            L.w("cannot get city from main project! set it as default 上海.");
        }

        String cityCode = client.getCityCode();
        // Unlike cityId, a null code leaves BaojiaConfig.cityCode untouched and only logs a
        // warning, so the later tools box request sends whatever value the field already held.
        if (cityCode != null) {
            BaojiaConfig.cityCode = cityCode;
        } else {
            L.w("cannot get cityCode from main project! set it as default \"021\"");
        }

        String deviceToken = client.getDeviceToken();
        // A null token likewise leaves the existing field value in place.
        if (deviceToken != null) {
            BaojiaConfig.deviceToken = deviceToken;
        } else {
            L.w("cannot get deviceToken from main project! set it as default null");
        }

        BaojiaConfig.appName = courier.getAppConstant().getAppName();

        // Config loading and city location only run when ConfigUtils reports enabled; the locate
        // callback is empty, so nothing here waits for or uses the located city.
        if (ConfigUtils.isEnabled()) {
            ConfigUtils.init();
            new CityLocator(courier.getAppConstant().getAppContext()).locate(true, new CityLocator.Callback() {
                @Override
                public void onComplete() {
                }
            });
        }

    }

    @Override
    public void onAppStart() {
        // Refreshes the badge each time the host reports an app start.
        loadBadge();
    }

    /**
     * Fetches the tools box on a pool thread, merges it into the local list, counts entries whose
     * isNew() is 1, and posts that count to the host badge on the main thread. For example, if
     * three merged local entries are flagged 1 and one is flagged 0, setTabBadge receives 3. A
     * null body, a code other than 1, missing data or an empty box list leave the badge unchanged,
     * and any exception is only printed.
     */
    private void loadBadge() {
        Context context = Courier.getInstance().getAppConstant().getAppContext();
        final ToolsBoxHelper toolsBoxHelper = new ToolsBoxHelper(context, new ToolsBoxSource());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // carTypeId and cityCode are read when the task runs, not when loadBadge is called.
            Call<ToolsBoxResponse> call = CLData.create(ApiBaojia.class).getToolsBox(BaojiaConfig.carTypeId, BaojiaConfig.cityCode);
            try {
                // execute blocks until the response arrives, which is why the request runs inside
                // the executor and not on the calling thread.
                final ToolsBoxResponse response = call.execute().body();
                if (response != null && response.getCode() == 1 && response.data != null) {
                    List<ToolsBoxModel> list = response.data.boxList;
                    if (list != null && list.size() > 0) {
                        toolsBoxHelper.mergeToolsBox(list);
                        int count = 0;
                        // The count comes from the local list after merging, not directly from the
                        // server response.
                        List<ToolsBoxModel> localToolsBoxList = toolsBoxHelper.getLocalToolsBoxList();
                        for (ToolsBoxModel model : localToolsBoxList) {
                            if (1 == model.isNew()) {
                                count++;
                            }
                        }

                        // Copied into a final local because count is reassigned in the loop and a
                        // lambda can only capture effectively final values.
                        final int finalCount = count;
                        mHandler.post(() -> {
                            // The client is looked up again on the main thread, and the badge
                            // update is dropped without notice if it is unavailable.
                            AppCourierClient client = Courier.getInstance().create(AppCourierClient.class);
                            if (client != null) {
                                client.setTabBadge(BaojiaConfig.appId, finalCount);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onAppExit() {
    }

    @Override
    public boolean handleScheme(Context context, Uri uri) {
        return SchemeHandler.handle(context, uri);
    }

    public Class getFragmentCarTypeListClass() {
        return FragmentCarTypeList.class;
    }

    public Class getFragmentRecommendClass() {
        return FragmentCarRecommendList.class;
    }

    public void getBaoJiaDepreciateInfo(Context context) {
        DepreciateUtils.show(context);
    }

    /**
     * Calls back with one key, switchStatue, holding the server's switch value, and only when the
     * body is present, its code is 1 and data is non-null. On any other response or on a network
     * failure the callback is never invoked, so callers cannot rely on getting an answer.
     */
    public void getCarPraiseIcon(final CourierCallBack callBack){
        CLData.create(ApiBaojia.class)
                .getCarPraise()
                .enqueue(new Callback<CarPraiseResponse>() {
                    @Override
                    public void onResponse(Call<CarPraiseResponse> call, Response<CarPraiseResponse> response) {
                        if (response.body() != null && response.body().getCode() == 1 && response.body().data != null) {
                            CourierData data = new CourierData.Builder().addData("switchStatue" , response.body().data.switchStatue).build();
                            callBack.onResult(data);
                        }
                    }

                    @Override
                    public void onFailure(Call<CarPraiseResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * 获取对比车型列表
     */
    public List<Map<String, String>> getPKCarInfo(Context context) {
        // Created fresh on each call, so callers get an empty list, never null, when no rows come
        // back.
        List<Map<String, String>> mapList = new ArrayList<>();
        CompareCarDbAccessor dbAccessor = new CompareCarDbAccessor(context);
        List<CarTypeModel> list = dbAccessor.query("0", dbAccessor.count() + "");
        if (null != list && list.size() > 0) {
            for (CarTypeModel model : list) {
                // Each car becomes its own map with the keys carId, carName, carSeries and
                // seriesLogo, which are the names callers must read.
                Map<String, String> map = new HashMap<>();
                map.put("carId", model.getCar_id());
                map.put("carName", model.getCar_name());
                map.put("carSeries", model.getSeriesName());
                map.put("seriesLogo", model.getSeriesLogo());
                mapList.add(map);
            }
        }
        return mapList;
    }

    /**
     * 获取对比数量
     */
    public int getPKCarCount(Context context) {
        // Returns 0 without opening the database when AppUtils.isAvailable rejects the context.
        if (!AppUtils.isAvailable(context)) {
            return 0;
        }
        CompareCarDbAccessor dbAccessor = new CompareCarDbAccessor(context);
        return dbAccessor.count();
    }

    public void setCarTypeId(String carTypeId){
        // Only stored here; the next loadBadge request sends it.
        BaojiaConfig.carTypeId = carTypeId;
    }

    public void setCarTypeName(String carTypeName){
        // Stored in BaojiaConfig for other code to read; no method of this class uses it.
        BaojiaConfig.carTypeName = carTypeName;
    }
}
