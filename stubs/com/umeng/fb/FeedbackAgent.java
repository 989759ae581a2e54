// Stand-in for the Umeng feedback SDK's agent (on no registry). Its feedback screen talks to the
// vendor's service, which is not rebuilt: opening it does nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    /** Would open the vendor's feedback conversation; there is none here. */
    public void startFeedbackActivity() {
    }
}
