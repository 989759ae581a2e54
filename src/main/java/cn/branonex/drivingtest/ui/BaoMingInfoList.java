package cn.branonex.drivingtest.ui;

import android.app.Activity;

/**
 * 报名的学员信息
 */
@Deprecated
public class BaoMingInfoList extends Activity {
}
