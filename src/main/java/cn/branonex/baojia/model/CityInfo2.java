package cn.branonex.baojia.model;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.utils.CityUtils;

/** A city by id and name. */
public class CityInfo2 {
    public String cityId;
    public String cityName;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    /** The current city: the one {@link AppConfig#cityId} names, read each time. */
    public static CityInfo2 current() {
        return new CityInfo2() {
            @Override
            public String getCityId() {
                return AppConfig.cityId;
            }

            @Override
            public String getCityName() {
                return CityUtils.getCityName(AppConfig.cityId);
            }
        };
    }
}
