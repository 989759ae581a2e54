/*
 * Shows one QR-code enrollment offer: the coach or recruiter, the school, the licence type, the
 * fee, the discount, the final price and the pickup details. onCreate first requires a login and
 * completed user info, and finishes the screen if either is missing. It then reads the school id
 * from the launching intent and queues a request whose listener is handed this activity.
 * showQrCodeInfo fills the views from the qrCode field and does nothing while it is null, so
 * qrCode must be set before it is called. A match-success broadcast later writes its requirement
 * id into the same qrCode.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.model.school.CsQrCode;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

import com.android.volley.extend.CachePolicy;

public class CsQrCodeDriverActivity extends BaseActivity {

    /**
     * Intent key written by start and read in onCreate.
     */
    public static final String EXTRA_ID = "id";

    @Bind(R.id.adviser_coach_img)
    RoundedImageView adviserCoachImg;
    @Bind(R.id.adviser_coach_name)
    TextView adviserCoachName;
    @Bind(R.id.adviser_coach_age)
    TextView adviserCoachAge;
    @Bind(R.id.adviser_coach_address)
    TextView adviserCoachAddress;

    @Bind(R.id.driver_type)
    TextView driverType;
    @Bind(R.id.learn_driver_price)
    TextView learnDriverPrice;
    @Bind(R.id.driver_time)
    TextView driverTime;
    @Bind(R.id.free_pick_up)
    TextView freePickUp;
    @Bind(R.id.driver_description)
    TextView driverDescription;
    @Bind(R.id.school_detail_call)
    Button schoolDetailCall;

    @Bind(R.id.shcool_favor)
    TextView shcoolFavor;
    @Bind(R.id.actually_price)
    TextView actuallyPrice;

    /**
     * Comes from the launching intent and is the only argument sent with the offer request.
     */
    String schoolId;
    /**
     * Null until it is set from a response. showQrCodeInfo and doReceive check for null, but
     * loadCodeInquiry calls getId on it directly, so it needs this set first.
     */
    CsQrCode qrCode;
    public static final int REQUEST_CODE = 1010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_qrcode);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_learn_driver);

        // Each failed check finishes the activity before the id is read, so no request is sent.
        if (!LoginUtils.checkLogin(this)) {
            finish();
        } else if (!LoginUtils.checkUserInfo(this)) {
            finish();
        } else {
            // getExtras() must be non-null here, which start guarantees by always putting
            // EXTRA_ID.
            schoolId = getIntent().getExtras().getString(EXTRA_ID);
            loadQrCodeInfo();
        }
    }

    void showQrCodeInfo() {
        if (qrCode != null) {
            // Inquiry type 1 shows the recruiter's avatar and name and hides the age view. Any
            // other value shows the coach and makes the age view visible again. Only the
            // visibility of the age view is set here, not its text.
            if (qrCode.getInquiry_type() == 1) {
                ImageLoader2.displayImage(ImageUrlBuilder.build(3, qrCode.getRecruiter_avatar()), adviserCoachImg, true, true, R.drawable.exam_avatar_default, null);
                adviserCoachAge.setVisibility(View.GONE);
                adviserCoachName.setText(qrCode.getRecruiter_name());

            } else {

                ImageLoader2.displayImage(ImageUrlBuilder.build(3, qrCode.getCoach_avatar()), adviserCoachImg, true, true, R.drawable.exam_avatar_default, null);
                adviserCoachAge.setVisibility(View.VISIBLE);

                adviserCoachName.setText(qrCode.getCoach_name());
            }
            adviserCoachAddress.setText(qrCode.getSchool_name());


            driverType.setText(qrCode.getCert_name());
            // The fee is shown with a 元 suffix, e.g. 3000 becomes "3000元".
            learnDriverPrice.setText(qrCode.getFee() + "元");

            // A discount of zero or less shows the no-discount text instead of an amount.
            if (qrCode.getPreferential() <= 0) {
                shcoolFavor.setText("暂无优惠");
            } else {
                shcoolFavor.setText(qrCode.getPreferential() + "元");
            }
            // The final price is the fee minus the discount, e.g. fee 3000 and discount 200 give
            // "2800元". With discount 0 it equals the fee.
            actuallyPrice.setText((qrCode.getFee() - qrCode.getPreferential()) + "元");
            // The onboarding value is a day count, e.g. 7 becomes "7天内".
            driverTime.setText(qrCode.getOnboard() + "天内");
            freePickUp.setText(qrCode.getShuttle());
            driverDescription.setText(qrCode.getRemark());

            // The listeners are attached only once data exists, so taps before loading do nothing.
            adviserCoachImg.setOnClickListener(new AvatarClickListener(this));

            schoolDetailCall.setOnClickListener(new CallClickListener(this));
        }
    }

    void loadQrCodeInfo() {
        // The request is queued under the tag "QrCodeInfo", and the listener receives this
        // activity to deliver the result.
        RequestManager.addRequest(RequestManager.getQrCodeInfo(schoolId, CachePolicy.NETWORK_ELSE_CACHE, new QrCodeResponseListener(this)), "QrCodeInfo");
    }

    void loadCodeInquiry() {
        // The numeric offer id is turned into a string by concatenating it with "".
        RequestManager.addRequest(RequestManager.getCodeInquiry("" + qrCode.getId(), CachePolicy.NETWORK_ELSE_CACHE,
                new CodeInquiryResponseListener(this)), "CodeInquiry");
    }

    /**
     * The only launcher shown here, and it always supplies EXTRA_ID.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CsQrCodeDriverActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    /**
     * Returned results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the match-success action to the filter so that doReceive is called for that
        // broadcast.
        filter.addAction("action_for_match_success");
        return true;
    }

    // Stores the requirement id delivered by a successful match broadcast.
    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        // A broadcast that arrives before qrCode is loaded is dropped, not queued.
        if (qrCode != null && intent != null) {
            if ("action_for_match_success".equals(intent.getAction())) {
                int requirementId = intent.getIntExtra("requirement_id", 0);
                // 0 is also the value returned when the extra is absent, so a missing id never
                // overwrites a stored one.
                if (requirementId != 0) {
                    qrCode.setRequirement_id(requirementId);
                }
            }
        }
    }

}
