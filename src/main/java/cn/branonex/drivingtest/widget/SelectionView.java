/*
 * Shows one filter button as plain text, as filter text with a down arrow, or as a remote icon,
 * chosen by the bound model's type (1, 2 or 3). bind stores the model and sets up the child views
 * for that type. setViewSelect later changes the selected state of the text and background, and
 * for icon buttons it reloads the matching selected or unselected image through Glide. Clicks on
 * the inner frame are forwarded to one OnSelectionClickListener, which SelectionContainView uses
 * to move the selection across its row.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.SelectionItemModel;

/**
 * 自定义Selection筛选按钮
 */
public class SelectionView extends LinearLayout {


    /**
     * Background view (tvBg); its selected state marks a chosen text or icon button.
     */
    TextView background;

    /**
     * Clickable frame; only taps on it reach clickListener.
     */
    FrameLayout itemFrame;

    TextView titleText;

    ImageView iconView;

    private SelectionItemModel model;
    private OnSelectionClickListener clickListener;
    /**
     * Target of the latest icon load, kept so that a load still running can be cleared before a
     * new one starts.
     */
    private SimpleTarget<Bitmap> iconTarget;

    public SelectionView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_selectionview,this);
        background = findViewById(R.id.tvBg);
        itemFrame = findViewById(R.id.selectionItemView);
        titleText = findViewById(R.id.selectionItemTextView);
        iconView = findViewById(R.id.selectionItemIv);

        itemFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener != null){
                    clickListener.onClick(v);
                }


            }
        });
    }

    /**
     * Falls back to type 1 before bind or after binding null, so setViewSelect then treats the
     * view as a text button.
     */
    private int getType(){
        if (model != null){
            return model.type;
        }
        return 1;
    }

    /**
     * Only icon buttons (type 3) with a model load anything; an empty path for the wanted state
     * leaves the current image in place.
     */
    private void setIcon(boolean isSelect){
        int type = getType();
        if (model != null && type == 3){

            String iconPath = model.unselect_icon;
            if (isSelect){
                iconPath = model.select_icon;
            }
            if (!TextUtils.isEmpty(iconPath)) {
                // Clearing a running request stops an older load, such as the unselected icon,
                // from finishing later and overwriting the icon just requested.
                if (iconTarget != null && iconTarget.getRequest() != null && iconTarget.getRequest().isRunning()) {
                    Glide.clear(iconTarget);
                }
                // The memory cache is skipped, so each state change requests the bitmap again
                // rather than reusing a memory-cached copy.
                iconTarget = Glide.with(getContext())
                        .load(iconPath)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (resource != null){
                                    if (iconView != null){
                                        iconView.setImageBitmap(resource);
                                    }
                                }
                            }
                        });
            }


        }
    }

    //设置数据&绑定UI
    public void bind(SelectionItemModel model,boolean hasFilter){
        // The model is stored even when null, which makes getType return 1; the child views are
        // then left as they were.
        this.model = model;

        if (this.model != null){
            int type = model.type;
            if (type == 1){   //正常的文字状态

                titleText.setText(model.btn_title);
                iconView.setVisibility(GONE);
                titleText.setVisibility(VISIBLE);
            }else if (type == 2){  //筛选

                // For filter items, hasFilter drives the text's selected state and swaps the gray
                // arrow for the orange one; the background color 0 makes it transparent.
                titleText.setSelected(hasFilter);
                titleText.setText(model.btn_title);
                iconView.setVisibility(GONE);
                titleText.setVisibility(VISIBLE);
                titleText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.arrow_gray_down,0);
                background.setBackgroundColor(0);

                if (hasFilter){
                    titleText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.arrow_orange_down,0);
                }

            }else if (type == 3){ //图标筛选

                // Icon buttons hide the text and start with the unselected icon.
                titleText.setVisibility(GONE);
                iconView.setVisibility(VISIBLE);

                setIcon(false);
            }

        }
    }


    /**
     * 设置选中状态，resId>0 时设置文字右侧图标
     * @param isSelect
     * @param resId 图标资源id
     */
    public void setSelectedState(boolean isSelect, int resId){
        // Unlike setViewSelect, this applies to every type; a resId of 0 or less keeps the current
        // right-hand drawable.
        titleText.setSelected(isSelect);
        background.setSelected(isSelect);

        if (resId > 0){
            titleText.setCompoundDrawablesWithIntrinsicBounds(0,0, resId,0);
        }
    }


    public void setOnSelectionClickListener(OnSelectionClickListener l){
        this.clickListener = l;
    }


    /**
     * Filter items (type 2) ignore this call, so their look stays as bind set it; icon items
     * reload the icon for the new state before marking the background.
     */
    public void setViewSelect(boolean isSelect){

        int type = getType();

        if (type == 1) {  //正常的文字状态;
            titleText.setSelected(isSelect);
            background.setSelected(isSelect);

        }else if (type == 2){  //筛选
        }else if (type == 3) {

            setIcon(isSelect);

            background.setSelected(isSelect);
        }
    }



    public interface OnSelectionClickListener{
        void onClick(View v);
    }




    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }





}
