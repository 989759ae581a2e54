package cn.branonex.drivingtest.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

/** The hot topics data of the forum. */
public class TieZiDataBean {
    /** A hot topic tag: its id, name ("#...#"), forum and page. */
    public static class TagInfoBean implements Parcelable {
        private String id;
        private String name;
        private String fid;
        private String link;

        public TagInfoBean() {
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFid() {
            return fid;
        }

        public String getLink() {
            return link;
        }

        protected TagInfoBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            fid = in.readString();
            link = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(fid);
            dest.writeString(link);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TagInfoBean> CREATOR = new Creator<TagInfoBean>() {
            @Override
            public TagInfoBean createFromParcel(Parcel in) {
                return new TagInfoBean(in);
            }

            @Override
            public TagInfoBean[] newArray(int size) {
                return new TagInfoBean[size];
            }
        };
    }
}
