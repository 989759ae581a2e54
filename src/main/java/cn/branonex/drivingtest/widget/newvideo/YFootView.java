/*
 * Footer row for a ListView or RecyclerView that shows load-more state and asks an OnMoreListener
 * for the next page. A request starts either when the footer is tapped or when the list stops
 * scrolling at its last item. The host attaches the footer with setListView and then sets its
 * state after each page: showLoading marks a request in flight, showFootText and its wrappers set
 * a prompt and choose tap or automatic mode, and hideFoot detaches it. The tap handler and the
 * scroll listeners share the flags: loading blocks repeats until the next state call clears it,
 * and footerRemoved records whether the ListView footer must be added back.
 */
package cn.branonex.drivingtest.widget.newvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;

import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * 列表底部加载更多
 */
public class YFootView extends LinearLayout{

    /** 点击加载更多 ,底部已移除 ,正在加载 ,自动加载*/
    private boolean clickRefreshMore = false , footerRemoved = false,loading = false,autoRefreshMore= true;
    private Context context;
    private LinearLayout footView;
    private TextView moreText;
    private ProgressBar moreProgress;
    /** 上拉监听器,到了最底部的上拉加载操作 */
    private OnMoreListener onMoreListener;
    /**
     * Set by setListView(ListView); only then do showLoading, updateFootState and hideFoot add or
     * remove this view as a ListView footer.
     */
    private ListView listView;
    /**
     * Set by setListView(RecyclerView); for it the footer is shown or hidden in place rather than
     * added or removed.
     */
    private RecyclerView recyclerView;

