// Stand-in for the AMap search SDK (com.amap.api:search; no served version fits the code, which
// mixes its old and new API): one page of search results.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

    private final ArrayList<PoiItem> pois;
    private final PoiSearch.SearchBound bound;

    public PoiResult(ArrayList<PoiItem> pois, PoiSearch.SearchBound bound) {
        this.pois = pois;
        this.bound = bound;
    }

    /** The area searched, null for a search by city. */
    public PoiSearch.SearchBound getBound() {
        return bound;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
