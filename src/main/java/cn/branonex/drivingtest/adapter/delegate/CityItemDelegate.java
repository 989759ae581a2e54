package cn.branonex.drivingtest.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.multitype.ItemViewBinder;
import com.lanlevio.delegate.holder.ViewHolder;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.apply.CityInfo;

/** The head row of the test places: the city they are of. */
public class CityItemDelegate extends ItemViewBinder<CityInfo, ViewHolder> {
    private final Context context;

    public CityItemDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_test_place_city, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CityInfo city) {
        holder.setText(R.id.tv_test_place_city, TextUtils.isEmpty(city.getCityName())
                ? context.getString(R.string.test_place_no_city) : context.getString(R.string.test_place_city, city.getCityName()));
    }
}
