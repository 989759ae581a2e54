/*
 * Wires ClassInfoActivity's view fields and click handlers to an inflated layout for ButterKnife.
 * bind takes each id in turn, looks it up in source through the Finder, casts it when the field is
 * narrower than View, and stores it on target. For clickable ids it also attaches a
 * DebouncingOnClickListener that calls the matching activity method. unbind sets every field back
 * to null. The activity calls ButterKnife.bind(this) in onCreate right after setContentView and
 * ButterKnife.unbind(this) in onDestroy, so the fields are usable only between those two calls.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

/**
 * Typed on T extends ClassInfoActivity, so a subclass instance binds through the same code. The
 * fields and handlers it touches are package-private, so this class must stay in the activity's
 * package.
 */
public class ClassInfoActivity$$ViewBinder<T extends ClassInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. It keeps the uncast View, so a click listener can
        // be set on it even after the field was assigned the cast reference to the same object.
        View view;
        // findRequiredView throws an exception naming the quoted field when the id is absent from
        // source. Every id in this method must therefore exist in the layout the activity
        // inflates, or binding stops at the first missing one.
        view = finder.findRequiredView(source, R.id.apply_class_header_name, "field 'name'");
        // castView turns the View into the field's declared type, here TextView. A layout that
        // uses an incompatible widget for this id raises an error naming the field instead of a
        // bare ClassCastException.
        target.name = finder.castView(view, R.id.apply_class_header_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.apply_class_header_school_name, "field 'schoolNameHeader'");
        target.schoolNameHeader = finder.castView(view, R.id.apply_class_header_school_name, "field 'schoolNameHeader'");
        view = finder.findRequiredView(source, R.id.apply_class_header_price, "field 'price'");
        target.price = finder.castView(view, R.id.apply_class_header_price, "field 'price'");
        view = finder.findRequiredView(source, R.id.apply_class_header_tag, "field 'tag'");
        target.tag = finder.castView(view, R.id.apply_class_header_tag, "field 'tag'");
        view = finder.findRequiredView(source, R.id.apply_class_school_name, "field 'schoolName'");
        target.schoolName = finder.castView(view, R.id.apply_class_school_name, "field 'schoolName'");
        // The description names both the field and the handler because this single view feeds
        // fieldView and also triggers onFieldClick.
        view = finder.findRequiredView(source, R.id.apply_class_field, "field 'fieldView' and method 'onFieldClick'");
        // fieldView is an ApplyFieldItemView, so the cast checks that the layout uses that widget
        // for apply_class_field.
        target.fieldView = finder.castView(view, R.id.apply_class_field, "field 'fieldView'");
        // DebouncingOnClickListener ignores further clicks until it re-enables itself after the
        // current one is handled, so a fast double tap reaches onFieldClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // onFieldClick takes no parameters, so the clicked view is dropped. The handler is
                // package-private, which works only because this binder shares the activity's
                // package.
                target.onFieldClick();
            }
        });
        view = finder.findRequiredView(source, R.id.apply_class_title_fee, "field 'fee' and method 'onTitleClick'");
        // fee is declared as plain View, so no cast is needed and the found view is stored
        // directly. The same holds for every direct assignment below.
        target.fee = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The clicked view is passed on because onTitleClick picks the active tab by
                // comparing it with fee, service and intro by identity.
                target.onTitleClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.apply_class_title_service, "field 'service' and method 'onTitleClick'");
        // service shares onTitleClick with fee and intro. Which panel is shown is decided in that
        // handler, not here.
        target.service = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTitleClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.apply_class_title_intro, "field 'intro' and method 'onTitleClick'");
        // intro is the third tab header. onTitleClick shows introText directly when it is tapped,
        // because that tab has no separate container view.
        target.intro = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTitleClick(view);
            }
        });
        // introText holds the text from getEntrollNotice and is also the panel the intro tab
        // toggles.
        view = finder.findRequiredView(source, R.id.apply_class_intro_text, "field 'introText'");
        target.introText = finder.castView(view, R.id.apply_class_intro_text, "field 'introText'");
        // serviceContainer and feeContainer are kept as plain View because the activity only
        // switches their visibility when the tab changes.
        view = finder.findRequiredView(source, R.id.apply_class_service_container, "field 'serviceContainer'");
        target.serviceContainer = view;
        view = finder.findRequiredView(source, R.id.apply_class_fee_container, "field 'feeContainer'");
        target.feeContainer = view;
        view = finder.findRequiredView(source, R.id.apply_class_tips, "field 'classTips'");
        target.classTips = finder.castView(view, R.id.apply_class_tips, "field 'classTips'");
        view = finder.findRequiredView(source, R.id.apply_class_fee_total_title, "field 'feeTotalTitle'");
        target.feeTotalTitle = finder.castView(view, R.id.apply_class_fee_total_title, "field 'feeTotalTitle'");
        view = finder.findRequiredView(source, R.id.apply_class_fee_total, "field 'feeTotal'");
        target.feeTotal = finder.castView(view, R.id.apply_class_fee_total, "field 'feeTotal'");
        view = finder.findRequiredView(source, R.id.apply_class_fee_tag, "field 'feeTag'");
        target.feeTag = finder.castView(view, R.id.apply_class_fee_tag, "field 'feeTag'");
        view = finder.findRequiredView(source, R.id.apply_class_fee_contains, "field 'feeContains'");
        target.feeContains = finder.castView(view, R.id.apply_class_fee_contains, "field 'feeContains'");
        // feeExtraContainer wraps the makeup, simulation and certificate rows. The activity hides
        // it only when all three of their title views end up GONE.
        view = finder.findRequiredView(source, R.id.apply_class_fee_extra_container, "field 'feeExtraContainer'");
        target.feeExtraContainer = view;
        // The four makeup-fee rows are bound separately because the activity hides each one on its
        // own when its course value is empty or "0".
        view = finder.findRequiredView(source, R.id.apply_class_fee_other_subject1, "field 'feedOtherSubject1'");
        target.feedOtherSubject1 = finder.castView(view, R.id.apply_class_fee_other_subject1, "field 'feedOtherSubject1'");
        view = finder.findRequiredView(source, R.id.apply_class_fee_other_subject2, "field 'feedOtherSubject2'");
        target.feedOtherSubject2 = finder.castView(view, R.id.apply_class_fee_other_subject2, "field 'feedOtherSubject2'");
        view = finder.findRequiredView(source, R.id.apply_class_fee_other_subject3, "field 'feedOtherSubject3'");
        target.feedOtherSubject3 = finder.castView(view, R.id.apply_class_fee_other_subject3, "field 'feedOtherSubject3'");
        view = finder.findRequiredView(source, R.id.apply_class_fee_other_subject4, "field 'feedOtherSubject4'");
        target.feedOtherSubject4 = finder.castView(view, R.id.apply_class_fee_other_subject4, "field 'feedOtherSubject4'");
        // Only courses two and three have simulation-fee rows, matching the two getters the
        // activity reads from getSimulationFee.
        view = finder.findRequiredView(source, R.id.apply_class_fee_mock_subject2, "field 'feedMockSubject2'");
        target.feedMockSubject2 = finder.castView(view, R.id.apply_class_fee_mock_subject2, "field 'feedMockSubject2'");
        view = finder.findRequiredView(source, R.id.apply_class_fee_mock_subject3, "field 'feedMockSubject3'");
        target.feedMockSubject3 = finder.castView(view, R.id.apply_class_fee_mock_subject3, "field 'feedMockSubject3'");
        view = finder.findRequiredView(source, R.id.apply_class_fee_certificate, "field 'feedCertificate'");
        target.feedCertificate = finder.castView(view, R.id.apply_class_fee_certificate, "field 'feedCertificate'");
        // The section titles from here on are plain View fields. The activity only reads or
        // changes their visibility, never their text.
        view = finder.findRequiredView(source, R.id.apply_class_fee_other_title, "field 'feeOtherTitle'");
        target.feeOtherTitle = view;
        view = finder.findRequiredView(source, R.id.apply_class_fee_mock_title, "field 'feeMockTitle'");
        target.feeMockTitle = view;
        view = finder.findRequiredView(source, R.id.apply_class_fee_certificate_title, "field 'feeCertificateTitle'");
        target.feeCertificateTitle = view;
        view = finder.findRequiredView(source, R.id.apply_class_service_car_title, "field 'serviceCarTitle'");
        target.serviceCarTitle = view;
        view = finder.findRequiredView(source, R.id.apply_class_service_onboard_title, "field 'serviceOnboardTitle'");
        target.serviceOnboardTitle = view;
        view = finder.findRequiredView(source, R.id.apply_class_service_time_title, "field 'serviceTimeTitle'");
        target.serviceTimeTitle = view;
        view = finder.findRequiredView(source, R.id.apply_class_service_pickup_title, "field 'servicePickupTitle'");
        target.servicePickupTitle = view;
        // The ids and field names here must match the layout and the activity exactly as spelled.
        // Both the R.id constants and the field names are checked at build time.
        view = finder.findRequiredView(source, R.id.apply_class_service_trainnig_title, "field 'tranningTitle'");
        target.tranningTitle = view;
        view = finder.findRequiredView(source, R.id.apply_class_service_certificate_title, "field 'servcieCertificateTitle'");
        target.servcieCertificateTitle = view;
        view = finder.findRequiredView(source, R.id.apply_class_service_special_title, "field 'serviceSpecialTitle'");
        target.serviceSpecialTitle = view;
        // Service values are TextViews. The activity hides each value together with its title,
        // except the time and training groups, whose titles depend on a count of their two subject
        // rows.
        view = finder.findRequiredView(source, R.id.apply_class_service_car, "field 'serviceCar'");
        target.serviceCar = finder.castView(view, R.id.apply_class_service_car, "field 'serviceCar'");
        view = finder.findRequiredView(source, R.id.apply_class_service_onboard, "field 'serviceOnboard'");
        target.serviceOnboard = finder.castView(view, R.id.apply_class_service_onboard, "field 'serviceOnboard'");
        view = finder.findRequiredView(source, R.id.apply_class_service_time_subject2, "field 'serviceTimeSubject2'");
        target.serviceTimeSubject2 = finder.castView(view, R.id.apply_class_service_time_subject2, "field 'serviceTimeSubject2'");
        view = finder.findRequiredView(source, R.id.apply_class_service_time_subject3, "field 'serviceTimeSubject3'");
        target.serviceTimeSubject3 = finder.castView(view, R.id.apply_class_service_time_subject3, "field 'serviceTimeSubject3'");
        view = finder.findRequiredView(source, R.id.apply_class_service_pickup, "field 'servicePickup'");
        target.servicePickup = finder.castView(view, R.id.apply_class_service_pickup, "field 'servicePickup'");
        view = finder.findRequiredView(source, R.id.apply_class_service_trainnig_subject2, "field 'serviceTrainningSubject2'");
        target.serviceTrainningSubject2 = finder.castView(view, R.id.apply_class_service_trainnig_subject2, "field 'serviceTrainningSubject2'");
        view = finder.findRequiredView(source, R.id.apply_class_service_trainnig_subject3, "field 'serviceTrainningSubject3'");
        target.serviceTrainningSubject3 = finder.castView(view, R.id.apply_class_service_trainnig_subject3, "field 'serviceTrainningSubject3'");
        view = finder.findRequiredView(source, R.id.apply_class_service_certificate_time, "field 'serviceCertificateTime'");
        target.serviceCertificateTime = finder.castView(view, R.id.apply_class_service_certificate_time, "field 'serviceCertificateTime'");
        view = finder.findRequiredView(source, R.id.apply_class_service_special, "field 'serviceSpecial'");
        target.serviceSpecial = finder.castView(view, R.id.apply_class_service_special, "field 'serviceSpecial'");
        // The activity hides actionContainer when started from an order, and hides schoolContainer
        // when started with fromSchool true.
        view = finder.findRequiredView(source, R.id.apply_class_action_container, "field 'actionContainer'");
        target.actionContainer = view;
        view = finder.findRequiredView(source, R.id.apply_class_school_container, "field 'schoolContainer'");
        target.schoolContainer = view;
        // tipsView is cast to LoadingDataTipsView, so the layout must use that widget for
        // tips_view.
        view = finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'");
        target.tipsView = finder.castView(view, R.id.tips_view, "field 'tipsView'");
        view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
        target.contentView = view;
        // The bd_ views form one card. bdAvatar is cast to ImageView because the activity loads a
        // picture into it.
        view = finder.findRequiredView(source, R.id.bd_avatar, "field 'bdAvatar'");
        target.bdAvatar = finder.castView(view, R.id.bd_avatar, "field 'bdAvatar'");
        view = finder.findRequiredView(source, R.id.bd_name, "field 'bdName'");
        target.bdName = finder.castView(view, R.id.bd_name, "field 'bdName'");
        view = finder.findRequiredView(source, R.id.bd_info, "field 'bdInfo'");
        target.bdInfo = finder.castView(view, R.id.bd_info, "field 'bdInfo'");
        // bdTel gets no listener here. showClassInfo attaches one only when getBd() returns
        // non-null.
        view = finder.findRequiredView(source, R.id.bd_tel, "field 'bdTel'");
        target.bdTel = view;
        view = finder.findRequiredView(source, R.id.bd_container, "field 'bdContainer'");
        target.bdContainer = view;
        // The remaining four ids bind handlers only, so no field is stored. Each listener keeps a
        // reference to target for as long as the view holds it.
        view = finder.findRequiredView(source, R.id.apply_class_school, "method 'onSchoolClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSchoolClick();
            }
        });
        // onOnlineServiceClick opens a web page and, unlike the school, call and enrol handlers,
        // does not depend on loaded class data.
        view = finder.findRequiredView(source, R.id.apply_class_online, "method 'onOnlineServiceClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOnlineServiceClick();
            }
        });
        // onCallClick needs classInfo for the phone number. Before data loads, the tap only
        // records a tracking event.
        view = finder.findRequiredView(source, R.id.apply_class_call, "method 'onCallClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCallClick();
            }
        });
        // onActionClick can call submitOrder directly, so dropping repeated taps here keeps a fast
        // double tap from reaching it twice.
        view = finder.findRequiredView(source, R.id.apply_class_action, "method 'onActionClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onActionClick();
            }
        });
    }

    /**
     * unbind clears each field that bind set. The click listeners are left attached to the views.
     */
    @Override
    public void unbind(T target) {
        // After this runs, activity code that reads a bound field gets null.
        target.name = null;
        target.schoolNameHeader = null;
        target.price = null;
        target.tag = null;
        target.schoolName = null;
        target.fieldView = null;
        target.fee = null;
        target.service = null;
        target.intro = null;
        target.introText = null;
        target.serviceContainer = null;
        target.feeContainer = null;
        target.classTips = null;
        target.feeTotalTitle = null;
        target.feeTotal = null;
        target.feeTag = null;
        target.feeContains = null;
        target.feeExtraContainer = null;
        target.feedOtherSubject1 = null;
        target.feedOtherSubject2 = null;
        target.feedOtherSubject3 = null;
        target.feedOtherSubject4 = null;
        target.feedMockSubject2 = null;
        target.feedMockSubject3 = null;
        target.feedCertificate = null;
        target.feeOtherTitle = null;
        target.feeMockTitle = null;
        target.feeCertificateTitle = null;
        target.serviceCarTitle = null;
        target.serviceOnboardTitle = null;
        target.serviceTimeTitle = null;
        target.servicePickupTitle = null;
        target.tranningTitle = null;
        target.servcieCertificateTitle = null;
        target.serviceSpecialTitle = null;
        target.serviceCar = null;
        target.serviceOnboard = null;
        target.serviceTimeSubject2 = null;
        target.serviceTimeSubject3 = null;
        target.servicePickup = null;
        target.serviceTrainningSubject2 = null;
        target.serviceTrainningSubject3 = null;
        target.serviceCertificateTime = null;
        target.serviceSpecial = null;
        target.actionContainer = null;
        target.schoolContainer = null;
        target.tipsView = null;
        target.contentView = null;
        target.bdAvatar = null;
        target.bdName = null;
        target.bdInfo = null;
        target.bdTel = null;
        target.bdContainer = null;
    }
}
