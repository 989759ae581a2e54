package cn.branonex.baojia.ui.filtercar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.ConditionItem;
import cn.branonex.baojia.model.FilterCondition;

/**
 * The car filter's condition bar: a tab per condition, and under it the conditions picked. A tab opens
 * the condition's options in the content view given, with the count of car styles they leave; that
 * count, when there are some, applies them.
 */
public class ConditionFilterCarView extends LinearLayout {
    private final LinearLayout tabs;
    private final TextView tags;
    private FrameLayout contentView;
    private List<FilterCondition> conditions;
    private List<FilterCondition> extraConditions;
    private FilterCondition opened;
    private Runnable checkedCallBack;

    public ConditionFilterCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        tags = new TextView(context);
        tags.setPadding(dp(12), 0, dp(12), dp(6));
        tags.setTextColor(ContextCompat.getColor(context, R.color.bj_red));
        tags.setVisibility(GONE);
        addView(tags);
    }

    public void setConditionContentView(FrameLayout view) {
        contentView = view;
        contentView.setVisibility(GONE);
    }

    public void setCheckedCallBack(Runnable callBack) {
        checkedCallBack = callBack;
    }

    public void setConditionData(List<FilterCondition> data) {
        conditions = data;
        tabs.removeAllViews();
        for (FilterCondition condition : data) {
            TextView tab = new TextView(getContext());
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setText(condition.condition_info == null ? "" : condition.condition_info.condition_name);
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.bj_tag_text));
            tab.setOnClickListener(v -> {
                if (opened == condition) {
                    closeCondition();
                } else {
                    openCondition(condition);
                }
            });
            tabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setExtraCondition(List<FilterCondition> data) {
        extraConditions = data;
    }

    public void closeCondition() {
        opened = null;
        if (contentView != null) {
            contentView.removeAllViews();
            contentView.setVisibility(GONE);
        }
    }

    /** Shows the conditions picked, each with its options, e.g. "级别：SUV". */
    public void refreshTags(List<FilterCondition> picked) {
        StringBuilder text = new StringBuilder();
        for (FilterCondition condition : picked) {
            List<String> names = new ArrayList<>();
            for (ConditionItem item : options(condition)) {
                if (item.isChecked) {
                    names.add(item.name);
                }
            }
            if (condition.extraConditon != null && condition.extraConditon.isChecked) {
                names.add(condition.extraConditon.name);
            }
            if (text.length() > 0) {
                text.append("  ");
            }
            text.append(condition.condition_info.condition_name).append("：").append(android.text.TextUtils.join("、", names));
        }
        tags.setText(text);
        tags.setVisibility(picked.isEmpty() ? GONE : VISIBLE);
        for (int i = 0; i < tabs.getChildCount() && conditions != null; i++) {
            tabs.getChildAt(i).setSelected(picked.contains(conditions.get(i)));
        }
    }

    private void openCondition(FilterCondition condition) {
        opened = condition;
        prepare(conditions);
        prepare(extraConditions);
        contentView.removeAllViews();
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        ResultNumberView result = new ResultNumberView(getContext());
        addOptions(panel, condition, result::notifyNumber);
        result.setOnClickListener(v -> {
            apply(conditions);
            apply(extraConditions);
            closeCondition();
            if (checkedCallBack != null) {
                checkedCallBack.run();
            }
        });
        panel.addView(result);
        contentView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setVisibility(VISIBLE);
        result.setDataToView(conditions, extraConditions);
    }

    /** The options of a condition a user picks from: the sub-options of an option that has them. */
    static List<ConditionItem> options(FilterCondition condition) {
        List<ConditionItem> options = new ArrayList<>();
        if (condition.condition_list != null) {
            for (ConditionItem item : condition.condition_list) {
                if (item.lists != null && !item.lists.isEmpty()) {
                    options.addAll(item.lists);
                } else {
                    options.add(item);
                }
            }
        }
        return options;
    }

    /** Starts picking from what is checked now. */
    public static void prepare(List<FilterCondition> list) {
        if (list == null) {
            return;
        }
        for (FilterCondition condition : list) {
            if (condition.extraConditon != null) {
                condition.extraConditon.isPreChecked = condition.extraConditon.isChecked;
            }
            for (ConditionItem item : options(condition)) {
                item.isPreChecked = item.isChecked;
            }
        }
    }

    /** Checks what was picked. */
    public static void apply(List<FilterCondition> list) {
        if (list == null) {
            return;
        }
        for (FilterCondition condition : list) {
            if (condition.extraConditon != null) {
                condition.extraConditon.isChecked = condition.extraConditon.isPreChecked;
            }
            for (ConditionItem item : options(condition)) {
                item.isChecked = item.isPreChecked;
            }
        }
    }

    /**
     * Adds a row of the condition's options to pick from (its "all" option first, which clears the
     * others); changed runs after each pick.
     */
    public static void addOptions(ViewGroup into, FilterCondition condition, Runnable changed) {
        Context context = into.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setPadding(dp(context, 8), dp(context, 8), dp(context, 8), dp(context, 8));
        List<ConditionItem> options = options(condition);
        List<TextView> views = new ArrayList<>();
        List<ConditionItem> all = new ArrayList<>();
        if (condition.extraConditon != null) {
            all.add(condition.extraConditon);
        }
        all.addAll(options);
        for (ConditionItem item : all) {
            TextView view = new TextView(context);
            view.setText(item.name);
            view.setGravity(android.view.Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setTextColor(ContextCompat.getColorStateList(context, R.color.bj_tag_text));
            view.setSelected(item.isPreChecked);
            view.setOnClickListener(v -> {
                if (item == condition.extraConditon) {
                    for (ConditionItem option : options) {
                        option.isPreChecked = false;
                    }
                    item.isPreChecked = true;
                } else {
                    item.isPreChecked = !item.isPreChecked;
                    if (condition.extraConditon != null) {
                        condition.extraConditon.isPreChecked = false;
                    }
                }
                for (int i = 0; i < views.size(); i++) {
                    views.get(i).setSelected(all.get(i).isPreChecked);
                }
                changed.run();
            });
            views.add(view);
            row.addView(view, new LayoutParams(0, dp(context, 32), 1));
        }
        into.addView(row);
    }

    private int dp(int value) {
        return dp(getContext(), value);
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
