package cn.branonex.drivingtest.model.apply;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A cash coupon that an apply order may use: type 1 takes money (yuan) off the amount, type 2 only
 * shows its title (a gift). recommend is 1 for the one the server suggests.
 */
public class Coupon implements Parcelable {
    private String id;
    private String title;
    private float money;
    private int type;
    private int recommend;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getMoney() {
        return money;
    }

    public int getType() {
        return type;
    }

    /** The coupon the server recommends, else the one taking most off; null for an empty list. */
    public static Coupon getRecommend(List<Coupon> coupons) {
        Coupon best = null;
        for (Coupon coupon : coupons) {
            if (coupon.recommend == 1) {
                return coupon;
            }
            if (best == null || coupon.money > best.money) {
                best = coupon;
            }
        }
        return best;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeFloat(money);
        dest.writeInt(type);
        dest.writeInt(recommend);
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            Coupon coupon = new Coupon();
            coupon.id = in.readString();
            coupon.title = in.readString();
            coupon.money = in.readFloat();
            coupon.type = in.readInt();
            coupon.recommend = in.readInt();
            return coupon;
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
