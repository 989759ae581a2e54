/*
 * Shows one coach's details for a given course and lets the student bind to that coach. onCreate
 * first renders the coach passed in the intent, then loadCoachDetail fetches the full record,
 * re-renders the header through showCoachInfo and starts loadComments, which fills the list below
 * the header page by page as the list asks for more. bindInfo is read once from the application's
 * status for course 2 or 3 and decides whether binding is offered. A confirm dialog leads to
 * bindCoach, which updates that status and closes the screen. A status-change broadcast either
 * closes the screen or reloads it.
 */
package cn.branonex.drivingtest.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.adapter.CoachCommentAdapter;
import cn.branonex.drivingtest.model.apply.FieldInfo;
import cn.branonex.drivingtest.model.appointment.AppointCourse;
import cn.branonex.drivingtest.model.appointment.AppointStatus;
import cn.branonex.drivingtest.model.appointment.BindCoach;
import cn.branonex.drivingtest.model.appointment.Coach;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.wrap.CoachDetailResponse;
import cn.branonex.drivingtest.model.wrap.CommentListResponse;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.apply.FieldPicsActivity;
import cn.branonex.drivingtest.ui.apply.MapActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumShowPhotoActivity;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 预约教练界面
 *
 */
public class AppointCoachDetailActivity extends BaseActionBarActivity implements ISimpleDialogListener, LoadMoreListView.OnLoadMoreListener {

    /**
     * Intent keys used by enter and read back in onCreate.
     */
    private static final String EXTRA_COACH = "extra_AppointCoachDetailActivity_coach";
    private static final String EXTRA_COURSE = "extra_course";

    /**
     * Request codes that tell the two confirm dialogs apart in onPositiveButtonClicked.
     */
    private static final int REQUEST_BIND = 24;
    private static final int REQUEST_CALL = 25;

    @Bind(R.id.appoint_coach_info)
    TextView appointInfo;

    @Bind(R.id.appoint_coach_submit)
    TextView submit;

    @Bind(R.id.appoint_coach_submit_container)
    View container;

    @Bind(R.id.content_view)
    View contentView;

    @Bind(R.id.tips_view)
    LoadingDataTipsView loadingDataTipsView;

    @Bind(R.id.lmlv_list)
    LoadMoreListView mListView;

    /**
     * Starts as the parcel from the intent and is replaced by the server's record after each
     * successful detail load. It is null only if the intent carried none.
     */
    Coach coach;

    /**
     * Course number sent with the detail and bind requests. 2 and 3 select which bind status is
     * used; it defaults to 2.
     */
    int course;

    /**
     * Created in onCreate before the first showCoachInfo, which reads adapter.getCount() to decide
     * whether the comment title shows.
     */
    CoachCommentAdapter adapter;

    int pageIndex;

    HeaderHolder headerHolder;

    DecimalFormat decimalFormat = new DecimalFormat("0.#");

    /**
     * Bind status for this course, taken from the application status. It stays null when there is
     * no status, no bind record, or a course other than 2 or 3, and then canBind is false.
     */
    BindCoach.CourseStatus bindInfo = null;

    AppointCourse bindStatus;

    /**
     * Puts the coach into the intent as a Parcelable and the course number as an int, matching the
     * reads in onCreate.
     */
    public static void enter(Context context, Coach coach, int course) {
        Intent intent = new Intent(context, AppointCoachDetailActivity.class);
        intent.putExtra(EXTRA_COACH, coach);
        intent.putExtra(EXTRA_COURSE, course);
        context.startActivity(intent);
    }

    void reload() {
        loadCoachDetail();
    }

