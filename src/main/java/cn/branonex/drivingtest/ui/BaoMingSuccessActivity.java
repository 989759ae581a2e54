package cn.branonex.drivingtest.ui;

import android.app.Activity;

/**
 * 报名成功
 */
@Deprecated
public class BaoMingSuccessActivity extends Activity {
}
