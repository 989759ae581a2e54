package cn.branonex.drivingtest.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.branonex.drivingtest.model.yiche.CityInfo;

/** The stored type of the car-price city list: a list of provinces and direct-controlled cities. */
class CityListType extends TypeToken<List<CityInfo>> {
    CityListType(CityListYiCheActivity activity) {
    }
}
