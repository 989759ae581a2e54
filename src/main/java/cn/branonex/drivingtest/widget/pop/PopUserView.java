/*
 * Compound view that shows an avatar with a title and a detail line. Each constructor ends in
 * initView, which inflates layout_pop_user_ask into this layout and binds the three fields; after
 * that the setters fill them.
 */
package cn.branonex.drivingtest.widget.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

public class PopUserView extends LinearLayout {
    
    @Bind(R.id.avatar_view)
    RoundedImageView avatarView;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.detail_view)
    TextView detailView;
    
    


    public PopUserView(Context context) {
        this(context, null);
    }

    public PopUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    
    private void initView() {
        // Inflated with this as root, so the layout's views become children here; ButterKnife.bind
        // must come after this step or the ids are not found.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_user_ask, this);
        setBackgroundResource(android.R.color.transparent);
        ButterKnife.bind(this);
    }
    
    /**
     * 设置头像
     */
    public void setAvatar(String ima){
        ImageLoader2.displayImage(ima, avatarView);
    }

    /**
     * Making the view VISIBLE here lets a caller show the line just by setting its text; setTitle
     * does the same.
     */
    public void setDetail(String detail){
        detailView.setText(detail);
        detailView.setVisibility(VISIBLE);
    }

    public void setTitle(String title){
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }
}
