package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;

/** Hands the picked city back to the screen that opened the city list, and closes the list. */
final class CityResults {
    private CityResults() {
    }

    static void finishWith(Activity activity, String id, String fid, String name) {
        Intent data = new Intent();
        data.putExtra(CityListDratetiaActivity.EXTRA_CITY_ID, id);
        data.putExtra(CityListDratetiaActivity.EXTRA_CITY_FID, fid);
        data.putExtra(CityListDratetiaActivity.EXTRA_CITY_NAME, name);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
