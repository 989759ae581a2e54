package com.dratetia.support.clchelunhelper.post.event;

import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;

/** The signed-in user's reply was sent: the reply as the server took it. */
public class AddReplyEvent {
    public final ReplyToMeModel model;

    public AddReplyEvent(ReplyToMeModel model) {
        this.model = model;
    }
}
