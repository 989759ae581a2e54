package cn.branonex.drivingtest.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.branonex.drivingtest.model.yiche.CityInfo;

/** The stored type of a province's cities in the car-price city list. */
class CitySubType extends TypeToken<List<CityInfo>> {
    CitySubType(CityListYiCheActivity activity) {
    }
}
