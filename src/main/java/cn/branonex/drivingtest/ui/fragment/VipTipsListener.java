package cn.branonex.drivingtest.ui.fragment;

import cn.branonex.drivingtest.widget.dialog.TranceVipTipsDialog;

/**
 * Closing the VIP guide over the learning page: the page, scrolled to show the VIP entry under
 * the guide, goes back to its top.
 */
public class VipTipsListener implements TranceVipTipsDialog.OnConfirmListener {
    private final Subject14FragmentLearn fragment;

    public VipTipsListener(Subject14FragmentLearn fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        if (fragment.mDragContent != null && fragment.isAdded()) {
            fragment.mDragContent.smoothScrollTo(0, 0);
        }
    }
}
