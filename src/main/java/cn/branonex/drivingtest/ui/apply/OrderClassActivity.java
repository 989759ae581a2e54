/*
 * Shows the class package bought in one order: the driving school, its nearest training field with
 * a strip of photos, and the class name, licence type and price. onCreate reads the order id and
 * an upgrade flag from the intent, then requestClassInfo fetches the class asynchronously. On
 * success bindClassInfo stores the class, fills the school views before the class views and only
 * then reveals the content. Image taps, the field row and the upgrade link open other screens.
 * showZixunDialog, gotoZixun and the positive-button callback route consultation requests through
 * preference checks and CallGuard.
 */
package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.apply.ImageAdapter;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.app.UrlBuilder;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.apply.ClassInfo;
import cn.branonex.drivingtest.model.apply.FieldInfo;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.image.ImageModelType;
import cn.branonex.drivingtest.model.wrap.ClassInfoResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.utils.CallGuard;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.classdetail.TrainingServicesView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Acts as the listener for its own SimpleDialogFragment prompts; the request code given when a
 * dialog is built decides which branch onPositiveButtonClicked takes.
 */
public class OrderClassActivity extends BaseActionBarActivity implements ISimpleDialogListener {

    /**
     * Request codes shared by the consultation dialogs and onPositiveButtonClicked; 10 leads to a
     * phone call, while 11 and 12 lead to the web path.
     */
    public static final int CITY_NOOPEN_ZIXUN_CALL = 10;

    public static final int CITY_NOOPEN_ZIXUN_WEB = 11;

    public static final int DIALOG_ZIXUN = 12;

    /**
     * Intent keys written by enter and read back in onCreate.
     */
    static final String EXTRA_ORDER_ID = "order_id";
    static final String EXTRA_UPGRADE = "upgrade";

    @Bind(R.id.apply_school_avatar)
    ImageView avatar;
    @Bind(R.id.apply_school_name)
    TextView name;
    @Bind(R.id.apply_school_rating)
    RatingBar ratingBar;
    @Bind(R.id.apply_school_num)
    TextView num;
    @Bind(R.id.apply_school_comments_count)
    TextView commentsCount;
    @Bind(R.id.apply_school_place_area)
    TextView placeArea;
    @Bind(R.id.apply_school_place_name)
    TextView placeName;
    @Bind(R.id.rv_horizontal_view)
    RecyclerView rv_horizontal_view; //图集
    @Bind(R.id.trainingServicesView)
    TrainingServicesView trainingServicesView;
    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;

    @Bind(R.id.content_view)
    View contentView;

    @Bind(R.id.apply_class_name)
    TextView applyClassName;
    @Bind(R.id.apply_class_info)
    TextView applyClassInfo;
    @Bind(R.id.apply_class_upgrade)
    TextView applyClassUpgrade;
    @Bind(R.id.ivArrow)
    ImageView ivArrow;

    /**
     * Last class returned by the server, null until the first successful response; both update
     * methods and the click handlers read it.
     */
    ClassInfo classInfo;
    boolean canUpgrade;

    /**
     * Order id from the intent; it is never empty once onCreate passes its check, because an empty
     * value finishes the activity.
     */
    String orderId;

    /**
     * School of the current class, kept so gotoZixun can dial its number; it stays null when the
     * class has no school, and a call request then dials nothing.
     */
    private School school;

    //实景图
    private ArrayList<String> collectImageUrls(final ClassInfo classINfo) {
        ArrayList<String> data = new ArrayList<>();
        // Returns an empty list, not null, when there is no first field to take pictures from.
        if (classINfo.getFields() == null || classINfo.getFields().isEmpty() || classINfo.getFields().get(0) == null) {
            return data;
        }
        //头像
        if (classInfo.getSchool() != null)
            data.add(classInfo.getSchool().getIcon());
        //图集
        for (String item : classINfo.getFields().get(0).getPics()) {
            data.add(item);
        }
        return data;
    }

    public static void enter(Context context, String orderId, boolean upgrade) {
        Intent intent = new Intent(context, OrderClassActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_UPGRADE, upgrade);
        context.startActivity(intent);
    }

    /**
     * Skips binding when a response arrives after the activity has begun finishing.
     */
    void bindClassInfo(ClassInfo classInfo) {
        if (isFinishing()) return;

        // Stored before the updates because both update methods read the field rather than an
        // argument.
        this.classInfo = classInfo;

        updateSchoolViews();
        updateClassInfoViews();

    }

    void requestClassInfo() {
        // Retrofit delivers both callbacks on the main thread, so the views can be touched
        // directly.
        ApiClient.getApi().getOrderClassInfo(orderId).enqueue(new Callback<ClassInfoResponse>(){
            @Override
            public void onResponse(Call<ClassInfoResponse> call, Response<ClassInfoResponse> response) {
                // The body is null for an unsuccessful HTTP status, which leads to the error
                // message rather than the network-error view; onFailure covers requests that never
                // got a response.
                if (response != null && response.body() != null) {
                    ClassInfo info = response.body().getData();
                    bindClassInfo(info);

                    // Content is made visible only here, after binding, and the loading tips are
                    // cleared at the same time.
                    contentView.setVisibility(View.VISIBLE);
                    tipsView.hide();
                } else {
                    tipsView.showMessage("获取班型失败");
                }
            }

            @Override
            public void onFailure(Call<ClassInfoResponse> call, Throwable t) {
                tipsView.showNetError();
            }
        });
    }

