/*
 * Shows the outcome of a head-to-head quiz match between the logged-in user (left side, views
 * ending in 1) and an opponent (right side, views ending in 2), and uploads stored exam records.
 * onCreate reads the course and a PkDataModel from the launching Intent, then initUI wires the
 * buttons and paints the win, draw or loss layout through updateResultUi, and only then
 * submitResult runs. submitResult sends one record per request; on a success code it marks that
 * record and calls itself again, so the chain ends only when getLatestRecord returns null or a
 * request fails. Every response also stores the returned rank into pkData.myRank and calls
 * refreshRankUI, which can recolour the screen that updateResultUi set. The share button captures
 * shareLayout as a bitmap, saves it off the main thread and passes the result to a ShareHelper2.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.PkDataModel;
import cn.branonex.drivingtest.model.RankResponse;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.ui.exam.ExamAndScoreActivity;
import cn.branonex.drivingtest.utils.BitmapUtil;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.DateUtils2;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.CircleAndDashedLineView;
import cn.branonex.drivingtest.widget.RibbonView;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * pk结果页
 */
public class PKResultActivity extends BaseActionBarActivity {
    /**
     * Intent extra keys; enter writes both and onCreate reads both back, so they must stay in
     * step.
     */
    public static final String   COURSETYPE  ="courseType";
    public static final String   PKDATAMODEL  ="PKDataModel";
    private RelativeLayout       mainLayout;
    private RelativeLayout headBackground2;
    private TextView nameView2;
    private RoundedImageView avatarView2;
    private RelativeLayout headBackground1;
    private TextView nameView1;
    private RoundedImageView avatarView1;
    private ImageView resultStamp;
    private TextView scoreView2;
    private TextView timeView2;
    private TextView scoreView1;
    private TextView timeView1;
    private CircleAndDashedLineView dashedCircleView;
    private LinearLayout ruleLayout;
    private TextView ruleView;
    private Button shareButton;
    private Button againButton;
    /**
     * Match data from the Intent; it may be null, in which case getType falls back to 1 and the
     * name, score and time views keep whatever the layout gives them.
     */
    private PkDataModel pkData;
    private RibbonView ribbonView;
    private LinearLayout shareLayout;
    /**
     * Course resolved from the COURSETYPE extra; a null value is read as subject 1 by
     * getSubjectName and as course 1 by the again button.
     */
    SubjectType subject;
    private DbAccessor dbAccessor;
    /**
     * Uploads the record from getLatestRecord and, on success, recurses to upload the next one,
     * showing the loading dialog for each request. Without network or a logged-in user it returns
     * before any request, so refreshRankUI is never called and the rank row keeps its layout
     * state.
     */
    private void submitResult() {
        try{
            // A null record means nothing is left to send. This is the normal end of the chain, so
            // the dialog is closed here as well.
            final BisExamRecord record = dbAccessor.getLatestRecord();
            if (record == null) {
                loadingDialog.dismiss();
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(this)) {
                return;
            } else if (!getUserPref().isLogin()) {
                return;
            }

            loadingDialog.showLoading("成绩提交中...");

            // Captured as a final local so the callback marks exactly the record that was sent,
            // not whatever a later call fetches.
            final int recordId = record.getId();
            String city_id = getCommonPref().getString("prefs_city_id", "");
            // Kept in the field as well as sent, so it holds the value read from prefs at the most
            // recent upload.
            certType = getCommonPref().getCertType();

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("course", String.valueOf(record.getCourse()));
            params.put("right", String.valueOf(record.getRightQuestions()));
            params.put("wrong", String.valueOf(record.getWrongQuestions()));
            params.put("used_time", String.valueOf(record.getUserdTime()));
            params.put("total", String.valueOf(record.getTotalQuestions()));
            params.put("city", city_id);
            params.put("certtype", certType);
            params.put("answer_time", String.valueOf(record.getCreate()));

            // Retrofit on Android delivers these callbacks on the main thread, which is why they
            // can touch views and the dialog directly.
            ApiClient.getInstance().submitPkResult(params).enqueue(new Callback<RankResponse>() {
                @Override
                public void onFailure(Call<RankResponse> call, Throwable t) {
                    try{
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call<RankResponse> call, Response<RankResponse> response) {
                    // The rank is taken before the result code is checked, so any body carrying
                    // data updates myRank, even when its code is not 1.
                    if(response.body()!=null&&response.body().data!=null){
                        if(pkData!=null){
                            pkData.myRank=response.body().data.rank;
                        }
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Only code 1 marks the record and starts the next upload; any other code ends
                    // the chain after this response.
                    if(response.body()!=null&&response.body().getCode()==1) {
                        try {
                            dbAccessor.markSubmitted(recordId);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        // 继续提交下一条未提交的记录
                        submitResult();
                    }
                    // Gain is the old rank minus the new one only when the new rank is known and
                    // better: pkData.rank 50 and myRank 42 give 8, while myRank 0 or 55 leave 0.
                    // refreshRankUI runs for every response in the chain while pkData is set.
                    int RankGain = 0;
                    if(pkData!=null){
                        if(pkData.myRank>0&&pkData.myRank<pkData.rank){
                            RankGain=pkData.rank-pkData.myRank;
                        }
                        refreshRankUI(RankGain,pkData.myRank);
                    }


                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * pkData travels as an extra that onCreate reads with getSerializableExtra, so PkDataModel has
     * to stay Serializable for this round trip to work.
     */
    public static void enter(Activity activity,int courseType,PkDataModel pkData){
        Intent intent = new Intent(activity,PKResultActivity.class);
        intent.putExtra(COURSETYPE,courseType);
        intent.putExtra(PKDATAMODEL,pkData);
        activity.startActivity(intent);
    }
    /**
     * Binds the views, sets the click handlers and draws the result; it needs setContentView to
     * have run, and submitResult's callback relies on these fields being set.
     */
    private void initUI(){
        mainLayout= findViewById(R.id.rlMain);
        shareLayout= findViewById(R.id.llMyShareview);
        ribbonView= findViewById(R.id.ribbonView);
        headBackground2= findViewById(R.id.rlHeadBackGround2);
        nameView2= findViewById(R.id.tvName2);
        avatarView2= findViewById(R.id.ivHead2);
        headBackground1= findViewById(R.id.rlHeadBackGround1);
        nameView1= findViewById(R.id.tvName1);
        avatarView1= findViewById(R.id.ivHead1);
        resultStamp= findViewById(R.id.ivResult);
        scoreView2= findViewById(R.id.tvScore2);
        timeView2= findViewById(R.id.tvTime2);
        scoreView1= findViewById(R.id.tvScore1);
        timeView1= findViewById(R.id.tvTime1);
        dashedCircleView= findViewById(R.id.circleAndDashedLineView);
        ruleLayout= findViewById(R.id.llRule);
        ruleView= findViewById(R.id.tvRule);
        shareButton= findViewById(R.id.btnShare);
        againButton= findViewById(R.id.btnAgain);


        // Logs a result-specific event (1 win, 2 draw, 3 loss) followed by the general share
        // event, then starts the share flow.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getType()==1){
                    EventTracker.onEvent(JKApplication.instance(), "678_mock_exam_pk","赢了分享");
                }else if(getType()==2){
                    EventTracker.onEvent(JKApplication.instance(), "678_mock_exam_pk","平局分享");
                }else if(getType()==3){
                    EventTracker.onEvent(JKApplication.instance(), "678_mock_exam_pk","失败分享");
                }
                EventTracker.onEvent(JKApplication.instance(), "678_mock_exam_pk","分享");
                share();
            }
        });

        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to course 1 when no subject was resolved.
                int course=1;
                if(subject!=null){
                    course=subject.value();
                }
                // The branch follows the button text that updateResultUi set: "PK其他人" appears only
                // after a win and opens ExamAndScoreActivity with clear-top and single-top flags
                // so an existing instance is brought forward; any other result rematches the same
                // opponent by passing pkData to StartPKActivity.
                if("PK其他人".equals(againButton.getText().toString().trim())){
                    EventTracker.onEvent(JKApplication.instance(), "678_mock_exam_pk","PK其他人");
                    ExamAndScoreActivity.enter(PKResultActivity.this,course, 1,Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }else{
                    EventTracker.onEvent(JKApplication.instance(), "678_mock_exam_pk","不服再战");
                    StartPKActivity.enter(PKResultActivity.this,course,pkData);
                }

            }
        });

        updateResultUi(getType());

    }



    /**
     * Null or subject 1 maps to 科目一; every other subject maps to 科目四.
     */
    private String getSubjectName() {
        if (subject == null || subject == SubjectType.Subject_1) {
            return "科目一";
        }
        return "科目四";
    }
    /**
     * 1胜利 2平局 3失败
     */

    private void updateResultUi(int type){
        // The winner's frame gets pk_avatar_win and a red score, while the loser gets a grayscale
        // avatar and a gray score; for a type outside 1 to 3 only the button text, names, scores
        // and times are set. A null user info leaves the left avatar and nickname untouched.
        UserInfo info=AppPrefs.getInstance().getUserInfo();
        // Default label for draw and loss; only a win replaces it.
        againButton.setText("不服再战");
        if(type==1){
            againButton.setText("PK其他人");
            headBackground1.setBackgroundResource(R.drawable.pk_avatar_win);
            headBackground2.setBackgroundResource(R.drawable.pk_avatar_normal);
            resultStamp.setImageResource(R.drawable.pk_stamp_win);
            if(info!=null&&!TextUtils.isEmpty(info.getAvatar())){
                // Avatars load asynchronously and bypass Glide's memory cache, so each one appears
                // only when its callback fires and after the rest of this method has run.
                Glide.with(PKResultActivity.this).load(info.getAvatar()).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(resource!=null){
                            avatarView1.setImageBitmap(resource);
                        }
                    }
                });
            }
            if(pkData!=null&&!TextUtils.isEmpty(pkData.head)){
                Glide.with(PKResultActivity.this).load(pkData.head).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(resource!=null){
                            // The losing opponent's avatar is shown in grayscale.
                            avatarView2.setImageBitmap(BitmapUtil.toGrayBitmap(PKResultActivity.this,resource));
                        }
                    }
                });
            }
            scoreView1.setTextColor(getResources().getColor(R.color.color_fe4f38));
            scoreView2.setTextColor(getResources().getColor(R.color.font_gray_light));
            mainLayout.setBackgroundColor(getResources().getColor(R.color.color_fe4f38));
            dashedCircleView.setColor(getResources().getColor(R.color.color_fe4f38));
            // The ribbon plays here only for a win; refreshRankUI can also start it for a draw.
            doAnimation();

        }else if(type==2){
            headBackground1.setBackgroundResource(R.drawable.pk_avatar_normal);
            headBackground2.setBackgroundResource(R.drawable.pk_avatar_normal);
            resultStamp.setImageResource(R.drawable.pk_stamp_draw);
            if(info!=null&&!TextUtils.isEmpty(info.getAvatar())){
                Glide.with(PKResultActivity.this).load(info.getAvatar()).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(resource!=null){
                            avatarView1.setImageBitmap(resource);
                        }
                    }
                });
            }
            if(pkData!=null&&!TextUtils.isEmpty(pkData.head)){
                Glide.with(PKResultActivity.this).load(pkData.head).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(resource!=null){
                            avatarView2.setImageBitmap(resource);
                        }
                    }
                });
            }
            scoreView1.setTextColor(getResources().getColor(R.color.color_fe4f38));
            scoreView2.setTextColor(getResources().getColor(R.color.color_fe4f38));
            mainLayout.setBackgroundColor(getResources().getColor(R.color.color_f8f047));
            dashedCircleView.setColor(getResources().getColor(R.color.color_f8f047));

        }else if(type==3){
            headBackground1.setBackgroundResource(R.drawable.pk_avatar_normal);
            headBackground2.setBackgroundResource(R.drawable.pk_avatar_win);
            resultStamp.setImageResource(R.drawable.pk_stamp_lost);
            if(info!=null&&!TextUtils.isEmpty(info.getAvatar())){
                Glide.with(PKResultActivity.this).load(info.getAvatar()).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(resource!=null){
                            // On a loss the user's own avatar is the one grayed out.
                            avatarView1.setImageBitmap(BitmapUtil.toGrayBitmap(PKResultActivity.this,resource));
                        }
                    }
                });
            }
            if(pkData!=null&&!TextUtils.isEmpty(pkData.head)){
                Glide.with(PKResultActivity.this).load(pkData.head).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(resource!=null){
                            avatarView2.setImageBitmap(resource);
                        }
                    }
                });
            }
            scoreView1.setTextColor(getResources().getColor(R.color.font_gray_light));
            scoreView2.setTextColor(getResources().getColor(R.color.color_fe4f38));
            mainLayout.setBackgroundColor(getResources().getColor(R.color.color_f8f8f8));
            dashedCircleView.setColor(getResources().getColor(R.color.color_f8f8f8));

        }
        if(info!=null){
            nameView1.setText(info.getNick());
        }
        if(pkData!=null&&!TextUtils.isEmpty(pkData.userName)){
            nameView2.setText(pkData.userName);
        }
        if(pkData!=null){
            scoreView2.setText(pkData.score);
            // myScore is turned into text by concatenation, while the opponent's score is passed
            // to setText as is.
            scoreView1.setText(pkData.myScore+"");
        }
        if(pkData!=null){
            // Both used times go through the same formatter so the two sides read alike.
            timeView2.setText(DateUtils2.formatTime(pkData.useTime));
            timeView1.setText(DateUtils2.formatTime(pkData.myUsedTime));
        }
    }

    /**
     * Null-guarded so it can be called from refreshRankUI as well as updateResultUi.
     */
    public void doAnimation(){
        if(ribbonView!=null){
            ribbonView.startAnimation();
        }
    }
    /**
     * Result code 1 win, 2 draw, 3 loss, taken from pkData; with no match data the win layout is
     * used.
     */
    public int getType(){
        if(pkData!=null){
            return pkData.getType();
        }
        return 1;
    }
    /**
     * Created non-cancelable in onCreate before submitResult runs, since that method dismisses and
     * shows it; onDestroy nulls it only if it was still showing.
     */
    private LoadingDialog2 loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkresult);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent=getIntent();
        // A missing extra defaults to subject 1.
        int type=intent.getIntExtra(COURSETYPE, SubjectType.Subject_1.value());
        subject=SubjectType.fromValue(type);
        pkData= (PkDataModel) getIntent().getSerializableExtra(PKDATAMODEL);


        // Title joins the subject name with the car type name for the certificate type in prefs.
        setTitle("PK赛·"+ getSubjectName() + AppFlags.getCarTypeName(getCommonPref().getCertType()));
        dbAccessor = JKApplication.instance().getDbAccessor();
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.setCancelable(false);
        EventTracker.onEvent(JKApplication.instance(), "678_mock_exam_pk","PK结果页面");
        initUI();
        // Must follow initUI and the dialog setup, because both the early-return path and the
        // callback use views and loadingDialog.
        submitResult();
    }

    @Override
    protected void onDestroy() {
        // A dialog still visible when the activity is destroyed would stay attached to a finishing
        // window, so it is closed first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 更新排名
     * @param rankGain 上升的名次
     * @param rank 当前名次
     */
    public void refreshRankUI(int rankGain,int rank) {
        // The row is shown when either a gain or a rank is known; with both at zero it is hidden.
        if(rankGain>0||rank>0){
            ruleLayout.setVisibility(View.VISIBLE);
            // For the province ids in this list the board is named after the province instead of
            // the city.
            String provinceId=getCommonPref().getString("prefs_province_id_new",null);
            String[] provinceIds=new String[]{"19","27","44","377","419","436","467"};
            String cityName=getCommonPref().getString("prefs_city_name", null);
            if(Arrays.asList(provinceIds).contains(provinceId)){
                cityName=getCommonPref().getString("prefs_province_name", null);
            }
            if (rankGain > 0) {
                // The local broadcast goes only to receivers in this app process and is sent only
                // when the rank actually rose.
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new Intent("ACTION_RANK_CHANGE"));
                // With rankGain 8, rank 42 and board name X this reads "你上升8位,成为X榜第42名", with both
                // numbers in red.
                ruleView.setText(Html.fromHtml("你上升<font color='#fe4f38'>"+rankGain+"</font>位,成为"+cityName+"榜第<font color='#fe4f38'>"+rank+"</font>名"));
            } else {
                ruleView.setText(Html.fromHtml("你成为"+cityName+"榜第<font color='#fe4f38'>"+rank+"</font>名"));
            }
            // A rank result restyles the screen set by updateResultUi: a draw becomes red and
            // plays the ribbon, a loss becomes yellow, and a win is left as it was.
            int type=getType();
            if(type==2){
                mainLayout.setBackgroundColor(getResources().getColor(R.color.color_fe4f38));
                dashedCircleView.setColor(getResources().getColor(R.color.color_fe4f38));
                doAnimation();
            }
            else if(type==3) {
                mainLayout.setBackgroundColor(getResources().getColor(R.color.color_f8f047));
                dashedCircleView.setColor(getResources().getColor(R.color.color_f8f047));
            }
        }else{
            ruleLayout.setVisibility(View.GONE);
        }

    }
    /**
     * 分享榜单
     */
    public void share() {
        // The share delegate is created lazily on first use and reused afterwards.
        if(this.mShareDelegate==null){
            this.mShareDelegate=new ShareHelper2(this);
        }
        new AsyncTask<String,String,ShareContent>(){
            private Bitmap bitmap;
            @Override
            protected void onPreExecute() {
                ToastUtils2.show(getString(R.string.get_ready_to_share));
                // The view is captured here on the UI thread, because drawing a view must happen
                // there; the background step only writes the bitmap out.
                bitmap= BitmapUtils.captureView(shareLayout);
                super.onPreExecute();
            }

            @Override
            protected ShareContent doInBackground(String... strings) {
                ShareContent shareContent=null;
                // An empty path from saving leaves shareContent null, and onPostExecute then shows
                // the failure toast.
                String thumb= BitmapUtils.saveBitmap(PKResultActivity.this,bitmap,4);

                if(!TextUtils.isEmpty(thumb)){
                    int type = getType();
                    String title="";
                    // Each result type gets its own share title; any other type keeps an empty
                    // title.
                    if(type == 1){
                        title="无敌学霸就是我!";
                    } else if(type == 2){
                        title="这个平局我不服!";
                    } else if(type == 3){
                        title="虽然战败,但我会再回来的~";
                    }
                    shareContent=ShareUtils.buildImageShareContent(thumb,title,"我在【学车宝典】玩试题PK,赢咧!欢迎围观");
                }

                return  shareContent;
            }

            @Override
            protected void onPostExecute(ShareContent content) {
                if(content!=null){

                    // Checked again because the delegate could be null by the time the task
                    // finishes.
                    if (PKResultActivity.this.mShareDelegate == null) {
                        PKResultActivity.this.mShareDelegate=new ShareHelper2(PKResultActivity.this);
                    }
                    PKResultActivity.this.mShareDelegate.show(null, null, null, null, content, null, null);
                }else{
                    ToastUtils2.show("分享失败");
                }
                super.onPostExecute(content);
            }
        }.execute();
    }


    /**
     * Certificate type read from prefs in submitResult and sent with each upload.
     */
    int certType;
}
