package cn.branonex.drivingtest.model.ad;

import com.dratetia.support.clad.model.AdModel;

/** An ad of the app's ad api: the ad plus the link it opens. */
public class AdItem extends AdModel {
    private String openURL;

    public String getOpenURL() {
        return openURL;
    }
}
