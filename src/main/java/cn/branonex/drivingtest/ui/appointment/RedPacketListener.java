package cn.branonex.drivingtest.ui.appointment;

import cn.branonex.drivingtest.model.appointment.Redpack;

/** Hears what the learner does with a lesson's red packet dialog. */
public interface RedPacketListener {
    /** The packet was given to the coach. */
    void onRedPacketPayed(Redpack redpack);

    /** The learner chose to give it. */
    void onRedPacketGo(Redpack redpack);

    /** The learner closed the dialog. */
    void onRedpacketClose(Redpack redpack);
}
