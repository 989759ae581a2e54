/*
 * Declares an empty activity that takes all of its behavior from BaseActionBarActivity.
 */
package cn.branonex.drivingtest.ui.vip;

import cn.branonex.drivingtest.ui.BaseActionBarActivity;

public class SchoolReportActivity extends BaseActionBarActivity{
}
