/*
 * Holds one skinnable attribute found on a view: a type key such as android_background, the plain
 * attribute name, and the resource it referenced by id, type and entry name. Instances are made
 * only through the nested Builder, whose build() hands every collected value to the private
 * constructor. The shown parsers fill all five fields from one resource id. The type key, id and
 * reference type can be read and replaced afterwards through the getters and setters.
 */
package com.dratetia.support.skinmanager.attr;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * 解析具体view/特定属效果的model
 * <p>
 * 由属性解析器根据View的属性集合，通过属性对应的资源ID获取资源的类型和名称后构建。
 */
public class CLSMSkinAttr {

    //属性类型标记 eg:android_background
    private String attrType;
    //属性名称 eg:background
    private String attrName;

    //属性值的引用的资源id
    private int attrValueReferenceId;
    //属性值的引用的资源type
    private String attrValueReferenceType;
    //属性值的引用的资源名称 eg: bg_green
    private String attrValueReferenceName;


    /**
     * Copies the builder's current values; any field never set on the builder stays null, or 0 for
     * the id.
     */
    private CLSMSkinAttr(Builder builder) {
        this.attrType = builder.attrType;
        this.attrName = builder.attrName;
        this.attrValueReferenceId = builder.attrValueReferenceId;
        this.attrValueReferenceType = builder.attrValueReferenceType;
        this.attrValueReferenceName = builder.attrValueReferenceName;
    }

    @NonNull
    public String getAttrType() {
        return attrType;
    }

    public void setAttrType(String attrType) {
        this.attrType = attrType;
    }

    public int getAttrValueReferenceId() {
        return attrValueReferenceId;
    }

    public void setAttrValueReferenceId(int attrValueReferenceId) {
        this.attrValueReferenceId = attrValueReferenceId;
    }

    public String getAttrValueReferenceType() {
        return attrValueReferenceType;
    }

    public void setAttrValueReferenceType(String attrValueReferenceType) {
        this.attrValueReferenceType = attrValueReferenceType;
    }

    //链式实例化
    public static class Builder {
        private String attrType;
        private String attrName;
        private int attrValueReferenceId;
        private String attrValueReferenceType;
        private String attrValueReferenceName;

        public Builder attrType(@NonNull String attrType) {
            this.attrType = attrType;
            return this;
        }

        /**
         * The shown parsers only call this with an id they have already checked is not 0.
         */
        public Builder attrValueReferenceId(@IntRange(from = 0) int refId) {
            this.attrValueReferenceId = refId;
            return this;
        }

        public Builder attrValueReferenceType(String refType) {
            this.attrValueReferenceType = refType;
            return this;
        }

        public Builder attrName(String attrName) {
            this.attrName = attrName;
            return this;
        }

        public Builder attrValueReferenceName(String attrValueReferenceName) {
            this.attrValueReferenceName = attrValueReferenceName;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's values at that moment, so later
         * changes to the same builder do not alter instances already built.
         */
        public CLSMSkinAttr build() {
            return new CLSMSkinAttr(this);
        }
    }

}
