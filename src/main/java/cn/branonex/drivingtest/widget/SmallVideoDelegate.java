/*
 * Binds video rows with show_type 1, content_type 1 and no ad marker through
 * HotRecommendView.bindSmallVideo, which also shows a duration parsed from the first video URL.
 */
package cn.branonex.drivingtest.widget;

import cn.branonex.drivingtest.model.Information;

import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

class SmallVideoDelegate extends MultiTypeItem<Information>.TypeDelegate {
    final HotRecommendView owner;

    SmallVideoDelegate(final HotRecommendView owner, MultiTypeItem<Information> itemTypes, int i) {
        itemTypes.super(i);
        this.owner = owner;

    }

    @Override
    protected void bind(ViewHolder holder, int position, int positionAtItems, final Information bean) {
        owner.bindSmallVideo(holder, position, bean);
    }

    @Override
    protected boolean matches(Information bean) {
        // Any other show_type with content_type 1 goes to BigVideoDelegate instead.
        return bean.viewType != 10
                && bean.getContent_type() == 1
                && bean.getShow_type() == 1;
    }
}
