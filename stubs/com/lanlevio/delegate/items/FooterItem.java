// Stand-in for the delegate-adapter library com.lanlevio.delegate (no public artifact): the
// load-more row at the end of a list, drawn in the state the adapter holds.
package com.lanlevio.delegate.items;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

/**
 * One footer row showing the adapter's footer status ({@link RecyclerDelegateAdapter#getFooterStatus()}):
 * the subclass binds the row, and its {@link FooterState} draws each state. Gone shows no row.
 */
public abstract class FooterItem extends DelegateItem {

    public static final int STATUS_LOAD_MORE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_MORE = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_GONE = 4;

    /** How the row looks in each state. */
    public interface FooterState {
        void onError(ViewHolder holder);

        void onLoading(ViewHolder holder);

        void onNoMore(ViewHolder holder);

        void onIdle(ViewHolder holder);
    }

    private final int layoutId;
    private FooterState state;

    public FooterItem(int layoutId) {
        this.layoutId = layoutId;
    }

    protected abstract void bind(ViewHolder holder);

    public abstract FooterState createFooterState();

    private int status() {
        return getAdapter() == null ? STATUS_LOAD_MORE : getAdapter().getFooterStatus();
    }

    @Override
    public int getCount() {
        return status() == STATUS_GONE ? 0 : 1;
    }

    @Override
    public int getLayoutId(int position) {
        return layoutId;
    }

    @Override
    public void dispatchBind(ViewHolder holder, int position, int adapterPosition) {
        bind(holder);
        if (state == null) {
            state = createFooterState();
        }
        switch (status()) {
            case STATUS_LOADING:
                state.onLoading(holder);
                break;
            case STATUS_NO_MORE:
                state.onNoMore(holder);
                break;
            case STATUS_ERROR:
                state.onError(holder);
                break;
            default:
                state.onIdle(holder);
                break;
        }
    }
}
