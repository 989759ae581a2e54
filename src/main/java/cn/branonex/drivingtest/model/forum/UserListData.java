package cn.branonex.drivingtest.model.forum;

import java.util.List;

import cn.branonex.drivingtest.model.dratetia.UserInfo;

/** A page of a forum's users, the signed-in user's own entry (myrank) and the next page's cursor (null at the end). */
public class UserListData {
    private List<UserInfo> users;
    private UserInfo myrank;
    private String pos;

    public List<UserInfo> getUsers() {
        return users;
    }

    public UserInfo getMyrank() {
        return myrank;
    }

    public String getPos() {
        return pos;
    }
}
