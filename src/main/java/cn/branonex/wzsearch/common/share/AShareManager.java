package cn.branonex.wzsearch.common.share;

import cn.branonex.wzsearch.common.share.model.ShareModel;

/**
 * Shares a {@link ShareModel} to one place (one manager per channel, see ShareManagerUtils) and
 * tells the registered listener how it went.
 */
public abstract class AShareManager {
    /** Read when each outcome arrives, so unregistering stops later reports. */
    protected OnShareListener shareListener;

    public abstract void share(ShareModel model);

    public void registerShareListener(OnShareListener listener) {
        this.shareListener = listener;
    }

    public void unRegisterShareListener() {
        this.shareListener = null;
    }

    /** The stages of one share, each tagged with its channel. */
    public interface OnShareListener {
        void shareStart(EnumShareChannel channel);

        void shareSuccess(EnumShareChannel channel);

        void shareFail(EnumShareChannel channel);

        void shareCancel(EnumShareChannel channel);
    }
}
