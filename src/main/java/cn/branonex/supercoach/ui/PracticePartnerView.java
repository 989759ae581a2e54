/*
 * Shows one SparringEntity as a card. Every constructor inflates the item layout into this
 * LinearLayout and binds its child views into a ViewHolder. displayView then fills those views
 * from the entity, or hides the whole card when given null. The enter button's visibility follows
 * a flag set through setEnterStatus, and displayView is the only place that flag is read.
 * getTextView hands that button to callers.
 */
package cn.branonex.supercoach.ui;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.SuperTextView;
import cn.branonex.supercoach.jsonbean.CoachCardInfo;

public class PracticePartnerView extends LinearLayout {

    /**
     * Read only inside displayView, so changing it through setEnterStatus has no effect on a card
     * already displayed until displayView runs again.
     */
    private boolean showCheckStatus;


    public PracticePartnerView(Context context) {
        super(context);
        init(context);
    }

    CoachCardInfo.SparringEntity mEntity;

    /**
     * Inflating with this as root attaches the layout's views as children of the card, which is
     * what lets ViewHolder find them by id in this.
     */
    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.super_item_practice_partner, this);
        viewHolder = new ViewHolder(this);
    }

    /**
     * Stores the entity even when null. Null sets the card to GONE so it takes no space; otherwise
     * each label gets a fixed Chinese prefix followed by the entity field.
     */
    public void displayView(CoachCardInfo.SparringEntity entity) {
        mEntity = entity;
        if (entity != null) {
            setVisibility(VISIBLE);
            viewHolder.mPracticePartnerItemPrice.getPaint().setFakeBoldText(true);
            viewHolder.mPracticePartnerItemCartype.setText("车型：" + entity.carType);
            viewHolder.mPracticePartnerItemTitle.setText(entity.type);
            viewHolder.mPracticePartnerItemSupportcar.setText("教练车：" + entity.supportCar);
            viewHolder.mPracticePartnerItemPeriod.setText("起约时长：" + entity.period);
            viewHolder.tv_class_enter.setVisibility(showCheckStatus ? View.VISIBLE : View.GONE);
            // Worked example: price 120 gives "¥120/小时", length 7. The first span covers index 0
            // (the ¥) and the second covers 4 to 7, the three characters of "/小时". Both are 12dp
            // because the true flag makes the size density-independent, while the number keeps the
            // view's own text size.
            String price = "¥" + entity.price + "/小时";
            try {
                // Smaller text for the currency sign and the "/小时" suffix
                SpannableString spannableString = new SpannableString(price);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), price.length() - 3, price.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.mPracticePartnerItemPrice.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Returns the enter button, or null if binding left that field unset; callers must handle
     * null.
     */
    public SuperTextView getTextView() {
        if (viewHolder.tv_class_enter != null) {
            return viewHolder.tv_class_enter;
        }
        return null;
    }

    /**
     * Only records the flag, so call displayView afterwards for the button's visibility to change.
     */
    public void setEnterStatus(boolean show) {
        this.showCheckStatus = show;
    }

    private PracticePartnerView.ViewHolder viewHolder;

    /**
     * Its constructor binds the six fields with ButterKnife from the given view, so it must be
     * created after the layout is inflated, as init does.
     */
    static class ViewHolder {
        @Bind(R.id.practice_partner_item_cartype)
        TextView mPracticePartnerItemCartype;

        @Bind(R.id.practice_partner_item_period)
        TextView mPracticePartnerItemPeriod;

        @Bind(R.id.practice_partner_item_price)
        TextView mPracticePartnerItemPrice;

        @Bind(R.id.practice_partner_item_supportcar)
        TextView mPracticePartnerItemSupportcar;

        @Bind(R.id.practice_partner_item_title)
        TextView mPracticePartnerItemTitle;

        @Bind(R.id.tv_class_enter)
        SuperTextView tv_class_enter;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public PracticePartnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public PracticePartnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * Needs API 21 or higher, because it forwards to the four-argument LinearLayout constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PracticePartnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }
}
