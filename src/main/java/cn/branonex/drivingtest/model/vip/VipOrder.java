/*
 * Holds one VIP order as parsed by Gson: serial number, order id, the list of payment channel
 * names, a type code and the order amount as text. Two fields are stored under names that differ
 * from their JSON keys. It implements Parcelable, so an order can be passed between Android
 * components. Fields are written to and read from the parcel in the same fixed order.
 */
package cn.branonex.drivingtest.model.vip;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VipOrder implements Parcelable {

    @Expose
    @SerializedName("serial_number")
    private String serial_number;

    @Expose
    @SerializedName("order_id")
    private String order_id;

    @Expose
    @SerializedName("channels")
    private ArrayList<String> channels;

    /**
     * JSON key vipkc_type is stored in vip_type; getVipType and setVipType expose it.
     */
    @SerializedName("vipkc_type")
    private int vip_type;

    /**
     * The amount arrives under the JSON key order_money and is kept as a string, so no numeric
     * rounding takes place.
     */
    @SerializedName("order_money")
    private String price;

    public ArrayList<String> getChannels() {
        return channels;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getPrice() {
        return price;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public int getVipType() {
        return vip_type;
    }

    public void setChannels(ArrayList<String> channels) {
        this.channels = channels;
    }

    public void setOrderId(String order_id) {
        this.order_id = order_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setVipType(int vip_type) {
        this.vip_type = vip_type;
    }

    /**
     * Builds a readable dump of all five fields, for example VipOrder{serial_number='…',
     * order_id='…', channels=[…], vip_type=1, price='…'}.
     */
    @Override
    public String toString() {
        return "VipOrder{" +
                "serial_number='" + serial_number + '\'' +
                ", order_id='" + order_id + '\'' +
                ", channels=" + channels +
                ", vip_type=" + vip_type +
                ", price='" + price + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serial_number);
        dest.writeString(this.order_id);
        // writeStringList writes -1 for a null list, and createStringArrayList then returns null,
        // so a missing channel list stays null after the trip.
        dest.writeStringList(this.channels);
        dest.writeInt(this.vip_type);
        dest.writeString(this.price);
    }

    public VipOrder() {
    }

    /**
     * Reads the string, string, list, int, string sequence that writeToParcel writes.
     */
    protected VipOrder(Parcel in) {
        this.serial_number = in.readString();
        this.order_id = in.readString();
        this.channels = in.createStringArrayList();
        this.vip_type = in.readInt();
        this.price = in.readString();
    }

    public static final Parcelable.Creator<VipOrder> CREATOR = new Parcelable.Creator<VipOrder>() {
        @Override
        public VipOrder createFromParcel(Parcel source) {
            return new VipOrder(source);
        }

        @Override
        public VipOrder[] newArray(int size) {
            return new VipOrder[size];
        }
    };
}
