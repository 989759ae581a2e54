/*
 * Shows a window anchored at the top that fills the screen below the status bar and holds a web
 * page of memory tips for one question category. onCreate reads the category name from the
 * bundle's "title" entry and looks up its code in map. An unknown name closes the screen at once.
 * Otherwise the heading becomes the name plus a suffix, and a bundled HTML asset loads with the
 * code as its type query parameter. Tapping the top view or outside the window closes it.
 */
package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

import com.dratetia.support.clwebview.CLWebView;

import java.util.HashMap;
import java.util.Map;

public class QuestionSpecialTipActivity extends BaseActionBarActivity {


    @Bind(R.id.top_view)
    View topView;

    @Bind(R.id.webview)
    CLWebView webview;

    @Bind(R.id.title_view)
    TextView titleView;

    @Bind(R.id.tip_layout)
    LinearLayout tipLayout;


    /**
     * Keys must match the bundle title exactly, and the value is sent to the asset page as type; a
     * title not listed here makes the screen finish immediately.
     */
    public final static Map map=new HashMap(){{
        put("时间","shijian");
        put("距离","juli");
        put("处罚","chufa");
        put("速度","sudu");
        put("标线","biaoxian");
        put("标志","biaozhi");
        put("记分","jifen");
        put("手势","shoushi");
        put("信号灯","xinhaodeng");
        put("酒驾","jiujia");
        put("灯光","dengguang");
        put("仪表","yibiao");
        put("装置","zhuangzhi");
        put("路况","lukuang");
        put("规章制度","guizhangzhidu");
        put("高速驾驶","gaosujiashi");
        put("动画","donghua");
        put("意外事故","yiwaishigu");
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the platform rejects the
        // request once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_question_special_tip);
        setFinishOnTouchOutside(true);
        ButterKnife.bind(this);

        getWindow().setGravity(Gravity.TOP);
        // Example: a 1920 px display with a 60 px status bar gives a 1860 px window, which fills
        // the space under the status bar because the gravity is TOP.
        int height = getResources().getDisplayMetrics().heightPixels - BaseActionBarActivity.getStatusBarHeight(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);

        webview.getSettings().setSavePassword(false);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);


        String url = "";
        String tipTitle = getStringFromBundle("title");
        // A null or unknown title fails containsKey, and return stops the rest of onCreate from
        // touching views on a finishing activity.
        if (!map.containsKey(tipTitle)) {
            finish();
            return;
        }
        tipCode = (String) map.get(tipTitle);
        tipTitle = tipTitle + "题记忆点";
        titleView.setText(tipTitle);
        url = "file:///android_asset/memory/question_tip.html?type=" + tipCode;
        webview.getSettings().setUseWideViewPort(true);

        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }

    }

    /**
     * Set once in onCreate from map, and stays null if the activity finished early.
     */
    String tipCode;


    @OnClick(R.id.top_view)
    public void onClick() {
        finish();

    }


}
