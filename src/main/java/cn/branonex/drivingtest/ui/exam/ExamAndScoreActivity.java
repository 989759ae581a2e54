/*
 * Hosts one of two exam screens, picked by the launch intent's index: 0 shows the mock score
 * fragment with a share icon, and any other value shows the ranking chart fragment. The share icon
 * follows two paths. For scores, the fragment is asked to share; the bitmap it returns is saved,
 * wrapped in share content on a background thread, and offered through a fixed channel list that
 * includes a forum post. Otherwise share() captures the fragment's view and shares it through an
 * AsyncTask. Both paths read currentFragment, subject and cityId, which onCreate sets.
 */
package cn.branonex.drivingtest.ui.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareItemClickListener;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingtest.ui.fragment.exam.ExamResultChartsFragment;
import cn.branonex.drivingtest.ui.fragment.exam.MockScoreFragment;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import com.dratetia.support.clutils.utils.StatusBarUtil;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.dratetia.clshare.callback.ShareCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ExamAndScoreActivity extends BaseActionBarActivity {


    /**
     * Intent extra keys read in onCreate. A missing subject falls back to subject 1, and a missing
     * index falls back to 0, the score screen.
     */
    public final static String ARG_SUBJECT = "arg_subject";
    public static final String ARG_SUBJECT_INDEX = "arg_subject_index";

    /**
     * Set in onCreate from preferences. When the stored province is in the fixed id list, the
     * province id and name replace them. cityId is passed into every share content.
     */
    String cityId;
    String cityName;

    /**
     * Fragment placed in onCreate. Both share paths check its type, and share() captures its view.
     */
    Fragment currentFragment;
    int selectIndex;

    private ImageView shareImage;

    /**
     * Caption pool: one entry is picked at random on each channel selection in onShareItemSelected
     * and used as the forum post text or the Weibo text.
     */
    public final String[] shareFriendCircle = new String[]{
            "好紧张要考试了，大家帮我看看这个能不能过",
            "模拟考试出题稳么？这成绩应该能过了吧。",
            "哎呀，考试前，心慌慌，你们说我这成绩能过嘛？",
            "就想问问！这样考试能不能过！！！没几天就要考试了！",
            "这分数去考没问题吧？考友们来看看。",
            "马上要考试了，这是我的分数，求好运，希望一次能过。",
            "有木有考过的，帮忙看看这分行不行？"
    };
    /**
     * Created lazily by whichever share path runs first, then reused.
     */
    ShareHelper2 shareHelper; // 分享

    protected int subject = SubjectType.Subject_1.value();
    /**
     * Copy of selectIndex. share() reads the chart's left and right data only when this equals 1.
     */
    private int lastIndex = 0;
    /**
     * Built on a background thread by buildShareContent and read by showShareChannels and the
     * Weibo branch. It stays null until a score bitmap has been saved.
     */
    private ShareContent shareContent = null;


    /**
     * Returns true only for KaoYouQuan, after opening the post screen with a prefilled topic. The
     * Weibo branch rewrites the share text and returns false, as does every other channel.
     */
    private boolean onShareItemSelected(final String bitmapPath, View parent, int index, ShareChannel shareItem) {
        EventTracker.onEvent(JKApplication.instance(), getStatPageName(), "分享到" + shareItem.label);
        // nextInt of the array length yields 0 to 6 for the seven captions, so every result is a
        // valid index.
        int random = new Random().nextInt(shareFriendCircle.length);
        String content = shareFriendCircle[random];
        switch (shareItem) {
            case KaoYouQuan: {
                ForumTopicModel forumTopicModel = new ForumTopicModel();
                forumTopicModel.setContent(content);
                forumTopicModel.setTopic_status(1);
                // Subject 4 posts to forum id 1140 and every other subject to 1137, each with its
                // matching forum name.
                if (subject == SubjectType.Subject_4.value()) {
                    forumTopicModel.setFid("1140");
                    forumTopicModel.setForum_name("科目四");
                } else {
                    forumTopicModel.setFid("1137");
                    forumTopicModel.setForum_name("科目一");
                }
                ImageModel imageModel = new ImageModel();
                // The post image is the path saved in shareTwo, not the second copy saved in
                // buildShareContent.
                imageModel.setUrl(bitmapPath);
                ArrayList<ImageModel> imageModels = new ArrayList<>();
                imageModels.add(imageModel);
                forumTopicModel.setImg(imageModels);

                ForumSendTopicActivity.enterFromMockScore(this, forumTopicModel);
                return true;
            }
            case Weibo:
                shareContent.shareData.setContent(content + "@示例学车");
                break;
        }
        return false;
    }

    private void showShareChannels(final String bitmapPath) {
        // shareContent is null when buildShareContent returned early or never ran, and then only a
        // failure toast is shown.
        if (shareContent != null) {
            if (shareHelper == null) {
                shareHelper = new ShareHelper2(this);
            }
            List<ShareChannel> channels = new ArrayList<>();
            channels.add(ShareChannel.KaoYouQuan);
            channels.add(ShareChannel.Wechat);
            channels.add(ShareChannel.WechatCircle);
            channels.add(ShareChannel.QQ);
            channels.add(ShareChannel.QZone);
            channels.add(ShareChannel.Weibo);
            shareHelper.show(null, null,
                    channels, null, shareContent, new ShareCallback() {
                        @Override
                        public void onCancel() {
                            showToasty("分享已取消");
                        }

                        @Override
                        public void onComplete(Bundle bundle) {
                            showToasty("分享成功");
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            showToasty("分享失败：" + message);
                        }
                    }, (parent, index, shareItem) -> onShareItemSelected(bitmapPath, parent, index, shareItem));
        } else {
            ToastUtils2.show("分享失败");
        }
    }

    private void onShareButtonClick(View v) {
        // The listener is set before share() so that a bitmap the fragment hands back reaches
        // onMockScoreBitmap and then shareTwo. Any other fragment shares through this activity's
        // share().
        if (currentFragment instanceof MockScoreFragment) {
            ((MockScoreFragment) currentFragment).setShareListener(bitmap -> {
                onMockScoreBitmap(bitmap);
            });
            ((MockScoreFragment)currentFragment).share();
        } else {
            share();
        }
    }

    private void buildShareContent(final Bitmap bmp, final String bitmapPath) {
        // Saves a second copy of the bitmap. If that yields an empty path, the method returns
        // without building content, showing channels or showing a toast.
        String bitmapPathTemp = BitmapUtils.saveBitmap(this, bmp);
        if (TextUtils.isEmpty(bitmapPathTemp)) {
            return;
        }
        shareContent = ShareUtils.createShareContent(bitmapPathTemp, getUserPref().getUserInfo(), 0,cityId ,
                getCommonPref().getString("prefs_city_name", null), "", "");
        // This runs on the background executor, so showing the channel sheet is posted back to the
        // UI thread.
        runOnUiThread(() -> showShareChannels(bitmapPath));
    }

    /**
     * With no index extra, the screen opens on the score view.
     */
    public static void enter(Context context, int subject) {
        Intent intent = new Intent(context, ExamAndScoreActivity.class);
        intent.putExtra(ARG_SUBJECT, subject);
        context.startActivity(intent);
    }

    private String getStatPageName() {
        // Subject 4 maps to the course-four page name. Every other subject, including the default
        // subject 1, uses the course-one name.
        return subject == SubjectType.Subject_4.value() ? "688_exam_record_detail_course4" : "688_exam_record_detail_course1";
    }

    private void onMockScoreBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            shareTwo(bitmap); //MockScoreFragment 列表
        }
    }

    @Override
    protected void doReceive(Intent intent) {

        // Both actions are the ones added in registerReceiver. The second sets the share icon's
        // visibility from the "visible" extra, hiding the icon when the extra is absent.
        if (intent != null && "ACTION_SEND_TOPICS_SUCCESS".equals(intent.getAction())) {
            ToastUtils2.show("发布成功");
        }
        if(intent != null && shareImage !=null &&  "v740_mock_share_visible".equals(intent.getAction())){
            shareImage.setVisibility( intent.getIntExtra("visible",View.GONE));
        }
        super.doReceive(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBlack = false;
        setContentView(R.layout.activity_exam_and_score);
        StatusBarUtil.setDarkMode(this, false);
        subject = getIntent().getIntExtra(ARG_SUBJECT, SubjectType.Subject_1.value());
        selectIndex = getIntent().getIntExtra(ARG_SUBJECT_INDEX, 0);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        TextView textView = findViewById(R.id.abs_title);
        shareImage = findViewById(R.id.share_img);
        LinearLayout toolbarContainer = findViewById( R.id.abs_toolbar_container);

        // Index 0 shows scores with a dark toolbar and the share icon. Any other index, such as 1,
        // shows the ranking chart.
        if (selectIndex == 0) { // 成绩
            supportActionBar(toolbar,true, true);
            shareImage.setImageResource(R.drawable.nav_test_icon_share_protect);
            setTitle("考试成绩");
            toolbarContainer.setBackgroundColor(Color.parseColor("#3F4865"));
            textView.setTextColor(ContextCompat.getColor(this,R.color.white));
            currentFragment = MockScoreFragment.newInstance(subject);
        } else {   //排行
            supportActionBar(toolbar,true, false);
            setTitle("排行榜");
            currentFragment = ExamResultChartsFragment.newInstance(subject);
        }
        lastIndex = selectIndex;

        // commitAllowingStateLoss commits even when the activity's state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentView, currentFragment).commitAllowingStateLoss();
        String[] cityIds = new String[]{"19", "27", "44", "377", "419", "436", "467"};
        String provinceId = getCommonPref().getString("prefs_province_id_new", null);
        cityId = getCommonPref().getString("prefs_city_id", null);
        cityName = getCommonPref().getString( "prefs_city_name", null);

        // When the stored province id is one of these seven ids, the province's id and name
        // replace the city values, so cityId then holds a province id. Share content still reads
        // the city name straight from preferences rather than from cityName.
        if (Arrays.asList(cityIds).contains(provinceId)) {
            cityId = getCommonPref().getString( "prefs_province_id_new", null);
            cityName = getCommonPref().getString( "prefs_province_name", null);
        }
        shareImage.setOnClickListener(v -> onShareButtonClick(v));
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the two actions that doReceive handles.
        filter.addAction("ACTION_SEND_TOPICS_SUCCESS");
        filter.addAction("v740_mock_share_visible");
        return true;
    }

    /**
     * Captures the current fragment's view on the UI thread in onPreExecute, then saves it and
     * builds share content in doInBackground. onPostExecute shows the share sheet, where channel
     * taps are only logged.
     */
    @SuppressLint("StaticFieldLeak")
    public void share() {
        EventTracker.onEvent(JKApplication.instance(), "678_mock_exam_rank", "分享");
        if (shareHelper == null) {
            shareHelper = new ShareHelper2(this);
        }

        new AsyncTask<String, String, ShareContent>() {
            Bitmap screenShoot;

            @Override
            protected ShareContent doInBackground(String... params) {
                // An empty path means saving failed. Returning null makes onPostExecute show the
                // failure toast.
                String bitmapPath = BitmapUtils.saveBitmapWithType(ExamAndScoreActivity.this, screenShoot, 3); // 排行榜 分享
                if (TextUtils.isEmpty(bitmapPath)) {
                    return null;
                }
                String dataLeft = "";
                String dataRight = "";
                // Chart data is added only when the screen opened on index 1 with the chart
                // fragment. Index 2, for example, also shows the chart, but the share gets empty
                // strings.
                if (lastIndex == 1 && currentFragment != null && currentFragment instanceof ExamResultChartsFragment) {
                    ExamResultChartsFragment fragment = (ExamResultChartsFragment) currentFragment;
                    if (fragment != null) {
                        dataLeft = fragment.getLeftData();
                        dataRight = fragment.getRightData();
                    }
                }
                UserInfo userInfo = getUserPref().getUserInfo();
                return ShareUtils.createShareContent(bitmapPath, userInfo, 0,cityId ,
                        getCommonPref().getString( "prefs_city_name", null),
                        dataLeft, dataRight);
            }

            @Override
            protected void onPostExecute(final ShareContent shareContent) {
                if (shareContent != null) {
                    if (shareHelper == null) {
                        shareHelper = new ShareHelper2(ExamAndScoreActivity.this);
                    }
                    // Passes no channel list, unlike showShareChannels, and no per-channel text
                    // change.
                    shareHelper.show(null, null, null,
                            null, shareContent, new ShareCallback() {
                                @Override
                                public void onCancel() {
                                    showToasty("分享已取消");
                                }

                                @Override
                                public void onComplete(Bundle bundle) {
                                    showToasty("分享成功");
                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    showToasty("分享失败：" + message);
                                }
                            }, new ShareItemClickListener() {
                                @Override
                                public boolean onItemClick(View parent, int index, ShareChannel shareItem) {
                                    EventTracker.onEvent(JKApplication.instance(), getStatPageName(), "分享到" + shareItem.label);
                                    // Returns false after logging, leaving the tap to the share
                                    // helper.
                                    return false;
                                }
                            });
                } else {
                    ToastUtils2.show("分享失败");
                }
            }

            @Override
            protected void onPreExecute() {
                ToastUtils2.show(ExamAndScoreActivity.this.getString(R.string.get_ready_to_share));
                if (currentFragment != null) {
                    // The view must be captured here on the UI thread, before doInBackground runs.
                    // With no current fragment, screenShoot stays null.
                    screenShoot = BitmapUtils.captureView(currentFragment.getView());
                }
            }
        }.execute();
    }

    public void shareTwo(Bitmap bitmap) {
        // The file name prefix is Subject4_ for subject 4 and Subject1_ for every other value,
        // giving for example Subject1_MockTestScorePicture.jpg. Saving runs on the calling thread,
        // and building the share content runs on the background executor.
        String bitmapPath = BitmapUtils.saveBitmapAs(bitmap,
                (subject == SubjectType.Subject_4.value() ? "Subject4_" : ("Subject1_")) +
                        "MockTestScorePicture.jpg", false);
        BackgroundExecutor.getInstance().execute(() -> buildShareContent(bitmap, bitmapPath));
    }

    public static void enter(Context context, int subject, int selectIndex) {
        Intent intent = new Intent(context, ExamAndScoreActivity.class);
        intent.putExtra(ARG_SUBJECT, subject);
        intent.putExtra(ARG_SUBJECT_INDEX, selectIndex);
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument overload, plus caller-supplied intent flags added before
     * starting.
     */
    public static void enter(Context context, int subject, int selectIndex, int addFlags) {
        Intent intent = new Intent(context, ExamAndScoreActivity.class);
        intent.putExtra(ARG_SUBJECT, subject);
        intent.putExtra(ARG_SUBJECT_INDEX, selectIndex);
        intent.addFlags(addFlags);
        context.startActivity(intent);
    }

}
