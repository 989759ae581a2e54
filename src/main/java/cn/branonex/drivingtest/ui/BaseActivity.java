package cn.branonex.drivingtest.ui;

/**
 * Base of the app's older screens: the app's screen base ({@link BaseActionBarActivity}) plus the tag
 * under which a screen queues its requests, so that they can be cancelled together.
 */
public class BaseActivity extends BaseActionBarActivity {

    /** Prefix of the tags of this screen's requests. */
    public String getRequestTag() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }

    /** Shows the back arrow, which leaves the screen. */
    protected void setHomeBackEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
