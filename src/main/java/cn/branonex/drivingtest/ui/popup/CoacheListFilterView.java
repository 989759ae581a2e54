/*
 * Shows one school's header and its coach list inside a popup panel, with a sort button. bind()
 * stores the city code, school and user location and fills the title and subtitle. It then resets
 * sorting to COACH_SMART and asks the embedded CoachListView to reload. The sort drop-down is
 * built on the first click and reused after that; its selection and dismiss listeners are given
 * this view.
 */
package cn.branonex.drivingtest.ui.popup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.school.Coach;
import cn.branonex.drivingtest.model.school.CoachSortType;
import cn.branonex.drivingtest.utils.LocationHelper;
import cn.branonex.drivingtest.widget.CoachListView;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CoacheListFilterView extends LinearLayout implements View.OnClickListener {

    /**
     * This is null until bind() receives a non-null school; loadCoaches reads its id, so it must
     * only run after such a bind.
     */
    Coach school;

    /**
     * The value is passed to the list unchanged; nothing in this class sets another value.
     */
    int filterType = -1;
    int orderType = CoachSortType.COACH_SMART.getOrder();
    LatLng location;
    String cityCode;

    CoachSortPopup sortPopup;

    Context context;
    View dividerView;
    CoachListView listView;
    View contentView;
    TextView titleView;
    TextView subtitleView;
    TextView orderView;

    public CoacheListFilterView(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        initViews(context);
    }

    public CoacheListFilterView(Context context){
        this(context, null);
    }

    private void initViews(Context context) {

        this.context = context;
        // With attachToRoot true, inflate returns the root, so contentView is this layout itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_cs_coach_list, this, true);
        titleView = contentView.findViewById(R.id.cs_pop_title);
        subtitleView = contentView.findViewById(R.id.cs_pop_subtitle);
        orderView = contentView.findViewById(R.id.cs_pop_filter_order);
        dividerView = contentView.findViewById(R.id.cs_pop_filter_divider);
        listView = contentView.findViewById(R.id.cs_pop_list);
        orderView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cs_pop_filter_order:
                // Index 0 of the list built here is COACH_SMART, the sort that bind() restores
                // with setCurrentSort(0).
                if (sortPopup == null) {
                    sortPopup = new CoachSortPopup(getContext());
                    List<CoachSortType> types = new ArrayList<>();
                    types.add(CoachSortType.COACH_SMART);
                    types.add(CoachSortType.COACH_NEAREST);
                    types.add(CoachSortType.COACH_OLDEST);
                    types.add(CoachSortType.COACH_BEST_COMMENT);
                    sortPopup.setSortTypes(types);
                    sortPopup.setOnDismissListener(new OrderPopupDismissListener(this));
                    sortPopup.setOnSortSelectedListener(new OrderSelectedListener(this));
                }
                // The arrow points up while the drop-down is open below the divider.
                orderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fliter_icon_arrow_up, 0);
                sortPopup.showAsDropDown(dividerView);
                break;
        }
    }

    public void bind(String cityCode, Coach school, LatLng location) {
        // A null school is ignored, and the previous binding stays on screen.
        if (school == null) {
            return;
        }
        this.cityCode = cityCode;
        this.school = school;
        this.location = location;

        titleView.setText(school.getName());
        // The subtitle starts as the coach count, e.g. 12 gives "共有12名教练". The distance part is
        // added only when formatDistance returns non-empty text.
        String subTitle = String.format("共有%s名教练", school.getCoachNum());
        String distance = LocationHelper.formatDistance(new LatLng(school.getLat(), school.getLng()), location);
        if (!TextUtils.isEmpty(distance)) {
            subTitle += String.format("，距离%s", distance);
        }
        subtitleView.setText(subTitle);

        // Every new bind starts from the default sort in three places: the field, the button label
        // and the popup's selection.
        orderType = CoachSortType.COACH_SMART.getOrder();
        orderView.setText(CoachSortType.COACH_SMART.getName());
        if (sortPopup != null) {
            sortPopup.setCurrentSort(0);
        }
        loadCoaches();
    }

    void loadCoaches(){
        // The school id is turned into text, and a missing location is sent as 0, 0.
        listView.reload(cityCode, filterType, school.getId() + "", orderType,
                location != null ? location.latitude : 0, location != null ? location.longitude : 0);
    }
}
