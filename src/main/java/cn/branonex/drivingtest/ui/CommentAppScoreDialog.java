/*
 * Shows a centred rating prompt whose message comes from an integer intent extra. Each button logs
 * an analytics event before closing. The buttons either open the app market, record a postponement
 * in the common prefs, or turn off further prompts for this device. onCreate sizes the window and
 * the top image from the screen width, wires the listeners and then fills the message, and onClick
 * dispatches on which view was tapped.
 */
package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.DeviceIdUtils2;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.PhoneUtils;

public class CommentAppScoreDialog extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Intent extra key for the 1-based message index; when the extra is absent onCreate falls back
     * to 100.
     */
    public static final String TAG_EXTRA_TYPE = "tag_extra_type";
    private TextView manyiButton;
    private TextView noButton;
    private TextView contentText;
    ImageView topImage, closeImage;
    /**
     * 1-based index into grade_app_desc; any value outside 1 to the array length shows the
     * built-in fallback message instead.
     */
    private int gradeType;

    @Override
    public void finish() {
        super.finish();
    }

    public void myFinish(boolean isEnable) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == manyiButton) {
            EventTracker.onEvent(this, "520_user_rate", "\u652f\u6301\u4e00\u4e0b");
            PhoneUtils.openAppMarket(this);
            myFinish(true);
        } else if (v == noButton || closeImage == v) {
            EventTracker.onEvent(this, "520_user_rate", "\u4ee5\u540e\u518d\u8bf4");
            AppPrefs.getCommonPrefs().putBoolean("prefs_first_late_to_comment_app", true);
            myFinish(true);
        } else {
            // The delete view is matched by id rather than by a held field, because onCreate
            // registers its listener without keeping a reference to it.
            if (v.getId() == R.id.delete_view) {
                // Opting out writes false under a key suffixed with the device id, so the flag
                // belongs to this device rather than being one global switch.
                EventTracker.onEvent(this, "520_user_rate", "\u6b8b\u5fcd\u62d2\u7edd");
                // 不再弹出了
                AppPrefs.getCommonPrefs().putBoolean("prefs_exam_grade_app_enable_" + DeviceIdUtils2.getInstance(JKApplication.instance()).getDeviceId(), false);
                finish();
            }
        }
    }

    /**
     * Height-to-width ratio of the top image; onCreate multiplies the window width by it, e.g. a
     * 1000 px wide window gives an image (int)(1000 * 0.45300752) = 453 px tall.
     */
    float imageRatio = 0.45300752F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gradeType = getIntent().getIntExtra(TAG_EXTRA_TYPE, 100);
        setContentView(R.layout.activity_comment_app_score);
        getWindow().setGravity(Gravity.CENTER);
        int mDisplayWidth = getResources().getDisplayMetrics().widthPixels;
        // Window width is the screen width minus 40 dp in pixels, e.g. a 1080 px screen where 40
        // dp converts to 120 px gives a 960 px wide window.
        int localLayoutParams2 = mDisplayWidth - DensityUtils.dip2px(this, 40f);
        getWindow().setLayout(localLayoutParams2, LinearLayout.LayoutParams.WRAP_CONTENT);

        manyiButton = findViewById(R.id.manyi_btn);
        noButton = findViewById(R.id.no_btn);
        contentText = findViewById(R.id.content);
        topImage = findViewById(R.id.top_iv);
        closeImage = findViewById(R.id.close_iv);
        findViewById(R.id.delete_view).setOnClickListener(this);

        // 根据图片的尺寸来计算展示
        topImage.getLayoutParams().height = (int) (localLayoutParams2 * imageRatio);

        manyiButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        noButton.setOnClickListener(this);

        String[] gradeTypeContent = getResources().getStringArray(R.array.grade_app_desc);
        // Converts the 1-based type to an array index; the default of 100 shows the fallback text
        // unless the array holds at least 100 entries.
        int index = gradeType - 1;
        if (index >= 0 && index < gradeTypeContent.length) {
            contentText.setText(gradeTypeContent[index]);
        } else {
            contentText.setText("\u563f\uff0c\u5c0f\u4f19\u4f34\uff01\u52e4\u7ec3\u4e60\uff0c\u591a\u505a\u9898\uff0c\u7406\u8bba\u8003\u8bd5\u8f7b\u677e\u8fc7\uff01\u52aa\u529b\u52a0\u6cb9\uff01\u9f13\u52b1\u81ea\u5df1\uff01\u4e5f\u9f13\u52b1\u4e0b\u6211\u4eec\u597d\u4e0d\u597d\uff1f\uff01");
        }
    }
}
