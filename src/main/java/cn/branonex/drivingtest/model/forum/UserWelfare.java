package cn.branonex.drivingtest.model.forum;

import java.util.List;

import cn.branonex.drivingtest.model.WelfareMenuItem;

/** The welfare menu of the user page. */
public class UserWelfare {
    private List<WelfareMenuItem> welfareMenu;

    public List<WelfareMenuItem> getWelfareMenu() {
        return welfareMenu;
    }
}
