/*
 * Wires the form views and click handlers of FindMySchoolActivity through Butter Knife and
 * releases the view fields again. bind() looks up each view in source and assigns it to the
 * matching target field. Views that also take clicks get a DebouncingOnClickListener, which
 * forwards to one of the target's two onClick methods. unbind() clears the same fields.
 */
package cn.branonex.supercoach.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.RatioImageView;
import cn.branonex.drivingtest.widget.listview.AutoHeightListView;

public class FindMySchoolActivity$$ViewBinder<T extends FindMySchoolActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is missing from the
        // inflated layout, and castView then casts the result to the field's declared type, so a
        // layout or type mismatch shows up during binding rather than at first use.
        target.nameView = finder.castView(finder.findRequiredView(source, R.id.apply_class_form_name, "field 'nameView'"), R.id.apply_class_form_name, "field 'nameView'");
        target.telView = finder.castView(finder.findRequiredView(source, R.id.apply_class_form_tel, "field 'telView'"), R.id.apply_class_form_tel, "field 'telView'");
        // One local holds each view that needs both a field and a listener, so the single lookup
        // serves both the assignment and setOnClickListener.
        View view;
        view = finder.findRequiredView(source, R.id.apply_class_form_address, "field 'addressView' and method 'onClick'");
        target.addressView = finder.castView(view, R.id.apply_class_form_address, "field 'addressView'");
        // Butter Knife's debouncing listener drops a second click that arrives before the first
        // has been handled, so a fast double tap on the address field opens only one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so the target's onClick(View) can switch on its
                // id; the cert type layout and the four containers below go through the same
                // method.
                target.onClick(p0);
            }
        });
        target.messageView = finder.castView(finder.findRequiredView(source, R.id.apply_class_form_message, "field 'messageView'"), R.id.apply_class_form_message, "field 'messageView'");
        // Ids here come from more than one R class, so this binding only works when each of those
        // resources is merged into the layout used by the activity.
        target.scrollView = finder.castView(finder.findRequiredView(source, cn.branonex.drivingtest.R.id.scroll_view, "field 'scrollView'"), cn.branonex.drivingtest.R.id.scroll_view, "field 'scrollView'");
        target.descTv = finder.castView(finder.findRequiredView(source, cn.branonex.baojia.R.id.desc_tv, "field 'descTv'"), cn.branonex.baojia.R.id.desc_tv, "field 'descTv'");
        target.tvDescTv = finder.castView(finder.findRequiredView(source, R.id.tv_xieyi, "field 'tvDescTv'"), R.id.tv_xieyi, "field 'tvDescTv'");
        view = finder.findRequiredView(source, R.id.apply_cert_type, "field 'certTypeLayout' and method 'onClick'");
        target.certTypeLayout = finder.castView(view, R.id.apply_cert_type, "field 'certTypeLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This field is declared as a plain View, so it is assigned straight from findRequiredView
        // with no cast.
        target.viewCertType = finder.findRequiredView(source, R.id.view_cert_type, "field 'viewCertType'");
        target.tvCertType = finder.castView(finder.findRequiredView(source, R.id.apply_cert_type_tv, "field 'tvCertType'"), R.id.apply_cert_type_tv, "field 'tvCertType'");
        target.imageView = finder.castView(finder.findRequiredView(source, R.id.image_view, "field 'imageView'"), R.id.image_view, "field 'imageView'");
        target.llRecommendSchool = finder.castView(finder.findRequiredView(source, R.id.llRecommendSchool, "field 'llRecommendSchool'"), R.id.llRecommendSchool, "field 'llRecommendSchool'");
        target.tvSelectTitle = finder.castView(finder.findRequiredView(source, R.id.tvSelectTitle, "field 'tvSelectTitle'"), R.id.tvSelectTitle, "field 'tvSelectTitle'");
        target.listView = finder.castView(finder.findRequiredView(source, R.id.apply_main_school_list, "field 'listView'"), R.id.apply_main_school_list, "field 'listView'");
        target.checkbox_privacy = finder.castView(finder.findRequiredView(source, R.id.checkbox_privacy, "field 'checkbox_privacy'"), R.id.checkbox_privacy, "field 'checkbox_privacy'");
        target.rlBanner = finder.castView(finder.findRequiredView(source, R.id.rlBanner, "field 'rlBanner'"), R.id.rlBanner, "field 'rlBanner'");
        target.tvWarn = finder.castView(finder.findRequiredView(source, R.id.tvWarn, "field 'tvWarn'"), R.id.tvWarn, "field 'tvWarn'");
        // The submit button gets a listener but no field, and it goes to the target's no-argument
        // onClick(), which runs the validation and submission path.
        view = finder.findRequiredView(source, cn.branonex.baojia.R.id.submit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        // Tapping anywhere in a row container reaches onClick(View), which moves focus into the
        // matching input, so the whole row acts as a tap target.
        view = finder.findRequiredView(source, R.id.apply_class_form_name_container, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.apply_class_form_tel_container, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.apply_class_form_address_container, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.apply_class_form_message_container, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the bound fields are cleared; listeners set in bind() stay on the views and still hold
     * a reference to the target until those views are gone.
     */
    @Override
    public void unbind(T target) {
        target.nameView = null;
        target.telView = null;
        target.addressView = null;
        target.messageView = null;
        target.scrollView = null;
        target.descTv = null;
        target.tvDescTv = null;
        target.certTypeLayout = null;
        target.viewCertType = null;
        target.tvCertType = null;
        target.imageView = null;
        target.llRecommendSchool = null;
        target.tvSelectTitle = null;
        target.listView = null;
        target.checkbox_privacy = null;
        target.rlBanner = null;
        target.tvWarn = null;
    }
}
