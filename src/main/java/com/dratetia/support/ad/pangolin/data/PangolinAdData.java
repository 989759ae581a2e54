package com.dratetia.support.ad.pangolin.data;

import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.data.ShowType;

/**
 * An ad delivered by the Pangle network. waitAfterClick: after a click the network shows its own
 * landing page, so the host screen waits instead of moving on.
 */
public class PangolinAdData extends AdData2 {

    private final boolean waitAfterClick;

    public PangolinAdData(String id, String text, String mediaUrl, String clickUrl, ShowType showType,
                          boolean waitAfterClick) {
        super(id, text, mediaUrl, clickUrl, showType);
        this.waitAfterClick = waitAfterClick;
    }

    public boolean isWaitAfterClick() {
        return waitAfterClick;
    }
}
