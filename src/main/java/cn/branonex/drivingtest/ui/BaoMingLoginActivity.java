/*
 * An Activity subclass marked deprecated, with no members of its own.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;

@Deprecated
public class BaoMingLoginActivity extends Activity {
}
