package cn.branonex.drivingtest.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.extend.CachePolicy;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.config.SettingsStore;
import cn.branonex.drivingtest.model.school.Coach;
import cn.branonex.drivingtest.ui.popup.CoacheListFilterView;
import cn.branonex.drivingtest.utils.LocationHelper;

/**
 * The city's schools on a map (the city stored for the school screens), the nearest one's
 * coaches under it (the first one's while the learner's place is unknown). The screen that holds it gives the toolbar, whose title names the city.
 */
public class MapFragment extends Fragment {

    public interface MapFragmentListener {
        Toolbar getToolbar();
    }

    private MapView mapView;
    private CoacheListFilterView schoolView;
    private TextView emptyView;
    private MapFragmentListener listener;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = context instanceof MapFragmentListener ? (MapFragmentListener) context : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cs_map, container, false);
        mapView = root.findViewById(R.id.cs_map);
        mapView.onCreate(savedInstanceState);
        schoolView = root.findViewById(R.id.cs_map_school);
        emptyView = root.findViewById(R.id.cs_map_empty);
        reload();
        return root;
    }

    /** Loads the stored city's schools again. */
    public void reload() {
        SettingsStore store = AppConfig.getSettingsStore();
        if (listener != null && store.getCityTitle() != null) {
            TextView title = listener.getToolbar().findViewById(R.id.abs_title);
            if (title != null) {
                title.setText(store.getCityTitle());
            }
        }
        LatLng here = AppConfig.getInstance().getLatLng();
        RequestManager.addToQueue(RequestManager.getCoachDistribution(1, here.latitude, here.longitude, store.getCity(),
                0, 0, CachePolicy.NETWORK_ELSE_CACHE, response -> {
                    if (mapView != null && isAdded()) {
                        show(store.getCity(), response == null ? null : response.getData(), here);
                    }
                }), "map of schools");
    }

    private void show(String city, List<Coach> schools, LatLng here) {
        boolean none = schools == null || schools.isEmpty();
        emptyView.setVisibility(none ? View.VISIBLE : View.GONE);
        schoolView.setVisibility(none ? View.GONE : View.VISIBLE);
        mapView.getMap().clear();
        if (none) {
            return;
        }
        AMap map = mapView.getMap();
        Coach nearest = schools.get(0);
        for (Coach school : schools) {
            LatLng point = new LatLng(school.getLat(), school.getLng());
            map.addMarker(new MarkerOptions().position(point).title(school.getName()));
            boolean located = here.latitude != 0 || here.longitude != 0;
            if (located && LocationHelper.distance(here, point) < LocationHelper.distance(here, new LatLng(nearest.getLat(), nearest.getLng()))) {
                nearest = school;
            }
        }
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(nearest.getLat(), nearest.getLng())));
        schoolView.bind(city, nearest, here);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }
}
