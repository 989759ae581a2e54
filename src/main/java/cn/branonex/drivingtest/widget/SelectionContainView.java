/*
 * Builds a row of SelectionView buttons from a list of SelectionItemModel entries, with a thin
 * divider view between neighbours. populateItems rebuilds the row on each call. It preselects
 * items whose type matches tabType and whose value or description equals sortType, and otherwise
 * falls back to the item marked "all" or to the first item. A click clears the selection on every
 * child, selects the clicked button unless it is a filter item, and then passes the item to the
 * registered OnTabItemClickListener. The click also records a tracking event whose id is chosen
 * from tabType.
 */
package cn.branonex.drivingtest.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SelectionItemModel;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LogUtils2;

import java.util.List;

public class SelectionContainView extends LinearLayout {

    /**
     * Inner layout from layout_selectioncontain that holds the buttons and dividers; populateItems
     * clears and refills it each time.
     */
    LinearLayout itemContainer;


    public SelectionContainView(Context context) {
        super(context);
        initView(context);

    }

    /**
     * Every constructor calls this, so itemContainer is set before populateItems can run.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_selectioncontain,this);
        itemContainer = findViewById(R.id.layout);
    }


    /**
     * hasFilter is handed to each button's bind, where only filter items (type 2) use it. A null
     * or empty list leaves the container empty.
     */
    public void populateItems(List<SelectionItemModel> itemModelList,final int tabType,final String sortType,boolean hasFilter){
        itemContainer.removeAllViews();

        // Set when sortType picks a button; if it stays false, a fallback item is selected after
        // the loop.
        boolean isFound = false;

        // List index of the last item whose value or description is "all"; it stays 0 when there
        // is none, so the first item becomes the fallback.
        int position = 0;
        if (itemModelList != null && itemModelList.size() > 0){
            for (int index = 0; index < itemModelList.size(); index++){

                final SelectionItemModel item = itemModelList.get(index);

                final SelectionView itemView = new SelectionView(getContext());
                // Weight 1 shares the container's spare space equally among the buttons; dividers
                // get no weight.
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,1);
                itemView.setLayoutParams(lp);
                itemView.setClickable(true);
                itemView.bind(item,hasFilter);
                itemView.setOnSelectionClickListener(new SelectionView.OnSelectionClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Filter items (type 2) leave the current selection untouched and only
                        // notify the listener and record the event.
                        if (item.type != 2) {
                            //先将所有isSelect恢复成false
                            if (itemContainer != null && itemContainer.getChildCount() > 0){
                                for (int index = 0 ; index < itemContainer.getChildCount(); index++){
                                    View childAt = itemContainer.getChildAt(index);
                                    if (childAt != null && childAt instanceof SelectionView){
                                        ((SelectionView) childAt).setViewSelect(false);
                                    }

                                }
                            }

                            //再将当前view setSelect(true)
                            itemView.setViewSelect(true);
                        }

                        if (tabItemClickListener != null){
                            LogUtils2.e("ccm===view===address11==",""+itemView);
                            tabItemClickListener.onTabItemClick(item,itemView);
                        }

                        // The event id comes from the tabType captured when the row was populated,
                        // and the item's title is recorded with it.
                        EventTracker.onEvent(JKApplication.instance(),getClickEvent(tabType),item.btn_title);

                    }
                });

                // Preselection needs both a matching type and a non-empty sortType; every item
                // that matches is selected, not only the first.
                if (tabType == item.type && !TextUtils.isEmpty(sortType)){

                    if (sortType.equals(item.condition_value) || sortType.equals(item.condition_des)){

                        itemView.setViewSelect(true);

                        isFound = true;
                    }
                }

                if ("all".equals(item.condition_des) || "all".equals(item.condition_value)){
                    position = index;
                }
                itemContainer.addView(itemView);
                // Dividers go only between items, so three items give the children item, divider,
                // item, divider, item.
                if (index < itemModelList.size()-1){
                    View view = new View(getContext());
                    // The divider is 0.5dp wide and 20dp tall, converted to pixels for the screen
                    // density.
                    view.setLayoutParams(new LayoutParams(DensityUtils.dip2px(getContext(), .5f), DensityUtils.dip2px(getContext(), 20f)));
                    view.setBackgroundColor(getContext().getResources().getColor(R.color.color_divider));
                    itemContainer.addView(view);
                }

            }

            if (!isFound){

                if (itemContainer != null){

                    //条目之间插有分隔线，SelectionView位于偶数下标
                    if (itemContainer.getChildCount() > position*2){

                        // Because of the dividers, the item at list index position sits at child
                        // index position*2; for position 2 that is child 4.
                        View childAt = itemContainer.getChildAt(position * 2);

                        if (childAt != null && childAt instanceof SelectionView){
                            ((SelectionView) childAt).setViewSelect(true);
                        }
                    }
                }


            }
        }
    }


    public SelectionContainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SelectionContainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SelectionContainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Holds a single listener, which each set call replaces; when it is null, clicks still update
     * selection and tracking.
     */
    private OnTabItemClickListener tabItemClickListener;

    public interface OnTabItemClickListener{

        void onTabItemClick(SelectionItemModel itemModel,SelectionView itemView);

    }


    public void setOnTabItemClickListener(OnTabItemClickListener listener){
        this.tabItemClickListener = listener;
    }


    /**
     * Tab types 1 and 2 map to their own event ids, and every other value maps to a third.
     */
    public String getClickEvent(int type) {
        if (type == 1) {
            return "694_enroll_school_click";
        } else if (type == 2) {
            return "694_enroll_coach_click";
        } else {
            return "694_enroll_coach_pl_click";
        }
    }
}
