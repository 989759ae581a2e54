package cn.branonex.baojia.model;

/** A page of a car's photos for the photo viewer. */
public class CarPicListResult extends PicListResponse {
}
