package cn.branonex.drivingtest.model.pkgame;

import cn.branonex.drivingtest.model.h5.DataPackage;

/** A PK game screen that hears the messages of the game connection. */
public interface PKGameExamCallback {
    void onMessage(DataPackage message);
}
