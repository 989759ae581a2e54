/*
 * Holds one lazily created wrapper around the Baidu LocationClient, which asks for battery-saving
 * GCJ-02 fixes every 1500 ms with address and direction. startLocating registers a fresh listener
 * and starts the client. The listener accepts the first fix of a network, GPS, cache or offline
 * type that has a city or district; it notifies the registered callbacks, saves the place in
 * preferences and stops. After ten deliveries it reports failure and stops instead. getCity and
 * getProvince read the saved values, and release tears everything down so the next getInstance
 * builds a new instance.
 */
package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {

	private static LocationUtils instance;

	private Context context;

	private static final Object LOCK = new Object();

	private static final double X_PI = 52.35987755982988;

	private LocationClient locationClient;
	private MyLocationListenner locationListener;

	public final static int STATE_LOCATED = 1;
	public final static int STATE_LOCATING = 2;
	public final static int STATE_FAILED = 3;

	public enum CoordType {
		GCJ, BD09LL
	}

	/**
	 * Holds one of the STATE_ values once startLocating has run; it stays at 0 before that.
	 */
	public int state;

	private BDLocation lastLocation;

	private LocationCallback locationCallback;

	private int receiveCount;

	private List<LocationCallback> callbacks = new ArrayList<LocationCallback>();

	/**
	 * The context passed here is kept for preferences and system services for the instance's whole
	 * lifetime.
	 */
	private LocationUtils(Context context) {
		super();
		this.context = context;
		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("gcj02");
		option.setScanSpan(1500);
		option.setIsNeedAddress(true);// 设置需要地址信息
		option.setNeedDeviceDirect(true);//定位时获取方向
		locationClient.setLocOption(option);
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance whatever
	 * they pass.
	 */
	public static LocationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtils(context);
		}
		return instance;
	}

	public void startLocating() {
		// Unregisters the previous listener so a restarted session does not deliver each fix
		// twice.
		if (locationListener != null) {
			locationClient.unRegisterLocationListener(locationListener);
		}
		// Resets the count so the ten-delivery limit applies per session; the listener increments
		// this outer field.
		receiveCount = 0;
		locationListener = new MyLocationListenner();
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
		state = STATE_LOCATING;
	}

	public void stopLocating() {
		if (locationClient != null && locationListener != null) {
			try {
				locationClient.unRegisterLocationListener(locationListener);
				locationClient.stop();
			} catch (Exception e) {
			}
		}
	}

	public void addCallback(LocationCallback callback) {
		synchronized (LOCK) {
			// Null and already-registered callbacks are ignored, so each callback is told at most
			// once per fix.
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public void removeCallback(LocationCallback callback) {
		synchronized (LOCK) {
			if (callback != null) {
				callbacks.remove(callback);
			}
		}
	}

	private void notifyLocationFailed() {
		for (int i = 0; i < callbacks.size(); i++) {
			callbacks.get(i).onLocationFailed();
		}
	}

	private void notifyLocationReceived(BDLocation location) {
		// A fix with a zero latitude or longitude, or with neither city nor district, goes to the
		// failure path instead.
		if (location == null || location.getLatitude() == 0
				|| location.getLongitude() == 0
				|| (TextUtils.isEmpty(location.getCity()) && TextUtils.isEmpty(location.getDistrict()))) {
			notifyLocationFailed();
		} else {
			synchronized (LOCK) {
				for (int i = 0; i < callbacks.size(); i++) {
					callbacks.get(i).onLocationReceived(location);
				}
				// Callbacks are cleared after a successful fix, so a caller must call addCallback
				// again to hear about the next one. Failure notifications leave the list as it is.
				callbacks.clear();
			}
		}
	}

	public interface LocationCallback {
		void onLocationFailed();

		void onLocationReceived(BDLocation location);
	}

	public String getCity() {
		// Falls back to 北京市 until an accepted fix has been saved.
		return PreferenceUtils.getString(context, "location_city", "北京市");
	}

	public String getProvince() {
		return PreferenceUtils.getString(context, "location_province", "北京市");
	}

	public boolean isLocationEnabled() {
		// With no context the check cannot be made, so it reports enabled. Otherwise it is true
		// when either the GPS or the network provider is on.
		if (context == null) {
			return true;
		}
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPS = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetwork = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return isGPS || isNetwork;
	}

	public void release() {
		callbacks.clear();
		stopLocating();
		locationClient = null;
		locationListener = null;
		// Clearing the static field makes the next getInstance build a fresh client with the
		// caller's context.
		instance = null;
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			receiveCount++;
			// The type and city/district test is the acceptance rule; a rejected fix only counts
			// toward the limit.
			if (location != null
					&& (location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeCacheLocation || location
					.getLocType() == BDLocation.TypeOffLineLocation)
					&& !(TextUtils.isEmpty(location.getCity()) && TextUtils.isEmpty(location.getDistrict()))) {
				lastLocation = location;
				state = STATE_LOCATED;
				notifyLocationReceived(lastLocation);
				// 在全局保存位置信息
				PreferenceUtils.putString(context,
						"location_province", lastLocation.getProvince());
				PreferenceUtils.putString(context,
						"location_city", lastLocation.getCity());
				PreferenceUtils.putString(context,
						"location_district", lastLocation.getDistrict());
				PreferenceUtils.putString(context,
						"location_lng", String.valueOf(lastLocation.getLongitude()));
				PreferenceUtils.putString(context,
						"location_lat", String.valueOf(lastLocation.getLatitude()));
				PreferenceUtils.putString(context,
						"location_city_code", lastLocation.getCityCode());

				stopLocating();
			}
			// The check runs even when this delivery was accepted. If the tenth delivery succeeds,
			// failure is still reported, but by then the callback list has already been cleared.
			if (receiveCount >= 10) {
				state = STATE_FAILED;
				notifyLocationFailed();
				stopLocating();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
