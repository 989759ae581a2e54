/*
 * Connects Subject14FragmentLearn's view fields and click handlers to the views in its layout,
 * following ButterKnife's ViewBinder contract. bind looks up each view by resource ID through the
 * Finder, casts it to the field's declared type and assigns it. It then attaches debounced click
 * listeners that forward clicks to the target's handler methods. unbind sets every field that bind
 * assigned back to null. Every lookup is required, so bind must run against a view tree that holds
 * all these IDs.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.CLAnswerActView;
import cn.branonex.drivingtest.widget.ClickStatisticLayout;
import cn.branonex.drivingtest.widget.CustomScrollView;
import cn.branonex.drivingtest.widget.DownloadQueView;
import cn.branonex.drivingtest.widget.DragTopLayout;
import cn.branonex.drivingtest.widget.RoundProgressBar;
import cn.branonex.drivingtest.widget.SubjectVipItem;
import cn.branonex.drivingtest.widget.business.BusinessBigGroup;
import cn.branonex.drivingtest.widget.mycoach.MyCoachView;
import cn.branonex.drivingtest.widget.newvideo.ClVideoPlayerView;
import cn.branonex.drivingtest.widget.question.QuestionUpdateView;
import cn.branonex.drivingtest.widget.subject.CLOrderExamView;

import com.airbnb.lottie.LottieAnimationView;
import com.dratetia.support.ad.business.MixedAdBannerView;

/**
 * T is bound to Subject14FragmentLearn so that both bind and unbind can reach its package-visible
 * fields and handler methods directly.
 */
