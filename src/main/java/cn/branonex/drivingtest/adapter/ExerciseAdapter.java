package cn.branonex.drivingtest.adapter;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import cn.branonex.drivingtest.model.school.CsSchoolDetail;
import cn.branonex.drivingtest.utils.LocationHelper;

/** A school's training fields: name, address and distance from the learner. */
public class ExerciseAdapter extends CsRowAdapter<CsSchoolDetail.FieldsEntity> {

    private LatLng location;

    public ExerciseAdapter(Context context) {
        super(context, null);
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setData(List<CsSchoolDetail.FieldsEntity> fields) {
        setContents(fields);
    }

    @Override
    protected CharSequence title(CsSchoolDetail.FieldsEntity item) {
        return item.getName();
    }

    @Override
    protected CharSequence desc(CsSchoolDetail.FieldsEntity item) {
        return item.getAddress();
    }

    @Override
    protected CharSequence extra(CsSchoolDetail.FieldsEntity item) {
        return LocationHelper.formatDistance(location, new LatLng(item.getLat(), item.getLng()));
    }
}
