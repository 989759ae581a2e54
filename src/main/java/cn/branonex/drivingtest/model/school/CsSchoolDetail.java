package cn.branonex.drivingtest.model.school;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A driving school's page: its figures, training fields, services and coupons. */
public class CsSchoolDetail {
    private int id;
    private String name;
    private String icon;
    private int is_v;
    private float stars;
    private int comments_num;
    private int coach_num;
    private int visits_num;
    private int queries_num;
    private int enrolls_num;
    private String address;
    private double lat;
    private double lng;
    private String introduction;
    private String desc;
    private String tel;
    private int has_inquiry;
    private List<String> features;
    private List<FieldsEntity> fields;
    private List<FavorInfoEntity> favor_info;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
    public int getIs_v() { return is_v; }
    public float getStars() { return stars; }
    public int getComments_num() { return comments_num; }
    public int getCoach_num() { return coach_num; }
    public int getVisits_num() { return visits_num; }
    public int getQueries_num() { return queries_num; }
    public int getEnrolls_num() { return enrolls_num; }
    public String getAddress() { return address; }
    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public String getIntroduction() { return introduction; }
    public String getDesc() { return desc; }
    public String getTel() { return tel; }
    public int getHas_inquiry() { return has_inquiry; }
    public void setHas_inquiry(int has_inquiry) { this.has_inquiry = has_inquiry; }
    public List<String> getFeatures() { return features; }
    public List<FieldsEntity> getFields() { return fields; }
    public List<FavorInfoEntity> getFavor_info() { return favor_info; }

    /** A training field of the school. */
    public static class FieldsEntity implements Parcelable {
        private String name;
        private String address;
        private double lat;
        private double lng;
        private ArrayList<String> pics;

        public String getName() { return name; }
        public String getAddress() { return address; }
        public double getLat() { return lat; }
        public double getLng() { return lng; }
        public ArrayList<String> getPics() { return pics; }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelJson.write(this, dest);
        }

        public static final Parcelable.Creator<FieldsEntity> CREATOR = new ParcelJson<>(FieldsEntity.class);
    }

    /** A coupon of the school; has_get is 1 once the learner took it. */
    public static class FavorInfoEntity {
        private int id;
        private String favor_name;
        private String school_name;
        private long favor_etime;
        private int has_get;

        public int getId() { return id; }
        public String getFavor_name() { return favor_name; }
        public String getSchool_name() { return school_name; }
        public long getFavor_etime() { return favor_etime; }
        public int getHas_get() { return has_get; }
        public void setHas_get(int has_get) { this.has_get = has_get; }
    }
}
