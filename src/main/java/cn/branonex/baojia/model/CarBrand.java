package cn.branonex.baojia.model;

/** A car brand; its cover photo URL has a "{0}" size placeholder. */
public class CarBrand {
    public long masterID;
    public String name;
    public String coverPhoto;
    public String spelling;
    public String[] newTags;

    public long getMasterID() {
        return masterID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public String getSpelling() {
        return spelling;
    }
}
