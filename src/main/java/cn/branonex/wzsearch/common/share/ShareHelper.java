/*
 * Runs the share dialog and the share itself. setShareDataProvider stores the provider and, when
 * it yields channels, builds a dialog whose content area holds the button view that
 * ShareViewFactory makes from the current type and channel list. shareWithDialog then wires the
 * button clicks and shows that dialog; a click runs doShare, informs the click listener and
 * dismisses the dialog. doShare, which share can also reach without the dialog, gets a manager for
 * the channel from ShareManagerUtils and passes it the registered OnShareListener and the
 * provider's ShareModel. The provider must be set before share or shareWithDialog, since both read
 * fields it fills.
 */
package cn.branonex.wzsearch.common.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.dialog.driverSeatLayout;
import cn.branonex.wzsearch.common.share.model.ShareModel;
import cn.branonex.wzsearch.common.share.view.ShareViewFactory;

/**
 * 分享助手
 */
public class ShareHelper {

    /**
     * 弹出对话框
     */
    private driverSeatLayout mDialog;

    /**
     * 上下文
     */
    private Activity mContext;

    /**
     * 当前的分享管理器
     */
    private AShareManager shareManager;


    private TextView titleTv;


    private LinearLayout container;


    /**
     * 分享视图构造器
     */
    private ShareViewFactory shareViewFactory;

    /**
     * 当前的频道数据提供接口
     */
    private AShareDataProvider modelProvider;

    /**
     * 分享视图点击监听
     */
    private OnClickShareListener shareListener;


    /**
     * 设置分享点击
     *
     * @param shareListener
     */
    public void setShareListener(OnClickShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * 获取数据提供者
     *
     * @return
     */
    public AShareDataProvider getShareDataProvider() {
        return modelProvider;
    }

    public OnClickShareListener getShareListener() {
        return shareListener;
    }


    /**
     * 注册分享监听
     */
    public void registerShareListener(AShareManager.OnShareListener listener) {
        // The listener is only stored here and reaches a manager when doShare creates one, so it
        // must be registered before sharing.
        this.mListenter = listener;
    }

    /**
     * 取消分享注册
     */
    public void unRegisterShareListener() {
        // Only the manager most recently created by doShare is held, so only that one is
        // unregistered.
        if (shareManager != null) {
            shareManager.unRegisterShareListener();
        }
        mListenter = null;
    }


    private EnumShareType type;
    private AShareManager.OnShareListener mListenter;

    public ShareHelper(Activity context) {
        this.mContext = context;
    }

    public ShareHelper(Activity context, EnumShareType type) {
        this.mContext = context;
        this.type = type;
    }

    /**
     * 准备分享数据
     */
    public void prepare(EnumShareType type) {
        // The type is read only when updateShareView builds the button view, so changing it after
        // setShareDataProvider leaves the shown layout as it was.
        this.type = type;
    }

    /**
     * 分享
     *
     * @param s
     */
    public void share(EnumShareChannel s) {
        if (mContext == null) {
            return;
        }
        doShare(s);
    }

    /**
     * 执行分享
     *
     * @param enumShareChannel
     */
    private void doShare(EnumShareChannel enumShareChannel) {
        if (mContext == null) {
            return;
        }
        // A new manager is made for every share. Channels with no manager, such as TYPE_REFRESH,
        // give null and nothing is shared.
        shareManager = ShareManagerUtils.getShareManager(mContext, enumShareChannel);
        if (shareManager != null) {
            //注册完成接口
            shareManager.registerShareListener(mListenter);

            //分享
            ShareModel share = modelProvider.getShareModel(enumShareChannel);
            shareManager.share(share);
        }
    }


    /**
     * 是否正在显示
     *
     * @return
     */
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }


    /**
     * 分享操作
     */
    public void shareWithDialog() {
        // mDialog and shareViewFactory are created in updateShareView, so this needs
        // setShareDataProvider to have found channels first.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        shareViewFactory.setOnShareViewClickListener(new ShareViewFactory.OnShareViewClickListener() {
            @Override
            public void onClick(Context context,EnumShareChannel channel, EnumShareType m) {
                // The share starts before the click listener is informed and before the dialog
                // closes.
                doShare(channel);
                if (shareListener != null) {
                    shareListener.onClickShare(context,channel, m);
                }
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    private void initDialog(Activity context) {
        mDialog = new driverSeatLayout(context);
        mDialog.setContentView(R.layout.widget_dialog_share_new);
        // The layout comes from the app's R class, while these ids come from
        // com.dratetia.clshare.R. container is checked for null in updateShareView.
        container = mDialog.findViewById(com.dratetia.clshare.R.id.dialog_content);
        titleTv = mDialog.findViewById(com.dratetia.clshare.R.id.share_title);

        mDialog.findViewById(com.dratetia.clshare.R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 更新视图
     *
     * @param modelProvider
     */
    private void updateShareView(AShareDataProvider modelProvider) {
        if (mContext == null) {
            return;
        }
        // A fresh dialog is built on every call and replaces the one mDialog held before.
        initDialog(mContext);

        titleTv.setText(modelProvider.getShareTitle());
        shareViewFactory = new ShareViewFactory(mContext);
        if (container != null) {
            //防止布局重叠
            container.removeAllViews();
            // getShareChannel runs again here. Because it clears its list first, this gives the
            // same buttons rather than a doubled list.
            View v = shareViewFactory.factoryShareView(type, modelProvider.getShareChannel());
            container.addView(v);
        }
    }

    /**
     * 点击按钮监听
     */
    public interface OnClickShareListener {
        /**
         * 分享点击
         *
         * @param channel 分享频道
         * @param type    分享类型
         */
        void onClickShare(Context context, EnumShareChannel channel, EnumShareType type);
    }

    /**
     * 设置分享模型
     */
    public void setShareDataProvider(AShareDataProvider shareModel) {
        this.modelProvider = shareModel;
        // When the provider returns null channels, no view is built and mDialog and
        // shareViewFactory keep their previous values.
        if (modelProvider.getShareChannel() != null) {
            updateShareView(shareModel);
        }
    }
}
