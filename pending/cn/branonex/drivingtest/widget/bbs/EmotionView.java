/*
 * Shows an emotion picker: it inflates the forum_emotion layout, builds a tab strip from five icon
 * resources with a divider after each tab, and fills a grid with the static EmotionData.emotions
 * list through an EmotionAdapter. Tab checks, delete-button clicks and grid item clicks go to
 * separate listener objects that are constructed with this view. The owner supplies an
 * EmotionSelectListener through setListener and a ForumEditText through setEmotionEditText. Both
 * are kept in non-private fields, so code outside this class can read them.
 */
package cn.branonex.drivingtest.widget.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.bbs.EmotionAdapter;
import cn.branonex.drivingtest.ui.bbs.emotion.EmotionData;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.widget.text.ForumEditText;

public class EmotionView extends LinearLayout {

    /**
     * Null until setListener is called; it is not private, so the listener objects built in
     * initView can reach it through the view they hold.
     */
    public EmotionSelectListener emotionListener;
    private View contentView, deleteView;
    private EasyRadioGroup tabGroup;
    /**
     * Five tab icons in tab order. The loop in initView turns each one into a tab followed by a
     * divider, so tab k ends up at child index 2k of tabGroup.
     */
    private int iconResIds[] = new int[]{R.drawable.selector_generic_lian_icon,
            R.drawable.selector_generic_che_icon,
            R.drawable.selector_generic_lingdang_icon,
            R.drawable.selector_generic_hua_icon,
            R.drawable.selector_generic_d_icon};
    EmotionAdapter adapter;
    /**
     * The edit text most recently passed to setEmotionEditText on this EmotionView.
     */
    ForumEditText editText;
    private static int emotionPage = 1;
    /**
     * One dip in pixels, used as the unit for tab padding. On a screen with density 2.0 it is 2,
     * which gives tabs 40px of padding at the sides and 20px at the top and bottom.
     */
    private int iconPadding;
    GridView emojiGrid;

    public EmotionView(Context context) {
        super(context);
        initView(context);
    }

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With a null parent the inflater ignores the layout_ attributes on the root of
        // forum_emotion, so the root is added below with this LinearLayout's default params.
        contentView = LayoutInflater.from(context).inflate(
                R.layout.forum_emotion, null);
        iconPadding = DensityUtils.dipToPx(context, 1);
        emojiGrid = ((GridView) contentView.findViewById(R.id.emotion_gridview));
        tabGroup = ((EasyRadioGroup) contentView.findViewById(R.id.emotion_icon_container));
        deleteView = contentView.findViewById(R.id.right_delete_view);
        // one tab per icon, each followed by a divider
        for (int i = 0; i < iconResIds.length; i++) {
            tabGroup.addView(createTab(iconResIds[i]));
            tabGroup.addView(createDivider());
        }
        // Called only after all ten children, five tabs and five dividers, have been added.
        tabGroup.initChildren();
        addView(contentView);
        tabGroup.setCheckedListener(new EmotionTabCheckedListener(this));
        deleteView.setOnClickListener(new EmotionDeleteClickListener(this));
        ((View) tabGroup.getChildAt(0)).setSelected(true);
        adapter = new EmotionAdapter(this.getContext());
        emojiGrid.setAdapter(adapter);
        adapter.setData(EmotionData.emotions);

        emojiGrid.setOnItemClickListener(new EmotionItemClickListener(this));
    }

    public LinearLayout createTab(int resId) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundResource(R.drawable.selector_forum_emotion_bg);
        layout.setPadding(iconPadding * 20, iconPadding * 10,
                iconPadding * 20, iconPadding * 10);
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        icon.setImageResource(resId);
        // Lets the icon's selector drawable follow the tab's selected and pressed states instead
        // of its own.
        icon.setDuplicateParentStateEnabled(true);
        layout.addView(icon);
        return layout;
    }

    private View createDivider() {
        ImageView v = new ImageView(getContext());
        // A line one pixel wide that spans the strip's height. Unlike the tabs, it is set
        // disabled.
        v.setLayoutParams(new LinearLayout.LayoutParams(1,
                LinearLayout.LayoutParams.MATCH_PARENT));
        v.setBackgroundColor(0xFFDDDDDD);
        v.setEnabled(false);
        return v;
    }


    /**
     * Returns the selection start, which for a plain cursor is its offset; EditText reports -1
     * when there is no selection.
     */
    private int getCursorPosition(EditText editText) {
        return editText.getSelectionStart();
    }

    public void setListener(EmotionSelectListener listener) {
        emotionListener = listener;
    }

    public void setEmotionEditText(ForumEditText editText) {
        this.editText = editText;

    }

    /**
     * Implemented by the owner and registered with setListener; onEmotionSelected receives an
     * emotion key as a String.
     */
    public interface EmotionSelectListener {

        void onEmotionSelected(String key);

        void onDelete();
    }

}
