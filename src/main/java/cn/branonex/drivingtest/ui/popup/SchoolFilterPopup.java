package cn.branonex.drivingtest.ui.popup;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.model.school.Coach;
import cn.branonex.drivingtest.utils.LocationHelper;

/**
 * The schools where the city's coaches teach, as a drop-down, each with its distance from the
 * location set; the listener hears the school picked.
 */
public class SchoolFilterPopup extends FilterListPopup {

    public interface OnSchoolSelectedListener {
        void onSchoolSelected(Coach school);
    }

    private final List<Coach> schools;
    private OnSchoolSelectedListener listener;

    public SchoolFilterPopup(Context context, List<Coach> schools) {
        super(context);
        this.schools = schools;
        setLocation(null);
    }

    /** Shows each school's distance from the location (none for an unknown one). */
    public void setLocation(LatLng location) {
        List<String> rows = new ArrayList<>();
        for (Coach school : schools) {
            String distance = location == null ? ""
                    : LocationHelper.formatDistance(location, new LatLng(school.getLat(), school.getLng()));
            rows.add(distance.isEmpty() ? school.getName() : school.getName() + "  " + distance);
        }
        setItems(rows);
    }

    public void setOnSchoolSelectedListener(OnSchoolSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onPicked(int position) {
        if (listener != null) {
            listener.onSchoolSelected(schools.get(position));
        }
    }
}
