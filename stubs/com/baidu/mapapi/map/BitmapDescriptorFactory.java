// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): makes
// marker icons.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
