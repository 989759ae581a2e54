/*
 * Runs the enrollment form for one coach, with the coach id and optional fee taken from the
 * launching intent. After the login and user-info checks pass, it looks up the views, wires their
 * clicks and requests the coach details. fillCoachInfo, run once coachInfo is set, shows the
 * coach, prefills from the saved requirement and then loads the licence types. The licence type,
 * pickup location and remark come back from child screens through onActivityResult into fields.
 * submitEnroll reads those fields, checks the name and location, copies them into the requirement
 * and sends the enrollment.
 */
package cn.branonex.drivingtest.ui.cs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.model.school.CoachResponse;
import cn.branonex.drivingtest.model.school.CsCertType;
import cn.branonex.drivingtest.model.school.CsRequirement;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.RequirementAdditionActivity;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.android.volley.extend.CachePolicy;

import java.util.ArrayList;

public class LearnDriverActivity extends BaseActivity implements View.OnClickListener {
	private static final int DEFAULT_ACTION_CODE = 22;
	private static final String TAG_GET_CERT_TYPE = "get cert type";
	/**
	 * Request codes that onActivityResult uses to tell apart the picker results.
	 */
	static final int REQUEST_CODE_LOCATION = 122;
	static final int REQUEST_CODE_CERT_TYPE = 133;
	private static final int REQUEST_CODE_DESC = 144;

	public static final String EXTRA_COACH_ID = "coach_id";
	/**
	 * Optional extra. It reads as -1 when absent, which hides the fee row and is still sent as-is
	 * with the requests.
	 */
	public static final String EXTRA_FEE = "fee";

	LinearLayout headLayout;
	RoundedImageView coachAvatar;
	TextView coachName;
	TextView coachTeachAge;
	TextView coachDesc;
	TextView coachFee;

	/**
	 * May be null. When set, it prefills the name and address and gives a fallback pickup
	 * location.
	 */
	CsRequirement requirement;
	CoachResponse.CoachDetail coachInfo;
	String coachId;
	int fee;
	/**
	 * May be null. A null city accepts the saved requirement's address whatever its city.
	 */
	String cityId;

    EditText nameInput;
    View certView;
    TextView certText;
    View locationView;
    TextView locationText;

    /**
     * The place picked on this screen. When non-null it takes priority over the requirement's
     * location at submit.
     */
    PoiItem poiItem;
	View descView;

	public static void start(Activity context, String coachId, int fee) {
		Intent intent = new Intent(context, LearnDriverActivity.class);
		intent.putExtra(EXTRA_COACH_ID, coachId);
		intent.putExtra(EXTRA_FEE, fee);
		context.startActivity(intent);
	}

	Button submitButton;
	/**
	 * Passed to the licence-type picker, and still null if the types have not loaded yet.
	 */
	ArrayList<CsCertType> certTypes;
	String pendingText;

