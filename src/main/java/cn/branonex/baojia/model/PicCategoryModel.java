package cn.branonex.baojia.model;

/** A picture category of a series (exterior, interior, ...): one tab of the picture browser. */
public class PicCategoryModel {
    public String cate_id;
    public String cate_name;
}
