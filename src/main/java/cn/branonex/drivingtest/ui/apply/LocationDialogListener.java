package cn.branonex.drivingtest.ui.apply;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The location permission explanation was accepted: the POI screen asks for the permission. */
class LocationDialogListener implements Function0<Unit> {

    private final PoiListActivity activity;

    LocationDialogListener(PoiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        activity.requestLocation();
        return Unit.INSTANCE;
    }
}
