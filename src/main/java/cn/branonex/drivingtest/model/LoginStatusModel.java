package cn.branonex.drivingtest.model;

/** Whether the user's login is still valid on the server; status 0 means it has expired. */
public class LoginStatusModel {
    public int status;
}
