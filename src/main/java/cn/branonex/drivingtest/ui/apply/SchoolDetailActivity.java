/*
 * Shows one driving school's details. Static enter overloads pack the school id, referral data, an
 * optional school name, a person-center flag and optional selected coordinates into the launch
 * Intent, and onCreate reads them back into fields. onCreate then bumps a stored visit counter and
 * calls loadSchool. loadSchool fetches the school from the API and, on success, stores it in
 * school and hands it, with the referral and coordinate fields, to a
 * SchoolDetailInternetFragment728 placed in the fragment container. Sharing and the phone dialogs
 * rely on school being loaded first. The phone dialogs report back through the dialog listener
 * callbacks, keyed by the two request codes, and those callbacks end in gotoZixun.
 */
package cn.branonex.drivingtest.ui.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.model.setting.JsonSchool;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.ChooseSchoolActivity;
import cn.branonex.drivingtest.ui.fragment.SchoolDetailInternetFragment728;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 驾校详情
 */
public class SchoolDetailActivity extends BaseActionBarActivity implements IListDialogListener, ISimpleDialogListener {

    /**
     * Intent extra keys: enter writes them and onCreate reads them under the same names, so both
     * sides must change together.
     */
    static final String FROM_PERSON_CENTER_KEY = "from_personCenter";
    static final String SCHOOL_ID_KEY = "school_id";
    static final String REFER_KEY = "EXTRA_REFER";
    static final String INTERNET_SCHOOL_NAME_KEY = "EXTRA_INTERNET_SCHOOL_NAME";
    static final String REFER_INFO_KEY = "EXTRA_REFER_INFO";
    /**
     * Request codes that tell the dialog callbacks which phone dialog answered: 1 for the
     * single-number confirm dialog, 2 for the multi-number list.
     */
    public static final int REQ_TEL_ZIXUN_SINGLE = 1;
    public static final int REQ_TEL_ZIXUN_MUL = 2;

    /**
     * Coordinate extras: when absent, onCreate defaults them to -1, which loadSchool treats as no
     * location.
     */
    public static final String EXTRA_SEL_LAT = "extra_sel_lat";
    public static final String EXTRA_SEL_LNG = "extra_sel_lng";

