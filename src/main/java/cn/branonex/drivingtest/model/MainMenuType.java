package cn.branonex.drivingtest.model;

/** What a menu row opens; a traffic-signs row shows how many signs it holds. */
public enum MainMenuType {
    TRAFFIC_SIGNS
}
