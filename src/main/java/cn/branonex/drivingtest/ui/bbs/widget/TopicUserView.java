package cn.branonex.drivingtest.ui.bbs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;

/** The head of a post: its writer's avatar, name and forum level ("我" for the signed-in user's own post). */
public class TopicUserView extends LinearLayout {
    private final ImageView avatar;
    private final TextView name;
    private final TextView level;
    /** The level badge of the writer. */
    public final TextView badgeView;

    public TopicUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        avatar = new ImageView(context);
        avatar.setId(R.id.topic_user_avatar);
        addView(avatar, new LayoutParams(size, size));
        name = new TextView(context);
        name.setId(R.id.topic_user_name);
        name.setPadding(size / 4, 0, size / 4, 0);
        addView(name);
        level = new TextView(context);
        level.setId(R.id.topic_user_level);
        addView(level);
        badgeView = level;
    }

    /** @param myUid the signed-in user's id; type: where the post is shown (1: a reply to the user) */
    public void setReplyData(ReplyToMeModel reply, UserInfo user, String myUid, int type) {
        if (user == null) {
            name.setText("");
            level.setText("");
            return;
        }
        boolean mine = !TextUtils.isEmpty(myUid) && myUid.equals(reply.getUid());
        name.setText(mine ? "我" : user.getBeizName());
        level.setText("Lv" + user.getLevel());
        ImageLoader.getInstance().displayImage(user.getAvatar(), avatar, ImageOptionsFactory.getDisplayOptions());
    }

    /** The writer of a reply, given as JSON ("null" when unknown), for the signed-in user. */
    public void bindUser(ReplyToMeModel reply, String userJson, String ownerUid, int pageType) {
        UserInfo user = new com.google.gson.Gson().fromJson(userJson, UserInfo.class);
        setReplyData(reply, user, cn.branonex.common.account.user.AccountManager.getUid(getContext()), pageType);
    }
}
