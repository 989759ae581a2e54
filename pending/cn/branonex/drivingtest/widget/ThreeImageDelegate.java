package cn.branonex.drivingtest.widget;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.a.b_2;
import com.lanlevio.delegate.holder.ViewHolder;

/**
 * Used for ordinary items that carry three or more images. Only the first three are shown.
 */
class ThreeImageDelegate extends b_2<Information>.a_2 {

    final HotRecommendView owner;

    ThreeImageDelegate(final HotRecommendView owner, b_2<Information> itemTypes, int i) {
        itemTypes.super(i);
        this.owner = owner;

    }

    @Override
    protected void a(ViewHolder holder, int position, int positionAtItems, final Information bean) {
        owner.bindThreeImages(holder, position, bean);
    }

    @Override
    protected boolean e(Information bean) {
        // Fewer than three images falls to the one-image or no-image delegate.
        return bean.viewType != 10
                && bean.getContent_type() != 1
                && !"4".equals(bean.getType())
                && bean.getImgs() != null
                && bean.getImgs().size() > 2;
    }
}