    /**
     * Also passes selected coordinates. referInfo is attached only when refer is non-empty, so
     * passing referInfo alone drops it. The context is used as given, with no null fallback, and
     * the flag is always CLEAR_TOP.
     */
    public static void enter(Context context, String schoolId,String refer,String referInfo, double sel_lat, double sel_lng) {
        EventTracker.track(JKApplication.instance(), "664_school_detail", schoolId + "-驾校");
        Intent intent = new Intent(context, SchoolDetailActivity.class);
        intent.putExtra(SCHOOL_ID_KEY, schoolId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra(EXTRA_SEL_LAT, sel_lat);
        intent.putExtra(EXTRA_SEL_LNG, sel_lng);
        if(!TextUtils.isEmpty(refer)){
            intent.putExtra(REFER_KEY, refer);
            if(!TextUtils.isEmpty(referInfo)){
                intent.putExtra(REFER_INFO_KEY,referInfo);
            }
        }
        context.startActivity(intent);
    }

    /**
     * The only overload that accepts a null context, falling back to the application instance.
     * Android requires NEW_TASK when starting from a non-Activity context, so that flag replaces
     * CLEAR_TOP there.
     */
    public static void enter(Context context, String schoolId, String refer, String referInfo) {
        EventTracker.track(JKApplication.instance(), "664_school_detail", schoolId + "-驾校");
        if (context == null) {
            context = JKApplication.instance();
        }
        Intent intent = new Intent(context, SchoolDetailActivity.class);
        intent.putExtra(SCHOOL_ID_KEY, schoolId);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!TextUtils.isEmpty(refer)) {
            intent.putExtra(REFER_KEY, refer);
            if (!TextUtils.isEmpty(referInfo)){
                intent.putExtra(REFER_INFO_KEY,referInfo);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Adds a school name extra but no coordinates, so onCreate reads -1 for both and loadSchool
     * omits location.
     */
    public static void enter(Context context, String schoolId, String refer, String referInfo, String schoolName){
        EventTracker.track(JKApplication.instance(), "664_school_detail", schoolId+"-驾校");
        Intent intent = new Intent(context, SchoolDetailActivity.class);
        intent.putExtra(SCHOOL_ID_KEY, schoolId);
        intent.putExtra(INTERNET_SCHOOL_NAME_KEY,schoolName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(!TextUtils.isEmpty(refer)){
            intent.putExtra(REFER_KEY, refer);
            if(!TextUtils.isEmpty(referInfo)){
                intent.putExtra(REFER_INFO_KEY,referInfo);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Same as the name overload plus the person-center flag, which switches the title and makes
     * the options menu the switch-school variant.
     */
    public static void enter(Context context, String schoolId, String refer, String referInfo, String schoolName, boolean fromPersonCenter) {
        EventTracker.track(JKApplication.instance(), "664_school_detail", schoolId+"-驾校");
        Intent intent = new Intent(context, SchoolDetailActivity.class);
        intent.putExtra(SCHOOL_ID_KEY, schoolId);
        intent.putExtra(INTERNET_SCHOOL_NAME_KEY, schoolName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(!TextUtils.isEmpty(refer)){
            intent.putExtra(REFER_KEY, refer);
            if(!TextUtils.isEmpty(referInfo)){
                intent.putExtra(REFER_INFO_KEY,referInfo);
            }
        }
        intent.putExtra(FROM_PERSON_CENTER_KEY, fromPersonCenter);
        context.startActivity(intent);
    }

    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;

    /**
     * school stays null until loadSchool succeeds; share and showZixunDialog both read it.
     */
    String schoolId;
    School school;
    ShareHelper2 shareHelper;
    private boolean fromPersonCenter;
    private String refer;
    private String referSource;
    String internetSchoolName;
    private String referInfo;

    /**
     * Selected position: both values are overwritten in onCreate, where a missing extra becomes
     * -1.
     */
    private double selLat;
    private double selLng = -1;
    /**
     * Holds the number shown in the single-number dialog, so onPositiveButtonClicked, which
     * receives only the request code, can dial it.
     */
    private String selectedTel;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_school_detail);
        // Binding must come before any use of tipsView, because it fills that field through the
        // generated binder.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // -1 marks a missing coordinate; loadSchool sends coordinates only when both are positive.
        selLat = getIntent().getDoubleExtra(EXTRA_SEL_LAT, -1);
        selLng = getIntent().getDoubleExtra(EXTRA_SEL_LNG, -1);
        schoolId = getIntent().getStringExtra(SCHOOL_ID_KEY);
        refer = getIntent().getStringExtra(REFER_KEY);
        referInfo = getIntent().getStringExtra(REFER_INFO_KEY);
        internetSchoolName = getIntent().getStringExtra(INTERNET_SCHOOL_NAME_KEY);
        fromPersonCenter = getIntent().getBooleanExtra(FROM_PERSON_CENTER_KEY, false);

        if(fromPersonCenter){
            setTitle(R.string.my_school);
        }else {
            setTitle(R.string.school_detail);
        }

        // Timestamps here are in seconds. The counter is incremented when the stored time is 0
        // (never set) or when DateUtils3.dayDiff reports at least one day between it and now; a
        // negative stored value never increments it. Example: stored time 0 and count 0 gives
        // count 1.
        long currentTime = System.currentTimeMillis() / 1000;
        long bday = AppPrefs.getInstance().getLong("KEY_SCHOOLLISTONESHOTCONSULTDIALOG", 0);
        int dayDiff = DateUtils3.dayDiff(bday, currentTime);
        if (bday == 0 || (bday > 0 && dayDiff >= 1)) { //大于一天后把count的值加1
            int enterCount = AppPrefs.getInstance().getInt("ENTERSCHOOLDETAILCOUNT", 0);
            int toAppCount = enterCount + 1;
            AppPrefs.getInstance().putInt("ENTERSCHOOLDETAILCOUNT", toAppCount);
        }

        // Loading starts only after the extras are read, since the request uses schoolId and the
        // coordinates.
        loadSchool();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The flag picks the menu resource; onOptionsItemSelected handles both the share item and
        // the switch-school item.
        if(fromPersonCenter){
            getMenuInflater().inflate(R.menu.menu_switch_school, menu);
        }else {
            getMenuInflater().inflate(R.menu.menu_share2, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls tipsView, which is why the network callbacks check it before use.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onListItemSelected(CharSequence value, int number, int requestCode) {
        // Only the multi-number list dialog reports here, and value is the chosen phone number as
        // displayed.
        if (requestCode == REQ_TEL_ZIXUN_MUL) {
            final String tel = value.toString();
            gotoZixun(tel);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_share){
            share();
            return true;
        } else if(item.getItemId() == R.id.menu_switch_school){
            ChooseSchoolActivity.enter(this, 1,
                    null, true, false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // The single-number confirm dialog passes no value, so the number comes from selectedTel,
        // set when the dialog was built.
        if (requestCode == REQ_TEL_ZIXUN_SINGLE) {
            String tel = selectedTel;
            gotoZixun(tel);
        }
    }

    /**
     * Requires school to be loaded. One number shows a confirm dialog, several show a
     * single-choice list with the first preselected, and an empty list shows nothing.
     */
    public void showZixunDialog() {
        ArrayList<String> contactTels = school.getContactTels();
        int size = contactTels.size();
        if (size == 1) {
            selectedTel = contactTels.get(0);
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage("      " + getString(R.string.contacting_content) + "\n                   " + selectedTel)
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.cancel)
                    .setRequestCode(REQ_TEL_ZIXUN_SINGLE)
                    .show();
        } else if (size > 1) {
            // toArray fills the presized array and returns it.
            String[] items = new String[size];
            items = contactTels.toArray(items);
            ListDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle(R.string.contacting_content)
                    .setItems(items)
                    .setChoiceMode(AbsListView.CHOICE_MODE_SINGLE)
                    .setSelectedItem(0)
                    .setCancelButtonText(R.string.cancel)
                    .setConfirmButtonText(R.string.ok)
                    .setRequestCode(REQ_TEL_ZIXUN_MUL)
                    .show();
        }
    }

    public void gotoZixun(String tel) {
        // A null or empty number is ignored rather than dialed.
        if (!TextUtils.isEmpty(tel)) {
            PhoneUtils.call(this, tel);
        }
    }

    void loadSchool() {
        HashMap<String, Object> params = new HashMap<>();
        // The id is left out when schoolId is empty, so the request then carries no id.
        if (!TextUtils.isEmpty(schoolId)) {
            params.put("id", schoolId);
        }
        // Coordinates are sent only as a pair, and only when both are positive. Example: with the
        // -1 defaults neither is sent, and a positive latitude with a zero longitude is also
        // skipped.
        if(selLat > 0 && selLng > 0) {
            params.put("sel_lat", selLat);
            params.put("sel_lng", selLng);
        }
        ApiClient.getApi().getSchoolDetail(params).enqueue(new Callback<JsonSchool>() {
            @Override
            public void onResponse(Call<JsonSchool> call, Response<JsonSchool> response) {
                // A finishing activity is handled like a failed response, so no fragment
                // transaction runs on it. tipsView is null-checked because onDestroy may already
                // have unbound it.
                if (response == null || isFinishing() || response.body() == null || response.body().getData() == null) {
                    if (tipsView != null) {
                        tipsView.showFailure("获取详情失败");
                    }
                } else {
                    // Storing school here enables sharing and the phone dialogs.
                    school = response.body().getData();
                    SchoolDetailInternetFragment728 fragment = SchoolDetailInternetFragment728.newInstance
                            (school, refer, referInfo, fromPersonCenter, selLat, selLng);
                    // commitAllowingStateLoss lets the replace go through even if the response
                    // arrives after the activity saved its state, but that change is then not
                    // restored.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, fragment)
                            .commitAllowingStateLoss();
                    if (tipsView != null) {
                        tipsView.hide();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonSchool> call, Throwable t) {
                // A network failure shows the default failure tip rather than the message used for
                // an empty response.
                if (tipsView != null) {
                    tipsView.showFailure();
                }
            }
        });
    }

    /**
     * Shrinks the last seven characters to 70% size. Example: a 10-character title gets the span
     * from index 3 to 10. The title needs at least seven characters for the start index to be
     * non-negative.
     */
    public CharSequence getTitleSpannable(String title_province) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title_province);
        float PROPORTION = (float) 0.7;
        builder.setSpan(new RelativeSizeSpan(PROPORTION), title_province.length() - 7, title_province.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void share() {
        // Nothing can be shared until loadSchool has filled school.
        if (school == null) {
            return;
        }
        // The helper is created once and reused for later shares.
        if (shareHelper == null) {
            shareHelper = new ShareHelper2(this);
        }
        shareHelper.show(null, null, null, null, ShareUtils.buildContent(school), null, null);
        // Mode 1 records an extra event, while the general click event is tracked on every share.
        if (school.getMode() == 1) {
            EventTracker.track(JKApplication.instance(), "644_internet_school_detail", "分享");
        }
        EventTracker.track(JKApplication.instance(), "600_bm_school_clicks", "分享");
    }
}
