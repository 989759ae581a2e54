/*
 * Shows the phone's contacts as a sticky-header list with a side index bar, lets the user search
 * them, invite or remind a friend, and, when opened through enterActivity, pick one contact to
 * return to the caller. init gates everything on the contacts permission; once it is granted the
 * mode extra is read, the toolbar and views are built, and loadData hands the work to
 * ContactsUtils.updateContacts. A finished upload stores its count and list in count and
 * allDataList, then calls closeSearch, which pushes that full list into the adapter. Typing
 * filters allDataList into searchDataList in afterTextChanged, and closeSearch restores the full
 * list. The isSearching flag is shared by onClick, the back key and pull-to-refresh, and decides
 * whether a pull reloads and whether back leaves the screen.
 */
package cn.branonex.wzsearch.ui.friends;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.BasePermissActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.dialog.RequestPermissionDialog;
import cn.branonex.wzsearch.common.share.ShareHelper;
import cn.branonex.wzsearch.ui.ShareActivity;
import cn.branonex.baojia.widget.PageAlertView;
import cn.branonex.baojia.ui.subsidy.widget.RecyclerViewSideBar;

import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.clutils.utils.LogUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import kotlin.Unit;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友开什么车
 */
public class FriendsCarActivity extends ShareActivity
        implements TextWatcher, ActivityCompat.OnRequestPermissionsResultCallback {

    private EditText searchText;
    private ImageView searchClearBtn;
    private PtrFrameLayout ptrRefresh;
    private RecyclerView recyclerView;
    private View searchBar;
    private RecyclerViewSideBar sideBar;
    private FriendsCarAdapter friendsCarAdapter;
    /**
     * Set true when the search bar or field is tapped and cleared only by closeSearch; while true,
     * back closes the search instead of leaving and a pull-to-refresh ends at once without
     * reloading.
     */
    private boolean isSearching = false;
    /**
     * Reused by every non-empty search: cleared, then refilled with the contacts from allDataList
     * that match the typed text.
     */
    private List<ContactsModel> searchDataList = new ArrayList<>();
    /**
     * Empty until the first upload finishes, then replaced by each finished upload; both the
     * search and closeSearch read from it.
     */
    private List<ContactsModel> allDataList = new ArrayList<>();
    /**
     * Value handed over by the last finished upload; closeSearch passes it to the adapter whenever
     * the full list is shown.
     */
    private int count;
    private View mLoadingView;
    private PageAlertView mAlertView;
    private View tipView;
    /**
     * Pending fade-out of the remind tip, kept in a field so a new successful remind can cancel a
     * fade-out still waiting in mHandler.
     */
    Runnable runnable;
    /**
     * 是否是选择联系人模式
     */
    private boolean isSelectContactMode;
    /**
     * Request code shared by getPermission and onRequestPermissionsResult; results with any other
     * code are passed to the superclass.
     */
    private static final int REQUEST_READ_CONTACTS = 100;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_phonecontacts_friends;
    }

    /**
     * Restores the full-list state: adapter contents, count and search flag go back to the last
     * upload, alert and loading views are hidden, and the list, side bar and search bar are shown
     * again. It is also the step that fills the list after each upload.
     */
    private void closeSearch() {
        searchClearBtn.setVisibility(View.GONE);
        friendsCarAdapter.setSearching(false);
        friendsCarAdapter.setRegisteredCount(count);
        friendsCarAdapter.clear();
        friendsCarAdapter.addAll(allDataList);
        friendsCarAdapter.notifyDataSetChanged();
        mLoadingView.setVisibility(View.GONE);
        mAlertView.hide();

        sideBar.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        ptrRefresh.setVisibility(View.VISIBLE);

        // Clearing the text fires afterTextChanged with empty content, which does nothing, so the
        // full list set above is kept.
        searchText.setText("");
        searchText.clearFocus();
        searchText.setCursorVisible(false);
        hideKeyBoard();
        isSearching = false;
    }


    /**
     * Opens the screen in select-contact mode for a result; tapping a contact then returns its
     * name and phone with RESULT_OK.
     */
    public static void enterActivity(final Activity activity, int reqCode) {
        Intent intent = new Intent(activity, FriendsCarActivity.class);
        intent.putExtra("SELECT_CONTACT", true);
        activity.startActivityForResult(intent, reqCode);
    }


    /**
     * Called when the contacts could not be read. On a system whose getprop value is V6 or v6 it
     * opens the MIUI permission editor for this package; otherwise on Android M and later it asks
     * for READ_CONTACTS at runtime, and on older versions it opens this app's details page in the
     * system settings.
     */
    private void getPermission() {
        // getSystemProperty returns "" after an IOException and null when there is no output;
        // neither equals "V6" or "v6", so those cases take the standard path.
        if (TextUtils.equals(getSystemProperty("ro.miui.ui.version.name"), "V6")
                || TextUtils.equals(getSystemProperty("ro.miui.ui.version.name"), "v6")) {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", getPackageName());
            startActivity(localIntent);
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
                }
            } else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }

        }
    }

    private void initNavigationBar() {
        // Depends on isSelectContactMode, so it has to run after onGranted has read the intent
        // extra.
        String title = isSelectContactMode ? "选择联系人" : "好友开什么车";
        getToolbar().setTitle(title);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Binds the views and routes clicks on the search bar, search field and clear button to
     * onClick, and text edits to afterTextChanged.
     */
    private void initView() {
        mAlertView = findViewById(R.id.alert_view);
        mLoadingView = findViewById(R.id.dratetia_loading_view);
        tipView = findViewById(R.id.tips_error_view);
        searchBar = findViewById(R.id.search_bar);
        searchText = findViewById(R.id.search_text);
        searchClearBtn = findViewById(R.id.search_clear_button);
        sideBar = findViewById(R.id.sidebar);
        ptrRefresh = findViewById(R.id.ptr_refresh);
        recyclerView = findViewById(R.id.recyclerview);
        searchBar.setOnClickListener(this);
        searchClearBtn.setOnClickListener(this);
        searchText.setOnClickListener(this);
        searchText.addTextChangedListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the mode when it is built, so the extra must already be read before
        // initView runs.
        friendsCarAdapter = new FriendsCarAdapter(this, isSelectContactMode);
        friendsCarAdapter.setListener(new FriendsCarAdapter.ItemClickListener() {
            @Override
            public void invite(ContactsModel item) {
                inviteFriend(item);
            }

            @Override
            public void onRemind(String uid) {
                // Sends a notifyFriend request for the given uid; a failure or an unsuccessful
                // response is ignored with no message, and only a successful one cancels any
                // pending fade-out and shows the tip again.
                ApiServiceFactory.create(ApiPassportDratetiaCom.class).notifyFriend(uid, "1").enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (!response.isSuccessful()) {
                            return;
                        }
                        mHandler.removeCallbacks(runnable);
                        showRemindSuccessTip();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {

                    }
                });
            }

            @Override
            public void onClick(ContactsModel contacts) {
                Intent intent = new Intent();
                intent.putExtra("name", contacts.name);
                intent.putExtra("phone", contacts.phone);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(friendsCarAdapter);


        //add ItemDecoration
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(friendsCarAdapter);
        recyclerView.addItemDecoration(headersDecor);

        // 注册一个adapter数据监听器
        friendsCarAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        sideBar.setListView(recyclerView);

        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // While a search is shown, a pull ends immediately so a reload cannot swap the
                // filtered results for the full list; otherwise loadData runs, and its callbacks
                // end the refresh.
                if (isSearching) {
                    ptrRefresh.refreshComplete();
                } else {
                    loadData();
                }

            }
        });
        ptrRefresh.disableWhenHorizontalMove(true);

    }

    /**
     * 邀请好友
     */
    private void inviteFriend(ContactsModel item) {
        // The helper is created on first use and reused; if its dialog is already open, further
        // taps do nothing, so dialogs cannot pile up.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        if (shareHelper.isShowing()) {
            return;
        }
        shareHelper.setShareDataProvider(ShareUtils.createShareDataProvider());
        shareHelper.shareWithDialog();
    }


    /**
     * Reading and uploading the contacts happen in ContactsUtils.updateContacts in the current
     * mode; each callback shown ends the pull-to-refresh, and the error callbacks also hide the
     * loading view.
     */
    private void loadData() {
        ContactsUtils.updateContacts(this, isSelectContactMode, new ContactsUtils.OnUploadFinishedListener() {
            @Override
            public void netError() {
                ToastUtils2.show("网络不给力，请检查网络!");
                mLoadingView.setVisibility(View.GONE);
                ptrRefresh.refreshComplete();
            }

            @Override
            public void readContactsFail() {
                mLoadingView.setVisibility(View.GONE);
                ptrRefresh.refreshComplete();
                mAlertView.alertContent.setGravity(Gravity.CENTER);
                mAlertView.show("通讯录没有好友\r\n或者未授权应用获取通讯录\r\n请检查后重试！", R.mipmap.ic_launcher);
                mAlertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPermission();
                    }
                });
            }

            @Override
            public void uploadFinish(int registeredCount, List<ContactsModel> retList) {
                // Both fields are set before closeSearch, because closeSearch is what passes the
                // new count and list to the adapter; the list reference is stored as given.
                FriendsCarActivity.this.count = registeredCount;
                FriendsCarActivity.this.allDataList = retList;
                closeSearch();
                ptrRefresh.refreshComplete();
            }
        });
    }

    /**
     * Fades the tip in, then once that animation ends schedules a fade-out 3000 ms later through
     * runnable; the tip is hidden when the fade-out ends. Nothing happens once the activity is
     * dead.
     */
    private void showRemindSuccessTip() {
        if (isActivityDead()) {
            return;
        }
        Animation afanim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        tipView.setVisibility(View.VISIBLE);
        tipView.startAnimation(afanim);
        afanim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        Animation fannim = AnimationUtils.loadAnimation(FriendsCarActivity.this, R.anim.fade_out);
                        fannim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                tipView.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        tipView.startAnimation(fannim);
                    }
                };
                mHandler.postDelayed(runnable, 3000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text returns at once, leaving the list as it is. Otherwise each contact is kept
        // when its name, phone or nick contains the text, case-sensitively, with null or empty
        // fields skipped. Example: typing "138" over phones "13800001111", "13912345678" and ""
        // keeps only the first, so count becomes 1.
        final String content = s.toString();
        if (!TextUtils.isEmpty(content)) {
            searchClearBtn.setVisibility(View.VISIBLE);
            searchDataList.clear();
            // This local count shadows the field; during a search the adapter receives the number
            // of matches instead of the uploaded count.
            int count = 0;
            for (ContactsModel item : allDataList) {
                if (!TextUtils.isEmpty(item.name) && item.name.contains(content)
                        || !TextUtils.isEmpty(item.phone) && item.phone.contains(content)
                        || !TextUtils.isEmpty(item.nick) && item.nick.contains(content)) {
                    searchDataList.add(item);
                    count++;
                }
            }
            // With no matches the alert is shown and the list hidden, but the adapter keeps its
            // previous contents until a later search matches or closeSearch runs.
            if (count == 0) {
                mAlertView.show("没有找到相关联系人", 0);
                ptrRefresh.setVisibility(View.GONE);
            } else {
                mAlertView.hide();
                ptrRefresh.setVisibility(View.VISIBLE);
                friendsCarAdapter.clear();
                friendsCarAdapter.addAll(searchDataList);
                friendsCarAdapter.setRegisteredCount(count);
                friendsCarAdapter.setSearching(true);
                friendsCarAdapter.notifyDataSetChanged();
            }

        }
    }


    /**
     * Runs the getprop command for the key and returns the first line of its output, or null when
     * it prints nothing; on an IOException it logs and returns "". The finally block closes the
     * reader and destroys the process on both paths.
     */
    public String getSystemProperty(String key) {
        BufferedReader reader = null;
        Process process = null;
        try {
            String command = new StringBuilder("getprop ").append(key).toString();
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String value = reader.readLine();
            reader.close();
            return value;
        } catch (IOException e) {
            LogUtils.error("devuser", "Unable to read sysprop " + key, e);
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    LogUtils.error("devuser", "Exception while closing InputStream", closeError);
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Any exception thrown while setting up the permission flow is printed and swallowed, so it
     * does not reach the caller.
     */
    @Override
    protected void init() {
        try {
            // Views are built and data is loaded only from the granted callback below. Without the
            // contacts permission a dialog explains it first; with it the screen is built at once.
            kotlin.jvm.functions.Function0<Unit> requestContacts = () -> {
                    // The contacts permission is requested through the base class; on a rationale
                    // or a denial a dialog explains it, and closing that dialog finishes the
                    // activity.
                    requestPermissionHasDialog(new String[]{Manifest.permission.READ_CONTACTS}, new BasePermissActivity.PermissionListener() {
                        @Override
                        public void onShouldShowRationale(List<String> deniedPermission) {
                            showPermissionDialog("通讯录权限", new BasePermissActivity.SettingDialogListener() {
                                @Override
                                public void onSettingClick() {

                                }

                                @Override
                                public void onFinish() {
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            showPermissionDialog("通讯录权限", new BasePermissActivity.SettingDialogListener() {
                                @Override
                                public void onSettingClick() {

                                }

                                @Override
                                public void onFinish() {
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onGranted() {
                            // The mode is read before initNavigationBar and initView because both
                            // depend on it; without an intent the mode stays false.
                            Intent intent = getIntent();
                            if (intent != null) {
                                isSelectContactMode = intent.getBooleanExtra("SELECT_CONTACT", false);
                            }
                            initNavigationBar();
                            initView();
                            loadData();
                        }
                    });

                    return Unit.INSTANCE;
            };
            // Without the permission the explanation dialog is shown and its positive action
            // starts the request; with it the request runs straight away and reaches onGranted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                RequestPermissionDialog dialog = new RequestPermissionDialog(new String[]{Manifest.permission.READ_CONTACTS});
                dialog.setOnPositive(requestContacts);
                JkDialogManager.showDialog(1, dialog);
            } else {
                requestContacts.invoke();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == searchClearBtn) {
            closeSearch();
        } else if (v == searchBar || v == searchText) {
            sideBar.setVisibility(View.GONE);
            searchText.setFocusable(true);
            searchText.setFocusableInTouchMode(true);
            searchText.requestFocus();
            searchText.setCursorVisible(true);
            showKeyBoard();
            isSearching = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press during a search only closes the search and consumes the event;
        // repeats and presses outside search mode get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isSearching) {
                closeSearch();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACTS) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils2.show("应用需要读取通讯录权限");
                loadData();
            } else {
                ToastUtils2.show("权限没有打开");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
