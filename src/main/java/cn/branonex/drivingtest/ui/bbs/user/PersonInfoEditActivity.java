/*
 * Lets the signed-in user edit their profile (avatar, nickname, gender, city, learning stage and
 * college), showing the stored user info first and sending most changes to the server through
 * ApiClient. Each edit starts from a click handler that opens a dialog or another activity.
 * Results come back through dialog callbacks, onActivityResult, local broadcasts for nickname and
 * sign, or onNewIntent for the college choice. The activity edits its own userInfo copy, mirrors
 * some changes into the stored user prefs, and sets RESULT_OK_CODE after most edits so the caller
 * can refresh.
 */
package cn.branonex.drivingtest.ui.bbs.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.model.JobTaskModel;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.CityListActivity;
import cn.branonex.drivingtest.ui.apply.ApplyCityListActivity;
import cn.branonex.drivingtest.ui.bbs.login.DefaultAvatarActivity;
import cn.branonex.drivingtest.utils.ImagePicker;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.JobTaskManager;
import cn.branonex.drivingtest.utils.AlertDialogBuilder;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;
import cn.branonex.drivingtest.widget.dialog.CertOptionItem;
import cn.branonex.drivingtest.widget.dialog.CertTypeDialog;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.wzsearch.ui.helper.LoanDataCollectHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

public class PersonInfoEditActivity extends BaseActionBarActivity {
    /**
     * The view fields are assigned by findViewById in onCreate, so they are null until then.
     */
    ImageView avatarView;
    TextView nameView;

    TextView genderView;

    TextView placeView;

    TextView stageView;
    private ImagePicker imagePicker;
    /**
     * Copy of the stored user info read in onCreate; it can be null, which is why most writers
     * check it first.
     */
    private UserInfo userInfo;
    private LoadingDialog2 loadingDialog;
    /**
     * Last city id returned by the city list; it is only written in onActivityResult.
     */
    private String cityId;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * The array index is also the sex code sent to the server: 0 shows 女 and 1 shows 男, the same
     * mapping refreshUserViews uses in reverse.
     */
    private final String[] genders = new String[]{"女", "男"};

    /**
     * The position in this array is the learn-stage index saved under LEARN_STAGE and sent as
     * learn_process, so valid indexes run 0 to 5.
     */
    private final String[] learnStages = new String[]{
            "未报名", "科一", "科二", "科三", "科四", "领证"
    };

    /**
     * Set once a college arrives through onNewIntent, so that onBackPressed reports
     * RESULT_OK_CODE.
     */
    private boolean collegeSelected = false;

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought to the front and
     * gets these extras through onNewIntent instead of a fresh onCreate.
     */
    public static Intent getSingTaskIntent(Context context, String collegeName, String collegeId) {
        Intent intent = new Intent(context, PersonInfoEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("college_name", collegeName);
        intent.putExtra("college_id", collegeId);
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_edit);
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.edit_info);

        // Read before loadUserInfo, whose first step calls refreshUserViews on this copy.
        userInfo = getUserPref().getUserInfo();

        avatarView = findViewById(R.id.edit_info_avatar);
        nameView = findViewById(R.id.edit_info_name);
        genderView = findViewById(R.id.edit_info_gender);
        placeView = findViewById(R.id.edit_info_place);
        stageView = findViewById(R.id.edit_info_stage);

        // Registered here and unregistered in onDestroy, so broadcasts are only handled while the
        // activity exists.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("req_receiver_update_sign");
        ifilter.addAction("req_receiver_update_niname");
        localBroadcastManager.registerReceiver(updateReceiver, ifilter);

