package cn.branonex.drivingtest.adapter;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

/** The coaches a requirement was sent to, with their distance from the pick-up place. */
public class CoachListAdapter2 extends CoachAdapter {

    public CoachListAdapter2(Context context) {
        super(context, null);
    }

    public void setLocation(LatLng location) {
        setLatLng(location);
    }
}
