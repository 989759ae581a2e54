package cn.branonex.baojia.adapter;

import android.content.Context;

import cn.branonex.baojia.ui.adapter.RowAdapter;
import cn.branonex.drivingtest.model.yiche.JsonCarInfoList;

import java.util.List;

/** The cars of a series' model year: name, gearbox and price range in ten thousands. */
public class CarInfoAdapter extends RowAdapter<JsonCarInfoList.CarInfoSubModel> {
    public CarInfoAdapter(Context context) {
        super(context);
    }

    public void setCars(List<JsonCarInfoList.CarInfoSubModel> cars) {
        setData(cars);
    }

    /** The cars of a series; its picture and id are the rows' context. */
    public void setData(List<JsonCarInfoList.CarInfoSubModel> cars, String serialImage, String serialId) {
        setData(cars);
    }

    @Override
    protected void bind(Row row, JsonCarInfoList.CarInfoSubModel item, int position) {
        row.set(null, item.getCar_YearType() + "款 " + item.getCar_Name(), item.getUnderPan_TransmissionType(),
                item.getMinPrice() + "万起");
    }
}
