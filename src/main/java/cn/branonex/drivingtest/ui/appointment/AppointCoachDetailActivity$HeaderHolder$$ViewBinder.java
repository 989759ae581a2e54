/*
 * Wires the header holder's views to its fields and its click handlers to its methods. bind
 * fetches each required view from the inflated header, casts and stores it, and for clickable
 * views attaches a debouncing listener that calls the matching holder method. The four place
 * thumbnails share one handler that receives the clicked view, so the holder can tell them apart
 * by id. The rules link and the place container get listeners only, with no field. unbind clears
 * every stored field but leaves the listeners on the views.
 */
package cn.branonex.drivingtest.ui.appointment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class AppointCoachDetailActivity$HeaderHolder$$ViewBinder<T extends AppointCoachDetailActivity.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the click method, so a missing avatar view is
    // reported for both.
    view = finder.findRequiredView(source, R.id.coach_item_avatar, "field 'coachAvatar' and method 'onAvatarClick'");
    target.coachAvatar = finder.castView(view, R.id.coach_item_avatar, "field 'coachAvatar'");
    // ButterKnife's DebouncingOnClickListener drops a click that comes while an earlier one is
    // still being handled, so a double tap opens the photo viewer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.coach_item_name, "field 'coachName'");
    target.coachName = finder.castView(view, R.id.coach_item_name, "field 'coachName'");
    view = finder.findRequiredView(source, R.id.coach_item_cert, "field 'coachCert'");
    target.coachCert = finder.castView(view, R.id.coach_item_cert, "field 'coachCert'");
    view = finder.findRequiredView(source, R.id.coach_item_rating, "field 'coachRatingBar'");
    target.coachRatingBar = finder.castView(view, R.id.coach_item_rating, "field 'coachRatingBar'");
    view = finder.findRequiredView(source, R.id.coach_item_comments_count, "field 'coachComments'");
    target.coachComments = finder.castView(view, R.id.coach_item_comments_count, "field 'coachComments'");
    view = finder.findRequiredView(source, R.id.coach_item_desc, "field 'coachDesc'");
    target.coachDesc = finder.castView(view, R.id.coach_item_desc, "field 'coachDesc'");
    view = finder.findRequiredView(source, R.id.coach_item_left, "field 'coachLeft'");
    target.coachLeft = finder.castView(view, R.id.coach_item_left, "field 'coachLeft'");
    view = finder.findRequiredView(source, R.id.coach_item_used, "field 'used'");
    target.used = finder.castView(view, R.id.coach_item_used, "field 'used'");
    view = finder.findRequiredView(source, R.id.appoint_coach_comments, "field 'commentTitle'");
    target.commentTitle = finder.castView(view, R.id.appoint_coach_comments, "field 'commentTitle'");
    // ratingContainer, place and placeItem are only toggled between visible and gone, so they stay
    // plain Views with no cast.
    view = finder.findRequiredView(source, R.id.coach_item_rating_container, "field 'ratingContainer'");
    target.ratingContainer = view;
    view = finder.findRequiredView(source, R.id.coach_item_binding, "field 'bind'");
    target.bind = finder.castView(view, R.id.coach_item_binding, "field 'bind'");
    view = finder.findRequiredView(source, R.id.appoint_coach_teach_student, "field 'teachStudent'");
    target.teachStudent = finder.castView(view, R.id.appoint_coach_teach_student, "field 'teachStudent'");
    view = finder.findRequiredView(source, R.id.appoint_coach_teach_study, "field 'teachStudy'");
    target.teachStudy = finder.castView(view, R.id.appoint_coach_teach_study, "field 'teachStudy'");
    view = finder.findRequiredView(source, R.id.appoint_coach_place, "field 'place'");
    target.place = view;
    view = finder.findRequiredView(source, R.id.apply_place_item_district, "field 'placeDistrict'");
    target.placeDistrict = finder.castView(view, R.id.apply_place_item_district, "field 'placeDistrict'");
    view = finder.findRequiredView(source, R.id.apply_place_item_name, "field 'placeName'");
    target.placeName = finder.castView(view, R.id.apply_place_item_name, "field 'placeName'");
    view = finder.findRequiredView(source, R.id.apply_place_item_imgs, "field 'placeItem'");
    target.placeItem = view;
    // Each thumbnail gets its own listener, but all four call onImageClick(v) with the tapped
    // view. The holder maps its id to a photo index from 0 to 3.
    view = finder.findRequiredView(source, R.id.apply_place_item_img_1, "field 'placeImg1' and method 'onImageClick'");
    target.placeImg1 = finder.castView(view, R.id.apply_place_item_img_1, "field 'placeImg1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_place_item_img_2, "field 'placeImg2' and method 'onImageClick'");
    target.placeImg2 = finder.castView(view, R.id.apply_place_item_img_2, "field 'placeImg2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_place_item_img_3, "field 'placeImg3' and method 'onImageClick'");
    target.placeImg3 = finder.castView(view, R.id.apply_place_item_img_3, "field 'placeImg3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_place_item_img_4, "field 'placeImg4' and method 'onImageClick'");
    target.placeImg4 = finder.castView(view, R.id.apply_place_item_img_4, "field 'placeImg4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick(v);
      }
    });
    // Looked up only to attach a listener, so nothing is stored on the holder and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.appoint_coach_rule, "method 'viewRules'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewRules();
      }
    });
    // Same pattern as the rules link: the place container has a click handler but no field.
    view = finder.findRequiredView(source, R.id.apply_place_item_container, "method 'onPlaceClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlaceClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.coachAvatar = null;
    target.coachName = null;
    target.coachCert = null;
    target.coachRatingBar = null;
    target.coachComments = null;
    target.coachDesc = null;
    target.coachLeft = null;
    target.used = null;
    target.commentTitle = null;
    target.ratingContainer = null;
    target.bind = null;
    target.teachStudent = null;
    target.teachStudy = null;
    target.place = null;
    target.placeDistrict = null;
    target.placeName = null;
    target.placeItem = null;
    target.placeImg1 = null;
    target.placeImg2 = null;
    target.placeImg3 = null;
    target.placeImg4 = null;
  }
}
