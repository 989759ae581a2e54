/*
 * Runs one location lookup that reports a province, a city and a district through a callback, then
 * stops the client. The constructor sets up the client to ask for addresses in bd09ll coordinates,
 * to scan every 2.5 s in battery-saving mode, and to use GPS. startLocating stores the callback,
 * registers the inner listener and starts the client. The listener reports once when a result has
 * an accepted type, or with empty strings after ten reports with no fix, and then calls
 * stopLocating.
 */
package cn.branonex.baojia.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils {
    /**
     * Counts every report the listener gets, null ones included; ten reports, roughly 25 s at the
     * 2.5 s scan span, is the point where the lookup gives up.
     */
    private int locateCount;

    // 定位SDK核心代码  核心类LocationClient
    private LocationClient client;
    // 监听函数 包括定位 POI类型
    private MyLocationListenner listener;
    /**
     * Set by startLocating and used by the listener, so it has to be set before the client starts
     * delivering results.
     */
    private LocationCallback callback;

    public LocationUtils(Context context) {
        client = new LocationClient(context);
        // 初始化定位
        LocationClientOption option = new LocationClientOption();
        // 需要定位的地址信息
        option.setIsNeedAddress(true);
        // 设置坐标类型：bd09ll——百度经纬度
        option.setCoorType("bd09ll");
        // 设置定位周期：2.5s
        option.setScanSpan(2500);
        // 低功耗模式
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // 需要GPS参与定位
        option.setOpenGps(true);
        client.setLocOption(option);
        listener = new MyLocationListenner();
    }

    public interface LocationCallback {
        /**
         * @param province 省
         * @param city 市
         * @param district 县
         */
        void onLocation(String province, String city, String district);
    }

    public void startLocating(LocationCallback callback) {
        this.callback = callback;
        client.registerLocationListener(listener);
        client.start();
    }

    /**
     * Errors while unregistering or stopping are caught and ignored, so a lookup that has already
     * stopped does not throw here.
     */
    public void stopLocating() {
        if (client != null && listener != null) {
            try {
                client.unRegisterLocationListener(listener);
                client.stop();
            } catch (Exception e) {
            }
        }
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Counted before the null check so empty reports also move toward the ten-report
            // limit.
            ++locateCount;
            if (location == null) {
                if (locateCount >= 10) {
                    callback.onLocation("", "", "");
                    stopLocating();
                }
                return;
            }

            String provinceStr = "";
            String cityStr = "";
            String districtStr = "";
            // Only these result types count as a fix; any other type falls through and counts as a
            // failed try.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation
                    || location.getLocType() == BDLocation.TypeCacheLocation
                    || location.getLocType() == 68) {

                // Missing address parts become empty strings, so the callback never gets null from
                // this path.
                if(location.getProvince() != null) {
                    provinceStr = location.getProvince();
                }
                if(location.getCity() != null) {
                    cityStr = location.getCity();
                }
                if(location.getDistrict() != null) {
                    districtStr = location.getDistrict();
                }
                callback.onLocation(provinceStr, cityStr, districtStr);
                stopLocating();
                return;
            }
            // After ten reports with no accepted type, the callback gets three empty strings,
            // because the strings above are only filled in for a fix.
            if (locateCount >= 10) {
                callback.onLocation(provinceStr, cityStr, districtStr);
                stopLocating();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
}
