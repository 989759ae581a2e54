package cn.branonex.drivingtest.app;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.service.DownloadQuestionService;

/** Switches of the app's modes and facts about licence classes, read where screens decide what to show. */
public final class AppFlags {

    private AppFlags() {
    }

    /** Name of a licence class: 1 car, 2 bus, 4 truck, 8 motorcycle. */
    public static String getCarTypeName(int carType) {
        switch (carType) {
            case 2:
                return "客车";
            case 4:
                return "货车";
            case 8:
                return "摩托车";
            default:
                return "小车";
        }
    }

    /** Whether the user holds VIP of any subject (from the server's VIP data). */
    public static boolean isVip() {
        return VipSubjectStageAgent.getInstance().isVip(-1);
    }

    /** Whether the user holds VIP; VIP is sold by subject, the same for every licence class. */
    public static boolean isVip(int licenseType) {
        return isVip();
    }

    /** Whether the user holds the VIP of all subjects (VIP kind 2). */
    public static boolean isSupremeVip() {
        VipInfo info = VipSubjectStageAgent.getInstance().getVipInfo();
        return info != null && info.getASVipType() == 2;
    }

    /** VIP offers are not shown to users who already hold VIP. */
    public static boolean shouldHideVipPop() {
        return isVip();
    }

    /** The simplified app: fewer entries, skills shown as plain pages. */
    public static boolean isLiteMode() {
        return AppPrefs.getInstance().getBoolean("lite_mode", false);
    }

    /** Restricted mode hides the financial offers among the welfare entries. */
    public static boolean isRestrictedMode() {
        return AppPrefs.getInstance().getBoolean("restricted_mode", false);
    }

    /** Mock exams are judged by their stored score (the local database keeps one per exam). */
    public static boolean isExamScoreMode() {
        return true;
    }

    /**
     * Whether the question bank of the licence class must still be downloaded: the app ships the
     * small-car bank, other classes need theirs fetched once.
     */
    public static boolean checkQuestionBank(int carType) {
        if (carType == 1 || carType == -1) {
            return false;
        }
        return DownloadQuestionService.getLocalVersion(JKApplication.getAppContext(), carType) == 0;
    }

    /** Professional licence classes (128, 256) whose exams run 60 and 90 minutes. */
    public static boolean isSpecialLicense(int licenseType) {
        return licenseType == 128 || licenseType == 256;
    }

    /** The VIP course needs a licence class; until one is chosen the user must pick it. */
    public static boolean isChangeCarTypeRequired() {
        return AppPrefs.getInstance().getCarType() == -1;
    }

    /** Same as {@link #isRestrictedMode()}: offers such as the VIP advert stay hidden. */
    public static boolean isAdRestricted() {
        return isRestrictedMode();
    }

    /** Professional qualification classes (16 and up), whose exams have their own counts. */
    public static boolean isSpecialModel(int appModel) {
        return appModel >= 16;
    }

    /** Same as {@link #isExamScoreMode()}. */
    public static boolean isScoreMode() {
        return isExamScoreMode();
    }

    /** The VIP entries (the floating VIP banner) are switched off in the simplified app. */
    public static boolean isVipEntryDisabled() {
        return isLiteMode();
    }
}