public class Subject14FragmentLearn$$ViewBinder<T extends Subject14FragmentLearn> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the root passed to the Finder, and every lookup is resolved against it. Fields are
     * assigned in the order listed, so a failing lookup stops the method and leaves the later
     * fields unset.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Used only for the views that get click listeners. It is reassigned for each one, so
        // nothing here outlives the method except the listeners and the fields.
        View view;
        // findRequiredView fails when the ID is absent, and castView fails when the view is not of
        // the field's type. Both receive the same description, so either error names the field.
        // Each line below follows this pattern.
        target.tvWrongQuestion = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_wrong_question, "field 'tvWrongQuestion'"), R.id.tv_wrong_question, "field 'tvWrongQuestion'");
        // The resource ID does not have to resemble the field name. Only the ID and the declared
        // type must match the layout.
        target.ivErrorFavQuestion = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.img_subject1_icon4, "field 'ivErrorFavQuestion'"), R.id.img_subject1_icon4, "field 'ivErrorFavQuestion'");
        target.ivRedPoint = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_red_point, "field 'ivRedPoint'"), R.id.iv_red_point, "field 'ivRedPoint'");
        target.tvRedPoint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_wrong_question_count, "field 'tvRedPoint'"), R.id.tv_wrong_question_count, "field 'tvRedPoint'");
        target.answerActView = (CLAnswerActView) finder.castView((View) finder.findRequiredView(source, R.id.subject14_answer_enter_view, "field 'answerActView'"), R.id.subject14_answer_enter_view, "field 'answerActView'");
        // The cast target here is the custom scroll view class. A plain ScrollView with this ID in
        // the layout would fail the cast.
        target.mDragContent = (CustomScrollView) finder.castView((View) finder.findRequiredView(source, R.id.drag_content, "field 'mDragContent'"), R.id.drag_content, "field 'mDragContent'");
        target.subject14LearnOrderPracticeBar = (RoundProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.subject14_learn_order_practice_bar, "field 'subject14LearnOrderPracticeBar'"), R.id.subject14_learn_order_practice_bar, "field 'subject14LearnOrderPracticeBar'");
        target.subject14LearnExamBar = (RoundProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.subject14_learn_exam_bar, "field 'subject14LearnExamBar'"), R.id.subject14_learn_exam_bar, "field 'subject14LearnExamBar'");
        target.tvLocalPractice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.special_practice_btn, "field 'tvLocalPractice'"), R.id.special_practice_btn, "field 'tvLocalPractice'");
        target.ivLocalPractice = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.special_practice_btn_icon, "field 'ivLocalPractice'"), R.id.special_practice_btn_icon, "field 'ivLocalPractice'");
        target.topActivityImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.top_activity_image, "field 'topActivityImage'"), R.id.top_activity_image, "field 'topActivityImage'");
        target.myCoachView = (MyCoachView) finder.castView((View) finder.findRequiredView(source, R.id.myCoachView, "field 'myCoachView'"), R.id.myCoachView, "field 'myCoachView'");
        // Bound as the custom order-exam widget type. Changing the widget's class in the layout
        // means changing this cast as well.
        target.orderExamView = (CLOrderExamView) finder.castView((View) finder.findRequiredView(source, R.id.cl_order_exam_view, "field 'orderExamView'"), R.id.cl_order_exam_view, "field 'orderExamView'");
        target.ivAppointmentTest = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.iv_appointmenttest_icon, "field 'ivAppointmentTest'"), R.id.iv_appointmenttest_icon, "field 'ivAppointmentTest'");
        target.tvAppointmenttest = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_appointmenttest, "field 'tvAppointmenttest'"), R.id.tv_appointmenttest, "field 'tvAppointmenttest'");
        target.bigGroup = (BusinessBigGroup) finder.castView((View) finder.findRequiredView(source, R.id.businessBigGroup, "field 'bigGroup'"), R.id.businessBigGroup, "field 'bigGroup'");
        target.tvStudentPK = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_studentpk, "field 'tvStudentPK'"), R.id.tv_studentpk, "field 'tvStudentPK'");
        target.ivStudentPK = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.iv_studentpk, "field 'ivStudentPK'"), R.id.iv_studentpk, "field 'ivStudentPK'");
        // The field names with underscores are used exactly as declared on the target. The
        // description string repeats the name so that errors point to the right field.
        target.iv_grid_06 = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.iv_grid_06, "field 'iv_grid_06'"), R.id.iv_grid_06, "field 'iv_grid_06'");
        target.tv_grid_06 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_grid_06, "field 'tv_grid_06'"), R.id.tv_grid_06, "field 'tv_grid_06'");
        target.downLoadQueView = (DownloadQueView) finder.castView((View) finder.findRequiredView(source, R.id.downLoadQueView, "field 'downLoadQueView'"), R.id.downLoadQueView, "field 'downLoadQueView'");
        target.subject14Learn = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.subject14_learn_ll, "field 'subject14Learn'"), R.id.subject14_learn_ll, "field 'subject14Learn'");
        target.videoPlayerView = (ClVideoPlayerView) finder.castView((View) finder.findRequiredView(source, R.id.main_video_player, "field 'videoPlayerView'"), R.id.main_video_player, "field 'videoPlayerView'");
        target.clickStatisticLayout = (ClickStatisticLayout) finder.castView((View) finder.findRequiredView(source, R.id.click_statistic_layout, "field 'clickStatisticLayout'"), R.id.click_statistic_layout, "field 'clickStatisticLayout'");
        target.subjectVipItem = (SubjectVipItem) finder.castView((View) finder.findRequiredView(source, R.id.subject_vip_item, "field 'subjectVipItem'"), R.id.subject_vip_item, "field 'subjectVipItem'");
        // The banner class comes from an external ad library. Its view in the layout must be that
        // class or a subclass, or the cast fails.
        target.adBanner = (MixedAdBannerView) finder.castView((View) finder.findRequiredView(source, R.id.subject14_ad_banner, "field 'adBanner'"), R.id.subject14_ad_banner, "field 'adBanner'");
        // The drag layout and its top view are bound separately, through drag_layout and drag_top.
        // The top view must be of the question-update type.
        target.mDragTopLayout = (DragTopLayout) finder.castView((View) finder.findRequiredView(source, R.id.drag_layout, "field 'mDragTopLayout'"), R.id.drag_layout, "field 'mDragTopLayout'");
        target.mQuestionUpdateView = (QuestionUpdateView) finder.castView((View) finder.findRequiredView(source, R.id.drag_top, "field 'mQuestionUpdateView'"), R.id.drag_top, "field 'mQuestionUpdateView'");
        target.ivTestScore = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.img_test_score, "field 'ivTestScore'"), R.id.img_test_score, "field 'ivTestScore'");
        target.tvTestScore = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_test_score, "field 'tvTestScore'"), R.id.tv_test_score, "field 'tvTestScore'");
        target.ivRandomPractice = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.img_random_practice, "field 'ivRandomPractice'"), R.id.img_random_practice, "field 'ivRandomPractice'");
        target.tvRandomPractice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_random_practice, "field 'tvRandomPractice'"), R.id.tv_random_practice, "field 'tvRandomPractice'");
        target.ivSpecialPractice = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.img_special_practice, "field 'ivSpecialPractice'"), R.id.img_special_practice, "field 'ivSpecialPractice'");
        target.tvSpecialPractice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_special_practice, "field 'tvSpecialPractice'"), R.id.tv_special_practice, "field 'tvSpecialPractice'");
        target.ivOrderPractice = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.icon_order_practice, "field 'ivOrderPractice'"), R.id.icon_order_practice, "field 'ivOrderPractice'");
        // This is the last plain field binding. From here on, views are looked up so that click
        // listeners can be attached.
        target.ivLearnExam = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.icon_learn_exam, "field 'ivLearnExam'"), R.id.icon_learn_exam, "field 'ivLearnExam'");
        // This view is both stored in a field, kept as a plain View, and given a click handler.
        // The description therefore names the field and the method.
        view = (View) finder.findRequiredView(source, R.id.subject14_learn_self_exam_appointment, "field 'subject14Appointment' and method 'IconShorthand'");
        target.subject14Appointment = view;
        // ButterKnife's debouncing listener ignores further clicks on any debouncing listener
        // until the current click has been handled. A fast double tap therefore calls
        // IconShorthand once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.IconShorthand();
            }
        });
        // From here on, the views are not kept in fields. Only their listeners hold a reference to
        // the target, which ends when the views are discarded.
        view = (View) finder.findRequiredView(source, R.id.subject14_learn_practice, "method 'practice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.practice();
            }
        });
        // Each handler is a no-argument method on the target. Renaming one means changing both the
        // call and the description text.
        view = (View) finder.findRequiredView(source, R.id.subject14_order_practice, "method 'order'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.order();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.subject14_learn_exam, "method 'exam'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.exam();
            }
        });
        // The same lookup, listener and forwarding steps repeat for each remaining clickable ID.
        view = (View) finder.findRequiredView(source, R.id.subject14_easy_fail_practice, "method 'failPractice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.failPractice();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.subject14_learn_my_wrong, "method 'viewWrong'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.viewWrong();
            }
        });
        // The handler is chosen by this binding, not by the ID's name, so this ID calls
        // viewFavorite.
        view = (View) finder.findRequiredView(source, R.id.subject14_special_practice, "method 'viewFavorite'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.viewFavorite();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.subject14_learn_vip, "method 'viewVip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.viewVip();
            }
        });
        // The exam-record ID is wired to wish. The layout's ID and the method name are paired here
        // only.
        view = (View) finder.findRequiredView(source, R.id.subject14_exam_record, "method 'wish'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.wish();
            }
        });
        // This is the last listener binding. Any new clickable view needs another block like this
        // one, placed before the method ends.
        view = (View) finder.findRequiredView(source, R.id.subject14_studentpk, "method 'questionSkill'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.questionSkill();
            }
        });
    }

    /**
     * Clears each field so the target no longer refers to views after they are destroyed.
     * Listeners are not removed here; they stay on the views that are being discarded.
     */
    public void unbind(T target) {
        // Fields are cleared in the same order bind assigned them, so a field added to bind is
        // easy to match here.
        target.tvWrongQuestion = null;
        target.ivErrorFavQuestion = null;
        target.ivRedPoint = null;
        target.tvRedPoint = null;
        target.answerActView = null;
        target.mDragContent = null;
        target.subject14LearnOrderPracticeBar = null;
        target.subject14LearnExamBar = null;
        target.tvLocalPractice = null;
        target.ivLocalPractice = null;
        target.topActivityImage = null;
        target.myCoachView = null;
        target.orderExamView = null;
        target.ivAppointmentTest = null;
        target.tvAppointmenttest = null;
        target.bigGroup = null;
        target.tvStudentPK = null;
        target.ivStudentPK = null;
        target.iv_grid_06 = null;
        target.tv_grid_06 = null;
        target.downLoadQueView = null;
        target.subject14Learn = null;
        target.videoPlayerView = null;
        target.clickStatisticLayout = null;
        target.subjectVipItem = null;
        target.adBanner = null;
        target.mDragTopLayout = null;
        target.mQuestionUpdateView = null;
        target.ivTestScore = null;
        target.tvTestScore = null;
        target.ivRandomPractice = null;
        target.tvRandomPractice = null;
        target.ivSpecialPractice = null;
        target.tvSpecialPractice = null;
        target.ivOrderPractice = null;
        target.ivLearnExam = null;
        // Only subject14Appointment among the listener views has a field. The other clickable
        // views were never stored, so there is nothing more to clear.
        target.subject14Appointment = null;
    }
}
