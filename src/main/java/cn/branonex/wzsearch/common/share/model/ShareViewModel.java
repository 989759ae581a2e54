/*
 * Plain bean for one entry of the share grid. It holds the channel the entry stands for, the label
 * and icon resource that ShareAdapter draws, and a ShareModel, url and copy text carried
 * alongside.
 */
package cn.branonex.wzsearch.common.share.model;

import cn.branonex.wzsearch.common.share.EnumShareChannel;

public class ShareViewModel {
    /**
     * ShareViewFactory passes this to OnShareViewClickListener when the entry's grid cell is
     * tapped, so it decides which channel handles the share.
     */
    private EnumShareChannel type;
    private String           name;
    /**
     * Drawable resource id that the adapter sets as the icon view's background.
     */
    private int              imgRes;
    private String           url;
    private String           copyStr;
    private ShareModel       model;

    public String getCopyStr() {
        return copyStr;
    }

    public int getImgRes() {
        return imgRes;
    }

    public ShareModel getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public EnumShareChannel getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCopyStr(String copyStr) {
        this.copyStr = copyStr;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setModel(ShareModel model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(EnumShareChannel type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
