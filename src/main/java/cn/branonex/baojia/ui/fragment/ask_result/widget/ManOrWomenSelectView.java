package cn.branonex.baojia.ui.fragment.ask_result.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.branonex.baojia.R;

/** "先生 / 女士": picks how the user is addressed (1 for a man, 2 for a woman); 先生 at first. */
public class ManOrWomenSelectView extends LinearLayout {

    public interface SexListener {
        void onSexListener(int sex);
    }

    private final TextView man;
    private final TextView woman;
    private SexListener listener;

    public ManOrWomenSelectView(Context context) {
        this(context, null);
    }

    public ManOrWomenSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        man = option("先生", 1);
        woman = option("女士", 2);
        man.setSelected(true);
    }

    private TextView option(String text, int sex) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.bj_tag_text));
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(v -> {
            man.setSelected(sex == 1);
            woman.setSelected(sex == 2);
            if (listener != null) {
                listener.onSexListener(sex);
            }
        });
        addView(view);
        return view;
    }

    public void setSexListener(SexListener listener) {
        this.listener = listener;
    }

    /** Larger text while the name field beside it is being typed in. */
    public void setBigTypeView(boolean big) {
        float size = big ? 19 : 16;
        man.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        woman.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
