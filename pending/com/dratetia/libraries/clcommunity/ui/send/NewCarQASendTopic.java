/*
 * Shows the car guide at most twice, counted by GuidePreferences, and at most once per fragment
 * instance; each time it shows, sending without a car is blocked, and afterwards it is allowed.
 */
package com.dratetia.libraries.clcommunity.ui.send;

import com.dratetia.libraries.clcommunity.utils.prefs.GuidePreferences;

/**
 * com.dratetia.libraries.clcommunity.ui.send
 *
 * 选车问答
 */
public class NewCarQASendTopic extends BaseNewCarQASendTopic {

    public static final int MAX_GUIDE_COUNT = 2;
    private boolean guideShown;

    @Override
    boolean shouldShowGuide() {
        int count = GuidePreferences.getShowCount(getActivity());
        if (count < MAX_GUIDE_COUNT &&
                !guideShown) {
            GuidePreferences.increaseShowCount(getActivity());
            showCarGuide();
            guideShown = true;
            return false;
        }
        return true;
    }

}
