/*
 * Shows the details of one driving-school class and lets the user ask for a price, phone the
 * school or share the class. A static enter method starts it with a class id or an order id.
 * onCreate reads those extras, logs events and calls loadClassInfo. The load callback stores
 * classInfo, hosts a ClassInfoInternetFragment, and sets up the bottom bar and the installment
 * icon. Share, contact and consult actions read that stored classInfo. Phone numbers go through a
 * single-number or list dialog, and the dialog callback, matched by request code, dials the chosen
 * number.
 */
package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.apply.ClassInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.wrap.ClassInfoResponse;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.OneShortConsultationSchoolActivity;
import cn.branonex.drivingtest.ui.SchemeActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.fragment.ClassInfoInternetFragment;
import cn.branonex.drivingtest.utils.AdConfigUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.pop.PopUserView;
import cn.branonex.supercoach.ui.FindMySchoolActivity;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.bumptech.glide.Glide;
import com.dratetia.support.clwebview.CLWebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ClassDetailActivity extends SchemeActivity implements IListDialogListener, ISimpleDialogListener {

    /**
     * These are the intent extra keys read in onCreate. EXTRA_FROM_ORDER is read there, but none
     * of the enter methods below puts it.
     */
    static final String EXTRA_CLASS_ID = "extra_class_id";
    static final String EXTRA_ORDER_ID = "extra_order_id";
    static final String EXTRA_FROM_SCHOOL = "EXTRA_FROM_SCHOOL";
    static final String EXTRA_FROM_ORDER = "extra_from_order";
    static final String EXTRA_SHOW_UPGRADE = "EXTRA_SHOW_UPGRADE";
    static final String EXTRA_REFER = "extra_refer";
    static final String EXTRA_REFER_INFO = "extra_refer_info";

    static final String EXTRA_FROM_PERSON_CENTER = "extra_from_person_center";

    /**
     * The request codes let the dialog callbacks tell the one-number confirm dialog from the
     * several-number list dialog.
     */
    private static final int REQUEST_CODE_CALL_SINGLE = 1;
    private static final int REQUEST_CODE_CALL_LIST = 2;
    String orderId;
    String classId;
    boolean fromOrder;
    boolean fromSchool;
    int showUpgrade;
    String refer;
    String referInfo;

    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;
    @Bind(R.id.apply_school_online)
    LinearLayout askPrice;
    @Bind(R.id.bottom_contnect_ll) LinearLayout mLinearLayoutAll;
    @Bind(R.id.bottom_pop_view)
    PopUserView mPopUserView;
    @Bind(R.id.content_container)
    View contentView;

    @Bind(R.id.img_installment_icon)
    ImageView imgInstallment;

    /**
     * Stays null until loadClassInfo succeeds. Sharing and the online consult check for null
     * first, while showContactDialog requires it to be set and to have a school with a number
     * list.
     */
    private ClassInfo classInfo;

    /**
     * When true, updateBottomBar hides the contact bar and the popup and skips everything else.
     */
    private boolean fromPersonCenter;

    /**
     * Chooses the bottom bar state from the school's realAuth flag. With realAuth 1 the bar shows,
     * and the consult popup appears only when AppPrefs allows it for this class id. It is marked
     * shown at once, so later visits skip it. The title uses the server's consult count or a fixed
     * 28 when that is empty: "12" gives 已有12人询价成功. Any other realAuth shows the bar and the
     * ask-price row and hides the popup. A null classInfo or school leaves every view unchanged.
     */
    private void updateBottomBar(ClassInfo classInfo){
        if(fromPersonCenter){
            mLinearLayoutAll.setVisibility(View.GONE);
            mPopUserView.setVisibility(View.GONE);
            return;
        }
        if (classInfo != null && classInfo.getSchool() != null) {
            if (classInfo.getSchool().getRealAuth() == 1) {
                mLinearLayoutAll.setVisibility(View.VISIBLE);
                if (AppPrefs.getInstance().shouldShowConsultPop(classInfo.getId())) {
                    AppPrefs.getInstance().setConsultPopShown(classInfo.getId());
                    mPopUserView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(classInfo.getConsultNum())) {
                        mPopUserView.setTitle(String.format("已有%s人询价成功", classInfo.getConsultNum()));
                    } else {
                        mPopUserView.setTitle(String.format("已有%s人询价成功", 28));
                    }
                    mPopUserView.setDetail("早询价早练车，不信试试");
                }
            } else {
                mLinearLayoutAll.setVisibility(View.VISIBLE);
                mPopUserView.setVisibility(View.GONE);
                askPrice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The outcome of the report is not handled here.
     */
    private void reportConsult(int type, String classId, String schoolId) {
        // Retrofit refuses a null callback: the answer is heard and dropped.
        ApiClient.getService().submitConsult(type, classId, schoolId).enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
            }
        });
    }

    /**
     * Set only when the school has exactly one number. It holds that number until the confirm
     * button passes it to gotoZixun.
     */
    private String contactTel;

    /**
     * With one number, shows a confirm dialog with the number under the message (request code 1).
     * With two or more, shows a single-choice list preselected on the first entry (request code
     * 2). With zero numbers, nothing is shown.
     */
    private void showContactDialog() {
        ArrayList<String> tels = classInfo.getSchool().getContactTels();
        int phoneCount = tels.size();
        if (phoneCount == 1) {
            contactTel = tels.get(0);
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage("      " + getString(R.string.contacting_content) + "\n                   " + contactTel)
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.cancel)
                    .setRequestCode(REQUEST_CODE_CALL_SINGLE)
                    .show();
        } else if (phoneCount > 1) {
            // Passing a presized array makes toArray fill it in list order, and that order becomes
            // the dialog's item order.
            String[] list = tels.toArray(new String[phoneCount]);
            ListDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle(R.string.contacting_content)
                    .setItems(list)
                    .setChoiceMode(ListView.CHOICE_MODE_SINGLE)
                    .setSelectedItem(0)
                    .setCancelButtonText(R.string.cancel)
                    .setConfirmButtonText(R.string.ok)
                    .setRequestCode(REQUEST_CODE_CALL_LIST)
                    .show();
        }
    }

    /**
     * Only the one-number dialog dials from here. The list dialog reports its choice through
     * onListItemSelected instead.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQUEST_CODE_CALL_SINGLE) {
            gotoZixun(contactTel);
        }
    }

    /**
     * Neutral and negative buttons need no action; the dialog simply closes.
     */
    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    /**
     * value is the chosen number's text, and it is dialled exactly as shown.
     */
    @Override
    public void onListItemSelected(CharSequence value, int number, int requestCode) {
        if (requestCode == REQUEST_CODE_CALL_LIST) {
            gotoZixun(value.toString());
        }
    }

    /**
     * Entry by order id. EXTRA_FROM_ORDER is not set here, so loadClassInfo still fetches by
     * classId, which may be null.
     */
    public static void enter(Context context, String classId, String orderId, int showUpgrade) {
        EventTracker.onEventWithLabel(JKApplication.instance(), "664_class_detail", classId);
        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_SHOW_UPGRADE, showUpgrade);
        context.startActivity(intent);
    }

    /**
     * Entry from a school or list screen. refer and referInfo reach the fragment once the class
     * loads.
     */
    public static void enter(Context context, String classId, boolean fromSchool, String refer, String referInfo) {
        EventTracker.onEventWithLabel(JKApplication.instance(), "664_class_detail", classId);
        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_FROM_SCHOOL, fromSchool);
        intent.putExtra(EXTRA_REFER, refer);
        intent.putExtra(EXTRA_REFER_INFO, referInfo);
        context.startActivity(intent);
    }

    /**
     * Same as the five-argument form, plus the person-center flag that makes updateBottomBar hide
     * the contact bar and popup.
     */
    public static void enter(Context context, String classId, boolean fromSchool, String refer, String referInfo, boolean fromPersonCenter) {
        EventTracker.onEventWithLabel(JKApplication.instance(), "664_class_detail", classId);
        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_FROM_SCHOOL, fromSchool);
        intent.putExtra(EXTRA_REFER, refer);
        intent.putExtra(EXTRA_REFER_INFO, referInfo);
        intent.putExtra(EXTRA_FROM_PERSON_CENTER, fromPersonCenter);// 个人中心的进入
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind so the bound ids exist, and binding
        // must come before anything touches tipsView or mPopUserView.
        setContentView(R.layout.activity_apply_classinfo);
        ButterKnife.bind(this);
        Toolbar mToolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.class_detail);


        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        classId = getIntent().getStringExtra(EXTRA_CLASS_ID);
        fromOrder = getIntent().getBooleanExtra(EXTRA_FROM_ORDER, false);
        fromSchool = getIntent().getBooleanExtra(EXTRA_FROM_SCHOOL, false);
        showUpgrade = getIntent().getIntExtra(EXTRA_SHOW_UPGRADE, 0);
        refer = getIntent().getStringExtra(EXTRA_REFER);
        referInfo = getIntent().getStringExtra(EXTRA_REFER_INFO);

        fromPersonCenter = getIntent().getBooleanExtra(EXTRA_FROM_PERSON_CENTER, false);

        if (TextUtils.isEmpty(classId) && TextUtils.isEmpty(orderId)) {
            finish();
        }

        // city falls back to an empty string both when no CityInfo is cached and when it has no
        // name. A city named X logs "X-班型", and a missing one logs "-班型".
        String city = "";
        CityInfo cityInfo = JKApplication.instance().getCityInfo();
        if (cityInfo != null) {
            city = cityInfo.getCityName();
        }
        if (city == null) {
            city = "";
        }
        EventTracker.onEventWithLabel(JKApplication.instance(), "600_bm_class", city + "-班型");

        loadClassInfo();

        // Tapping the popup only hides it, because its shown state was already recorded in
        // updateBottomBar.
        mPopUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopUserView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches by order id when fromOrder is set, otherwise by class id. Both requests share one
     * callback, which runs after onCreate has returned.
     */
    void loadClassInfo() {
        Callback<ClassInfoResponse> callback = new Callback<ClassInfoResponse>() {
            @Override
            public void onFailure(Call<ClassInfoResponse> call, Throwable t) {
                // tipsView becomes null after unbind in onDestroy, so a failure that arrives late
                // touches no views.
                if (tipsView != null) {
                    tipsView.showNetError();
                }
            }

            @Override
            public void onResponse(Call<ClassInfoResponse> call, Response<ClassInfoResponse> response) {
                ClassInfoResponse classInfoResponse = response.body();
                // An empty body, missing data, a finishing activity or unbound views all end here.
                // The no-data tip is shown only if the view still exists.
                if (classInfoResponse == null || isFinishing() || tipsView == null || classInfoResponse.getData() ==null) {
                    if (tipsView != null) {
                        tipsView.showNoData("获取班型失败");
                    }
                    return;
                }

                classInfo = classInfoResponse.getData();
                updateBottomBar(classInfo);
                ClassInfoInternetFragment fragment;
                // Mode 1 differs only by the extra tracking event; both branches build the
                // fragment the same way.
                if (classInfo.getMode() == 1) {
                    fragment = ClassInfoInternetFragment.newInstance(classInfo, refer,referInfo);
                    EventTracker.onEvent(JKApplication.instance(), "644_internet_school_click");
                } else {
                    fragment = ClassInfoInternetFragment.newInstance(classInfo, refer,referInfo);
                }
                // commitAllowingStateLoss lets the replace go through even when the response
                // arrives after the activity saved its state.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_view, fragment).commitAllowingStateLoss();
                contentView.setVisibility(View.VISIBLE);

                tipsView.hideTips();
                // The installment icon shows only when the class has installment info,
                // AdConfigUtils.isEnabled(3) holds and an icon url is present. Every other case
                // hides it.
                if (classInfo.fenqi_msg_info != null && AdConfigUtils.isEnabled(3)) {
                    imgInstallment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.onEventWithLabel(v.getContext(), "664_super_coach_fqxc", "点击分期学车");
                            WebActivity.enter(v.getContext(), classInfo.fenqi_msg_info.url);
                        }
                    });
                    if (!TextUtils.isEmpty(classInfo.fenqi_msg_info.icon_url)) {
                        imgInstallment.setVisibility(View.VISIBLE);
                        // skipMemoryCache makes Glide reload the icon instead of taking it from
                        // its memory cache.
                        Glide.with(ClassDetailActivity.this).load(classInfo.fenqi_msg_info.icon_url).skipMemoryCache(true).into(imgInstallment);
                    } else {
                        imgInstallment.setVisibility(View.GONE);
                    }
                } else {
                    imgInstallment.setVisibility(View.GONE);
                }
            }
        };
        if (fromOrder) {
            ApiClient.getService().getClassInfoByOrder(orderId).enqueue(callback);
        } else {
            ApiClient.getService().getClassInfo(classId).enqueue(callback);
        }
    }


    /**
     * Empty or null numbers are ignored, so confirming a dialog that had no number does nothing.
     */
    public void gotoZixun(String tel) {
        if (TextUtils.isEmpty(tel)) {
            return;
        }
        PhoneUtils.dial(this, tel);
    }

    @Override
    public CLWebView getCLWebView() {
        // No web view is supplied to SchemeActivity from this screen.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    ShareHelper2 shareHelper;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing acts only once classInfo has loaded, and the helper is created on first use and
        // then reused. The item is consumed either way, so a tap before loading does nothing.
        if (item.getItemId() == R.id.menu_share) {
            if (classInfo != null) {
                if (shareHelper == null) {
                    shareHelper = new ShareHelper2(this);
                }
                shareHelper.share(null, null, null, null, ShareUtils.fromClassInfo(classInfo), null, null);

                if (classInfo.getMode() == 1) {
                    EventTracker.onEventWithLabel(JKApplication.instance(), "641_internet_class_detail", "分享");
                }
                EventTracker.onEventWithLabel(JKApplication.instance(), "600_bm_class_clicks", "分享");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports a phone consult (type 2) and then opens the contact dialog. It reads classInfo
     * without a null check, so the class must already be loaded.
     */
    public void onCallClick() {
        reportConsult(2, classId, "");
        showContactDialog();
        EventTracker.onEventWithLabel(JKApplication.instance(), "641_internet_class_detail", "电话咨询");
    }

    /**
     * Reports an online consult (type 1) even before the class loads. It then opens the consult
     * screen for realAuth 1 schools or the find-school screen for others, passing the school id,
     * class id and the realAuth flag.
     */
    @OnClick(R.id.apply_school_online)
    public void onOnlineServiceClick(){
        reportConsult(1, classId, "");
        if (classInfo != null &&  classInfo.getSchool() != null) {
            if (classInfo.getSchool().getRealAuth() == 1) {
                OneShortConsultationSchoolActivity.enter(this, 3, "班型详情", classInfo.getSchool().getId(), classInfo.getId(), classInfo.getSchool().getRealAuth() == 1);
            } else {
                FindMySchoolActivity.enter(this, 3, classInfo.getSchool().getId(), classInfo.getId(), "班型详情", (classInfo.getSchool().getRealAuth() == 1));
            }
            EventTracker.onEventWithLabel(JKApplication.instance(), "641_internet_class_detail", "询价");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind runs after super.onDestroy and nulls the bound fields, which the null checks in
        // the load callback rely on.
        ButterKnife.unbind(this);
    }
}
