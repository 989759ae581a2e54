package cn.branonex.drivingtest.model.pkgame;

/** A player of a past PK game. */
public class PKPlayer {
    public String id;
    public String uid;
    public String name;
    public String avatar;
}
