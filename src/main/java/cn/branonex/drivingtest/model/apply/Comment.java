package cn.branonex.drivingtest.model.apply;

import java.io.Serializable;

import cn.branonex.drivingtest.model.appointment.Redpack;

/** A learner's comment on a lesson: stars and text, and the red packet it brought, if any. */
public class Comment implements Serializable {
    private float stars;
    private String content;
    private int has_redpack;
    private Redpack redpack;

    public float getStars() {
        return stars;
    }

    public String getContent() {
        return content;
    }

    public int getHasRedpack() {
        return has_redpack;
    }

    public Redpack getRedpack() {
        return redpack;
    }
}
