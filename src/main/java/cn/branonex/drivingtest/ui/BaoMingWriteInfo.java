package cn.branonex.drivingtest.ui;

import android.app.Activity;

/**
 * 填写学员信息页面
 */
@Deprecated
public class BaoMingWriteInfo extends Activity {
}
