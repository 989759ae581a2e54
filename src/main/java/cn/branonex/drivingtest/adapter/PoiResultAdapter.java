package cn.branonex.drivingtest.adapter;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

/** Places found by a search: name and address. */
public class PoiResultAdapter extends CsRowAdapter<PoiItem> {

    public PoiResultAdapter(Context context, List<PoiItem> items) {
        super(context, items);
    }

    /** The places of a search, and the area it searched (kept by the search, not shown). */
    public void setData(List<PoiItem> items, PoiSearch.SearchBound bound) {
        setContents(items);
    }

    @Override
    protected CharSequence title(PoiItem item) {
        return item.getTitle();
    }

    @Override
    protected CharSequence desc(PoiItem item) {
        return item.getSnippet();
    }
}
