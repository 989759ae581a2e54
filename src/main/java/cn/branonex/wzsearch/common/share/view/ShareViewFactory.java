/*
 * Builds the share grid. factoryShareView inflates a layout, casts its root to GridView, attaches
 * a new ShareAdapter filled with the given items, and routes item taps to the registered
 * OnShareViewClickListener with the tapped entry's channel and the share type passed in. The
 * listener is read at tap time, so setOnShareViewClickListener may be called before or after the
 * view is built. Each build replaces the stored grid and adapter.
 */
package cn.branonex.wzsearch.common.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.branonex.drivingtest.R;
import cn.branonex.wzsearch.common.share.EnumShareChannel;
import cn.branonex.wzsearch.common.share.EnumShareType;
import cn.branonex.wzsearch.common.share.model.ShareViewModel;

import java.util.List;

public class ShareViewFactory {

    private Context mContext;
    private GridView mGridView;
    private ShareAdapter mAdapter;
    private OnShareViewClickListener mListener;
    public ShareViewFactory(Context context){
        this.mContext = context;
    }


    public View factoryShareView(final EnumShareType type, List<ShareViewModel> items){
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_content, null);
        // The inflated root itself must be a GridView, or this cast throws ClassCastException.
        mGridView = (GridView) view;
        mAdapter = new ShareAdapter(mContext);
        mGridView.setAdapter(mAdapter);
        // Null items leave the grid empty instead of failing.
        if(items!=null){
            mAdapter.updateItems(items);
        }

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener registered, taps are ignored.
                if(mListener != null){
                    mListener.onClick(mContext, ((ShareViewModel) mAdapter.getItem(position)).getType(), type);
                }
            }
        });
        return view;

    }

    public void setOnShareViewClickListener(OnShareViewClickListener listener){
        this.mListener = listener;
    }

    public interface OnShareViewClickListener{

        void onClick(Context context, EnumShareChannel channelType, EnumShareType type);
    }
}
