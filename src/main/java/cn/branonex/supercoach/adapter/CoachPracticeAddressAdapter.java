/*
 * Binds a coach's practice fields to rows that show each address, a selected or unselected style,
 * and an optional distance. A row whose entity is checked is drawn in the highlight color with the
 * selected icon, and binding it stores its adapter position in mTempPosition.
 */
package cn.branonex.supercoach.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.branonex.drivingtest.R;
import cn.branonex.supercoach.jsonbean.CoachCardInfo;

import java.util.List;

public class CoachPracticeAddressAdapter extends BaseQuickAdapter<CoachCardInfo.FieldsEntity, BaseViewHolder> {
    /**
     * Written only in convert, so it holds the last checked row that has been bound, and stays at
     * the int default of 0 until one is.
     */
    public int mTempPosition;

    public CoachPracticeAddressAdapter(List<CoachCardInfo.FieldsEntity> data) {
        super(R.layout.super_item_visiting_card_field, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CoachCardInfo.FieldsEntity item) {
        // An empty address is set to "" explicitly, so a recycled row drops the previous text.
        if (!TextUtils.isEmpty(item.address)) {
            helper.setText(R.id.super_coach_fields_item_location_address, item.address);
        } else {
            helper.setText(R.id.super_coach_fields_item_location_address, "");
        }
        if (item.isCheck) {
            mTempPosition = helper.getAdapterPosition();
            helper.setTextColor(R.id.super_coach_fields_item_location_address, Color.parseColor("#0093F0"));
            helper.setImageResource(R.id.super_coach_fields_item_location_icon, R.drawable.location_selected);
        } else {
            helper.setTextColor(R.id.super_coach_fields_item_location_address, Color.parseColor("#404040"));
            helper.setImageResource(R.id.super_coach_fields_item_location_icon, R.drawable.icon_location);
        }
        // With no distance the whole distance block is hidden. Otherwise the nearby tag shows only
        // on the first row, and "2.3" reads "距离我2.3Km".
        if (TextUtils.isEmpty(item.distance)) {
            helper.setVisible(R.id.ll_distance_controller, false);
        } else {
            if (helper.getAdapterPosition() == 0) {
                helper.setVisible(R.id.distance_nearby_tag, true);
            } else {
                helper.setVisible(R.id.distance_nearby_tag, false);
            }
            helper.setText(R.id.tv_distance_resume, "距离我" + item.distance + "Km");
            helper.setVisible(R.id.ll_distance_controller, true);
        }
    }
}
