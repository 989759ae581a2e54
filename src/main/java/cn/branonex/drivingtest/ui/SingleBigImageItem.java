/*
 * Delegate for non-video items of type "4", drawn as one large image by the activity's
 * bindSingleBigImage and logged by position.
 */
package cn.branonex.drivingtest.ui;

import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.utils.LogUtils2;
import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

final class SingleBigImageItem extends MultiTypeItem<Information>.TypeDelegate {

    private final RecommendReadListAct activity;

    public SingleBigImageItem(RecommendReadListAct activity, MultiTypeItem<Information> owner, int xmlViewId) {
        owner.super(xmlViewId);
        this.activity = activity;
    }

    @Override
    protected boolean matches(Information bean) {
        // Type "4" decides here whatever the image count; the other image delegates exclude "4",
        // so no item matches twice.
        return bean.viewType != RecommendReadListAct.TYPE_BIG_VIDEO &&
                bean.getContent_type() != 1 && "4".equals(bean.getType());
    }

    @Override
    protected void bind(ViewHolder holder, int position, int positionAll, final Information bean) {
        activity.bindSingleBigImage(holder, position, bean);
        // Logs after binding the row.
        LogUtils2.log("position = " + position + " 单大图 ");
    }
}
