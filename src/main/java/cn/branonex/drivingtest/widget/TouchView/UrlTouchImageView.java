/*
 * Wraps a zoomable TouchImageView that fills this layout and loads its picture from a URL. Both
 * constructors build the child through initView. The child stays hidden until setUrl makes it
 * visible and hands the URL to ImageLoadUtils.displayImage, together with a default drawable
 * resource. getImageView exposes the child for further setup.
 */
package cn.branonex.drivingtest.widget.TouchView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.ImageLoadUtils;

/**
 * 支持手势，网络请求的TouchImageView
 *
 */
public class UrlTouchImageView extends RelativeLayout {

    protected Context context;
    protected TouchImageView touchImageView;


    public UrlTouchImageView(final Context context) {
        super(context);
        this.context = context;
        initView();
    }

    protected void initView(){
        touchImageView = new TouchImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        touchImageView.setLayoutParams(lp);
        addView(touchImageView);
        // Hidden from the start, so nothing shows before a URL has been given.
        touchImageView.setVisibility(GONE);

    }

    public TouchImageView getImageView() {
        return touchImageView;
    }

    public void setUrl(String url) {
        // setUrl must be called to make the image appear, even when the load later falls back to
        // the default drawable.
        touchImageView.setVisibility(VISIBLE);
        ImageLoadUtils.displayImage(url, touchImageView, true, true, R.drawable.exam_avatar_default, null);
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

}
