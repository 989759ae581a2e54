/*
 * Shows one topic's detail by placing a FragmentSingleTopic, built from the intent's topic id, in
 * the container. The title bar has a back item, which closes the screen and dims while pressed,
 * and a share icon. onActivityResult passes results to the UMeng social SSO handler that matches
 * the request code, so a sign-in started from this screen can complete.
 */
package cn.branonex.drivingtest.ui.bbs.forum;

import android.content.Intent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.widget.TitleLayout;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

public class TopicActivity extends BbsBaseActivity {

	public static final String EXTRA_TOPIC_ID = "tag_topic_id";
	public static final String EXTRA_FORUM_ID = "tag_forum_id";
	public static final String EXTRA_LC_ID = "TAG_LC_ID";
	public static final String EXTRA_REPLY_ID = "tag_reply_id";
	public static final String EXTRA_FORUM_NAME = "tag_forum_name";
	public static final String EXTRA_FROM_NEW_REPLY = "tag_enter_topic_from_newreply";
	public boolean enterFromNewReply;
	private String topicId;
	private String forumId;
	private String lcId;
	private String replyId;
	private String forumName;

	@Override
	public void onClick(View v) {
		// Compares by identity with the title bar's left item; other views are ignored.
		if (v == getTitleLayout().getItemView(TitleLayout.Position.HORIZONTAL_LEFT)) {
			finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_topic;
	}

	@Override
	protected void initView() {
		topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
		forumId = getIntent().getStringExtra(EXTRA_FORUM_ID);
		lcId = getIntent().getStringExtra(EXTRA_LC_ID);
		replyId = getIntent().getStringExtra(EXTRA_REPLY_ID);
		forumName = getIntent().getStringExtra(EXTRA_FORUM_NAME);
		// Read from the intent, default false, and kept in a public field.
		enterFromNewReply = getIntent().getBooleanExtra(EXTRA_FROM_NEW_REPLY, false);
		initTitleBar();

		// After recreation the fragment manager restores the earlier fragment into the container,
		// so a new one is added only when it is empty, avoiding two stacked copies.
		if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
			FragmentSingleTopic tp = FragmentSingleTopic.newInstance(topicId);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.container, tp);
			transaction.commit();
		}
	}

	private void initTitleBar() {
		getTitleLayout().setTitle("话题详情");
		getTitleLayout().addItem(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back,
                new TopicBackClickListener(this));
		// Added after the item exists; the touch listener only changes the item's alpha and
		// returns false, so the click still reaches the back listener.
		getTitleLayout().getItemView(TitleLayout.Position.HORIZONTAL_LEFT).setOnTouchListener(
                new TopicTouchListener(this));
        getTitleLayout().addIconItem(TitleLayout.Position.HORIZONTAL_RIGHT, TitleLayout.IconStyle.NONE)
                .setImageResource(R.drawable.widget_share_icon_normal);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the handler for this request code in the social service's config; a null result
		// means the code has no SSO handler, and nothing is forwarded.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL).getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** The title bar's back item: closes the screen. */
	static class TopicBackClickListener implements View.OnClickListener {
		/**
		 * Kept so the click can finish this screen.
		 */
		private final TopicActivity activity;

		TopicBackClickListener(TopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Dims the back item while it is pressed; the click itself goes to its click listener. */
	static class TopicTouchListener implements View.OnTouchListener {
		private final TopicActivity activity;

		TopicTouchListener(TopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getActionMasked();
			// Down and move events set alpha to 0.5; any other action, such as up or cancel, sets
			// it back to 1.
			v.setAlpha(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ? 0.5f : 1f);
			return false;
		}
	}
}
