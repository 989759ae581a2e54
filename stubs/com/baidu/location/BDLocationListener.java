// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): receives
// location results.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
