package cn.branonex.drivingtest.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 报名
 */
@Deprecated
public class BaoMingActivity extends FragmentActivity {

}
