/*
 * Wires the settings layout to a SettingActivity instance. bind looks up each required view in
 * source by its id, casts it to the type of the matching field and stores it there. Clickable
 * views get a listener that forwards to the activity's single onClick method. unbind undoes only
 * the field half, setting every stored field back to null. The activity calls ButterKnife.bind
 * right after setContentView, so all these ids are present when bind runs.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

import com.dratetia.libraries.clui.text.CLSwitch;

public class SettingActivity$$ViewBinder<T extends cn.branonex.drivingtest.ui.SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which throws an exception quoting the given
   * description (for example "field 'alarmText'") when the id is absent. A layout change that
   * drops any of these ids therefore fails here at bind time instead of leaving a null field. The
   * single view local is reused for every id in turn.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_setting_alarm_text, "field 'alarmText'");
    target.alarmText = finder.castView(view, R.id.activity_setting_alarm_text, "field 'alarmText'");
    view = finder.findRequiredView(source, R.id.activity_setting_my_topic_text, "field 'myTopicText'");
    target.myTopicText = finder.castView(view, R.id.activity_setting_my_topic_text, "field 'myTopicText'");
    view = finder.findRequiredView(source, R.id.activity_setting_clean_text, "field 'cleanText'");
    target.cleanText = finder.castView(view, R.id.activity_setting_clean_text, "field 'cleanText'");
    // Three views are both stored and clickable: the account entry, the logout row and the log
    // icon. Each one gets its field first and then its listener, on the same view object.
    view = finder.findRequiredView(source, R.id.setting_account_enter, "field 'setting_account_enter' and method 'onClick'");
    target.setting_account_enter = finder.castView(view, R.id.setting_account_enter, "field 'setting_account_enter'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass. It then calls doClick, which passes the clicked view on so onClick can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_setting_hearten_text, "field 'heartenText'");
    target.heartenText = finder.castView(view, R.id.activity_setting_hearten_text, "field 'heartenText'");
    view = finder.findRequiredView(source, R.id.activity_setting_logout, "field 'settingLogout' and method 'onClick'");
    target.settingLogout = finder.castView(view, R.id.activity_setting_logout, "field 'settingLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_setting_version_text, "field 'versionText'");
    target.versionText = finder.castView(view, R.id.activity_setting_version_text, "field 'versionText'");
    view = finder.findRequiredView(source, R.id.mine_notification_switch, "field 'notificationCenterSwitch'");
    target.notificationCenterSwitch = finder.castView(view, R.id.mine_notification_switch, "field 'notificationCenterSwitch'");
    view = finder.findRequiredView(source, R.id.notification_switch_person, "field 'personalNotifySwitch'");
    target.personalNotifySwitch = finder.castView(view, R.id.notification_switch_person, "field 'personalNotifySwitch'");
    view = finder.findRequiredView(source, R.id.notification_switch_push, "field 'pushSwitch'");
    target.pushSwitch = finder.castView(view, R.id.notification_switch_push, "field 'pushSwitch'");
    view = finder.findRequiredView(source, R.id.reserve_car_switch_push, "field 'reserve_car_switch_push'");
    target.reserve_car_switch_push = finder.castView(view, R.id.reserve_car_switch_push, "field 'reserve_car_switch_push'");
    view = finder.findRequiredView(source, R.id.linear_reserve_car, "field 'linear_reserve_car'");
    target.linear_reserve_car = finder.castView(view, R.id.linear_reserve_car, "field 'linear_reserve_car'");
    view = finder.findRequiredView(source, R.id.img_log_open, "field 'logOpenView' and method 'onClick'");
    target.logOpenView = finder.castView(view, R.id.img_log_open, "field 'logOpenView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, six rows are bound for clicks only and get no field. onClick tells them apart
    // by id, so its switch needs a case for each of these ids for a tap to do anything.
    view = finder.findRequiredView(source, R.id.activity_setting_alarm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_setting_my_topic, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_setting_clean, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_setting_hearten, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_setting_version, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_setting_about, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears every field that bind filled, so the activity stops holding these views. The click
   * listeners stay on the views, and the six click-only rows have nothing to clear.
   */
  @Override
  public void unbind(T target) {
    target.alarmText = null;
    target.myTopicText = null;
    target.cleanText = null;
    target.setting_account_enter = null;
    target.heartenText = null;
    target.settingLogout = null;
    target.versionText = null;
    target.notificationCenterSwitch = null;
    target.personalNotifySwitch = null;
    target.pushSwitch = null;
    target.reserve_car_switch_push = null;
    target.linear_reserve_car = null;
    target.logOpenView = null;
  }
}
