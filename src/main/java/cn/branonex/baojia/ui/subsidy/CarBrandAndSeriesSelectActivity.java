package cn.branonex.baojia.ui.subsidy;

import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.branonex.baojia.event.CarSelectEvent;
import cn.branonex.baojia.event.CarSelectedEvent;
import cn.branonex.baojia.ui.SelectCarBrandActivity;

/**
 * The subsidy page's car picker: the app's brand, series and car picker, whose chosen car goes out
 * as the {@link CarSelectEvent} (series, car, car id) that the subsidy page listens for.
 */
public class CarBrandAndSeriesSelectActivity extends SelectCarBrandActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CarBrandAndSeriesSelectActivity.class));
    }

    @Subscribe
    @Override
    public void onEventCarSelected(CarSelectedEvent event) {
        EventBus.getDefault().post(new CarSelectEvent(event.seriesName, event.carName, event.carId));
        finish();
    }
}
