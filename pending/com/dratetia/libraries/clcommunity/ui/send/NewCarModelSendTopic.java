/*
 * Always shows the car guide and blocks sending whenever no car is chosen.
 */
package com.dratetia.libraries.clcommunity.ui.send;

/**
 * com.dratetia.libraries.clcommunity.ui.send
 *
 * 车型问答
 */
public class NewCarModelSendTopic extends BaseNewCarQASendTopic {

    @Override
    boolean shouldShowGuide() {
        showCarGuide();
        return false;
    }
}
