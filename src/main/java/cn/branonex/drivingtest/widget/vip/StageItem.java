/*
 * Shows one VIP course stage as a clickable row whose look and click behavior depend on the status
 * set through updateState. Its title and stageIndex come from the S3 XML attributes. Current and
 * done stages make the stage agent select this stage and open the basic class screen. Any other
 * status shows a dialog naming the earlier stage, given by setCurrentOpenIndex, whose practice or
 * test is not yet passed. The owner must call updateState and setCurrentOpenIndex before clicks
 * behave as intended.
 */
package cn.branonex.drivingtest.widget.vip;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.vip.StageInfo;
import cn.branonex.drivingtest.ui.vip.BasicClassActivity;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.SquareView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;

public class StageItem extends LinearLayout{

	/**
	 * Status values passed to updateState; any other value, including the initial 0, gets the
	 * locked styling and the locked click path.
	 */
	public static final int STATUS_CURRENT = 1; // 当前
	public static final int STATUS_LOCKED = 2; // 未解锁
	public static final int STATUS_DONE = 3; // 已完成

	private LinearLayout containLayout;
	private LinearLayout statusLayout;

	private TextView titleText;
	private TextView progressText;

	private SquareView leftSquare;
	private SquareView rightSquare;
	private int stageIndex;
	/**
	 * Index of the stage whose completion gates this one; it defaults to 0 until
	 * setCurrentOpenIndex is called.
	 */
	private int openIndex = 0;

	private int status = 0;
	public StageItem(Context context) {
		super(context);
		initAttrs(context, null);
	}

	public StageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public StageItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs);
	}

	@RequiresApi(api = 21)
	public StageItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		// With null attrs, as in the one-argument constructor, the name is null and stageIndex
		// falls back to 1.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.S3);
		String stageName = typedArray.getString(R.styleable.S3_stageName);
		stageIndex = typedArray.getInt(R.styleable.S3_stageIndex, 1);
		typedArray.recycle();
		LayoutInflater.from(context).inflate(R.layout.layout_stage_item, this);

		containLayout = findViewById(R.id.ll_contain);
		statusLayout = findViewById(R.id.ll_status);

		titleText = findViewById(R.id.tv_stage_title);
		titleText.setText(stageName);

		progressText = findViewById(R.id.tv_stage_progress);

		leftSquare = findViewById(R.id.squareView1);
		rightSquare = findViewById(R.id.squareView2);

		containLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tells the stage agent to select this row's stageIndex, then opens the basic
				// class screen; the cast requires an Activity context.
				if(status == STATUS_CURRENT || status == STATUS_DONE) {
					VipSubjectStageAgent.getInstance().setCurrentStage(stageIndex);
					BasicClassActivity.enter((Activity)getContext());
				} else {
					// The local String status shadows the field in this branch. It holds the
					// stored test result for the pair of the agent's current course and openIndex.
					int totalStageCount = VipSubjectStageAgent.getInstance().getCurrentCourse();
					StageInfo stageInfo = VipSubjectStageAgent.getInstance().getStage(openIndex);
					String status = AppPrefs.getVipPrefs().getStageTestResult(totalStageCount, openIndex);

					// The practice check comes first. Only when the gating stage's questions are
					// done is the test result compared with "1". If both pass, the click does
					// nothing. openIndex + 1 is shown, so index 0 reads as the first stage.
					if(stageInfo == null || !stageInfo.isQueDone()) {
						try {
							SimpleDialogFragment.createBuilder(getContext(), ((FragmentActivity)getContext()).getSupportFragmentManager())
							.setMessage("请先完成第" + StringUtils.toChineseNumber(openIndex + 1) + "阶段的练习")
							.setPositiveButtonText("朕知道了").show();
						} catch (Exception e) { e.printStackTrace(); }
					} else if(!"1".equals(status)) {
						// Any failure to build or show the dialog is caught and printed, including
						// the cast to FragmentActivity.
						try {
							SimpleDialogFragment.createBuilder(getContext(), ((FragmentActivity)getContext()).getSupportFragmentManager())
							.setMessage("第" + StringUtils.toChineseNumber(openIndex + 1) + "阶段测试合格（90分）后，才能开启本阶段练习～")
							.setPositiveButtonText("朕知道了").show();
						} catch (Exception e) { e.printStackTrace(); }
					}
				}
			}
		});
	}

	public void updateState(int status, String progress) {
		this.status = status;
		// The squares are hidden first and then shown again only for the current status.
		if(status == STATUS_CURRENT || status == STATUS_DONE) { // 当前，已完成
			leftSquare.setVisibility(View.GONE);
			rightSquare.setVisibility(View.GONE);
			if(status == STATUS_CURRENT) {
				statusLayout.setBackgroundResource(R.drawable.vip_stage_3);
				leftSquare.setVisibility(View.VISIBLE);
				rightSquare.setVisibility(View.VISIBLE);

				titleText.setTextColor(getContext().getResources().getColor(R.color.color_bc8c5f));
			} else if(status == STATUS_DONE) {
				statusLayout.setBackgroundResource(R.drawable.vip_stage_1);
				
				titleText.setTextColor(getContext().getResources().getColor(R.color.font_dark));
			}

			progressText.setTextColor(getContext().getResources().getColor(R.color.color_e3bb67));
			containLayout.setEnabled(true);
			containLayout.setBackgroundResource(R.drawable.state_list_item);
		} else { // 其他
			// Locked rows stay enabled, so clicks still reach the listener that explains the lock.
			leftSquare.setVisibility(View.GONE);
			rightSquare.setVisibility(View.GONE);
			statusLayout.setBackgroundResource(R.drawable.vip_stage_2);
			
			titleText.setTextColor(getContext().getResources().getColor(R.color.font_gray));

			progressText.setTextColor(getContext().getResources().getColor(R.color.font_gray));
			containLayout.setEnabled(true);
			containLayout.setBackgroundResource(R.color.white);
		}

		// The progress text is set for every status.
		progressText.setText(progress);
	}

	/**打开标识**/
	public void setCurrentOpenIndex(int openIndex) {
		this.openIndex = openIndex;
	}
}
