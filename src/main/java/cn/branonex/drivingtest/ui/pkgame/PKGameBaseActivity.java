/*
 * Gives PK game screens an onMessage that ignores every package, so subclasses override it only
 * when they handle replies.
 */
package cn.branonex.drivingtest.ui.pkgame;

import cn.branonex.drivingtest.model.h5.DataPackage;
import cn.branonex.drivingtest.model.pkgame.PKGameExamCallback;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

public class PKGameBaseActivity extends BaseActionBarActivity implements PKGameExamCallback{
    @Override
    public void onMessage(DataPackage message) {
    }

}
