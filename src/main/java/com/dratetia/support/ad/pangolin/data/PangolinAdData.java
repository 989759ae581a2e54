package com.dratetia.support.ad.pangolin.data;

import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.data.ShowType;

/**
 * An ad delivered by the Pangle network. waitAfterClick: after a click the network shows its own
 * landing page, so the host screen waits instead of moving on.
 */
public class PangolinAdData extends AdData2 {

    private final boolean waitAfterClick;
    /** The network's slot (code id) this ad is asked from. */
    private String codeId;

    public PangolinAdData(String id, String text, String mediaUrl, String clickUrl, ShowType showType,
                          boolean waitAfterClick) {
        super(id, text, mediaUrl, clickUrl, showType);
        this.waitAfterClick = waitAfterClick;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    /**
     * The network showed or the user clicked its ad; these would be reported to the maker's ad server,
     * which is not rebuilt here.
     */
    public void onSdkExposure(android.view.View view) {
    }

    public void onSdkClick(android.view.View view) {
    }

    public void onAdShow(android.view.View view) {
    }

    public void onAdClick(android.view.View view) {
    }

    public boolean isWaitAfterClick() {
        return waitAfterClick;
    }
}
