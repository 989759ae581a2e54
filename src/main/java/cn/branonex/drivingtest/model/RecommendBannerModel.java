package cn.branonex.drivingtest.model;

/** A banner of the recommended reading list. */
public class RecommendBannerModel {
}
