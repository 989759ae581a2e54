package cn.branonex.baojia.db;

import android.content.Context;

import cn.branonex.baojia.manager.CompareManager;
import cn.branonex.baojia.model.Car;
import cn.branonex.baojia.model.CarTypeModel;

import java.util.ArrayList;
import java.util.List;

/** Reads the compare list kept on the device. */
public class CompareCarDbAccessor {
    private final CompareManager compareManager;

    public CompareCarDbAccessor(Context context) {
        compareManager = new CompareManager(context);
    }

    /** The number of cars in the compare list. */
    public int queryCount() {
        return compareManager.getCount();
    }

    public int count() {
        return queryCount();
    }

    /** The cars from the offset on, at most limit of them, as the host app lists them. */
    public List<CarTypeModel> query(String offset, String limit) {
        List<CarTypeModel> models = new ArrayList<>();
        for (Car car : compareManager.getCars(offset, limit)) {
            CarTypeModel model = new CarTypeModel();
            model.car_id = car.getCar_id();
            model.car_name = car.getCar_name();
            model.seriesName = car.seriesName;
            model.seriesLogo = car.seriesLogo;
            models.add(model);
        }
        return models;
    }
}
