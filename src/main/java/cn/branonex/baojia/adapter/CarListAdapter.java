package cn.branonex.baojia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.drivingtest.model.yiche.JsonCarInfoList;

import java.util.List;

/** The cars of a series' model year on the older car screens; a tapped row goes to the listener. */
public class CarListAdapter extends CarInfoAdapter {

    /** Hears which car was tapped. */
    public interface OnCarClickListener {
        void onCarClick(JsonCarInfoList.CarInfoSubModel car);
    }

    private OnCarClickListener onCarClickListener;
    private boolean showButtons = true;

    public CarListAdapter(Context context) {
        super(context);
    }

    /** Whether rows offer their ask-price and loan buttons; the plain rows here have none to show. */
    public void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
    }

    public void setOnCarClickListener(OnCarClickListener listener) {
        this.onCarClickListener = listener;
    }

    /** The cars to list; the series' name, id, brand, picture and level are the rows' context. */
    public void setData(List<JsonCarInfoList.CarInfoSubModel> cars, String serialName, String serialId, String brandName,
            String carImage, String level) {
        setCars(cars);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final JsonCarInfoList.CarInfoSubModel car = getItem(position);
        view.setOnClickListener(v -> {
            if (onCarClickListener != null) {
                onCarClickListener.onCarClick(car);
            }
        });
        return view;
    }
}
