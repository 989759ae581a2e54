package cn.branonex.drivingtest.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

/** The hot topics data of the forum: a tag, whether its talk is closed ("1") and its topics. */
public class TieZiDataBean {
    public TagInfoBean tag_info;
    public String close_talk;
    public java.util.List<ForumTopicModel> topics;

    /** A hot topic tag: its id, name ("#...#"), forum and page. */
    public static class TagInfoBean implements Parcelable {
        /** The forum a tag without its own forum posts into, on the test and the production server. */
        public static final String TEST_FID = "1001";
        public static final String PRODUCTION_FID = "2001";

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

        public void setFid(String fid) {
            this.fid = fid;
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