	String certName;
	/**
	 * 0 until a licence type is picked, and submitted as it stands.
	 */
	int certType;
	/**
	 * Null until the description screen returns one.
	 */
	String remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_driver);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.title_activity_learn_driver);

		coachId = getIntent().getStringExtra(EXTRA_COACH_ID);
		fee = getIntent().getIntExtra(EXTRA_FEE, -1);
		cityId = AppConfig.getInstance().getCityId();
		// Failing either check finishes the screen before any view is looked up or any request is
		// sent.
		if (!LoginUtils.checkLogin(this)) {
			finish();
		} else if (!LoginUtils.checkUserInfo(this)) {
			finish();
		} else {
            headLayout = findViewById(R.id.learndriver_head_layout);
            headLayout.setOnClickListener(this);
            coachAvatar = findViewById(R.id.cs_coach_avatar);
            coachName = findViewById(R.id.cs_coach_name);
            coachTeachAge = findViewById(R.id.cs_coach_teach_age);
            coachDesc = findViewById(R.id.cs_coach_desc);
            coachFee = findViewById(R.id.cs_coach_fee);
            nameInput = findViewById(R.id.qr_learn_name);
            certView = findViewById(R.id.qr_learn_cert);
            certText = findViewById(R.id.qr_learn_cert_text);
            locationView = findViewById(R.id.qr_learn_location);
            locationText = findViewById(R.id.qr_learn_location_text);
            descView = findViewById(R.id.qr_learn_desc);
            submitButton = findViewById(R.id.qr_learn_submit);
            submitButton.setOnClickListener(this);
            descView.setOnClickListener(this);
            certView.setOnClickListener(this);
            locationView.setOnClickListener(this);
			// Views are bound before this request, so the callback can fill them.
			loadCoachInfo();
		}
	}

	void loadCoachInfo() {
		RequestManager.addRequest(RequestManager.getQrScanCoach(coachId, fee,
				new QrScanCallback(this)), "get qr scan");
	}

	/**
	 * Needs coachInfo set, since it is dereferenced at once. A response without a coach shows a
	 * toast and closes the screen.
	 */
	final void fillCoachInfo() {
		if (coachInfo.getCoach() == null) {
			ToastUtils.show(JKApplication.getInstance(), "没有教练信息");
			finish();
		} else {
			if (requirement != null) {
				nameInput.setText(requirement.getName());
				// Uses the same city rule as the submit fallback, so the address shown matches the
				// one that would be sent.
				if (cityId == null || cityId.equals(requirement.getCityId())) {
					locationText.setText(requirement.getAddress());
				}
			}
			ImageLoader2.displayImage(ImageUrlBuilder
					.build(4, coachInfo.getCoach().getAvatar()), coachAvatar, true,
					true, R.drawable.exam_avatar_default, null);
			coachName.setText(coachInfo.getCoach().getName());
			coachTeachAge.setText(getString(R.string.teach_age_count,
					coachInfo.getCoach().getTeach_age()));
			// Example: fee 2800 shows "2800". A fee of 0 or the default -1 hides the whole fee
			// container.
			if (fee > 0) {
				coachFee.setText(fee + "");
			} else {
				findViewById(R.id.cs_coach_fee_container).setVisibility(View.GONE);
			}
			// Licence types are requested only after a coach has been shown.
			loadCertTypes();
		}
	}

	void loadCertTypes() {
		// Uses a cache-first policy with a validity of DateUtils.DAY_IN_MILLIS (one day), tagged
		// TAG_GET_CERT_TYPE.
		RequestManager.addRequest(RequestManager.getCertTypes(cityId,
				CachePolicy.CACHE_ELSE_NETWORK.withValidityTime(DateUtils.DAY_IN_MILLIS),
				new CertTypeCallback(this)), TAG_GET_CERT_TYPE);
	}

	void submitEnroll() {
		// Trimming makes a name of only spaces count as empty.
		String name = nameInput.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.show(this, "请输入姓名");
		} else {
			String adcode = null;
			String addr = null;
			double lat = 0;
			double lng = 0;
			// Pickup location comes first from the POI picked in this screen, then from the saved
			// requirement when no city is known or it is in the same city. Otherwise both
			// coordinates stay 0.
			if (poiItem != null) {
				lat = poiItem.getLatLonPoint().getLatitude();
				lng = poiItem.getLatLonPoint().getLongitude();
				// The address is the city, district and snippet joined with no separator.
				addr = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
				adcode = poiItem.getAdCode();
			} else if (requirement != null
					&& (cityId == null || cityId.equals(requirement.getCityId()))) {
				lat = requirement.getLat();
				lng = requirement.getLng();
				addr = requirement.getAddress();
				adcode = requirement.getAdCode();
			}

			// Either coordinate being exactly 0 counts as missing, e.g. lat 30.5 with lng 0 still
			// shows the toast.
			if (lat == 0 || lng == 0) {
				ToastUtils.show(this, "请输入接送地点");
			} else {
				// The local requirement takes the submitted values before the request is sent,
				// whatever its outcome.
				if (requirement != null) {
					requirement.setCertType(certType);
					requirement.setCertName(certName);
					requirement.setAdCode(adcode);
					requirement.setAddress(addr);
					requirement.setCityId(cityId);
					requirement.setLat(lat);
					requirement.setLng(lng);
					requirement.setRemark(remark);
				}

				RequestManager.addRequest(RequestManager.submitQrEnroll(coachId, fee,
						cityId,
						adcode, addr, name, certType, lat, lng, remark,
						new SubmitEnrollCallback(this)), "submit qr enroll");

				// The loading dialog is shown only after the request is queued, so the validation
				// toasts never leave a dialog open.
				showLoadingDialog();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored for every request code.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CODE_LOCATION) {
				// Expects a "poi" extra on any OK location result, since it is used without a null
				// check.
				poiItem = data.getParcelableExtra("poi");
				StringBuilder addrBuilder = new StringBuilder();
				addrBuilder.append(poiItem.getCityName()).append(poiItem.getAdName()).append(poiItem.getSnippet());
				locationText.setText(addrBuilder.toString());
			} else if (requestCode == REQUEST_CODE_DESC) {
				remark = data.getStringExtra("desc");
			} else if (requestCode == REQUEST_CODE_CERT_TYPE) {
				CsCertType certType2 = data.getParcelableExtra("cert_type");
				// A result without a licence type keeps the previous choice.
				if (certType2 != null) {
					certType = certType2.getCerType();
					certName = certType2.getCertName();
					certText.setText(certName);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.qr_learn_cert:
				CertTypeListActivity.start(this, cityId, certTypes, REQUEST_CODE_CERT_TYPE);
				break;

			case R.id.qr_learn_location:
				// With no requirement, the search screen gets a null start location.
				LatLng location = null;
				if (requirement != null){
					location = new LatLng(requirement.getLat(), requirement.getLng());
				}
				SearchPoiActivity.start(this, location, REQUEST_CODE_LOCATION);
				break;

			case R.id.qr_learn_desc:
				RequirementAdditionActivity.start(this, remark, REQUEST_CODE_DESC);
				break;

			case R.id.qr_learn_submit:
				submitEnroll();
				break;

			case R.id.learndriver_head_layout:
				// Opens the coach detail only after the coach info has loaded.
				if (coachInfo != null){
					CoachDetailActivity.start(this, coachId);
				}
				break;
		}
	}
}
