package cn.branonex.drivingtest.model.forum;

import java.io.Serializable;

/**
 * A picture of a post or article: address, thumbnail, description and size (pixels, as text).
 * webviewImgTagId is the id of its img tag in an article page.
 */
public class ImageModel implements Serializable {
    private String url;
    /** {@link cn.branonex.drivingtest.model.image.ImageModelType}: a picture (the default) or "more". */
    private int type;
    private String thumb;
    private String desc;
    private String width;
    private String height;
    private String webviewImgTagId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWebviewImgTagId() {
        return webviewImgTagId;
    }

    public void setWebviewImgTagId(String webviewImgTagId) {
        this.webviewImgTagId = webviewImgTagId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
