package cn.branonex.drivingtest.model.apply;

import java.util.List;

import cn.branonex.drivingtest.model.forum.TopicBanner;

/**
 * A city of the sign-up part with its place data (ids, names, pinyin for search, Baidu
 * coordinates) and the city's sign-up settings: the consult result page's gift entry, the
 * banners of the consult result page and the direct-consult links.
 */
public class CityInfo {
    private String cityId;
    private String cityName;
    private String province_id;
    private String cityCode;
    private String pinyin;
    private String pinyinShort;
    private double bd_lat;
    private double bd_lng;
    private List<TopicBanner> randomlyConsultBanner;
    private LinkInfo directConsult;
    private LinkInfo directConsultNormal;
    /** How many have signed up in the city (digits). */
    private String enrolls;
    /** 1 when the city offers the one-tap coach (or school) consultation. */
    private int show_coach_consult;
    private int show_school_consult;
    public ActivityEntry consult_result_activity;
    /** "1" once this device has sent a coach consultation from a random pick. */
    public String device_consulted_coach_randomly;

    public CityInfo() {
    }

    public CityInfo(String cityId, String cityName, String provinceId) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.province_id = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyinShort() {
        return pinyinShort;
    }

    public double getBd_lat() {
        return bd_lat;
    }

    public double getBd_lng() {
        return bd_lng;
    }

    public List<TopicBanner> getRandomlyConsultBanner() {
        return randomlyConsultBanner;
    }

    public LinkInfo getDirectConsult() {
        return directConsult;
    }

    public LinkInfo getDirectConsultNormal() {
        return directConsultNormal;
    }

    /** A button text and the page it opens. */
    public static class LinkInfo {
        public String title;
        public String jump_url;
    }

    /** An entry picture and the page it opens. */
    public static class ActivityEntry {
        public String icon_url;
        public String url;
    }

    public String getEnrolls() {
        return enrolls;
    }

    public int getShow_coach_consult() {
        return show_coach_consult;
    }

    public int getShow_school_consult() {
        return show_school_consult;
    }
}
