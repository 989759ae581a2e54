package cn.branonex.drivingtest.model.vip;

import android.os.Parcel;
import android.os.Parcelable;

/** A VIP product on sale: prices in yuan as text, titles, and its kind (vipkc_product_type 2 is the all-subject VIP). */
public class ProductListModel implements Parcelable {
    private String product_id;
    private String price;
    private String orig_price;
    private String discount_title;
    private String activity_title;
    private String describe_title;
    private String show_recommend_tag;
    private int vipkc_product_type;
    private int is_recommend;

    public ProductListModel() {
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getPrice() {
        return price;
    }

    public String getOrig_price() {
        return orig_price;
    }

    public String getDiscount_title() {
        return discount_title;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public String getDescribe_title() {
        return describe_title;
    }

    public String getShow_recommend_tag() {
        return show_recommend_tag;
    }

    public int getVipkc_product_type() {
        return vipkc_product_type;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    protected ProductListModel(Parcel in) {
        product_id = in.readString();
        price = in.readString();
        orig_price = in.readString();
        discount_title = in.readString();
        activity_title = in.readString();
        describe_title = in.readString();
        show_recommend_tag = in.readString();
        vipkc_product_type = in.readInt();
        is_recommend = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_id);
        dest.writeString(price);
        dest.writeString(orig_price);
        dest.writeString(discount_title);
        dest.writeString(activity_title);
        dest.writeString(describe_title);
        dest.writeString(show_recommend_tag);
        dest.writeInt(vipkc_product_type);
        dest.writeInt(is_recommend);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductListModel> CREATOR = new Creator<ProductListModel>() {
        @Override
        public ProductListModel createFromParcel(Parcel in) {
            return new ProductListModel(in);
        }

        @Override
        public ProductListModel[] newArray(int size) {
            return new ProductListModel[size];
        }
    };
}
