package cn.branonex.business.model;

/** A banner of the mixed banner view. */
public class BannerItem {
}