    /**
     * A true isCall dials the school's number unless CallGuard intercepts; false runs only the two
     * CallGuard checks, web first, and returns when either one intercepts.
     */
    public void gotoZixun(Boolean isCall) {
        if (isCall) {
            if (CallGuard.shouldIntercept(this, isCall))
                return;
            if (school != null)
                PhoneUtils.dial(this, school.getTel());
        } else {
            if (CallGuard.shouldInterceptWeb(OrderClassActivity.this))
                return;
            if (CallGuard.shouldIntercept(this, isCall))
                return;
        }
    }

    public void showZixunDialog(int requestCode, boolean call) {
        /*休眠城市始终咨询*/
        if (getCommonPref().getBoolean("cityhasnoopen", false)) {
            // A stored flag for a city without online sign-up takes priority and shows a dialog
            // with the caller's request code, so onPositiveButtonClicked later picks call or web
            // from that code.
            SimpleDialogFragment.createBuilder(this,
                    getSupportFragmentManager()).setMessage(
                    "温馨提示：您当前咨询的是"
                            + JKApplication.instance().getCityName() + " , " + AppPrefs.getInstance().getAreaName()
                            + "暂未开通线上报名，是否继续咨询？")
                    .setPositiveButtonText("咨询")
                    .setNegativeButtonText(R.string.cancel)
                    .setRequestCode(requestCode).show();
            return;
        }

        // The prompt appears only for a non-call request before the user has accepted it once,
        // since accepting sets the flag read here; calls and later requests go straight to
        // gotoZixun.
        if (getCommonPref().getBoolean("KEY_IS_ZIXUN", false) == false && call == false) {
            JkDialogManager.show(1, SimpleDialogFragment.createBuilder(this,
                    getSupportFragmentManager())
                    .setTitle("温馨提示")
                    .setMessage("有问题要咨询?\n学车顾问等你好久啦")
                    .setPositiveButtonText("咨询")
                    .setNegativeButtonText("不了")
                    .setRequestCode(DIALOG_ZIXUN).create());
        } else {
            gotoZixun(call);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_order_classinfo);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("详情");

        // The upgrade flag defaults to false when the extra is absent.
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        canUpgrade = getIntent().getBooleanExtra(EXTRA_UPGRADE, false);


        // Without an order id there is nothing to fetch, so the screen closes before any request
        // is made.
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        ivArrow.setVisibility(View.GONE);
        // Called last, after the views are bound and the id is checked, because the callback
        // writes to the bound views.
        requestClassInfo();
    }

    @OnClick(R.id.apply_school_place_container)
    public void onPlaceClick() {

        // The field list is keyed by the first field's school id; without loaded fields the tap
        // only records the event below.
        if (classInfo != null && classInfo.getFields() != null && !classInfo.getFields().isEmpty()) {
            FieldListActivity.enter(this, classInfo.getFields().get(0).getSchoolId());
        }

        EventTracker.onEvent(JKApplication.instance(), "600_bm_school_clicks", "训练场");
    }

