package cn.branonex.drivingtest.ui.bbs.forum;

/** A page of the users who gave the forum fuel, shown as the member list's pages are. */
public class FuelPageCallback extends MemberPageCallback {

    public FuelPageCallback(MemberListActivity activity, int pageSize, int mode) {
        super(activity, pageSize, mode);
    }
}
