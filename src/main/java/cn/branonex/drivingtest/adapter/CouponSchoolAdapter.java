package cn.branonex.drivingtest.adapter;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import cn.branonex.drivingtest.model.school.CsDrivingSchool;
import cn.branonex.drivingtest.utils.LocationHelper;

/** Schools with a coupon near the learner: name, coupon and distance. */
public class CouponSchoolAdapter extends CsRowAdapter<CsDrivingSchool> {

    private LatLng location;

    public CouponSchoolAdapter(Context context) {
        super(context, null);
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setItems(List<CsDrivingSchool> schools) {
        setContents(schools);
        notifyDataSetChanged();
    }

    @Override
    protected String icon(CsDrivingSchool item) {
        return item.getIcon() != null ? item.getIcon() : "";
    }

    @Override
    protected CharSequence title(CsDrivingSchool item) {
        return item.getName();
    }

    @Override
    protected CharSequence desc(CsDrivingSchool item) {
        return item.getFavor_name();
    }

    @Override
    protected CharSequence extra(CsDrivingSchool item) {
        return LocationHelper.formatDistance(location, new LatLng(item.getLat(), item.getLng()));
    }
}
