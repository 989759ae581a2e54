package cn.branonex.drivingtest.ui.bbs;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.bbs.helper.ReplyOperationDialog;
import cn.branonex.drivingtest.widget.dialog.CertTypeDialog;

/**
 * Carries out the moderator action chosen in the reply sheet on the article screen: delete the
 * reply, ban its author (which also hides the reply) or lift the ban. The sheet closes first.
 */
public class ReplyOperationListener implements CertTypeDialog.ItemClickListener {
    private static final String REASON = "前台操作";

    private final InformationDetailActivity activity;
    private final ReplyToMeModel reply;
    private final UserInfo user;

    public ReplyOperationListener(InformationDetailActivity activity, ReplyToMeModel reply, UserInfo user) {
        this.activity = activity;
        this.reply = reply;
        this.user = user;
    }

    @Override
    public void onClickPb(int index) {
        if (activity.actionDialog != null) {
            activity.actionDialog.dismiss();
        }
        if (index == ReplyOperationDialog.OPERATION_DELETE) {
            activity.deleteReplyItem(reply, 0, user, REASON);
        } else if (index == ReplyOperationDialog.OPERATION_BAN) {
            if (user != null && user.getIs_ban() == 1) {
                activity.canceShutHeiWu(reply, user);
            } else {
                activity.deleteReplyItem(reply, 1, user, REASON);
            }
        }
    }
}
