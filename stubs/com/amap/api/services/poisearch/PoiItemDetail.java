// Stand-in for the AMap search SDK (com.amap.api:search; no served version fits the code, which
// mixes its old and new API): the details of one point of interest (old API). The stand-in search
// never makes one; the type exists for OnPoiSearchListener.onPoiItemDetailSearched.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
