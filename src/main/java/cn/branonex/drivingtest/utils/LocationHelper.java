package cn.branonex.drivingtest.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;

import java.util.List;

import cn.branonex.drivingtest.model.school.CsSchoolDetail;

/**
 * Locating for the school screens (one AMap fix per request) and distances between their points.
 */
public final class LocationHelper {

    private static LocationHelper instance;
    private final AMapLocationClient client;
    private OnLocationGetListener listener;
    private double latitude;
    private double longitude;

    private LocationHelper(Context context) {
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationListener(this::onLocation);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public void setOnLocationGetListener(OnLocationGetListener listener) {
        this.listener = listener;
    }

    /** The latitude of the last fix, 0 before one. */
    public double getLatitude() {
        return latitude;
    }

    /** The longitude of the last fix, 0 before one. */
    public double getLongitude() {
        return longitude;
    }

    public void startLocation() {
        client.startLocation();
    }

    private void onLocation(AMapLocation location) {
        client.stopLocation();
        if (location != null && location.getErrorCode() == 0) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        OnLocationGetListener target = listener;
        if (target == null) {
            return;
        }
        if (location != null && location.getErrorCode() == 0) {
            target.onLocationGetSuccess(location, 0);
        } else {
            target.onLocationGetFailed(location == null ? -1 : location.getErrorCode());
        }
    }

    /** Metres between two points (great circle). */
    public static int distance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** "850m", "2.3km"...; "" when either point is unknown (0, 0). */
    public static String formatDistance(LatLng from, LatLng to) {
        if (!known(from) || !known(to)) {
            return "";
        }
        return LocationManager.formatDistance(distance(from, to));
    }

    /** The field nearest to the point; the first one when the point is unknown. */
    public static CsSchoolDetail.FieldsEntity findNearestField(List<CsSchoolDetail.FieldsEntity> fields, LatLng point) {
        if (fields == null || fields.isEmpty()) {
            return null;
        }
        CsSchoolDetail.FieldsEntity nearest = fields.get(0);
        if (!known(point)) {
            return nearest;
        }
        int best = Integer.MAX_VALUE;
        for (CsSchoolDetail.FieldsEntity field : fields) {
            int d = distance(point, new LatLng(field.getLat(), field.getLng()));
            if (d < best) {
                best = d;
                nearest = field;
            }
        }
        return nearest;
    }

    private static boolean known(LatLng point) {
        return point != null && (point.latitude != 0 || point.longitude != 0);
    }
}
