// Stand-in for the AMap search SDK (com.amap.api:search; no served version fits the code, which
// mixes its old and new API): a search for points of interest. It reaches no server: every search reports one fixed
// failure (no result, error code 27, "network failure") to the listener, on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class PoiSearch {

    /** The error code reported for every search: the search could not reach its server. */
    public static final int ERROR_NETWORK = 27;

    /** Receives the results of a search. */
    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int errorCode);

        /** The answer to a detail search (old API); the stand-in makes none. */
        default void onPoiItemDetailSearched(PoiItemDetail detail, int errorCode) {
        }

        /** The answer to a search by id (new API); the stand-in makes none. */
        default void onPoiItemSearched(com.amap.api.services.core.PoiItem item, int errorCode) {
        }
    }

    /** What to search: keyword, category and city, and which page. */
    public static class Query {

        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle around a point that the search keeps to. */
    public static class SearchBound {

        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Starts the search; the listener is answered later on the main thread. */
    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(new java.util.ArrayList<>(), bound), ERROR_NETWORK);
                }
            }
        });
    }
}
