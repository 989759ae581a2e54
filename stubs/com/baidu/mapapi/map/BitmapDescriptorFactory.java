// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): makes
// marker icons.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** An icon of the view as it is drawn now. */
    public static BitmapDescriptor fromView(android.view.View view) {
        return view == null ? null : new BitmapDescriptor(0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
