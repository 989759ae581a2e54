/*
 * Shows the driving school the user signed up with, together with either its coach or its
 * recruiter, and lets the user rate and comment once. initViews binds views and listeners, then
 * loadMySchool fetches a CsMyCoachSchool; bindData fills the screen only after a successful
 * response. Picking a star shows the comment form, and submitComment posts the rating and text; on
 * success the rating bar is locked. mySchool and commented are shared state: bindData treats a
 * stored star count or commented as already reviewed. The complaint menu item picks the coach or
 * recruiter by inquiry type.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.model.AslResponse;
import cn.branonex.drivingtest.model.school.CsMyCoachSchool;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.Coupon.OrderCanceActivity;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.extend.CachePolicy;

public class MyCoachSchoolActivity extends BaseActivity implements View.OnClickListener {

    static final String EXTRA_TITLE="title";
    static final String EXTRA_INQUIRY_TYPE="inquiry_type";
    static final int INQUIRY_TYPE_COACH=2;
    static final int INQUIRY_TYPE_SCHOOL=3;

    View commentContainer;
    View postCommentContainer;
    TextView commentHint;
    RatingBar myRating;
    TextView myComment;

    TextView warningText;

    EditText commentInput;
    CheckBox hideCommentCheck;
    Button submitButton;

    ShareHelper2 shareHelper;

    View commentHintView;
    /**是否评论过**/
    boolean commented=false;
    String title;
    int inquiryType=-1;
    /**
     * Null until loadMySchool succeeds; click handlers and the menu check it before use.
     */
    CsMyCoachSchool mySchool;

    RoundedImageView coachAvatar, adviserAvatar;

    ImageView schoolAvatar;
    TextView schoolName, schoolField;
    TextView adviserName;
    TextView adviserTip;
    ImageView adviserPhone;
    View recruitStudentLayout;

    View coachLayout;
    TextView coachName, coachCommentsCount;
    View coachShare, coachOrder, coachHome;
    RatingBar coachRating;
    View coachCall;
    View  schoolLayout;
    TextView commentDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coach_school_success);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("我的驾校");

        initViews();
    }


    void initViews(){
        title=getIntent().getStringExtra(EXTRA_TITLE);
        inquiryType=getIntent().getIntExtra(EXTRA_INQUIRY_TYPE,0);

        coachAvatar = findViewById(R.id.my_coach_avatar);
        coachName = findViewById(R.id.my_coach_name);
        coachRating = findViewById(R.id.my_coach_rating);
        coachCommentsCount = findViewById(R.id.my_coach_comments_count);
        coachCall = findViewById(R.id.my_coach_call);
        adviserAvatar = findViewById(R.id.adviser_avatar);
        schoolAvatar = findViewById(R.id.cs_avatar);
        schoolName = findViewById(R.id.cs_name);
        schoolField = findViewById(R.id.cs_field);
        adviserName = findViewById(R.id.adviser_name);
        adviserTip = findViewById(R.id.adviser_tip);
        adviserPhone = findViewById(R.id.adviser_phone);
        recruitStudentLayout = findViewById(R.id.layout_recruit_student);

        coachLayout = findViewById(R.id.layout_coach);

        commentHint = findViewById(R.id.my_coach_comment_hint);

        myRating = findViewById(R.id.my_coach_my_rating);
        myComment = findViewById(R.id.my_coach_comment);

        coachOrder = findViewById(R.id.my_coach_order);
        coachShare = findViewById(R.id.my_coach_share);
        coachHome = findViewById(R.id.my_coach_home);
        commentContainer = findViewById(R.id.my_coach_comment_container);
        postCommentContainer = findViewById(R.id.my_coach_post_comment_container);

        commentInput = findViewById(R.id.my_coach_post_comment_content);
        hideCommentCheck = findViewById(R.id.my_coach_post_comment_hide);
        submitButton = findViewById(R.id.my_coach_post_comment_submit);
        commentHintView =findViewById(R.id.my_coach_comment_hint);
        warningText = findViewById(R.id.my_coach_warning);
        schoolLayout = findViewById(R.id.school_layout);
        commentDesc = findViewById(R.id.comment_desc);




        adviserPhone.setOnClickListener(this);
        coachCall.setOnClickListener(this);
        coachOrder.setOnClickListener(this);
        coachHome.setOnClickListener(this);
        coachShare.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);

        // Only user changes count. Because the float is cast to int, a rating of 0.5 becomes 0 and
        // hides the form, while any whole star of 1 or more shows it and clears commentDesc.
        myRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if(fromUser){
                    int stars=(int)rating;
                    if(stars>0){
                        postCommentContainer.setVisibility(View.VISIBLE);
                        commentDesc.setText("");
                    }else{
                        postCommentContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Loading starts last, after every view and listener it may touch is in place.
        loadMySchool();
    }





    /**
     * Does nothing when mySchool is null. Each call first resets the rating area to editable and
     * then locks it again if a review exists.
     */
    final void bindData(){
        if(mySchool!=null) {
            // set school view
            ImageLoader2.displayImage(ImageUrlBuilder.build(3, mySchool.getSchool_icon()), schoolAvatar,
                    true, true, R.drawable.exam_avatar_default, null);
            schoolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchoolDetailActivity.start(MyCoachSchoolActivity.this, String.valueOf(mySchool.getSchool_id()));
                }
            });

            schoolName.setText(mySchool.getSchool_name());
            // With zero certified coaches the address is shown. Otherwise the count is shown, for
            // example 12 gives "认证教练12名", with the certificate icon only when school_v is 1.
            if (mySchool.getSchool_coach_num() == 0) {
                schoolField.setText(StringUtils.toDisplayText(mySchool.getSchool_address()));
            } else {
                if (mySchool.getSchool_v() == 1) {
                    schoolField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_coach_certificated, 0, 0, 0);
                } else {
                    schoolField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                schoolField.setText("认证教练" + mySchool.getSchool_coach_num() + "名");
                schoolField.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 3));
            }

            // Inquiry type 0 shows the coach block; any other value shows the recruiter block with
            // the school icon as the avatar.
            if(mySchool.getInquiry_type() == 0){
                // set coach view
                commentDesc.setText("评价教练");
                recruitStudentLayout.setVisibility(View.GONE);
                coachLayout.setVisibility(View.VISIBLE);
                ImageLoader2.displayImage(ImageUrlBuilder.build(3, mySchool.getCoach_avatar()), coachAvatar, true, true, R.drawable.exam_avatar_default, null);
                coachName.setText(mySchool.getCoach_name());
                coachRating.setRating(mySchool.getCoach_stars());
                coachCommentsCount.setText(getString(R.string.comments_count, mySchool.getCoach_comment_num()));
            }else{
                // set recruit students view
                recruitStudentLayout.setVisibility(View.VISIBLE);
                coachLayout.setVisibility(View.GONE);
                adviserTip.setVisibility(View.VISIBLE);
                commentDesc.setText("评价驾校");
                ImageLoader2.displayImage(ImageUrlBuilder.build(4, mySchool.getSchool_icon()), adviserAvatar, true, true, R.drawable.exam_avatar_default, null);
                adviserName.setText("招生员 " + mySchool.getRecruiter_name());
            }


            // Status 3 gets the finished-learning message; every other status gets the signed-up
            // message.
            if (mySchool.getStatus()==3){
                warningText.setText("学车成功，祝你开车愉快");
            } else {
                warningText.setText("报名成功，祝你学车愉快");
            }

            // This listener is set in both branches, even when the coach layout is hidden.
            coachAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoachDetailActivity.start(MyCoachSchoolActivity.this,mySchool.getCoach_id());
                }
            });

            // Whole-star steps match the int cast in the rating listener and in submitComment.
            myRating.setStepSize(1);
            myRating.setIsIndicator(false);
            commentContainer.setVisibility(View.VISIBLE);
            postCommentContainer.setVisibility(View.GONE);

            // An existing server rating, or a comment made in this session, puts the bar in
            // display mode and shows the stored reason in place of the hint.
            if(mySchool.getStars()>0||commented){
                myRating.setIsIndicator(true);
                myRating.setRating(mySchool.getStars());
                myComment.setText(mySchool.getReason());
                myComment.setVisibility(View.VISIBLE);
                commentHintView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_cs, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Type 1 uses the recruiter id with code 3, and type 0 the coach id with code 2. Any other
     * type leaves the id at -1, so nothing opens; an id of -1 from the server is skipped too. The
     * event always goes on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== R.id.menu_complaints){
            if(mySchool != null){
                int inquiry_id = -1;
                if (mySchool.getInquiry_type() == 1){ //1为驾校
                    inquiry_id =mySchool .getRecruiter_id();
                }else if (mySchool.getInquiry_type() == 0){//0为教练
                    inquiry_id = mySchool.getCoach_id();
                }
                if (inquiry_id != -1){
                    if (mySchool.getInquiry_type() == 1) {//1为驾校
                        OrderCanceActivity.start(this,3,inquiry_id);
                    }else if (mySchool.getInquiry_type() == 0){//0为教练
                        OrderCanceActivity.start(this,2,inquiry_id);
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.my_coach_call:
                // A call is placed only when data is loaded and the number is non-null.
                if(mySchool!=null&&mySchool.getCoach_tel()!=null){
                    PhoneUtils.call(this,mySchool.getCoach_tel());
                }
                break;
            case R.id.adviser_phone:
                if (mySchool!=null&&mySchool.getRecruiter_tel()!=null){
                    PhoneUtils.call(this,mySchool.getRecruiter_tel());

                }
                break;
            case R.id.my_coach_order:
                OrderDetailActivity.start(this);
                break;
            case R.id.my_coach_home:
                Intent intent = new Intent(view.getContext(),MyCoachMsgActivity.class);
                startActivity(intent);
                break;
            case R.id.my_coach_share:
                // The share helper is created on first use and reused for later taps.
                if(shareHelper==null){
                    shareHelper=new ShareHelper2(this);
                }
                ShareContent shareContent = ShareUtils.createDefaultContent();
                shareHelper.show(null,null,null,null,shareContent,null,null);
                break;
            case R.id.my_coach_post_comment_submit:
                submitComment();
                break;
            case R.id.school_layout:
                if(mySchool!=null){
                    SchoolDetailActivity.start(this,String.valueOf(mySchool.getSchool_id()));
                }
                break;
        }
    }

    /**
     * A response that is not OK leaves mySchool null and the views unbound.
     */
    void loadMySchool(){
        Request<?> request= RequestManager.getMyCoachSchool(
                CachePolicy.NETWORK_ELSE_CACHE,new Response.Listener<AslResponse<CsMyCoachSchool>>() {
            @Override
            public void onResponse(AslResponse<CsMyCoachSchool> csMyCoachSchoolAslResponse) {
                if(csMyCoachSchoolAslResponse.isOk()){
                    mySchool=csMyCoachSchoolAslResponse.data;
                    bindData();
                }
            }
        });
        RequestManager.addToRequestQueue(request,"MyCoachSchool");
    }

    /**
     * The rating is truncated to whole stars. The loading dialog is shown after the request is
     * queued and closed when the listener runs, whether the result is OK or not.
     */
    void submitComment(){
        int rating=(int)myRating.getRating();
        final String comment=commentInput.getText().toString();
        Request<?> request=RequestManager.postCoachComment(rating, comment,
                hideCommentCheck.isChecked(), new Response.Listener<AslResponse<Object>>() {
            @Override
            public void onResponse(AslResponse<Object> objectAslResponse) {
                dismissLoadingDialog();
                if(objectAslResponse.isOk()){
                    // commented keeps the review locked if bindData runs again; the typed text is
                    // shown directly, without a reload.
                    commented=true;
                    myComment.setText(comment);
                    commentHintView.setVisibility(View.GONE);
                    myComment.setVisibility(View.VISIBLE);
                    myRating.setIsIndicator(true);
                    postCommentContainer.setVisibility(View.GONE);
                    commentContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        RequestManager.addToRequestQueue(request,"submit comment");
        showLoadingDialog();
    }

    /**
     * The title and inquiry type passed here are read back in initViews.
     */
    public static void startMySchool(Context context,String title,int inquiryType){
        Intent intent=new Intent(context,MyCoachSchoolActivity.class);
        intent.putExtra(EXTRA_TITLE,title);
        intent.putExtra(EXTRA_INQUIRY_TYPE, inquiryType);
        context.startActivity(intent);
    }
}