        // The callback is attached before any pick starts, so picks routed through
        // onActivityResult reach imagePickCallback.
        imagePicker = new ImagePicker(this);
        imagePicker.setCallback(imagePickCallback);
        loadingDialog = new LoadingDialog2(this);
        // Runs last because it calls refreshUserViews, which needs the views and userInfo set
        // above.
        loadUserInfo();
    }

    /**
     * Binds the college by id, sending the device UUID and app version; collegeName is not sent.
     * On code 1 the job task with id "2" moves from status "0" to "1" and is saved through
     * JobTaskManager; a task in any other status is left alone.
     */
    private void submitCollegeTask(final String collegeName, final String collegeId) {
        showLoadingDialog();
        ApiClient.getInstance().bindCollege(LoanDataCollectHelper.getUUID(), LoanDataCollectHelper.getAppVersion(this), collegeId).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissLoadingDialog();
                // Failures with a null or empty message show no toast, only the dialog is
                // dismissed.
                if (!TextUtils.isEmpty(t.getMessage())) {
                    ToastUtils2.show(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissLoadingDialog();
                if (response.body() != null && response.body().getCode() == 1) {
                    JobTaskModel.ListBean taskBean = JobTaskManager.getInstance().getTask("2");
                    if (taskBean != null && taskBean.status.equals("0")) {
                        taskBean.status = "1";
                        JobTaskManager.getInstance().updateTask(taskBean);
                    }
                }
            }
        });
    }

    /**
     * Reads the picked image from the uri and uploads it as a multipart part named "temp". Only
     * after the upload succeeds does it send the returned "temp" address as the new avatar through
     * updateUserInfo, so there are two requests in a chain.
     */
    private final ImagePicker.Callback imagePickCallback = new ImagePicker.Callback() {

        @Override
        public boolean onImagePicked(final String filePath, Uri uri) {

            try {
                InputStream is = PersonInfoEditActivity.this.getContentResolver().openInputStream(uri);
                // The whole image is read into memory, because the request body is built from a
                // byte array.
                byte[] bt = Okio.buffer(Okio.source(is)).readByteArray();

                RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), bt);
                // The File is only used for its name in the form data; the bytes come from the
                // uri.
                File file = new File(filePath);
                MultipartBody.Part part = MultipartBody.Part.createFormData("temp", file.getName(), imgBody);

                // 先上传图片，再把返回的地址设为头像
                ApiClient.getUploadApi().uploadImage(1, 1, 1, part).enqueue(new Callback<ApiResponse<Map<String, String>>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<Map<String, String>>> call, Throwable t) {
                        ToastUtils2.show(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<Map<String, String>>> call, Response<ApiResponse<Map<String, String>>> response) {
                        if (response.body() != null) {
                            // The upload API treats code 0 as success, while the user API calls in
                            // this class check for code 1.
                            if (response.body().getCode() != 0) {
                                ToastUtils2.show(response.body().getMessage());
                                return;
                            }

                            Map<String, String> data = response.body().getData();
                            if (data != null) {
                                final String temp = data.get("temp");
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("ac_token", getUserPref().getAcToken());
                                // With an empty address the update still goes out with only
                                // ac_token, and a success response then writes that empty value as
                                // the avatar.
                                if (!TextUtils.isEmpty(temp)) {
                                    params.put("avatar", temp);
                                }
                                ApiClient.getUserApi().updateUserInfo(params).enqueue(new Callback<BaseResponse>() {
                                    @Override
                                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                                        ToastUtils2.show(getString(R.string.network_error));
                                    }

                                    @Override
                                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                        // On success the new avatar goes to three places: the
                                        // local userInfo, the avatar view, and the user info
                                        // stored in prefs. Then the result is set.
                                        if (response.body() != null && response.body().getCode() == 1) {
                                            if (userInfo != null) {
                                                userInfo.setAvatar(temp);
                                            }
                                            ImageLoader2.displayImage(temp, avatarView, true, true, null);
                                            UserInfo nowUserInfo = AppPrefs.getUserPrefs().getUserInfo();
                                            if (nowUserInfo != null) {
                                                nowUserInfo.setAvatar(temp);
                                                AppPrefs.getUserPrefs().saveUserInfo(nowUserInfo);
                                            }
                                            setResult(RESULT_OK_CODE);
                                        } else if (response.body() != null) {
                                            ToastUtils2.show(response.body().getMsg());
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

            } catch (FileNotFoundException e) {
                // FileNotFoundException comes from openInputStream and must be caught before
                // IOException, which is its superclass.
                ToastUtils2.show("文件不存在1");
            } catch (IOException e) {
                ToastUtils2.show("文件不存在2");
            }


            // Returns true on every path, including failed reads and uploads that finish later.
            return true;
        }
    };

    /**
     * The positions follow the order in which doShowDialog adds its items: 0 is album, 1 is
     * camera, 2 is the designer avatar list, which returns under request code 61002. The 640 by
     * 640 crop size is set before either pick. Any other position only dismisses the dialog.
     */
    private void onAvatarSourceSelected(Context context, final CertTypeDialog pDialog, int position) {
        imagePicker.setCropSize(640, 640);
        switch (position) {
            //相册
            case 0:
                imagePicker.pickFromAlbum();
                break;
            //拍照
            case 1:
                imagePicker.takePhoto();
                break;
            //设计师作品
            case 2:
                startActivityForResult(new Intent(context, DefaultAvatarActivity.class), 61002);
                break;
        }
        pDialog.dismiss();
    }

    /**
     * Handles the city (1000) and designer avatar (61002) requests only when the result is
     * RESULT_OK_CODE with data. Every result is then forwarded to imagePicker, so its own pick and
     * crop requests are handled whatever the code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK_CODE && data != null) {
            if (requestCode == 1000) {
                cityId = data.getStringExtra("tag_city_id");
                String province = data.getStringExtra("tag_province_name");
                String cityName = data.getStringExtra("tag_city_name");
                // The city request is sent only for a non-empty id, and its response is ignored.
                // The result is set right after enqueueing, not after the server answers. The
                // place text below is set whatever the id.
                if (cityId != null && !"".equals(cityId)) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("ac_token", getUserPref().getAcToken());
                    params.put("cityid", cityId);
                    ApiClient.getUserApi().updateUserInfo(params).enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                        }

                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        }
                    });
                    //城市更新后修改用户数据
                    setResult(RESULT_OK_CODE);
                }
                placeView.setText(province + " " + cityName);
            } else if (requestCode == 61002) {
                String domain = data.getStringExtra("domain");
                String pic = data.getStringExtra("pic");
                // editTarget is 0 in this class, so this branch runs for each 61002 result. The
                // avatar is domain plus pic, for example "img/" and "a.png" give "img/a.png". It
                // is saved only under the "avatar" pref and in userInfo, and no server request is
                // made.
                if (editTarget == 0) {
                    getUserPref().putString("avatar", domain + pic);
                    userInfo.setAvatar(domain + pic);
                    refreshUserViews();
                }

            }
        }

        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the stored user info at once, then fetches person-center info for the current user id.
     * The response is saved as JSON under PERSON_CENTER_INFO; the views are not refreshed from it,
     * and failures are ignored.
     */
    void loadUserInfo() {
        final String userId = getUserPref().getUserId();
        refreshUserViews();
        ApiClient.getInstance().getPersonCenterUserInfo(userId).enqueue(new Callback<ApiResponse<PersonCenterUserInfo>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<PersonCenterUserInfo>> call, @NonNull Response<ApiResponse<PersonCenterUserInfo>> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    // Saves only if the stored user id still equals the one the request was made
                    // for, so a reply that arrives after a user switch is dropped.
                    if (response.body().getData() != null && userId.equals(getUserPref().getUserId())) {
                        AppPrefs.getCommonPrefs().putString(PrefKeys.PERSON_CENTER_INFO, GsonHolder.getGson().toJson(response.body().getData()));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<PersonCenterUserInfo>> call, @NonNull Throwable t) {

            }
        });
    }

    public void onAvatarClick(View view) {
        doShowDialog(PersonInfoEditActivity.this);
    }

    /**
     * Type 1 makes openUpdateInfoPage pass the current nickname as the content to edit.
     */
    public void onNickClick(View view) {
        openUpdateInfoPage(1, "修改我的昵称");
    }

    /**
     * Updates the stage view, the local copy and the LEARN_STAGE pref, tells mDbAccessor, then
     * posts location and stage to the server and ignores the reply.
     */
    private void onStageSelected(DialogInterface dialog, int position) {
        stageView.setText(learnStages[position]);
        if (userInfo != null) {
            userInfo.setLearnStage(position);
        }
        AppPrefs.getCommonPrefs().putInt(PrefKeys.LEARN_STAGE, position);
        mDbAccessor.onLearnStageChanged();
        Map<String, Object> params = new HashMap<String, Object>();
        final CityInfo cityInfo = JKApplication.instance().getCityInfo();
        // Each location field is sent only when non-empty. The city code goes under the key
        // "cityInfo".
        if (!TextUtils.isEmpty(cityInfo.getCityId())) {
            params.put("city_id", cityInfo.getCityId());
        }
        if (!TextUtils.isEmpty(cityInfo.getProvince_id())) {
            params.put("province_id", cityInfo.getProvince_id());
        }
        if (!TextUtils.isEmpty(cityInfo.getCityName())) {
            params.put("city_name", cityInfo.getCityName());
        }
        if (!TextUtils.isEmpty(cityInfo.getCityCode())) {
            params.put("cityInfo", cityInfo.getCityCode());
        }
        // Capped at 5, the last index of learnStages; for example, picking 领证 at position 5 sends
        // 5.
        params.put("learn_process", Math.min(position, 5));
        final PrefKeys prefs = AppPrefs.getCommonPrefs();
        if (prefs != null) {
            if (!TextUtils.isEmpty(prefs.getCity())) {
                params.put("city", prefs.getCity());
            }
            params.put("car_type", prefs.getCarType());
        }
        ApiClient.getInstance().updateLearnProcess(params).enqueue(new retrofit2.Callback() { public void onResponse(retrofit2.Call call, retrofit2.Response response) { } public void onFailure(retrofit2.Call call, Throwable t) { } });
        setResult(RESULT_OK_CODE);

        // Cancelling here closes the dialog on the first tap, so a choice needs no confirm button.
        dialog.cancel();
    }

    public void onPlaceClick(View view) {
        Intent intent = new Intent(PersonInfoEditActivity.this, CityListActivity.class);
        intent.putExtra("show_school", false);
        startActivityForResult(intent, 1000);
    }

    /**
     * -1 means no stage known. It is also the default for the pref read, so a missing pref leaves
     * the dialog with nothing checked.
     */
    int learnStageIndex = -1;

    public void onStageClick(View view) {
        // Re-read on each click so a stage saved earlier shows as checked.
        learnStageIndex = AppPrefs.getCommonPrefs().getInt(PrefKeys.LEARN_STAGE, learnStageIndex);
        AlertDialogBuilder.newBuilder(this).setTitle("选择学车阶段").setSingleChoiceItems(learnStages, learnStageIndex, this::onStageSelected).setNegativeButton("取消", null).create().show();
    }

    /**
     * A sex of "1" preselects index 1 (男). A non-numeric sex, or a null userInfo, throws inside
     * the try and leaves -1, so nothing is checked.
     */
    public void onGenderClick(View view) {
        int choice = -1;
        try {
            choice = Integer.valueOf(userInfo.getSex());
        } catch (Exception localException) {
        }
        AlertDialogBuilder.newBuilder(this).setTitle("选择性别").setSingleChoiceItems(genders, choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped index is stored and sent as the sex string, for example 0 becomes
                // "0".
                genderView.setText(genders[which]);
                if (userInfo != null) {
                    userInfo.setSex(String.valueOf(which));
                }
                UserInfo nowUserInfo = AppPrefs.getUserPrefs().getUserInfo();
                if (nowUserInfo != null) {
                    nowUserInfo.setSex(String.valueOf(which));
                    AppPrefs.getUserPrefs().saveUserInfo(nowUserInfo);
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("ac_token", getUserPref().getAcToken());
                params.put("sex", "" + which);
                // The server reply is ignored; the local copy and prefs are already updated before
                // the request and stay changed even if it fails.
                ApiClient.getUserApi().updateUserInfo(params).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    }
                });
                setResult(RESULT_OK_CODE);
                dialog.cancel();
            }
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Sex "1" shows 男, "0" shows 女, and any other value shows empty text. The stage shows only for
     * an index of 0 to 5. If a call throws, the exception is printed and the views after that call
     * keep their old text.
     */
    void refreshUserViews() {
        try {
            if (userInfo != null) {
                nameView.setText(userInfo.getBeizName());
                String genderText = "";
                if ("1".equals(userInfo.getSex())) {
                    genderText = "男";
                } else if ("0".equals(userInfo.getSex())) {
                    genderText = "女";
                }

                if (learnStageIndex < 0) {
                    learnStageIndex = AppPrefs.getCommonPrefs().getInt(PrefKeys.LEARN_STAGE, learnStageIndex);
                }
                if (learnStageIndex >= 0 && learnStageIndex < 6) {
                    stageView.setText(learnStages[learnStageIndex]);
                }
                genderView.setText(genderText);
                placeView.setText(userInfo.getCity_name());
                ImageLoader2.displayImage(userInfo.getAvatar(), avatarView, true, true, null);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Type 1 passes the nickname and type 3 passes the sign as the content; other types pass no
     * content.
     */
    private void openUpdateInfoPage(int type, String info) {
        Intent intent = new Intent(PersonInfoEditActivity.this, UpdateUserInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        if (type == 1) {
            intent.putExtra("content", userInfo.getBeizName());
        } else if (type == 3) {
            intent.putExtra("content", userInfo.getSign());
        }
        startActivity(intent);
    }

    /**
     * The order items are added in sets the positions that onAvatarSourceSelected switches on.
     */
    public void doShowDialog(final Context context) {
        ArrayList<CertOptionItem> arrayList;
        arrayList = new ArrayList<CertOptionItem>();
        CertOptionItem albumItem = new CertOptionItem();
        albumItem.setTextColor(R.color.common_blue);
        albumItem.setText("相册");

        CertOptionItem cameraItem = new CertOptionItem();
        cameraItem.setTextColor(R.color.common_blue);

        cameraItem.setText("拍照");

        CertOptionItem designerItem = new CertOptionItem();
        designerItem.setTextColor(R.color.common_blue);
        designerItem.setText("设计师作品");

        arrayList.add(albumItem);
        arrayList.add(cameraItem);
        arrayList.add(designerItem);

        final CertTypeDialog pDialog = new CertTypeDialog(context, "更换头像", R.color.common_desc, arrayList);
        pDialog.setOnItemClickListener((position) -> onAvatarSourceSelected(context, pDialog, position));
        pDialog.show();
    }

    /**
     * Only read in onActivityResult, to decide whether a 61002 result changes the avatar.
     */
    private int editTarget = 0;//0:头像编辑器

    /**
     * The sign action only updates the in-memory userInfo. The nickname action also updates the
     * name view and the user info stored in prefs. Both set the result, even when no content was
     * sent.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("req_receiver_update_sign")) {
                String content = intent.getStringExtra("content");
                if (content != null) {
                    userInfo.setSign(content);
                }
                PersonInfoEditActivity.this.setResult(RESULT_OK_CODE);
            } else if (intent.getAction().equals("req_receiver_update_niname")) {
                String content = intent.getStringExtra("content");
                if (content != null) {
                    nameView.setText(content);
                    if (userInfo != null) {
                        userInfo.setNick(content);
                    }
                    UserInfo nowUserInfo = getUserPref().getUserInfo();
                    nowUserInfo.setNick(content);
                    getUserPref().saveUserInfo(nowUserInfo);
                }
                PersonInfoEditActivity.this.setResult(RESULT_OK_CODE);
            }
        }
    };


    private static final int RESULT_UNSET_CODE = -2;
    /**
     * -1 is the same value as Activity.RESULT_OK, so callers that check for RESULT_OK see these
     * results.
     */
    private static final int RESULT_OK_CODE = -1;

    /**
     * Only the college choice needs setting here; the other edits set the result at the moment
     * they happen.
     */
    @Override
    public void onBackPressed() {
        if (collegeSelected) {
            setResult(RESULT_OK_CODE);
        }
        super.onBackPressed();
    }

    /**
     * onNewIntent acts on the college_name and college_id extras, the ones getSingTaskIntent sets.
     */
    public void onChooseCollegeClick(View view) {
        ApplyCityListActivity.enter(this, false, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that started
        // the activity.
        setIntent(intent);
        String collegeName = intent.getStringExtra("college_name");
        String collegeId = intent.getStringExtra("college_id");
        // Both extras are needed to submit. An intent without them leaves collegeSelected
        // unchanged.
        if (collegeName != null && collegeId != null) {
            collegeSelected = true;
            submitCollegeTask(collegeName, collegeId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver must not outlive the activity.
        localBroadcastManager.unregisterReceiver(updateReceiver);
    }
}
