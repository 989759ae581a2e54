package cn.branonex.drivingtest.adapter;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import cn.branonex.drivingtest.model.school.CsCertifiedCoach;
import cn.branonex.drivingtest.utils.LocationHelper;

/** Certified coaches: name, teaching years and stars, and how far they are. */
public class CoachAdapter extends CsRowAdapter<CsCertifiedCoach> {

    private LatLng latLng;

    public CoachAdapter(Context context, List<CsCertifiedCoach> coaches) {
        super(context, coaches);
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setList(List<CsCertifiedCoach> coaches) {
        setContents(coaches);
    }

    public List<CsCertifiedCoach> getList() {
        return getContents();
    }

    @Override
    protected String icon(CsCertifiedCoach item) {
        return item.getAvatar() != null ? item.getAvatar() : "";
    }

    @Override
    protected CharSequence title(CsCertifiedCoach item) {
        return item.getName();
    }

    @Override
    protected CharSequence desc(CsCertifiedCoach item) {
        return "教龄" + item.getTeach_age() + "年  " + item.getStars() + "星  " + item.getComments_num() + "条评价";
    }

    @Override
    protected CharSequence extra(CsCertifiedCoach item) {
        return LocationHelper.formatDistance(latLng, new LatLng(item.getLat(), item.getLng()));
    }
}
