package cn.branonex.drivingtest.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * 报名
 */
@Deprecated
public class BaoMingActivity extends FragmentActivity {

}
