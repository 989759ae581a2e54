/*
 * Runs one-shot device location through two SDK clients, AMap and Baidu, and hands the AMap result
 * to registered callbacks; static helpers also format distances, convert points between the Baidu
 * and GCJ-02 systems, and copy cached address fields into a request map. requestLocation checks
 * the system location service and, when the current activity is a BasePermissActivity, location
 * permissions, before startLocation configures and starts both clients. A good AMap fix is stored
 * in the database and preferences, broadcast locally, passed to every pending callback, and then
 * the AMap client is torn down; an AMap error or a seventh AMap reply without a fix fails every
 * pending callback instead. Callbacks are one-shot: the list is cleared after each success or
 * failure, under the shared lock. Baidu results are only kept in lastBaiduLocation and preferences
 * and never reach the callbacks.
 */
package cn.branonex.drivingtest.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.CommonPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.model.LocationRecord;
import cn.branonex.drivingtest.ui.BasePermissActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 定位
 */
public class LocationManager {
	/**
	 * Lazily built by getInstance from the application object; lock guards the callback list, the
	 * AMap stop sequence and requestLocation.
	 */
	private static LocationManager instance;
	private static final Object lock = new Object();

	/**
	 * Set to null by every stopAmapLocation, so each startLocation run after a stop builds a fresh
	 * client.
	 */
	private AMapLocationClient amapClient;
	private AMapLocation lastAmapLocation;
	private AMapLocationClientOption amapOption = null;

	public LocationClient baiduClient;
	public BDLocationListener baiduListener = new MyLocationListener();
	private BDLocation lastBaiduLocation;
	private LocationClientOption baiduOption = null;

	/**
	 * startLocation sets LOCATING, an AMap fix sets LOCATED, notifyLocationFail sets FAILED, and
	 * stopAmapLocation sets STOPPED only from LOCATING, so a finished success or failure keeps its
	 * value after the stop.
	 */
	public static final int STATE_LOCATED = 1;
	public static final int STATE_LOCATING = 2;
	public static final int STATE_FAILED = 3;
	public static final int STATE_STOPPED = 4;

	/**
	 * Replies received since the matching client was last stopped; each stop method resets its own
	 * count to 0, and reaching 7 ends that run.
	 */
	private int amapCallCount;
	private int baiduCallCount;
	private Context context;

	/**
	 * startLocation returns early while this is LOCATING, so repeated requests during one run do
	 * not restart the clients.
	 */
	public int state;

	/**
	 * Pending one-shot callbacks; addCallback rejects null and duplicates, and the list is emptied
	 * after each success or failure report.
	 */
	private final List<LocationCallback> callbacks = new ArrayList<LocationManager.LocationCallback>();

	private LocationManager(Context context) {
		this.context = context;
		broadcastManager = LocalBroadcastManager.getInstance(context);
	}

	LocalBroadcastManager broadcastManager;

	/**
	 * Every call counts toward the cap of 7, including a null location; only error code 0 counts
	 * as a fix, and any other code is an error.
	 */
	private AMapLocationListener amapListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
            amapCallCount++;

            LogUtils2.log("onLocationChanged: code "+(amapLocation == null ? "" : amapLocation.getErrorCode()));
			boolean err = false;

