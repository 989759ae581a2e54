package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;

import cn.branonex.baojia.SubCarListActivity;
import cn.branonex.baojia.model.Series;

/** Picks another car of the series: the series' car page, whose choice comes back as a car-selected event. */
public final class SelectCarTypeActivity {
    private SelectCarTypeActivity() {
    }

    public static void enter(Context context, Series series, String pos) {
        Intent intent = new Intent(context, SubCarListActivity.class);
        intent.putExtra(SubCarListActivity.EXTRA_SERIAL_ID, series.getSerialID());
        intent.putExtra(SubCarListActivity.EXTRA_SERIAL_NAME, series.getAliasName());
        context.startActivity(intent);
    }
}
