package cn.branonex.drivingtest.ui.bbs.forum.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.utils.ImageOptionsFactory;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Draws one reply of a topic: the author, the reply it answers, the text, up to three pictures,
 * its likes, and the buttons (reply, like, more, and delete on the user's own replies). Taps go to
 * the screen's {@link ReplyActionListener}; the screen also gets each bound row last.
 */
public class ReplyItemBinder {
    private static final int MAX_IMAGES = 3;

    /** What the screen does with the taps on a reply. */
    public interface ReplyActionListener {
        void onDelete(View itemView, ReplyToMeModel reply, UserInfo user);

        void onZan(View zanView, ReplyToMeModel reply);

        void onImageClick(int position, ReplyItemViewHolder holder, ReplyToMeModel reply);

        void onMenu(View menuView, ReplyToMeModel reply, UserInfo user);

        void onReply(View sendView, ReplyToMeModel reply);

        /** Called after each bind, for the screen's own touches on the row. */
        void onBindItem(ReplyToMeModel reply, ReplyItemViewHolder holder);
    }

    /** The views of one reply row. */
    public static class ReplyItemViewHolder {
        public final View itemView;
        public final ImageView avatarView;
        public final TextView nameView;
        public final TextView goodAnswerView;
        public final View menuView;
        public final TextView quoteView;
        public final TextView contentView;
        public final LinearLayout imagesView;
        public final View deleteView;
        /** The row's "reply" button. */
        public final View replyView;
        public final TextView zanView;

        ReplyItemViewHolder(View itemView) {
            this.itemView = itemView;
            avatarView = itemView.findViewById(R.id.reply_item_avatar);
            nameView = itemView.findViewById(R.id.reply_item_name);
            goodAnswerView = itemView.findViewById(R.id.reply_item_good);
            menuView = itemView.findViewById(R.id.reply_item_menu);
            quoteView = itemView.findViewById(R.id.reply_item_quote);
            contentView = itemView.findViewById(R.id.reply_item_content);
            imagesView = itemView.findViewById(R.id.reply_item_images);
            deleteView = itemView.findViewById(R.id.reply_item_delete);
            replyView = itemView.findViewById(R.id.reply_item_reply);
            zanView = itemView.findViewById(R.id.reply_item_zan);
        }
    }

    public ReplyItemViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forum_reply, parent, false);
        ReplyItemViewHolder holder = new ReplyItemViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    public void bind(final ReplyItemViewHolder holder, final ReplyToMeModel reply, final UserInfo user,
                     ReplyToMeModel quote, final ReplyActionListener listener) {
        if (user != null) {
            holder.nameView.setText(TextUtils.isEmpty(user.getNick()) ? user.getUid() : user.getNick());
            ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatarView, ImageOptionsFactory.getDefaultOptions());
        } else {
            holder.nameView.setText("");
            holder.avatarView.setImageDrawable(null);
        }
        holder.goodAnswerView.setVisibility(reply.getGood_answer() == 1 ? View.VISIBLE : View.GONE);
        if (quote != null && !TextUtils.isEmpty(quote.getContent())) {
            holder.quoteView.setVisibility(View.VISIBLE);
            holder.quoteView.setText("回复：" + quote.getContent());
        } else {
            holder.quoteView.setVisibility(View.GONE);
        }
        holder.contentView.setText(reply.getContent());
        bindImages(holder, reply, listener);
        boolean liked = reply.getAdmired() == 1;
        String admires = reply.getAdmires();
        holder.zanView.setText("赞 " + (TextUtils.isEmpty(admires) ? "0" : admires));
        holder.zanView.setTextColor(liked ? Color.parseColor("#72C843") : Color.parseColor("#808080"));
        String myUid = AppPrefs.getUserPref().getUid();
        boolean mine = !TextUtils.isEmpty(myUid) && myUid.equals(reply.getUid());
        holder.deleteView.setVisibility(mine ? View.VISIBLE : View.GONE);

        if (listener != null) {
            holder.zanView.setOnClickListener(v -> listener.onZan(v, reply));
            holder.replyView.setOnClickListener(v -> listener.onReply(v, reply));
            holder.menuView.setOnClickListener(v -> listener.onMenu(v, reply, user));
            holder.deleteView.setOnClickListener(v -> listener.onDelete(holder.itemView, reply, user));
            listener.onBindItem(reply, holder);
        }
    }

    private void bindImages(final ReplyItemViewHolder holder, final ReplyToMeModel reply, final ReplyActionListener listener) {
        holder.imagesView.removeAllViews();
        List<ImageModel> images = reply.getImg();
        if (images == null || images.isEmpty()) {
            holder.imagesView.setVisibility(View.GONE);
            return;
        }
        holder.imagesView.setVisibility(View.VISIBLE);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                holder.itemView.getResources().getDisplayMetrics());
        int gap = size / 16;
        for (int i = 0; i < Math.min(MAX_IMAGES, images.size()); i++) {
            final int position = i;
            ImageView image = new ImageView(holder.itemView.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = gap;
            holder.imagesView.addView(image, params);
            ImageModel model = images.get(i);
            String url = TextUtils.isEmpty(model.getThumb()) ? model.getUrl() : model.getThumb();
            ImageLoader.getInstance().displayImage(url, image, ImageOptionsFactory.getDefaultOptions());
            if (listener != null) {
                image.setOnClickListener(v -> listener.onImageClick(position, holder, reply));
            }
        }
    }
}
