/*
 * Shows the learner's own comment on their school and lets them delete it. onCreate reads the
 * school id and requests the comment list. The first entry is bound to the card and its id is kept
 * in commentId. The delete menu item appears only when the user preference's comment state is 1.
 * Choosing it opens a confirm dialog whose positive button calls deleteComment with the stored id.
 * On success the bound school info is refreshed and, when a school id was passed in, the school
 * detail screen opens.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.mycoach.MyCoachCardCommentByLearnerView;
import cn.branonex.supercoach.jsonbean.LearnerNewComment;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearnerCommentSchoolActivity extends BaseActionBarActivity implements ISimpleDialogListener{
	private static final String EXTRA_SCHOOL_ID = "school_id";
	private static final String EXTRA_HAS_COMMENT= "has_comment";
	/**
	 * Lets onPositiveButtonClicked tell the delete confirmation apart from other dialogs.
	 */
	private static final int REQUEST_CODE_DELETE = 1;
	private MyCoachCardCommentByLearnerView commentView;
	/**
	 * Stays null until a fetch returns a non-empty list; deleteComment sends whatever value it
	 * holds at that time.
	 */
	private String commentId;
	private String schoolId;

	/**
	 * Any exception while building or showing the dialog is printed and swallowed, so no dialog
	 * appears and nothing is deleted.
	 */
	private void showDeleteConfirmDialog() {
		try {
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setMessage("亲，是否删除您的评价？")
					.setPositiveButtonText("确认")
					.setNegativeButtonText("取消")
					.setRequestCode(REQUEST_CODE_DELETE)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void enter(Context context, String schoolId) {
		Intent intent = new Intent(context, LearnerCommentSchoolActivity.class);
		intent.putExtra(EXTRA_SCHOOL_ID, schoolId);
		context.startActivity(intent);
	}

	/**
	 * An empty list binds nothing and shows no toast; a missing response, body or data list shows
	 * the server message or a generic failure toast.
	 */
	private void getCommentFromServer() {
		ApiClient.getInstance().getMySchoolComment().enqueue(new Callback<ListResponse<LearnerNewComment.InfolistBean>>() {
			@Override
			public void onResponse(Call<ListResponse<LearnerNewComment.InfolistBean>> call, Response<ListResponse<LearnerNewComment.InfolistBean>> response) {
				if( response != null && response.body() != null && response.body().getData() != null){
					if (!response.body().getData().isEmpty()) {
						commentView.bindComment(response.body().getData().get(0));
						commentId = response.body().getData().get(0).getId();
					}
				}else{
					ToastUtils2.show(response == null || response.body() == null ? "获取数据失败": response.body().getMessage());
				}
			}

			@Override
			public void onFailure(Call<ListResponse<LearnerNewComment.InfolistBean>> call, Throwable t) {
				ToastUtils2.show(getString(R.string.network_error));
			}
		});
	}

	private void deleteComment() {
		ApiClient.getInstance().deleteSchoolComment(commentId).enqueue(new Callback<ApiResponse<Object>>() {
			@Override
			public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
				if( response != null && response.body() != null && response.body().getData() != null){
					// The data is cast to String and compared case-insensitively with "success";
					// any other value ends silently, with no toast.
					if("success".equalsIgnoreCase(((String)(response.body().getData())))){
						ToastUtils2.show("删除成功");
						JKApplication.instance().refreshBindSchoolInfo();
						// The school id comes only from enter(); without it the deletion still
						// succeeds but no detail screen opens.
						if(!TextUtils.isEmpty(schoolId)) {
							SchoolDetailActivity.enter(LearnerCommentSchoolActivity.this, schoolId, null, null, null, true);
						}
					}
				}else{
					ToastUtils2.show(response == null || response.body() == null ? "评论删除失败": response.body().getMessage());
				}
			}

			@Override
			public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
				ToastUtils2.show(getString(R.string.network_error));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learner_comment_school);
		setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("我的评价");
		schoolId = getIntent().getStringExtra(EXTRA_SCHOOL_ID);
		commentView = (MyCoachCardCommentByLearnerView) (findViewById(R.id.my_school_commented_by_learner));
		getCommentFromServer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The comment state is read only when the menu is created.
		if(getUserPref().getSchoolCommentState() == 1) {
			getMenuInflater().inflate(R.menu.menu_deletel, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_delete_my_comment) {
			showDeleteConfirmDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Other request codes are ignored.
		if (requestCode == REQUEST_CODE_DELETE) {
			deleteComment();
		}
	}

	/**
	 * Cancelling the dialog needs no action, so negative and neutral clicks do nothing.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}
}