    @OnClick(R.id.apply_school_header_container)
    public void onSchoolClick() {
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Maps each request code to a consultation path; unknown codes, and the negative or
        // neutral buttons, do nothing.
        if (requestCode == CITY_NOOPEN_ZIXUN_WEB) {
            gotoZixun(false);
        } else if (requestCode == CITY_NOOPEN_ZIXUN_CALL) {
            gotoZixun(true);
        } else if (requestCode == DIALOG_ZIXUN) {
            EventTracker.onEvent(JKApplication.instance(), "644_internet_school_detail",
                    "订单详情-在线客服-弹窗咨询按钮");
            EventTracker.onEvent(JKApplication.instance(), "600_bm_school_clicks",
                    "订单详情-在线客服-弹窗咨询按钮");
            // Saving the flag stops showZixunDialog from showing this prompt again.
            getCommonPref().setIsZixun(true);
            gotoZixun(false);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    void updateClassInfoViews() {
        if (classInfo != null) {
            applyClassName.setText(classInfo.getName());

            StringBuilder sb = new StringBuilder();
            sb.append(classInfo.getCertType());
            if (classInfo.getSchool() != null) {
                sb.append(" ").append(classInfo.getSchool().getName());
            }
            // The price is cast to int, which drops any fraction: cert type C1, school named X and
            // price 3980.7 give "C1 X ¥3980".
            sb.append(" ¥").append((int) classInfo.getPrice());

            applyClassInfo.setText(sb.toString());

            // The upgrade link depends only on the intent flag, not on the fetched class.
            applyClassUpgrade.setVisibility(canUpgrade ? View.VISIBLE : View.GONE);

            trainingServicesView.setClassInfo(classInfo);
            if (classInfo != null)
                trainingServicesView.setShowFeeDetail(classInfo.getFeeDetailUrl());
        }
    }

    @OnClick(R.id.apply_class_upgrade)
    void upgrade() {
        WebActivity.enter(this, UrlBuilder.getUpgradeUrl(orderId));
    }

    /**
     * Leaves the school views untouched when the class has no school, so the image strip is not
     * built either.
     */
    void updateSchoolViews() {
        if (classInfo != null) {
            if (classInfo.getSchool() == null) {
                return;
            }

            School school = classInfo.getSchool();
            this.school = school;
            avatar.setVisibility(View.GONE);
            name.setText(school.getName());
            ratingBar.setRating(school.getStars());
            num.setVisibility(View.GONE);

            String commentInfo = "";
            // The enrolment count is appended only when a comment count is already shown: 12
            // comments and 300 enrolments give "12评价 | 累计已报名300人", while 0 comments hide the line
            // whatever the enrolments.
            if (school.getComments() > 0) {
                commentInfo += school.getComments() + "评价";
            }

            if (!TextUtils.isEmpty(commentInfo) && school.getEnrolls() > 0) {
                commentInfo += " | ";
                commentInfo += String.format("累计已报名%s人", school.getEnrolls()) ;
            }

            if (TextUtils.isEmpty(commentInfo)) {
                commentsCount.setVisibility(View.GONE);
            } else {
                commentsCount.setText(commentInfo);
                commentsCount.setVisibility(View.VISIBLE);
            }
            // The school icon takes position 0 of the strip, before any field picture.
            ArrayList<ImageModel> images = new ArrayList<>();
            ImageModel schoolImgModel = new ImageModel();
            schoolImgModel.setUrl(school.getIcon());
            images.add(schoolImgModel);
            if (classInfo.getFields() != null && classInfo.getFields().size() > 0) {
                final FieldInfo fieldInfo = classInfo.getFields().get(0);

                String area = fieldInfo.getDistrict();
                placeArea.setText("最近训练场 " + (!TextUtils.isEmpty(area) ? area : ""));
                placeName.setText(LocationManager.formatDistance(fieldInfo.getDistance()));
                ImageModel moreImg = null;
                // With a second field, the trailing MORE tile shows that field's first picture, or
                // no picture when it has none.
                if (classInfo.getFields().size() > 1) {
                    moreImg = new ImageModel();
                    moreImg.setType(ImageModelType.MORE);
                    //更多图
                    FieldInfo field = classInfo.getFields().get(1);
                    if (field != null) {
                        if (field.getPics() != null && !field.getPics().isEmpty()) {
                            moreImg.setUrl(field.getPics().get(0));
                        }
                    }
                }
                if (fieldInfo.getPics() != null) {
                    // At most three pictures follow the icon, at positions 1 to 3.
                    for (int i = 0, j = Math.min(fieldInfo.getPics().size(), 3); i < j; i++) {
                        ImageModel imgModel = new ImageModel();
                        imgModel.setUrl(fieldInfo.getPics().get(i));
                        images.add(imgModel);
                    }
                    // A fourth picture becomes the MORE tile only when no second field already
                    // made one, so one field with five pictures yields icon, three pictures, MORE.
                    if (fieldInfo.getPics().size() > 3 && moreImg == null) {
                        moreImg = new ImageModel();
                        moreImg.setType(ImageModelType.MORE);
                        moreImg.setUrl(fieldInfo.getPics().get(3));
                    }
                }
                if (moreImg != null) {
                    images.add(moreImg);
                }
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_horizontal_view.setLayoutManager(layoutManager);
            ImageAdapter adapter = new ImageAdapter(images, this);
            rv_horizontal_view.setAdapter(adapter);

            adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Ignores positions past the end of the list the adapter was built with.
                    if (position >= images.size()) {
                        return;
                    }

                    ImageModel item = images.get(position);
                    if (item.getType() == ImageModelType.IMAGE) {
                        //点开驾校实景图
                        if (classInfo.getFields() != null && !classInfo.getFields().isEmpty()) {
                            FieldInfo fieldInfo = classInfo.getFields().get(0);
                            // The icon holds position 0, so a picture opens at position - 1 and
                            // the icon opens the first picture.
                            FieldPicsActivity.enter(OrderClassActivity.this, fieldInfo, Math.max(position - 1, 0));
                        }
                    } else if (item.getType() == ImageModelType.MORE) {
                        if (classInfo.getFields() != null && !classInfo.getFields().isEmpty()) {
                            // MORE opens the field list when there are several fields. Otherwise
                            // it opens the first field's pictures at the tile's own picture.
                            if (classInfo.getFields().size() > 1) {
                                FieldListActivity.enter(OrderClassActivity.this, classInfo.getFields().get(0).getSchoolId());
                            } else {
                                FieldInfo fieldInfo = classInfo.getFields().get(0);
                                // In the single-field case the MORE tile sits at position 4 and
                                // shows picture index 3, so position - 1 opens exactly that
                                // picture.
                                FieldPicsActivity.enter(OrderClassActivity.this, fieldInfo, position - 1);
                            }
                        }
                    }
                }
            });
        }
    }
}
