package cn.branonex.drivingtest.utils;

import android.util.SparseArray;

import cn.branonex.drivingtest.app.AppFlags;

/** The licence classes the app knows by name, by their car-type code. */
public final class CarTypeRegistry {
    public static final SparseArray<String> CAR_TYPE_NAMES = new SparseArray<>();

    static {
        for (int carType : new int[]{1, 2, 4, 8}) {
            CAR_TYPE_NAMES.put(carType, AppFlags.getCarTypeName(carType));
        }
    }

    private CarTypeRegistry() {
    }
}
