/*
 * Connects a PractiseResultActivity to the views of its inflated layout through ButterKnife. bind
 * looks up 30 views by resource id and stores each in the matching activity field, and unbind
 * clears those same 30 fields. The activity calls ButterKnife.bind(this) after setContentView, and
 * that call reaches bind here. The fields must not be private, because this class assigns them
 * directly.
 */
package cn.branonex.drivingtest.ui.question.practise;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

/**
 * Generic on T so that any subclass of the activity can use the same binder; every field it writes
 * is declared in PractiseResultActivity.
 */
public class PractiseResultActivity$$ViewBinder<T extends PractiseResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The id and the field named in each description should match the @Bind annotation on the
        // activity field, so that an error message names the field that actually failed.
        view = finder.findRequiredView(source, R.id.practise_result_middle_icon_text_one, "field 'practiseResultMiddleIconTextOne'");
        target.practiseResultMiddleIconTextOne = finder.castView(view, R.id.practise_result_middle_icon_text_one, "field 'practiseResultMiddleIconTextOne'");
        view = finder.findRequiredView(source, R.id.practise_result_middle_icon_text_two, "field 'practiseResultMiddleIconTextTwo'");
        target.practiseResultMiddleIconTextTwo = finder.castView(view, R.id.practise_result_middle_icon_text_two, "field 'practiseResultMiddleIconTextTwo'");
        view = finder.findRequiredView(source, R.id.practise_result_middle_icon_layout, "field 'practiseResultMiddleIconLayout'");
        target.practiseResultMiddleIconLayout = finder.castView(view, R.id.practise_result_middle_icon_layout, "field 'practiseResultMiddleIconLayout'");
        view = finder.findRequiredView(source, R.id.practise_result_text_second_des, "field 'practiseResultTextSecondDes'");
        target.practiseResultTextSecondDes = finder.castView(view, R.id.practise_result_text_second_des, "field 'practiseResultTextSecondDes'");
        // The title, toolbar and container are bound like the rest; initViews needs absToolbar to
        // be set here before it calls setSupportActionBar.
        view = finder.findRequiredView(source, R.id.abs_title, "field 'absTitle'");
        target.absTitle = finder.castView(view, R.id.abs_title, "field 'absTitle'");
        view = finder.findRequiredView(source, R.id.abs_toolbar, "field 'absToolbar'");
        target.absToolbar = finder.castView(view, R.id.abs_toolbar, "field 'absToolbar'");
        view = finder.findRequiredView(source, R.id.abs_toolbar_container, "field 'absToolbarContainer'");
        target.absToolbarContainer = finder.castView(view, R.id.abs_toolbar_container, "field 'absToolbarContainer'");
        view = finder.findRequiredView(source, R.id.practise_result_wrong_num, "field 'practiseResultWrongNum'");
        target.practiseResultWrongNum = finder.castView(view, R.id.practise_result_wrong_num, "field 'practiseResultWrongNum'");
        view = finder.findRequiredView(source, R.id.practise_result_wrong_des, "field 'practiseResultWrongDes'");
        target.practiseResultWrongDes = finder.castView(view, R.id.practise_result_wrong_des, "field 'practiseResultWrongDes'");
        // baseLine is declared as a plain View, so the found view is assigned directly with no
        // castView step.
        view = finder.findRequiredView(source, R.id.base_line, "field 'baseLine'");
        target.baseLine = view;
        view = finder.findRequiredView(source, R.id.practise_result_right_num, "field 'practiseResultRightNum'");
        target.practiseResultRightNum = finder.castView(view, R.id.practise_result_right_num, "field 'practiseResultRightNum'");
        view = finder.findRequiredView(source, R.id.practise_result_right_des, "field 'practiseResultRightDes'");
        target.practiseResultRightDes = finder.castView(view, R.id.practise_result_right_des, "field 'practiseResultRightDes'");
        view = finder.findRequiredView(source, R.id.practise_result_enter_button, "field 'practiseResultEnterButton'");
        target.practiseResultEnterButton = finder.castView(view, R.id.practise_result_enter_button, "field 'practiseResultEnterButton'");
        view = finder.findRequiredView(source, R.id.practise_result_text_des, "field 'practiseResultTextDes'");
        target.practiseResultTextDes = finder.castView(view, R.id.practise_result_text_des, "field 'practiseResultTextDes'");
        // Cast to ProgressBar, which showAnswerStats later sizes with setMax and fills with
        // setSecondaryProgress.
        view = finder.findRequiredView(source, R.id.practise_result_progressBar, "field 'practiseResultProgressBar'");
        target.practiseResultProgressBar = finder.castView(view, R.id.practise_result_progressBar, "field 'practiseResultProgressBar'");
        view = finder.findRequiredView(source, R.id.practise_result_score, "field 'practiseResultScore'");
        target.practiseResultScore = finder.castView(view, R.id.practise_result_score, "field 'practiseResultScore'");
        // Casts to the custom RedTopicUnderLineTextView, the type setMiddleText needs in order to
        // call setUnderLineColor.
        view = finder.findRequiredView(source, R.id.practise_result_middle_text_des, "field 'practiseResultMiddleTextDes'");
        target.practiseResultMiddleTextDes = finder.castView(view, R.id.practise_result_middle_text_des, "field 'practiseResultMiddleTextDes'");
        view = finder.findRequiredView(source, R.id.practise_result_middle_text_bottom_des, "field 'practiseResultMiddleTextBottomDes'");
        target.practiseResultMiddleTextBottomDes = finder.castView(view, R.id.practise_result_middle_text_bottom_des, "field 'practiseResultMiddleTextBottomDes'");
        view = finder.findRequiredView(source, R.id.ivCapabilityAnalysis, "field 'ivCapabilityAnalysis'");
        target.ivCapabilityAnalysis = finder.castView(view, R.id.ivCapabilityAnalysis, "field 'ivCapabilityAnalysis'");
        view = finder.findRequiredView(source, R.id.practise_result_enter_bottom, "field 'practiseResultEnterBottom'");
        target.practiseResultEnterBottom = finder.castView(view, R.id.practise_result_enter_bottom, "field 'practiseResultEnterBottom'");
        // RecyclerView field; initViews gives it a LinearLayoutManager right after binding, and
        // showCapabilityAnalysis may set its adapter.
        view = finder.findRequiredView(source, R.id.practise_result_bottom_recycleview, "field 'practiseResultBottomRecycleview'");
        target.practiseResultBottomRecycleview = finder.castView(view, R.id.practise_result_bottom_recycleview, "field 'practiseResultBottomRecycleview'");
        view = finder.findRequiredView(source, R.id.practise_result_bottom_layout, "field 'practiseResultBottomLayout'");
        target.practiseResultBottomLayout = finder.castView(view, R.id.practise_result_bottom_layout, "field 'practiseResultBottomLayout'");
        view = finder.findRequiredView(source, R.id.practise_result_bottom_text_content, "field 'practiseResultBottomTextContent'");
        target.practiseResultBottomTextContent = finder.castView(view, R.id.practise_result_bottom_text_content, "field 'practiseResultBottomTextContent'");
        view = finder.findRequiredView(source, R.id.practise_result_bottom_text_des, "field 'practiseResultBottomTextDes'");
        target.practiseResultBottomTextDes = finder.castView(view, R.id.practise_result_bottom_text_des, "field 'practiseResultBottomTextDes'");
        // The two share parts are the containers that shareResult captures into bitmaps and
        // merges.
        view = finder.findRequiredView(source, R.id.practise_result_share_part_one, "field 'practiseResultSharePartOne'");
        target.practiseResultSharePartOne = finder.castView(view, R.id.practise_result_share_part_one, "field 'practiseResultSharePartOne'");
        view = finder.findRequiredView(source, R.id.practise_result_share_part_two, "field 'practiseResultSharePartTwo'");
        target.practiseResultSharePartTwo = finder.castView(view, R.id.practise_result_share_part_two, "field 'practiseResultSharePartTwo'");
        // Another plain View field, assigned without a cast; it is hidden together with the bottom
        // layout when there is no capability data.
        view = finder.findRequiredView(source, R.id.practise_result_bottom_line, "field 'practiseResultBottomLine'");
        target.practiseResultBottomLine = view;
        view = finder.findRequiredView(source, R.id.practise_result_middle_text_score, "field 'practiseResultMiddleTextScore'");
        target.practiseResultMiddleTextScore = finder.castView(view, R.id.practise_result_middle_text_score, "field 'practiseResultMiddleTextScore'");
        // A RelativeLayout whose visibility the lock-check and unlock callbacks change.
        view = finder.findRequiredView(source, R.id.practise_bottom_cover, "field 'practiseBottomCover'");
        target.practiseBottomCover = finder.castView(view, R.id.practise_bottom_cover, "field 'practiseBottomCover'");
        view = finder.findRequiredView(source, R.id.practise_bottom_button, "field 'practiseBottomButton'");
        target.practiseBottomButton = finder.castView(view, R.id.practise_bottom_button, "field 'practiseBottomButton'");
    }

    /**
     * Clears every field that bind set, in the same order, so the activity keeps no reference to a
     * view after unbinding; the views themselves are not touched.
     */
    @Override
    public void unbind(T target) {
        target.practiseResultMiddleIconTextOne = null;
        target.practiseResultMiddleIconTextTwo = null;
        target.practiseResultMiddleIconLayout = null;
        target.practiseResultTextSecondDes = null;
        target.absTitle = null;
        target.absToolbar = null;
        target.absToolbarContainer = null;
        target.practiseResultWrongNum = null;
        target.practiseResultWrongDes = null;
        target.baseLine = null;
        target.practiseResultRightNum = null;
        target.practiseResultRightDes = null;
        target.practiseResultEnterButton = null;
        target.practiseResultTextDes = null;
        target.practiseResultProgressBar = null;
        target.practiseResultScore = null;
        target.practiseResultMiddleTextDes = null;
        target.practiseResultMiddleTextBottomDes = null;
        target.ivCapabilityAnalysis = null;
        target.practiseResultEnterBottom = null;
        target.practiseResultBottomRecycleview = null;
        target.practiseResultBottomLayout = null;
        target.practiseResultBottomTextContent = null;
        target.practiseResultBottomTextDes = null;
        target.practiseResultSharePartOne = null;
        target.practiseResultSharePartTwo = null;
        target.practiseResultBottomLine = null;
        target.practiseResultMiddleTextScore = null;
        target.practiseBottomCover = null;
        // Last field cleared; any field added to bind needs a matching null assignment here.
        target.practiseBottomButton = null;
    }
}