			if (null != amapLocation) {
				if (amapLocation.getErrorCode() == 0) {
					lastAmapLocation = amapLocation;
					state = STATE_LOCATED;
					LogUtils2.log("Location: " + amapLocation.getCity()
							+ "  " + amapLocation.getLatitude() + ", " + amapLocation);
					// Order on a fix: database record, cached AMap location, default city, local
					// broadcast, callbacks, then stop.
					saveLocation(amapLocation);

					AppPrefs.getCommonPrefs().saveAmapLocation(amapLocation);

					PrefKeys prefs = AppPrefs.getPrefKeys();
					// Seeds the chosen city from this fix only when both its code and name are
					// empty, so a city already set is kept.
					if(TextUtils.isEmpty(prefs.getCsCityCode()) &&
							TextUtils.isEmpty(prefs.getCsCityName())) {
						prefs.putString("prefs_cs_city_code", amapLocation.getCityCode());
						prefs.putString("prefs_cs_city_name", amapLocation.getCity());
					}

					// Sent before notifyLocation, so receivers are told even when notifyLocation
					// then rejects the fix for a zero coordinate or missing city and district and
					// reports failure.
					broadcastManager.sendBroadcast(new Intent("cn.branonex.drivingtest.ACTION_LOCATION_CHANGED"));
					notifyLocation(amapLocation);
					// Resets amapCallCount to 0 and releases the client; state stays LOCATED
					// because the stop only changes LOCATING.
					stopAmapLocation();

				} else if (0 != amapLocation.getErrorCode()) {
					ToastUtils.showLong(amapLocation.getErrorInfo());
					err = true;
				}
			}
			// After a fix the stop above has already reset the count to 0, so this fires only on
			// an error code or on the seventh reply without a fix, such as seven null locations in
			// a row.
			if (amapCallCount >= 7 || err) {
				notifyLocationFail();
				stopAmapLocation();
			}
		}
	};
	
	private static final double X_PI = 52.35987755982988;
	
	/** Same as {@link #formatDistance(int)}, for metres given as a double. */
	public static String formatDistance(double distance) {
		return formatDistance((int) distance);
	}

	/**
	 * Under 1000 m prints whole metres (850 gives "850m"); below 10 km one optional decimal (1234
	 * gives "1.2km", 2000 gives "2km"); from 10 km a fixed one-decimal string (12345 gives "12.3")
	 * goes through StringUtils.formatDecimal before "km" is added.
	 */
	public static String formatDistance(int distance) {
		float km = distance * 1.0f / 1000;
		if (km < 1) {
			return distance + "m";
		} else if (km < 10) {
			return new DecimalFormat("0.#").format(km) + "km";
		} else {
			return StringUtils.formatDecimal(new DecimalFormat("0.0").format(km)) + "km";
		}
	}
	
	/**
	 * Returns null when either point is null or has a zero latitude or longitude; the two flags
	 * choose which points getDistanceMeters converts from srcType.
	 */
	public static String getDistanceText(LatLng st, LatLng en, CoordinateConverter.CoordType srcType, boolean srcGcj02ToBd09, boolean enGcj02ToBd09) {
		if(st == null || st.latitude == 0 || st.longitude == 0 || en == null || en.latitude == 0 || en.longitude == 0) {
			return null;
		}
		
		int distance = getDistanceMeters(st, en, srcType, srcGcj02ToBd09, enGcj02ToBd09);
		
		float km = distance * 1.0f / 1000;
		if (km < 1) {
			return distance + "m";
		} else if (km < 10) {
			return new DecimalFormat("0.#").format(km) + "km";
		} else {
			// Unlike formatDistance, 10 km and beyond are truncated to whole kilometres, e.g.
			// 15800 m gives "15km".
			return (int) km + "km";
		}
	}
	
	/**
	 * Always in kilometres with one optional decimal below 10 km, e.g. 500 gives "0.5km" and 40
	 * gives "0km".
	 */
	public static String formatDistanceKm(int distance) {
		float km = distance * 1.0f / 1000;
		if (km < 1) {
			return new DecimalFormat("0.#").format(km) + "km";
		} else if (km < 10) {
			return new DecimalFormat("0.#").format(km) + "km";
		} else {
			return StringUtils.formatDecimal(new DecimalFormat("0.0").format(km)) + "km";
		}
	}

	//百度坐标系转为高德地图坐标系
	public static LatLng bd09ToGcj02(LatLng latLng){
		// Only the exact origin is treated as unset and returned as the same object; a point with
		// a single zero coordinate is still converted.
		if (latLng.latitude == 0 && latLng.longitude == 0) {
			return latLng;
		}
		// Reverses the steps of gcj02ToBd09: removes the fixed offsets first, then corrects radius
		// and angle with X_PI terms of the opposite sign.
		double x = latLng.longitude - 0.0065, y = latLng.latitude - 0.006;
	    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
	    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
	    double gg_lng = z * Math.cos(theta);
	    double gg_lat = z * Math.sin(theta);
	    return new LatLng(gg_lat, gg_lng);
	}

	/**
	 * 计算两点间的距离（米），可先按源坐标类型转换为百度坐标
	 * @param sourceLatLng		起点
	 * @param targetLatLng		终点
	 * @param srcType			源坐标类型
	 * @param convertSource		是否转换起点坐标
	 * @param convertTarget		是否转换终点坐标
	 * @return 距离，坐标无效时为0
	 */
	public static int getDistanceMeters(LatLng sourceLatLng, LatLng targetLatLng, CoordinateConverter.CoordType srcType, boolean convertSource, boolean convertTarget) {
		if(sourceLatLng == null || targetLatLng == null || sourceLatLng.latitude == 0 || sourceLatLng.longitude == 0 || targetLatLng.latitude == 0 || targetLatLng.longitude == 0) {
			return 0;
		}
		
		// With a null srcType both flags are ignored and the points are measured as given.
		if(srcType != null) {
				if (convertSource)
					sourceLatLng = convertCoord(sourceLatLng, srcType);
				if (convertTarget)
					targetLatLng = convertCoord(targetLatLng, srcType);
		}
		
		// The cast truncates toward zero, e.g. 1234.9 m gives 1234.
		return (int) DistanceUtil.getDistance(sourceLatLng, targetLatLng);
	}
	
	/**
	 * Returns -1 for a missing or zero input point, but 0 when the cached current position is
	 * missing or zero, because getDistanceMeters returns 0 for that case.
	 */
	public static int distanceToCurrent(LatLng latLng, CoordinateConverter.CoordType srcType, boolean convertSource) {
		if(latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
			return -1;
		}
		// The cached point is always flagged for conversion from srcType, the same as latLng when
		// convertSource is true.
		return LocationManager.getDistanceMeters(latLng, AppPrefs.getCommonPrefs().getCachedLatLng(), srcType, convertSource, true);
	}
	
	/**
	 * srcType must be the coordinate system latLng is currently in.
	 */
	public static LatLng convertCoord(LatLng latLng, CoordinateConverter.CoordType srcType) {
        // A new converter per call, so callers share no converter state.
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(srcType);
        converter.coord(latLng);
        return converter.convert();
    }

	/**
	 * Copies up to nine cached address fields into map; the adcode and city code go under the gd_
	 * keys, and null or empty values are skipped so existing entries are not replaced with blanks.
	 * A null map does nothing.
	 */
	public static void putPreLocation(Map<String, Object> map) {
		if (map == null) {
			return;
		}
		CommonPrefs prefs = AppPrefs.getCommonPrefs();
		String data = prefs.getString("pre_location_country", null);
		if (!TextUtils.isEmpty(data))
			map.put("country", data);
		data = prefs.getString("pre_location_province", null);
		if (!TextUtils.isEmpty(data))
			map.put("province", data);
		data = prefs.getString("pre_location_city", null);
		if (!TextUtils.isEmpty(data))
			map.put("city", data);
		data = prefs.getString("pre_location_district", null);
		if (!TextUtils.isEmpty(data))
			map.put("district", data);
		data = prefs.getString("pre_location_address", null);
		if (!TextUtils.isEmpty(data))
			map.put("address", data);
		data = prefs.getString("pre_location_adcode", null);
		if (!TextUtils.isEmpty(data))
			map.put("gd_adcode", data);
		data = prefs.getString("pre_location_city_code", null);
		if (!TextUtils.isEmpty(data))
			map.put("gd_citycode", data);
		data = prefs.getString("pre_location_lat", null);
		if (!TextUtils.isEmpty(data))
			map.put("lat", data);
		data = prefs.getString("pre_location_lng", null);
		if (!TextUtils.isEmpty(data))
			map.put("lng", data);

	}
	
	/**
	 * 高德地图坐标转为百度坐标
	 */
	  public static LatLng gcj02ToBd09(LatLng latLng) {
        double gg_lat = latLng.latitude;
        if (gg_lat == 0 && latLng.longitude == 0) {
            return latLng;
        }
        double gg_lng = latLng.longitude;
        // Same origin rule as bd09ToGcj02; the radius and angle get small X_PI corrections before
        // the fixed offsets are added.
        double z = Math.sqrt(gg_lng * gg_lng + gg_lat * gg_lat) + 0.00002 * Math.sin(gg_lat * X_PI);
        double theta = Math.atan2(gg_lat, gg_lng) + 0.000003 * Math.cos(gg_lng * X_PI);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lng);
    }
	  
	public static LocationManager getInstance() {
		if (instance == null) {
			instance = new LocationManager(JKApplication.instance());
		}
		return instance;
	}

	/**
	 * Writes one LocationRecord per call; the AMap listener calls it on each fix, and a null
	 * location writes nothing.
	 */
	public void saveLocation(AMapLocation srcLoc) {
		if(srcLoc == null) {
			return;
		}
		LocationRecord record = new LocationRecord();
		record.province = srcLoc.getProvince();
		record.city = srcLoc.getCity();
		record.cityCode = srcLoc.getCityCode();
		record.district = srcLoc.getDistrict();
		record.lat = srcLoc.getLatitude();
		record.lng = srcLoc.getLongitude();
		JKApplication.instance().getDbAccessor().insertLocationRecord(record);
	}

	private void notifyLocation(AMapLocation srcLoc) {
		// && binds tighter than ||, so an empty city alone passes; it fails only with a zero
		// coordinate or with both city and district empty. A rejected fix becomes a failure and
		// changes state from LOCATED to FAILED.
		if (srcLoc == null || srcLoc.getLatitude() == 0 || srcLoc.getLongitude() == 0 || TextUtils.isEmpty(srcLoc.getCity()) && TextUtils.isEmpty(srcLoc.getDistrict())) {
			notifyLocationFail();
			return;
		}
		if (callbacks != null) {
			synchronized (lock) {
				LogUtils2.log("notifyLocation...");
				// Callbacks run under the lock; one that calls addCallback on the same thread
				// appends to the list, the size check picks it up in this pass, and then
				// everything is cleared.
				for (int i = 0; i < callbacks.size(); i++) {
					callbacks.get(i).location(srcLoc);
				}
				callbacks.clear();
			}
		}
	}
	
	private void notifyLocationFail() {
		synchronized (lock) {
			LogUtils2.log("notifyLocationFail...");
			// Set before the callbacks run, so a callback that reads state or isLocated already
			// sees FAILED.
			state = STATE_FAILED;
			for (int i = 0; i < callbacks.size(); i++) {
				callbacks.get(i).fail();
			}
			callbacks.clear();
		}
	}

	private void startLocation() {
		LogUtils2.log("startLocation...");
		// Only requestLocation calls this, and its permission path may call it later from the
		// grant callback, outside the lock.
		if (state == STATE_LOCATING) {
			return;
		}
		state = STATE_LOCATING;
		
		/*高德定位*/
		if(amapClient == null) {
			// The AMap option is rebuilt on every run; single-fix mode means one start yields one
			// fix, or an error, per run.
			amapClient = new AMapLocationClient(JKApplication.instance());
		}
		// 设置定位回调监听
		amapClient.setLocationListener(amapListener);
		// 初始化定位参数
		amapOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		amapOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否需要返回地址信息
		amapOption.setNeedAddress(true);
		// 设置单次定位
		amapOption.setOnceLocation(true);
		// 设置是否强制刷新WIFI
		amapOption.setWifiActiveScan(true);
		// 不允许模拟位置
		amapOption.setMockEnable(false);
		// 给定位客户端对象设置定位参数
		amapClient.setLocationOption(amapOption);
		// 启动定位
		amapClient.startLocation();

		/*百度定位*/
		if(baiduClient == null) {
			baiduClient = new LocationClient(JKApplication.instance());
		}
		
		// The Baidu client gets the same option set on every run; its only exits are a valid fix
		// or the seventh reply.
		baiduClient.registerLocationListener(baiduListener); // 注册监听函数
		baiduOption = new LocationClientOption();
		baiduOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		baiduOption.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		baiduOption.setScanSpan(0); // 设置发起定位请求的间隔
		baiduOption.setIsNeedAddress(true);// 设置是否需要地址信息
		baiduOption.setOpenGps(true); // 设置是否使用gps
		baiduOption.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
		baiduOption.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
		baiduOption.setIsNeedLocationPoiList(true);// 设置是否需要POI结果
		baiduOption.setIgnoreKillProcess(true);// 设置退出时是否杀死进程
		baiduOption.SetIgnoreCacheException(false);// 设置是否收集Crash信息
		baiduOption.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果
		baiduClient.setLocOption(baiduOption);
		baiduClient.start();

	}

	/**
	 * Duplicates are judged by equals, so registering the same callback twice gives one
	 * notification.
	 */
	public void addCallback(LocationCallback callback) {
		synchronized (lock) {
			if (callback != null && !callbacks.contains(callback))
				callbacks.add(callback);
		}
	}

	public void removeCallback(LocationCallback callback) {
		synchronized (lock) {
			if (callback != null) {
				callbacks.remove(callback);
			}
		}
	}

	/**
	 * Pending callbacks are dropped without fail() being called, then both clients are stopped.
	 */
	public void release() {
		callbacks.clear();
		stopAmapLocation();
		stopBaiduLocation();
	}

	/**
	 * Does not change state; nulling the client makes the next startLocation build a new Baidu
	 * client.
	 */
	public void stopBaiduLocation() {
		try {
			baiduCallCount = 0;

			if (baiduClient != null) {
				try {
					baiduClient.unRegisterLocationListener(baiduListener);
					baiduClient.stop();
				} catch (Exception e) {
					LogUtils2.logError(e.toString());
				}
			}
			baiduClient = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After onDestroy the client is set to null so it is never reused; exceptions from the SDK
	 * calls are logged and the teardown continues.
	 */
	public void stopAmapLocation() {

		synchronized (lock) {
			LogUtils2.log("stopLocation...");
			if (state == STATE_LOCATING) {
				state = STATE_STOPPED;
			}

			amapCallCount = 0;

			/*高德定位停止*/
			if (amapClient != null) {
				try {
					amapClient.unRegisterLocationListener(amapListener);
					amapClient.stopLocation();
					amapClient.onDestroy();
				} catch (Exception e) {
					LogUtils2.logError(e.toString());
				}
			}
			amapClient = null;

		}
	}

	/**
	 * True when either the GPS or the network provider is on; false when there is no context.
	 */
	public boolean isLocationServiceEnabled() {
		if(context == null) {
			return false;
		}
		android.location.LocationManager locationManager = ((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		// getting GPS status
		boolean isGPSEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// getting network status
		boolean isNetworkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);

		return isGPSEnabled || isNetworkEnabled;
	}

	public boolean isProviderEnabled(String providerName) {
		if(context == null) {
			return false;
		}
        android.location.LocationManager locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(providerName);
	}

	public boolean isLocated() {
		return state == STATE_LOCATED;
	}

	
	/**
	 * Built on the current activity and not cancelable, so the user must press a button; declining
	 * does nothing, and settings opens the system location source screen for a result.
	 */
	public void showLocationDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(JKApplication.instance().getCustomActivity());
			builder.setCancelable(false);
			builder.setTitle("请允许获取定位服务");
			builder.setMessage("由于驾考助手无法获取定位服务，不能正常运行，请开启定位服务后再使用");
			builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
                    intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                    JKApplication.instance().getCustomActivity().startActivityForResult(intent, 1315);
				}
			});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enabled service plus a BasePermissActivity: the clients start only when permission is
	 * granted. Any other current activity starts them at once. A disabled service only shows the
	 * dialog. A denial or the dialog path leaves pending callbacks waiting; they are not failed.
	 */
	public void requestLocation() {
		synchronized (lock) {
			try {
				if (ActivityStateUtils.isLocationServiceEnabled(JKApplication.instance().getCustomActivity())) {
					if(JKApplication.instance().getCustomActivity() != null && JKApplication.instance().getCustomActivity() instanceof BasePermissActivity) {
						((BasePermissActivity) JKApplication.instance().getCustomActivity()).requestPermission(PermissionHelper.getLocationPermissions(), new BasePermissActivity.PermissionListener() {

							@Override
							public void onShouldShowRationale(List<String> deniedPermission) {
							}
							
							@Override
							public void onGranted() {
								startLocation();
							}
							
							@Override
							public void onDenied(List<String> deniedPermission) {
							}
						});
					} else {
						startLocation();
					}
				} else {
					showLocationDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null results and server or criteria errors only count toward the cap; a usable fix is cached
	 * and stops the client at once.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			baiduCallCount++;
			LogUtils2.log("onLocationChanged: code "+(bdLocation == null ? "" : bdLocation.getLocType()));
			if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError || bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
				
			} else {
				// A Double.MIN_VALUE coordinate returns before the cap check, so such replies
				// never stop the client by count.
				if (Double.MIN_VALUE == bdLocation.getLatitude() || Double.MIN_VALUE == bdLocation.getLongitude()) {
					return;
				}
				
				lastBaiduLocation = bdLocation;
				LogUtils2.log("Location: " + bdLocation.getCity()
						+ "  " + bdLocation.getLatitude() + ", " + bdLocation);
				
				AppPrefs.getCommonPrefs().saveBaiduLocation(bdLocation);
				
				stopBaiduLocation();
			}
			// After a fix the stop has already reset the count to 0, so this ends a run only after
			// seven replies without a usable fix.
			if (baiduCallCount >= 7 ) {
				stopBaiduLocation();
			}
		}

	}
	
	/**
	 * Each registration gets at most one call, location or fail, before the list is cleared.
	 */
	public interface LocationCallback {
		void location(AMapLocation aMapLocation);

		void fail();
	}

}