    /**
     * Fills the header and the bottom bar from coach. It is called once with the intent's coach
     * and again after each successful detail load, so every branch sets both states of a view to
     * clear leftovers from the earlier call.
     */
    void showCoachInfo() {
        if (coach == null) {
            return;
        }
        // Dereferences this.coach, so it must stay after the null check above.
        ImageLoader2.displayImage(ImageUrlBuilder.build(ImageUrlBuilder.TYPE_AVATAR, this.coach.getAvatar()), headerHolder.coachAvatar, true, true, null);

        if (StringUtils.isNotEmpty(coach.getCarNumber())) {
            headerHolder.coachCert.setText(coach.getCarNumber());
        } else {
            headerHolder.coachCert.setText(null);
        }

        headerHolder.coachName.setText(coach.getName());
        headerHolder.ratingContainer.setVisibility(View.VISIBLE);
        headerHolder.coachRatingBar.setRating(coach.getStars());
        headerHolder.coachComments.setText(coach.getComments() + "评价");

        // For example, age 30, teaching age 8 and 120 study hours give "30岁  8年教龄  累计培训120学时".
        // Empty parts are skipped, and the text is set on a view that stays hidden.
        String desc = "";
        if (StringUtils.isNotEmpty(coach.getAge())) {
            desc = coach.getAge() + "岁  ";
        }

        if (StringUtils.isNotEmpty(coach.getTeachAge())) {
            desc = desc + coach.getTeachAge() + "年教龄  ";
        }

        if (coach.getStudyTotal() > 0) {
            desc = desc + "累计培训" + coach.getStudyTotal() + "学时";
        }

        headerHolder.coachDesc.setText(desc);
        headerHolder.coachDesc.setVisibility(View.GONE);
        headerHolder.coachLeft.setText(coach.getCarNumber());
        headerHolder.coachLeft.setVisibility(View.GONE);

        // A bound coach takes priority over one with an appointment flag; with neither flag the
        // label is hidden.
        if (coach.getHasBind() > 0) {
            headerHolder.used.setImageResource(R.drawable.label_binding);
            headerHolder.used.setVisibility(View.VISIBLE);
        } else if (coach.getIsAppointment() > 0) {
            headerHolder.used.setImageResource(R.drawable.label_used);
            headerHolder.used.setVisibility(View.VISIBLE);
        } else {
            headerHolder.used.setVisibility(View.GONE);
        }

        // Comments come in after the header is drawn, so loadComments sets the title's visibility
        // again once they arrive.
        headerHolder.commentTitle.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        headerHolder.commentTitle.setText("学员评价 （" + coach.getComments() + "）");

        String coachStudent = getResources().getString(R.string.teach_student_number) + " " + coach.getStudentTotal();
        String coachStudy = getResources().getString(R.string.teach_study_number) + " " + coach.getStudyTotal();
        headerHolder.teachStudent.setText(coachStudent);
        headerHolder.teachStudy.setText(coachStudy);

        // Without field info the whole place block is hidden; with field info but no pictures,
        // only the thumbnail row is hidden.
        if (coach.getField() != null) {
            FieldInfo field = coach.getField();
            headerHolder.place.setVisibility(View.VISIBLE);
            headerHolder.placeDistrict.setText(field.getDistrict());
            headerHolder.placeName.setText(field.getName() + " " + LocationManager.formatDistance(field.getDistance()));

            // 设置场地缩略图
            if (field.getPics() != null && field.getPics().size() != 0) {
                headerHolder.placeItem.setVisibility(View.VISIBLE);

                List<String> pictures = field.getPics();

                // All four slots are reset first because a reload may bring fewer pictures than
                // before. INVISIBLE keeps each slot's space, so the shown thumbnails stay in their
                // places. Pictures past the fourth are not shown.
                headerHolder.placeImg1.setVisibility(View.INVISIBLE);
                headerHolder.placeImg2.setVisibility(View.INVISIBLE);
                headerHolder.placeImg3.setVisibility(View.INVISIBLE);
                headerHolder.placeImg4.setVisibility(View.INVISIBLE);

                if (pictures.size() > 0) {
                    ImageLoader2.displayImage(ImageUrlBuilder.build(4, pictures.get(0)), headerHolder.placeImg1, true, true, null);
                    headerHolder.placeImg1.setVisibility(View.VISIBLE);
                }
                if (pictures.size() > 1) {
                    ImageLoader2.displayImage(ImageUrlBuilder.build(4, pictures.get(1)), headerHolder.placeImg2, true, true, null);
                    headerHolder.placeImg2.setVisibility(View.VISIBLE);
                }
                if (pictures.size() > 2) {
                    ImageLoader2.displayImage(ImageUrlBuilder.build(4, pictures.get(2)), headerHolder.placeImg3, true, true, null);
                    headerHolder.placeImg3.setVisibility(View.VISIBLE);
                }
                if (pictures.size() > 3) {
                    ImageLoader2.displayImage(ImageUrlBuilder.build(4, pictures.get(3)), headerHolder.placeImg4, true, true, null);
                    headerHolder.placeImg4.setVisibility(View.VISIBLE);
                }
            } else {
                headerHolder.placeItem.setVisibility(View.GONE);
            }
        } else {
            headerHolder.place.setVisibility(View.GONE);
        }


        // 设置剩余绑定数目
        if (this.coach.getLeftBindAmount() > 0) {
            // The count is colored from index 1 up to length minus 3. For 12 the text "剩12个名额" has
            // 6 characters, so the span covers indices 1 and 2, the digits "12", for a count of
            // any width.
            SpannableString spannableString = new SpannableString(String.format("剩%s个名额", this.coach.getLeftBindAmount()));
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_normal)), 1,
                    spannableString.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.appointInfo.setText(spannableString);
            submit.setEnabled(true);
        } else {
            this.appointInfo.setText("已满");
            submit.setEnabled(false);
        }

        // The bottom bar appears only when binding is allowed for this course and seats remain.
        // submit is also disabled when there are no seats.
        if (canBind()) {
            if (this.coach.getLeftBindAmount() > 0) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        } else {
            container.setVisibility(View.GONE);
        }

        // A new listener is set on each call and replaces the previous one.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBindConfirm();
            }
        });
    }

    /**
     * Binding is offered when the course status says binding is either required or allowed. With
     * no status loaded it is false.
     */
    boolean canBind() {
        return bindInfo != null && (bindInfo.getNeedBind() > 0 || bindInfo.getCanBind() > 0);
    }

    boolean needsBind() {
        return bindInfo != null && bindInfo.getNeedBind() > 0;
    }

    /**
     * Needs a non-null coach for its id. On success it replaces coach, redraws the header and
     * reloads the first page of comments. On failure it shows a network error, and on an empty
     * body a fixed error text, both in the tips view.
     */
    void loadCoachDetail() {
        ApiClient.getInstance().getCoachDetail(course, this.coach.getCoachId())
                .enqueue(new Callback<CoachDetailResponse>() {
                    @Override
                    public void onFailure(Call<CoachDetailResponse> call, Throwable t) {
                        if (isActivityDead()) {
                            return;
                        }
                        loadingDataTipsView.showNetError();
                    }

                    @Override
                    public void onResponse(Call<CoachDetailResponse> call, Response<CoachDetailResponse> response) {
                        // A reload answered after the screen closed (a binding finishes it) has
                        // no views left to fill.
                        if (isActivityDead()) {
                            return;
                        }
                        // Content is revealed and the tips view hidden only on success. The
                        // options menu is rebuilt because its title depends on the new coach.
                        if (response != null && response.body() != null && response.body().getData() != null) {
                            coach = response.body().getData();
                            showCoachInfo();
                            loadComments(true);

                            contentView.setVisibility(View.VISIBLE);
                            loadingDataTipsView.hide();
                            invalidateOptionsMenu();
                        } else {
                            loadingDataTipsView.showError("获取数据失败");
                        }
                    }
                });
    }

    /**
     * clear=true loads the first page of 5 from offset 0 and replaces the list. Otherwise it asks
     * for 10 more from the current count: after a first page of 5 it requests offset 5, limit 10.
     */
    void loadComments(final boolean clear) {
        if (coach == null) {
            return;
        }
        ApiClient.instance().getCoachComments(coach.getCoachId(), clear ? 0 : adapter.getCount(), clear ? 5 : 10)
                .enqueue(new Callback<CommentListResponse>() {

                    @Override
                    public void onFailure(Call<CommentListResponse> call, Throwable t) {
                        if (isActivityDead()) {
                            return;
                        }
                        // Ends the list's loading state even on failure so it can ask again; the
                        // rows already loaded stay.
                        mListView.loadMoreComplete();
                        headerHolder.commentTitle.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onResponse(Call<CommentListResponse> call, Response<CommentListResponse> response) {
                        if (isActivityDead()) {
                            return;
                        }
                        mListView.loadMoreComplete();

                        // hasMore stays false on any empty or failed body, and an empty first page
                        // leaves the old rows in place.
                        boolean hasMore = false;
                        if ((response != null) && (response.body() != null) && (response.body().getData() != null)) {
                            if (response.body().getData().getRows() != null && response.body().getData().getRows().size() > 0) {
                                if (clear) {
                                    adapter.setContents(response.body().getData().getRows());
                                } else {
                                    adapter.addAll(response.body().getData().getRows());
                                }
                                adapter.notifyDataSetChanged();

                                // More pages are assumed while fewer rows are held than the
                                // server's total. With total 12 there is more after 5 rows, and
                                // none once the adapter holds 15.
                                if (adapter.getCount() < response.body().getData().getTotal()) {
                                    hasMore = true;
                                }
                            }
                        }
                        mListView.setHasMore(hasMore);
                        headerHolder.commentTitle.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Adds the appointment-status action to the filter handed in by the base screen; doReceive
     * below handles it.
     */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("cn.branonex.drivingtest.ACTION_APPOINT_STATUS_CHANGED");
        return true;
    }

    /**
     * When this screen receives the status action, class type 13 closes it and any other state
     * reloads the coach.
     */
    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent != null && "cn.branonex.drivingtest.ACTION_APPOINT_STATUS_CHANGED".equals(intent.getAction())) {
            AppointStatus status = JKApplication.instance().getStatus();
            if (status != null && status.getClassType() == 13) {
                finish();
            } else {
                loadCoachDetail();
            }
        }
    }

    /**
     * The order matters: views are bound before use, bindInfo is read before the first
     * showCoachInfo (which calls canBind), and the adapter exists before showCoachInfo reads its
     * count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_coach);
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("教练详情");

        coach = getIntent().getParcelableExtra(EXTRA_COACH);
        course = getIntent().getIntExtra(EXTRA_COURSE, 2);

        // bindInfo is read only here. Later status broadcasts reload the coach but do not refresh
        // it.
        if (JKApplication.instance().getStatus() != null) {
            BindCoach bindCoach = JKApplication.instance().getStatus().getBindCoach();
            if (bindCoach != null) {
                if (course == 2) {
                    bindInfo = bindCoach.getCourse2Status();
                } else if (course == 3) {
                    bindInfo = bindCoach.getCourse3Status();
                }
            }
        }

        // The header is inflated on its own and added before setAdapter; older ListView versions
        // reject addHeaderView after an adapter is set.
        View header = View.inflate(this, R.layout.layout_appoint_coach_header, null);
        headerHolder = new HeaderHolder(header);
        mListView.addHeaderView(header);
        mListView.setDivider(null);

        mListView.setShowLoadMore(true);
        mListView.setOnLoadMoreListener(this);

        adapter = new CoachCommentAdapter(this);
        mListView.setAdapter(adapter);
        // Draws the intent's coach right away so the header is filled while the full detail loads.
        showCoachInfo();

        reload();
    }

    /**
     * Picks the action item's title. A bound coach offers unbinding, and a coach that can be bound
     * shows the confirm text or "已绑满" when no seats are left.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appoint_coach, menu);
        MenuItem item = menu.findItem(R.id.menu_appoint_action);
        if (coach == null) {
            item.setVisible(false);
        } else if (coach.getHasBind() > 0) {
            item.setTitle(R.string.binding_remove);
            item.setVisible(true);
        } else if (!canBind()) {
            item.setVisible(false);
        } else {
            item.setTitle(coach.getLeftBindAmount() > 0 ? getString(R.string.binding_confirm) : "已绑满");
            item.setVisible(true);
        }
        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view fields bound in onCreate. A request still running checks
        // isActivityDead before it touches them.
        ButterKnife.unbind(this);
    }

    @Override
    public void onLoadMore() {
        loadComments(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_appoint_action) {
            if (coach != null) {
                if (coach.getHasBind() > 0) {
                    showUnbindConfirm();
                } else if (coach.getLeftBindAmount() > 0) {
                    showBindConfirm();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The answer comes back through onPositiveButtonClicked with REQUEST_BIND. The message comes
     * from bindInfo, which is set when canBind made the bind buttons available.
     */
    void showBindConfirm() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(bindInfo.getBindMsg())
                .setTitle(R.string.warm_tips)
                .setPositiveButtonText(R.string.binding_confirm_bind)
                .setNegativeButtonText(R.string.binding_cancel)
                .setRequestCode(REQUEST_BIND)
                .show();
    }

    /**
     * Unbinding is not done in the app; the positive button calls the school's phone number
     * instead.
     */
    void showUnbindConfirm() {
        SimpleDialogFragment
                .createBuilder(this, getSupportFragmentManager())
                .setMessage("取消绑定后已预约的课程将自动取消，是否拨打驾校工作人员电话取消绑定?")
                .setTitle(R.string.warm_tips)
                .setPositiveButtonText("拨打")
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(REQUEST_CALL)
                .show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQUEST_BIND) {
            bindCoach();
        } else if (requestCode == REQUEST_CALL) {
            if (coach != null) {
                PhoneUtils.call(this, coach.getSchoolTel());
            }
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * 预约绑定教练
     */
    void bindCoach() {
        // Sends the bind request for the current coach and course. The loading dialog is shown
        // after enqueue, yet before either callback, because Retrofit on Android delivers
        // callbacks later on the main thread.
        if (coach == null) {
            return;
        }
        ApiClient.getInstance().bindCoach(coach.getCoachId(), course)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        dismissLoadingDialog();
                        ToastUtils2.show(getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        dismissLoadingDialog();
                        // Only code 1 counts as success. Anything else shows the server's message,
                        // or a fixed text when there is no response or no body.
                        if (response != null && response.body() != null && response.body().getCode() == 1) {
                            // The cached application status is updated right away, with a new bind
                            // record or course status created if missing. Both are marked bound to
                            // this coach with no further binding required, stored under course 2
                            // or 3.
                            AppointStatus status = JKApplication.instance().getStatus();
                            if (status != null) {
                                BindCoach bindCoach = status.getBindCoach();
                                if (bindCoach == null) {
                                    bindCoach = new BindCoach();
                                    status.setBindCoach(bindCoach);
                                }

                                if (bindInfo == null) {
                                    bindInfo = new BindCoach.CourseStatus();
                                }

                                bindInfo.setHasBind(1);
                                bindInfo.setCoachId(coach.getCoachId());
                                bindInfo.setNeedBind(0);
                                if (course == 2) {
                                    bindCoach.setCourse2Status(bindInfo);
                                } else if (course == 3) {
                                    bindCoach.setCourse3Status(bindInfo);
                                }
                            }
                            // The reload is started, then the global status is refreshed and the
                            // screen closed. A reply to the reload arriving after the close is
                            // ignored.
                            loadCoachDetail();
                            JKApplication.instance().refreshMyStatus();
                            finish();
                        } else {
                            ToastUtils2.show(response == null || response.body() == null ? "绑定失败" : response.body().getMessage());
                        }
                    }
                });
        showLoadingDialog();
    }

    /**
     * Holds the list header's views and handles its clicks. Its handlers read the outer screen's
     * coach.
     */
    class HeaderHolder {

        @Bind(R.id.coach_item_avatar)
        ImageView coachAvatar;

        @Bind(R.id.coach_item_name)
        TextView coachName;

        @Bind(R.id.coach_item_cert)
        TextView coachCert;

        @Bind(R.id.coach_item_rating)
        RatingBar coachRatingBar;

        @Bind(R.id.coach_item_comments_count)
        TextView coachComments;

        @Bind(R.id.coach_item_desc)
        TextView coachDesc;

        @Bind(R.id.coach_item_left)
        TextView coachLeft;

        @Bind(R.id.coach_item_used)
        ImageView used;

        @Bind(R.id.appoint_coach_comments)
        TextView commentTitle;

        @Bind(R.id.coach_item_rating_container)
        View ratingContainer;

        @Bind(R.id.coach_item_binding)
        TextView bind;

        @Bind(R.id.appoint_coach_teach_student)
        TextView teachStudent;

        @Bind(R.id.appoint_coach_teach_study)
        TextView teachStudy;

        @Bind(R.id.appoint_coach_place)
        View place;

        @Bind(R.id.apply_place_item_district)
        TextView placeDistrict;

        @Bind(R.id.apply_place_item_name)
        TextView placeName;

        @Bind(R.id.apply_place_item_imgs)
        View placeItem;

        @Bind(R.id.apply_place_item_img_1)
        ImageView placeImg1;

        @Bind(R.id.apply_place_item_img_2)
        ImageView placeImg2;

        @Bind(R.id.apply_place_item_img_3)
        ImageView placeImg3;

        @Bind(R.id.apply_place_item_img_4)
        ImageView placeImg4;

        public HeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.apply_place_item_img_1, R.id.apply_place_item_img_2,
                R.id.apply_place_item_img_3, R.id.apply_place_item_img_4})
        void onImageClick(View view) {
            int pos = 0;
            switch (view.getId()) {
                case R.id.apply_place_item_img_1:
                    break;
                case R.id.apply_place_item_img_2:
                    pos = 1;
                    break;
                case R.id.apply_place_item_img_3:
                    pos = 2;
                    break;
                case R.id.apply_place_item_img_4:
                    pos = 3;
                    break;
            }
            openFieldPhotos(pos);
        }

        /**
         * Opens the field's picture gallery starting at the given index; it does nothing when the
         * coach has no field.
         */
        void openFieldPhotos(int position) {
            if (coach.getField() != null) {
                FieldPicsActivity.enter(AppointCoachDetailActivity.this, coach.getField(), position);
            }
        }

        @OnClick(R.id.coach_item_avatar)
        void onAvatarClick() {
            ArrayList<ImageModel> models = new ArrayList<>();
            ImageModel model = new ImageModel();
            model.setUrl(coach.getAvatar());
            models.add(model);

            ForumShowPhotoActivity.enter(AppointCoachDetailActivity.this, models);
        }

        @OnClick(R.id.appoint_coach_rule)
        void viewRules() {
            WebActivity.enter(AppointCoachDetailActivity.this, "http://rules.example/appoint-coach", false);
        }

        @OnClick(R.id.apply_place_item_container)
        public void onPlaceClick() {
            if (coach == null || coach.getField() == null) {
                return;
            }

            MapActivity.enter(AppointCoachDetailActivity.this, coach.getField());
        }
    }
}
