package cn.branonex.baojia.model;

import java.util.List;

/** A series' picture browser: its categories and the service buttons under a picture. */
public class PicMainData {
    public List<PicCommonModel> common;
    public List<PicCategoryModel> multi_media_category;
}