    /**
     * Main constructor: res is the background drawable for the inner bg view, and the footer
     * starts GONE until a show method makes it visible.
     */
    public YFootView(Context context, int res) {
        super(context);
        this.context = context;
        footView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_list_y_foot_view, null);
        // Width is fixed to the full screen width in pixels, so the footer spans the whole screen.
        footView.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(footView);
        footView.setVisibility(GONE);
        moreText = footView.findViewById(R.id.moreTextView);
        moreProgress = footView.findViewById(R.id.moreProgress);
        footView.findViewById(R.id.bg).setBackgroundResource(res);//加载底部图片
        // A tap loads only when the last state call chose tap mode; updateFootState also disables
        // the view when tap mode is off.
        footView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickRefreshMore) {//如果点击刷新是true
                    //显示加载状态
                    showLoading();
                    //刷新数据请求访问接口
                    if (onMoreListener != null) {
                        onMoreListener.getMore();
                    }
                }
            }
        });

    }

    public YFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFooterRemoved() {
        return footerRemoved;
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        // Set before getMore runs so the scroll listeners won't start a second request while this
        // one is pending; updateFootState and hideFoot clear it.
        loading = true;
        moreText.setText("正在加载更多");
        moreProgress.setVisibility(VISIBLE);
        //显示底部局部刷新
        footView.setVisibility(VISIBLE);
        // Adds the footer back to the ListView if hideFoot removed it, so the spinner can be seen.
        if (footerRemoved && listView != null) {
            listView.addFooterView(this);
            footerRemoved = false;
        }
        if (footerRemoved && recyclerView != null) {
            setVisibility(VISIBLE);
            footerRemoved = false;
        }
    }

    public void showDefaultFoot(){
        showFootText("查看更多", true);
    }
    
    /**
     * 显示文字建议
     * @param text 文字内容
     * @param isClick 是否可以点击加载
     */
    public void showFootText(String text , boolean isClick){
        // Tap and automatic modes exclude each other here: isClick true means a tap loads and
        // reaching the end does not, and false means the opposite.
        updateFootState(text, isClick, !isClick);//不可点击时自动加载
    }

    /**
     * Sets the prompt, hides the spinner and ends the loading state; autoRefreshMore decides
     * whether reaching the list's end calls getMore, isClick whether a tap does. Example:
     * showNoMore passes ("没有更多了", false, false), so neither path fires.
     */
    public void updateFootState(String text , boolean isClick ,boolean autoRefreshMore ) {
        moreText.setText(text);
        moreProgress.setVisibility(GONE);
        footView.setVisibility(VISIBLE);
        if (footerRemoved && listView != null) {
            listView.addFooterView(this);
            footerRemoved = false;
        }
        /**
         * 不可点击时禁用底部点击
         */
        if (!isClick) {
            footView.setEnabled(false);
        } else {
            footView.setEnabled(true);
        }
        this.autoRefreshMore = autoRefreshMore;
        //可点击加载
        this.clickRefreshMore = isClick;
        loading = false;
        if (footerRemoved && recyclerView != null) {
            footView.setVisibility(VISIBLE);
            footerRemoved = false;
        }
    }

    /**
     *  显示按钮
     * @param isClick 是否可以点击
     */
    public void showFootButton( boolean isClick){
        showFootText("查看更多", isClick);
    }
        

    /** The last page came: says so, and neither a tap nor the end of the list asks for more. */
    public void showNoMore() {
        updateFootState("没有更多了", false, false);
    }

    /** More pages may come: the footer offers them again (by a tap when {@code isClick}, else at the list's end). */
    public void resetMore(boolean isClick) {
        showFootButton(isClick);
    }

    /** A full page came: more are asked for at the list's end. */
    public void showLoadMore() {
        resetMore(false);
    }

    /** Same as {@link #showFootText(String, boolean)}. */
    public void showMessage(String text, boolean isClick) {
        showFootText(text, isClick);
    }

    /**
     * 隐藏底部加载
     */
    public void hideFoot() {
        // Both load triggers are switched off before detaching, so a hidden footer does not call
        // getMore.
        this.clickRefreshMore = false;
        this.autoRefreshMore = false;
        loading = false;
        // For a ListView the footer is removed outright; showLoading or updateFootState adds it
        // back.
        if (!footerRemoved && listView != null) {
            listView.removeFooterView(this);
            footerRemoved = true;
        }
        if (!footerRemoved && recyclerView != null) {
            footView.setVisibility(GONE);
            footerRemoved = true;
        }
    }

    /**
     * Unlike the constructor's res, which goes on the inner bg view, this sets the background of
     * the whole footer layout and adds 15dp of padding above and below.
     */
    public void setFootViewBackground(int resid) {
        footView.setBackgroundResource(resid);
        footView.setPadding(0, DensityUtils.dip2px(15.0F), 0, DensityUtils.dip2px(15.0F));
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        // setOnScrollListener replaces any scroll listener the ListView already had.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (autoRefreshMore && !loading){ //未在加载中
                    // Fires only when the last adapter position (headers and footers included) is
                    // visible and the list holds at least one row besides headers and footers.
                    // Example: 1 header, 10 rows and 1 footer give a count of 12; with last
                    // visible position 11 and 12 > 2, loading starts once scrolling stops.
                    if (YFootView.this.listView.getLastVisiblePosition() == YFootView.this.listView.getCount() - 1
                            && YFootView.this.listView.getCount() > YFootView.this.listView.getFooterViewsCount()
                            + YFootView.this.listView.getHeaderViewsCount()) {
                        // Waiting for SCROLL_STATE_IDLE gives one request when the scroll ends,
                        // not one for each state change.
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            //显示加载状态
                            showLoading();
                            //刷新数据请求访问接口
                            if (onMoreListener != null) {
                                onMoreListener.getMore();
                            }
                        }
                    }
                }

            }

            public void onScroll(AbsListView view , int firstVisibleItem ,
                    int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnMoreListener(OnMoreListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }

    public void setListView(RecyclerView listView) {
        this.recyclerView = listView;
        // addOnScrollListener adds to the RecyclerView's listeners instead of replacing them.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                if (autoRefreshMore && !loading) {
                    // Compares the layout position of the last attached child with the adapter's
                    // last index: with 20 items the check passes when that child is at position
                    // 19. A null adapter means no request.
                    if (recyclerView.getAdapter() != null &&
                            recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1))
                                    == recyclerView.getAdapter().getItemCount() - 1) {
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            //显示加载状态
                            showLoading();
                            //刷新数据请求访问接口
                            if (onMoreListener != null) {
                                onMoreListener.getMore();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * Convenience constructor: builds the footer, then attaches it to the given list.
     */
    public YFootView(Context context, int res, ListView listView) {
        this(context, res);
        setListView(listView);
    }

    public YFootView(Context context, int res, RecyclerView listView) {
        this(context, res);
        setListView(listView);
    }

    /**
     * unSelectColor becomes the prompt text colour.
     */
    public YFootView(Context context, int res ,int unSelectColor, ListView listView) {
        this(context, res);
        moreText.setTextColor(unSelectColor);
        setListView(listView);
    }

    /**
     * Implemented by the host to fetch the next page; the host then reports the result through
     * showLoadMore, showNoMore, resetMore or hideFoot.
     */
    public interface OnMoreListener {
        void getMore();
    }
}
