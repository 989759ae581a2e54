package cn.branonex.drivingtest.model.vip;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/** The all-subject VIP offered next to a single-subject one: rolling titles, selling points and the product. */
public class RecommendVipkcInfo implements Parcelable {
    private List<String> top_title;
    private List<String> msg_list;
    private ProductListModel product_price_info;

    public RecommendVipkcInfo() {
    }

    public List<String> getTop_title() {
        return top_title;
    }

    public List<String> getMsg_list() {
        return msg_list;
    }

    public ProductListModel getProduct_price_info() {
        return product_price_info;
    }

    protected RecommendVipkcInfo(Parcel in) {
        top_title = in.createStringArrayList();
        msg_list = in.createStringArrayList();
        product_price_info = in.readParcelable(ProductListModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(top_title);
        dest.writeStringList(msg_list);
        dest.writeParcelable(product_price_info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendVipkcInfo> CREATOR = new Creator<RecommendVipkcInfo>() {
        @Override
        public RecommendVipkcInfo createFromParcel(Parcel in) {
            return new RecommendVipkcInfo(in);
        }

        @Override
        public RecommendVipkcInfo[] newArray(int size) {
            return new RecommendVipkcInfo[size];
        }
    };
}
