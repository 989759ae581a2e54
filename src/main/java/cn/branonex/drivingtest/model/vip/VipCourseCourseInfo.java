/*
 * Holds the data for a VIP course purchase screen: display texts, prices, recommended coach and
 * course info, payment result URLs, a coupon and a product list. Gson fills it from JSON, using
 * the @SerializedName keys where given and the field names otherwise. It is also a Parcelable, so
 * it can travel between Android components. writeToParcel writes the strings first, then the
 * nested Parcelables, then the product list. The protected Parcel constructor must read them back
 * in exactly that order. CouponInfoModel follows the same write-then-read-in-order pattern for its
 * four strings.
 */
package cn.branonex.drivingtest.model.vip;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipCourseCourseInfo implements Parcelable {

    /**
     * Maps the JSON key show_coupon_code_input; an int field stays 0 when the key is absent.
     */
    @SerializedName("show_coupon_code_input")
    public int showCouponCodeInput;
    /**
     * These public fields carry no annotations, so Gson matches them by their own names as JSON
     * keys.
     */
    public String open_quanke_vip_recommend_coach;
    public RecommendCoach recommend_coach;
    public RecommendVipkcInfo recommend_vipkc_info;
    public String pay_success_url;
    public String quanke_pay_success_url;

    public List<String> top_play_msgs;

    @Expose
    @SerializedName("upgrade_title")
    private String upgrade_title;
    @Expose
    @SerializedName("upgrade_price")
    private String upgrade_price;
    @Expose
    @SerializedName("valid_tips")
    private String valid_tips;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("orig_price")
    private String orig_price;
    @Expose
    @SerializedName("tips_text")
    private String tips_text;
    @Expose
    @SerializedName("product_list")
    private List<ProductListModel> product_list;

    /**
     * 推荐的教练信息
     */
    private RefereeModel link_coach_info;

    /**
     * 购买时提示使用的优惠券文案
     */
    @Expose
    @SerializedName("discount_title")
    private String discount_title;

    //红包
    @Expose
    @SerializedName("coupon_info")
    private CouponInfoModel coupon_info;

    private LinkOperateInfo link_cooperater_info;

    public CouponInfoModel getCoupon_info() {
        return coupon_info;
    }

    public String getDiscount_title() {
        return discount_title;
    }

    public RefereeModel getLink_coach_info() {
        return link_coach_info;
    }

    public LinkOperateInfo getLink_cooperater_info() {
        return link_cooperater_info;
    }

    public String getOrig_price() {
        return orig_price;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this object.
     */
    public List<ProductListModel> getProduct_list() {
        return product_list;
    }

    public String getTips_text() {
        return tips_text;
    }

    public String getUpgrade_price() {
        return upgrade_price;
    }

    public String getUpgrade_title() {
        return upgrade_title;
    }

    public String getValid_tips() {
        return valid_tips;
    }

    public void setCoupon_info(CouponInfoModel coupon_info) {
        this.coupon_info = coupon_info;
    }

    public void setDiscount_title(String discount_title) {
        this.discount_title = discount_title;
    }

    public void setOrig_price(String orig_price) {
        this.orig_price = orig_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTips_text(String tips_text) {
        this.tips_text = tips_text;
    }

    public void setUpgrade_price(String upgrade_price) {
        this.upgrade_price = upgrade_price;
    }

    public void setUpgrade_title(String upgrade_title) {
        this.upgrade_title = upgrade_title;
    }

    public void setValid_tips(String valid_tips) {
        this.valid_tips = valid_tips;
    }

    /**
     * Coupon data with four string fields; a coupon_info key in the JSON becomes one of these.
     */
    public static class CouponInfoModel implements Parcelable {
        /**
         * readParcelable in the outer constructor finds this CREATOR to rebuild a CouponInfoModel
         * from the parcel.
         */
        public static final Creator<CouponInfoModel> CREATOR = new Creator<CouponInfoModel>() {
            @Override
            public CouponInfoModel createFromParcel(Parcel source) {
                return new CouponInfoModel(source);
            }

            @Override
            public CouponInfoModel[] newArray(int size) {
                return new CouponInfoModel[size];
            }
        };

        public String title;
        public String coupon_type;
        public String coupon_id;
        public String coupon_money;

        public CouponInfoModel() {
        }

        @Override
        public int describeContents() {
            // 0 tells Android the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of these four writes must match the four reads in the Parcel constructor;
            // swapping one pair would swap those values on the receiving side.
            dest.writeString(this.title);
            dest.writeString(this.coupon_type);
            dest.writeString(this.coupon_id);
            dest.writeString(this.coupon_money);
        }

        protected CouponInfoModel(Parcel in) {
            this.title = in.readString();
            this.coupon_type = in.readString();
            this.coupon_id = in.readString();
            this.coupon_money = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The ten strings come first, then five Parcelables, then the typed list; the Parcel
     * constructor relies on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.upgrade_title);
        dest.writeString(this.upgrade_price);
        dest.writeString(this.valid_tips);
        dest.writeString(this.price);
        dest.writeString(this.orig_price);
        dest.writeString(this.tips_text);
        dest.writeString(this.discount_title);
        dest.writeString(this.open_quanke_vip_recommend_coach);
        dest.writeString(this.pay_success_url);
        dest.writeString(this.quanke_pay_success_url);
        // writeParcelable also records the concrete class name, and a null field is written as a
        // null marker that reads back as null.
        dest.writeParcelable(this.coupon_info, flags);
        dest.writeParcelable(this.link_coach_info, flags);
        dest.writeParcelable(this.recommend_coach, flags);
        dest.writeParcelable(this.recommend_vipkc_info, flags);
        dest.writeParcelable(this.link_cooperater_info, flags);
        // writeTypedList writes the element count, or -1 for a null list, then each element;
        // createTypedArrayList turns -1 back into null.
        dest.writeTypedList(this.product_list);
    }

    public VipCourseCourseInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; reading one value out of order
     * would shift every later value.
     */
    protected VipCourseCourseInfo(Parcel in) {
        this.upgrade_title = in.readString();
        this.upgrade_price = in.readString();
        this.valid_tips = in.readString();
        this.price = in.readString();
        this.orig_price = in.readString();
        this.tips_text = in.readString();
        this.discount_title = in.readString();
        this.open_quanke_vip_recommend_coach = in.readString();
        this.pay_success_url = in.readString();
        this.quanke_pay_success_url = in.readString();
        // The class loader lets readParcelable resolve the CREATOR of the class named in the
        // parcel.
        this.coupon_info = in.readParcelable(CouponInfoModel.class.getClassLoader());
        this.link_coach_info = in.readParcelable(RefereeModel.class.getClassLoader());
        this.recommend_coach = in.readParcelable(RecommendCoach.class.getClassLoader());
        this.recommend_vipkc_info = in.readParcelable(RecommendVipkcInfo.class.getClassLoader());
        this.link_cooperater_info = in.readParcelable(LinkOperateInfo.class.getClassLoader());
        this.product_list = in.createTypedArrayList(ProductListModel.CREATOR);
    }

    public static final Creator<VipCourseCourseInfo> CREATOR = new Creator<VipCourseCourseInfo>() {
        @Override
        public VipCourseCourseInfo createFromParcel(Parcel source) {
            return new VipCourseCourseInfo(source);
        }

        @Override
        public VipCourseCourseInfo[] newArray(int size) {
            return new VipCourseCourseInfo[size];
        }
    };
}
