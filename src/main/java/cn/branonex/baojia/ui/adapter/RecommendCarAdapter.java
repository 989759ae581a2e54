package cn.branonex.baojia.ui.adapter;

import android.content.Context;

import cn.branonex.baojia.model.CarRecommendResponse.CarWithCanal;

/** Series recommended for a price and level. */
public class RecommendCarAdapter extends RowAdapter<CarWithCanal> {
    public RecommendCarAdapter(Context context) {
        super(context);
    }

    public void clearItems() {
        clear();
    }

    @Override
    protected void bind(Row row, CarWithCanal item, int position) {
        row.set(item.getPicture(), item.getName(), null, item.getPrice());
    }
}
