/*
 * Shows a class's fee detail page as an embedded web fragment, or hides itself when there is
 * nothing to show. Every constructor inflates the same layout into this frame and keeps a
 * reference to its title view. showFeeDetail then sets visibility from the class info. When the
 * view sits in a FragmentActivity, it swaps a WebFragment for the fee URL into the layout's web
 * container.
 */
package cn.branonex.drivingtest.widget.classdetail;

import android.content.Context;
import android.os.Build;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.apply.ClassInfo;
import cn.branonex.drivingtest.ui.WebFragment;
import cn.branonex.drivingtest.widget.schooldetail.TitleView;

public class FreeDetailView extends FrameLayout{

    private TitleView titleView;

    public FreeDetailView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FreeDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FreeDetailView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FreeDetailView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_freedetail,this);
        titleView = findViewById(R.id.titleView);
    }

    public void showFeeDetail(ClassInfo classInfo){
        // A null info or a null or empty fee URL hides the whole view and returns before the title
        // or container is touched.
        if (classInfo == null|| TextUtils.isEmpty(classInfo.getFeeDetailUrl())){
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        titleView.setTitleStyle(7);

        // The fragment manager comes from the host activity, so the view's context must be a
        // FragmentActivity; any other context hides the view. replace swaps out a fragment left by
        // an earlier call, and commitAllowingStateLoss lets the transaction run even after the
        // activity saved its state.
        if (getContext() != null && getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getContext();
            WebFragment webFragment = WebFragment.newInstance(classInfo.getFeeDetailUrl(), true, true);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cost_detail_webview, webFragment, "web fragment").commitAllowingStateLoss();
        }else {
            setVisibility(View.GONE);
        }
    }
}
