package cn.branonex.baojia.widget;

import android.content.Context;
import android.widget.ListView;

/** The footer of a paged list of the older screens (see {@link FootView}). */
public class LoadMoreFooter extends FootView {

    /** Asked for the next page. */
    public interface OnMoreListener extends LoadMoreListener {
        void onLoadMore();

        @Override
        default void getMore() {
            onLoadMore();
        }
    }

    public LoadMoreFooter(Context context, int backgroundRes) {
        super(context, backgroundRes);
    }

    public LoadMoreFooter(Context context, int backgroundRes, ListView listView) {
        this(context, backgroundRes);
        setListView(listView);
    }

    public void showMore() {
        showLoadMore();
    }
}
