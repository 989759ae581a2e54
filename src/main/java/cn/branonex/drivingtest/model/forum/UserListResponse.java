package cn.branonex.drivingtest.model.forum;

/** Answer of the forum's user lists (members, fuel givers): code 1 and a page of users. */
public class UserListResponse {
    private int code;
    private UserListData data;

    public int getCode() {
        return code;
    }

    public UserListData getData() {
        return data;
    }
}
