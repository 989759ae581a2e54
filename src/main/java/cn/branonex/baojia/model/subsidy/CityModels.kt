package cn.branonex.baojia.model.subsidy

/** A city of the subsidy city list; group is the letter it is listed under. */
open class CityInfo2(var cityName: String? = null, var cityCode: String? = null) {
    var group: String? = null
}

/** A city as the server lists it, with its pinyin for sorting. */
class CityModel : CityInfo2() {
    var py: String? = null
}

/** The located city's row: "定位中..." (code "-2") while locating, "定位失败" (code "-1") after a failure. */
class LocationData(var data: CityInfo2?)

/** The hot cities, shown above the list. */
class JsonHotCityData {
    var list: List<CityModel>? = null
}

/** All cities, with the time the list was last changed. */
class CityListData {
    var uptime: String? = null
    var dataList: List<CityModel>? = null
}
