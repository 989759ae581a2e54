// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): a marker
// icon.
package com.baidu.mapapi.map;

/** A marker icon, kept as the drawable resource it was made from. */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
