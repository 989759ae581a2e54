package cn.branonex.drivingtest.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

/** The order the server made for a service, as the common pay screen shows and pays it (yuan). */
public class ServicePayInfo implements Parcelable {
    private String id;
    private String name;
    private String desc;
    private float price;
    private float total_money;
    private float original_price;
    /** 1: the buyer's ID number is needed. */
    private int need_id_num;
    private String id_num;
    /** Opened after paying, to add the service's details. */
    private String add_service_url;

    public ServicePayInfo() {
    }

    protected ServicePayInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        desc = in.readString();
        price = in.readFloat();
        total_money = in.readFloat();
        original_price = in.readFloat();
        need_id_num = in.readInt();
        id_num = in.readString();
        add_service_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeFloat(price);
        dest.writeFloat(total_money);
        dest.writeFloat(original_price);
        dest.writeInt(need_id_num);
        dest.writeString(id_num);
        dest.writeString(add_service_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServicePayInfo> CREATOR = new Creator<ServicePayInfo>() {
        @Override
        public ServicePayInfo createFromParcel(Parcel in) {
            return new ServicePayInfo(in);
        }

        @Override
        public ServicePayInfo[] newArray(int size) {
            return new ServicePayInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public float getPrice() {
        return price;
    }

    public float getTotalMoney() {
        return total_money;
    }

    public float getOriginalPrice() {
        return original_price;
    }

    public void setOriginalPrice(float originalPrice) {
        this.original_price = originalPrice;
    }

    public int getNeedIdNum() {
        return need_id_num;
    }

    public String getIdNum() {
        return id_num;
    }

    public String getAddServiceUrl() {
        return add_service_url;
    }
}
