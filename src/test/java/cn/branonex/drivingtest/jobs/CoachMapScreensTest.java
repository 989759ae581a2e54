package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.CoachListMapModel;
import cn.branonex.drivingtest.ui.CarLicenseMapActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

/** The road-test device's coach map: coaches by place, one coach's card or a place's coaches. */
@RunWith(RobolectricTestRunner.class)
public class CoachMapScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void theMapPlacesTheCoachesAndATapOpensThem() {
        CarLicenseMapActivity map = CommentScreensTest.open(CarLicenseMapActivity.class, new Intent());
        assertEquals("路考仪 · 模拟考试", ((TextView) map.findViewById(R.id.car_license_text_top)).getText().toString());
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.car_license_map)).getMap();
        List<Marker> markers = baiduMap.getMarkersInBounds(null);
        assertEquals(2, markers.size());

        Marker one = markers.get(0);
        assertEquals("C1001", ((CoachListMapModel.ListBean) one.getExtraInfo().getParcelable("coach_mark_detail")).coach_id);
        baiduMap.performMarkerClick(one);
        Intent card = shadowOf(map).getNextStartedActivity();
        assertEquals(SuperVisitingCardActivity.class.getName(), card.getComponent().getClassName());

        baiduMap.performMarkerClick(markers.get(1));
        Screens.settle(1000);
        AlertDialog dialog = (AlertDialog) Screens.dialog();
        assertNotNull(dialog);
        ListView coaches = dialog.findViewById(android.R.id.list) != null ? dialog.findViewById(android.R.id.list)
                : findList(dialog.getWindow().getDecorView());
        assertEquals(2, coaches.getCount());
        coaches.performItemClick(null, 1, 1);
        card = shadowOf(map).getNextStartedActivity();
        assertEquals("C1003", card.getStringExtra("coach"));

        CommentScreensTest.click(map, "car_license_text_enter");
        assertEquals(WebActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCityWithoutCoachesShowsTheTip() {
        AppPrefs.getInstance().putString("pre_location_citycode", "0755");
        AppPrefs.getInstance().putString("prefs_city_name", "深圳");
        CarLicenseMapActivity map = CommentScreensTest.open(CarLicenseMapActivity.class, new Intent());
        // the tip hops for a while above the map, then goes
        TextView tips = map.findViewById(R.id.car_license_tips);
        assertTrue(tips.getText().toString().startsWith("深圳还没有教练用我们的路考仪"));
        assertTrue(((MapView) map.findViewById(R.id.car_license_map)).getMap().getMarkersInBounds(null).isEmpty());
    }
}
