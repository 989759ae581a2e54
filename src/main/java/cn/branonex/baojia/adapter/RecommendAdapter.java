package cn.branonex.baojia.adapter;

import android.content.Context;

import cn.branonex.baojia.ui.adapter.RecommendCarAdapter;

/** The older name of the recommended series' rows. */
public class RecommendAdapter extends RecommendCarAdapter {
    public RecommendAdapter(Context context) {
        super(context);
    }
}
