package cn.branonex.drivingtest.adapter;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import cn.branonex.drivingtest.model.school.CsCertifiedCoach;

/** The city's coaches, with their distance from the learner. */
public class CoachListAdapter extends CoachAdapter {

    public CoachListAdapter(Context context, List<CsCertifiedCoach> coaches) {
        super(context, coaches);
    }

    public void setLocation(LatLng location) {
        setLatLng(location);
    }
}
