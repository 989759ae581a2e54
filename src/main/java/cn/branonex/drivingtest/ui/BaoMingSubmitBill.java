package cn.branonex.drivingtest.ui;

import android.app.Activity;

/**
 * 提交订单
 */
@Deprecated
public class BaoMingSubmitBill extends Activity {
}
