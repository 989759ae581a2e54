package cn.branonex.drivingtest.model;

/** The pop-up shown to a user who left the VIP page without paying. */
public class VipPopupData {
    private PopupInfo popup_info;

    public PopupInfo getPopup_info() {
        return popup_info;
    }
}
