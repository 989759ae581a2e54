package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import cn.branonex.baojia.model.RankData;

/** A row of a sales rank list: the car's monthly sales. */
public class CarItemNumberViewProvider extends ItemViewProvider<CarItemNumberViewProvider.CarItemNumberItem, RankViews.Holder> {

    public static class CarItemNumberItem {
        final RankData.RankCar car;
        /** 0 all cars, 1 battery electric, 2 plug-in hybrid. */
        final int type;

        public CarItemNumberItem(RankData.RankCar car, int type) {
            this.car = car;
            this.type = type;
        }
    }

    @NonNull
    @Override
    protected RankViews.Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return RankViews.create(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RankViews.Holder holder, @NonNull CarItemNumberItem item) {
        RankViews.bind(holder, item.car, (item.type == 0 ? "月销量 " : "新能源月销量 ") + item.car.value + "辆");
    }
}
