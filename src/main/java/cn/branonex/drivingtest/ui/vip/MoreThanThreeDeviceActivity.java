/*
 * Shows a full-screen notice with no title and a single confirm button. When the user is VIP for
 * the given course type, the text comes from the agent's VIP info. The screen opens either through
 * enter or through an intent from getIntent. The from type in that intent decides whether closing
 * reports RESULT_OK. Back, the positive button and the hidden negative button all close it in the
 * same way.
 */
package cn.branonex.drivingtest.ui.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;

import com.avast.android.dialogs.iface.ISimpleDialogListener;

/**
 * 超过3台设备
 */

public class MoreThanThreeDeviceActivity extends BaseActionBarActivity implements ISimpleDialogListener{

    /**
     * onPositiveButtonClicked closes the screen only for this request code.
     */
    private static final int REQUEST_CODE_EXIT = 1;
    private TextView detailView;
    private Button positiveButton;
    private Button negativeButton;
    private static final String FROM_TYPE_KEY = "from_type";
    /**
     * A value of 1 makes every close set RESULT_OK; it is read from FROM_TYPE_KEY with a default
     * of 0.
     */
    private int fromType;

    private static final String COURSE_TYPE_KEY = "course_type";

    private int courseType;

    /**
     * The context is cast to Activity to set the transition, so a non-Activity context throws
     * ClassCastException. No from type is sent, so no result is set on close.
     */
    public static void enter(Context context, int courseType) {
        Intent intent = new Intent(context, MoreThanThreeDeviceActivity.class);
        intent.putExtra(COURSE_TYPE_KEY, courseType);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_nomove, R.anim.slide_nomove);
    }

    /**
     * Builds the intent for a caller that starts the screen itself; pass fromType 1 to get
     * RESULT_OK back on every close.
     */
    public static Intent getIntent(Context context, int fromType, int courseType) {
        Intent intent = new Intent(context, MoreThanThreeDeviceActivity.class);
        intent.putExtra(COURSE_TYPE_KEY, courseType);
        intent.putExtra(FROM_TYPE_KEY, fromType);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only for fromType 1; otherwise the result is left unset.
        if (fromType == 1) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_morethanthreedevice);
        getWindow().setGravity(Gravity.CENTER);
        // MATCH_PARENT for width and height, so the window fills the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        fromType = getIntent().getIntExtra(FROM_TYPE_KEY, 0);
        courseType = getIntent().getIntExtra(COURSE_TYPE_KEY, 0);

        detailView = findViewById(R.id.detail_view);
        negativeButton = findViewById(R.id.sdl_button_negative);
        // With the negative button gone, the positive button and back are the visible ways to
        // close the screen.
        negativeButton.setVisibility(View.GONE);
        positiveButton = findViewById(R.id.sdl_button_positive);

        VipInfo vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();

        // For users who are not VIP, the detail view keeps its layout text. A blank
        // device_use_tips falls back to the built-in message.
        if (VipSubjectStageAgent.getInstance().isVip(courseType)) {
            String descTxt = (!TextUtils.isEmpty(vipInfo.device_use_tips)) ? vipInfo.device_use_tips : "亲，该VIP功能仅限至多3台设备使用，超过第三台设备将不能享受VIP功能";
            detailView.setText(descTxt);
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromType == 1) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromType == 1) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Other request codes are ignored, leaving the screen open.
        if(requestCode == REQUEST_CODE_EXIT) {
            finish();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
