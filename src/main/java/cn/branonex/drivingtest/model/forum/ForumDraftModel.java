package cn.branonex.drivingtest.model.forum;

import java.util.List;

import cn.branonex.wzsearch.model.forum.TopicImageModel;

/**
 * A post or reply saved as a draft (or while it is being sent): where it goes (fid, or tid and the
 * quoted reply), its text, pictures, voice and extras. stype is the kind (1 topic, 2 reply, 3
 * question, 5 ...), state the sending state, pub 1 once published.
 */
public class ForumDraftModel {
    private long did;
    private String fid;
    private String tid;
    private String uid;
    private String authId;
    private String bname;
    private String title;
    private String content;
    private String at_friend;
    private long ctime;
    private int state;
    private int pub;
    private int stype;
    private String tagId;
    private String quote;
    private String voicePath;
    private int voiceSec;
    private String exposureType;
    private String exposureCarno;
    private List<TopicImageModel> imgPath;
    private DraftExtra draftExtra;

    public long getDid() {
        return did;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAt_friend() {
        return at_friend;
    }

    public void setAt_friend(String at_friend) {
        this.at_friend = at_friend;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPub() {
        return pub;
    }

    public void setPub(int pub) {
        this.pub = pub;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setQuote(int quotePid) {
        this.quote = String.valueOf(quotePid);
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public int getVoiceSec() {
        return voiceSec;
    }

    public void setVoiceSec(int voiceSec) {
        this.voiceSec = voiceSec;
    }

    public String getExposureType() {
        return exposureType;
    }

    public void setExposureType(String exposureType) {
        this.exposureType = exposureType;
    }

    public String getExposureCarno() {
        return exposureCarno;
    }

    public void setExposureCarno(String exposureCarno) {
        this.exposureCarno = exposureCarno;
    }

    public List<TopicImageModel> getImgPath() {
        return imgPath;
    }

    public void setImgPath(List<TopicImageModel> imgPath) {
        this.imgPath = imgPath;
    }

    public DraftExtra getDraftExtra() {
        return draftExtra;
    }

    public void setDraftExtra(DraftExtra draftExtra) {
        this.draftExtra = draftExtra;
    }

    /** Extras of a draft: short and long videos, the question tags and the feature it belongs to. */
    public static class DraftExtra {
        private List<String> videoPath;
        private List<String> longVideoPath;
        private String ask_tag;
        private String featureId;

        public List<String> getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(List<String> videoPath) {
            this.videoPath = videoPath;
        }

        public List<String> getLongVideoPath() {
            return longVideoPath;
        }

        public void setLongVideoPath(List<String> longVideoPath) {
            this.longVideoPath = longVideoPath;
        }

        public String getAsk_tag() {
            return ask_tag;
        }

        public void setAsk_tag(String ask_tag) {
            this.ask_tag = ask_tag;
        }

        public String getFeatureId() {
            return featureId;
        }

        public void setFeatureId(String featureId) {
            this.featureId = featureId;
        }
    }

    /** A picture of a draft: the local file, its description, upload state and uploaded address; type 1 picture, 2 video. */
    public static class Image {
        private Long imageId;
        private long imageDraftId;
        private String imageUrl;
        private String imageDescribe;
        private int imageState;
        private String imageSuccessUrl;
        private int type;

        public Long getImageId() {
            return imageId;
        }

        public void setImageId(Long imageId) {
            this.imageId = imageId;
        }

        public long getImageDraftId() {
            return imageDraftId;
        }

        public void setImageDraftId(long imageDraftId) {
            this.imageDraftId = imageDraftId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageDescribe() {
            return imageDescribe;
        }

        public void setImageDescribe(String imageDescribe) {
            this.imageDescribe = imageDescribe;
        }

        public int getImageState() {
            return imageState;
        }

        public void setImageState(int imageState) {
            this.imageState = imageState;
        }

        public String getImageSuccessUrl() {
            return imageSuccessUrl;
        }

        public void setImageSuccessUrl(String imageSuccessUrl) {
            this.imageSuccessUrl = imageSuccessUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
