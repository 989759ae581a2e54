/*
 * Builds the list of buttons for the share dialog: a subclass names its channels in
 * initShareChannel, and getShareChannel turns each one into a ShareViewModel holding an icon
 * selector, a label and the channel type. The subclass also supplies, through getShareModel, the
 * content to send once a channel is picked. Every add method appends to the one btnModels list, so
 * getShareChannel empties it first and returns that same list each time.
 */
package cn.branonex.wzsearch.common.share;

import cn.branonex.drivingtest.R;
import cn.branonex.wzsearch.common.share.model.ShareModel;
import cn.branonex.wzsearch.common.share.model.ShareViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享数据提供者
 */
public abstract class AShareDataProvider {


    /**
     * 模型集合
     */
    protected List<ShareViewModel> btnModels = new ArrayList<>();

    /**
     * 初始化分享频道
     *
     * @return
     */
    protected abstract EnumShareChannel[] initShareChannel();

    /**
     * 获取分享模型
     *
     * @param channel
     * @return
     */
    protected abstract ShareModel getShareModel(EnumShareChannel channel);

    /**
     * 分享标题
     *
     * @return
     */
    protected String getShareTitle() {
        // Default dialog title; subclasses override it to show different text.
        return "分享到";
    }

    /**
     * 添加车友按钮
     */
    protected void addFriendBtn() {
        // Each add method follows one pattern: a new model with a drawable selector, a visible
        // label and the channel type that later picks the share manager. Adding the same channel
        // twice gives two buttons.
        ShareViewModel btnModel = new ShareViewModel();
        btnModel.setImgRes(R.drawable.selector_share_friends);
        btnModel.setName("车友");
        btnModel.setType(EnumShareChannel.TYPE_CHEYOU);
        btnModels.add(btnModel);
    }

    /**
     * 添加微信好友按钮
     */
    protected void addWeixinBtn() {
        ShareViewModel btnModel = new ShareViewModel();
        btnModel.setImgRes(R.drawable.selector_share_weixin);
        btnModel.setName("微信");
        btnModel.setType(EnumShareChannel.TYPE_WEIXIN);
        btnModels.add(btnModel);
    }

    /**
     * 添加微信朋友圈按钮
     */
    protected void addCircleBtn() {
        ShareViewModel btnModel = new ShareViewModel();
        btnModel.setImgRes(R.drawable.selector_share_weixin_circle);
        btnModel.setName("朋友圈");
        btnModel.setType(EnumShareChannel.TYPE_WEIXIN_CIRCLE);
        btnModels.add(btnModel);
    }

    /**
     * 添加QQ按钮
     */
    protected void addQQBtn() {
        ShareViewModel btnModel = new ShareViewModel();
        btnModel.setImgRes(R.drawable.selector_share_qq);
        btnModel.setName("QQ");
        btnModel.setType(EnumShareChannel.TYPE_QQ);
        btnModels.add(btnModel);
    }

    /**
     * 添加新浪微博按钮
     */
    protected void addSinaBtn() {
        ShareViewModel btnModel = new ShareViewModel();
        btnModel.setImgRes(R.drawable.selector_share_sina);
        btnModel.setName("新浪微博");
        btnModel.setType(EnumShareChannel.TYPE_SINA);
        btnModels.add(btnModel);
    }

    /**
     * 添加下载按钮
     */
    protected void addDownloadBtn() {
        ShareViewModel btnModel = new ShareViewModel();
        btnModel.setImgRes(R.drawable.selector_share_download);
        btnModel.setName("下载原图");
        btnModel.setType(EnumShareChannel.TYPE_DOWNLOAD);
        btnModels.add(btnModel);
    }

    /**
     * 复制连接按钮
     */
    protected void addCopyLinkBtn() {
        ShareViewModel btnModel = new ShareViewModel();
        btnModel.setImgRes(R.drawable.selector_share_copy);
        btnModel.setName("复制链接");
        btnModel.setType(EnumShareChannel.TYPE_COPY_LINK);
        btnModels.add(btnModel);
    }


    /**
     * 短信
     */
    protected void addSmsBtn() {
        ShareViewModel btnModel = new ShareViewModel();
        btnModel.setImgRes(R.drawable.selector_share_sms);
        btnModel.setName("短信");
        btnModel.setType(EnumShareChannel.TYPE_SMS);
        btnModels.add(btnModel);
    }

    /**
     * 刷新
     */
    protected void addRefresh() {
        ShareViewModel btnModel = new ShareViewModel();
        // Refresh has no case in ShareManagerUtils.getShareManager, so picking this button returns
        // no manager and nothing is shared.
        btnModel.setImgRes(R.drawable.selector_refresh_icon_bg);
        btnModel.setName("刷新");
        btnModel.setType(EnumShareChannel.TYPE_REFRESH);
        btnModels.add(btnModel);
    }

    /**
     * 获取分享视图
     *
     * @return
     */
    public List<ShareViewModel> getShareChannel() {
        //提供前清空以前的

        btnModels.clear();

        // Without the clear above, every call would append another copy of each button. A null
        // array returns null, which ShareHelper.setShareDataProvider takes to mean no dialog
        // should be built.
        EnumShareChannel[] channels = initShareChannel();
        if (channels == null) {
            return null;
        }
        for (int i = 0; i < channels.length; i++) {
            EnumShareChannel e = channels[i];
            // Only the eight channels with a case add a button; any other value, such as
            // TYPE_SINA, is skipped, so addSinaBtn runs only if a subclass calls it. Example:
            // {TYPE_WEIXIN, TYPE_QQ, TYPE_SINA} gives two buttons, Weixin then QQ, in array order.
            // A null element makes the switch throw NullPointerException.
            switch (e) {
                case TYPE_CHEYOU:
                    addFriendBtn();
                    break;

                case TYPE_WEIXIN:
                    addWeixinBtn();
                    break;

                case TYPE_WEIXIN_CIRCLE:
                    addCircleBtn();
                    break;

                case TYPE_QQ:
                    addQQBtn();
                    break;

                case TYPE_DOWNLOAD:
                    addDownloadBtn();
                    break;

                case TYPE_COPY_LINK:
                    addCopyLinkBtn();
                    break;

                case TYPE_SMS:
                    addSmsBtn();
                    break;

                case TYPE_REFRESH:
                    addRefresh();
                    break;

            }

        }
        // Returns the field itself, not a copy, so a caller holding an earlier result sees it
        // change on the next call.
        return btnModels;
    }
}
