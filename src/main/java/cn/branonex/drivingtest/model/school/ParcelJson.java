package cn.branonex.drivingtest.model.school;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.extend.GsonHelper;

/** Parcels a model as its JSON, which is how the school api hands it over too. */
public final class ParcelJson<T extends Parcelable> implements Parcelable.Creator<T> {

    private final Class<T> type;

    public ParcelJson(Class<T> type) {
        this.type = type;
    }

    public static void write(Object model, Parcel dest) {
        dest.writeString(GsonHelper.getGsonInstance().toJson(model));
    }

    @Override
    public T createFromParcel(Parcel source) {
        return GsonHelper.getGsonInstance().fromJson(source.readString(), type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        return (T[]) java.lang.reflect.Array.newInstance(type, size);
    }
}
