package cn.branonex.drivingtest.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import cn.branonex.baojia.model.RecommendCar;
import cn.branonex.drivingtest.model.h5.ApiResponse;

/**
 * The recommended cars for a {@link RecommendCarGroupView}: the first four fill its four slots
 * (title, line and picture); a slot without a car is hidden.
 */
class RecommendCarCallback implements Response.Listener<ApiResponse<ArrayList<RecommendCar>>>, Response.ErrorListener {
    private final RecommendCarGroupView view;

    RecommendCarCallback(RecommendCarGroupView view) {
        this.view = view;
    }

    @Override
    public void onResponse(ApiResponse<ArrayList<RecommendCar>> response) {
        if (response == null || response.getData() == null) {
            return;
        }
        ArrayList<RecommendCar> cars = response.getData();
        view.recommendCars = cars;
        bind(cars, 0, view.group1View, view.group1Title, view.group1Summary, view.group1Icon);
        bind(cars, 1, view.group2View, view.group2Title, view.group2Summary, view.group2Icon);
        bind(cars, 2, view.group3View, view.group3Title, view.group3Summary, view.group3Icon);
        bind(cars, 3, view.group4View, view.group4Title, view.group4Summary, view.group4Icon);
    }

    private void bind(ArrayList<RecommendCar> cars, int index, View group, TextView title, TextView summary, ImageView icon) {
        if (index >= cars.size() || cars.get(index) == null) {
            group.setVisibility(View.GONE);
            return;
        }
        RecommendCar car = cars.get(index);
        group.setVisibility(View.VISIBLE);
        title.setText(car.getTitle());
        summary.setText(car.getSummary());
        Glide.with(view.getContext()).load(car.getIcon()).into(icon);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
