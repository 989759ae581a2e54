package cn.branonex.drivingtest.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.volley.extend.GsonHelper;

/**
 * What the play page shows: a recorded video or a live stream, with its forum thread (tid), counts
 * and the school or official tag. It travels in an intent as its own JSON.
 */
public abstract class PlayItem implements Parcelable {
    private String tid;
    private String school_name;
    private int play_num;
    private int posts;
    private int admires;
    private int is_official;
    private String tag;

    public abstract String getId();

    public abstract String getTitle();

    public abstract int getCourse();

    /** The cover picture shown until playback starts. */
    public abstract String getVideoPic();

    protected abstract String getPlayUrl();

    public Uri getPlayUri() {
        String url = getPlayUrl();
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /** Live streams start at once; a recorded video waits for the play button. */
    public boolean autoPlay() {
        return false;
    }

    public String getTid() {
        return tid;
    }

    public String getSchoolName() {
        return school_name;
    }

    public int getPlayNum() {
        return play_num;
    }

    public int getPosts() {
        return posts;
    }

    public int getAdmiresNum() {
        return admires;
    }

    public void setAdmiresNum(int admires) {
        this.admires = admires;
    }

    public int getIsOfficial() {
        return is_official;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHelper.getGsonInstance().toJson(this));
    }

    /** Reads back what writeToParcel wrote, as the given class. */
    protected static <T extends PlayItem> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return GsonHelper.getGsonInstance().fromJson(source.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
