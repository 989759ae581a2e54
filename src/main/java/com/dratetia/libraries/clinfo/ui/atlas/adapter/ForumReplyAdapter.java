/*
 * A multi-type list adapter for replies: the constructor registers providers for replies, reply
 * ads, loading rows and empty rows. Most setters and getters forward to the ReplyProvider
 * registered for ReplyToMeModel, which covers replies, users, topic info, listeners and the voice
 * helper. Insert and remove methods edit the shared items list and then send the matching
 * fine-grained notify call. Most of the WithHeader variants add one to the notified position when
 * hasHeader is true. Some methods only change the list and leave notifying to the caller.
 */
package com.dratetia.libraries.clinfo.ui.atlas.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.libraries.clinfo.items.reply.ReplyAdModel;
import com.dratetia.libraries.clinfo.items.reply.ReplyEmptyModel;
import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo;
import com.dratetia.libraries.clinfo.model.base.LoadingItem;
import com.dratetia.libraries.clinfo.model.base.ReplyTopic;
import com.dratetia.libraries.clinfo.ui.atlas.item.ReplyItemCallbacks;
import com.dratetia.libraries.clinfo.ui.atlas.provider.ReplyEmptyProvider;
import com.dratetia.libraries.clinfo.ui.atlas.provider.ReplyProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.CIReplyAdProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.LoadingProvider;
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;
import com.dratetia.libraries.clui.multitype.Items;
import cn.branonex.drivingtest.model.dratetia.ReplyToMeModel;
import com.dratetia.support.clutils.utils.CheckUtils;

import java.util.List;
import java.util.Map;

public class ForumReplyAdapter<T> extends BaseMultiAdapter {

    private View headerView;

    public ForumReplyAdapter(FragmentActivity lifecycle, int pageType, int activationUid) {
        register(ReplyToMeModel.class, new ReplyProvider(lifecycle));
        register(ReplyAdModel.class, new CIReplyAdProvider(lifecycle));
        register(LoadingItem.class, new LoadingProvider());
        register(ReplyEmptyModel.class, new ReplyEmptyProvider());
    }

    public void addItem(Object item) {
        if (CheckUtils.isNotNull(item)) {
            // The size before adding is the new row's position; a null item is ignored.
            int count = items.size();
            items.add(item);
            notifyItemInserted(count);
        }
    }

    public void appendItems(Items moreItems) {
        // This adds without any notify call, so the caller must notify the adapter afterwards;
        // addReplies works the same way.
        items.addAll(moreItems);
    }

    public void addReplies(List<ReplyToMeModel> replies) {
        items.addAll(replies);
    }

    public void addMoreItemsWithHeader(Items moreItems, boolean hasHeader) {
        if (CheckUtils.isNotEmpty(moreItems)) {
            int count = getItemCount();
            items.addAll(moreItems);
            notifyItemRangeInserted(count, moreItems.size());
        }
    }

    public void addMoreItems(Items moreItems) {
        if (CheckUtils.isNotEmpty(moreItems)) {
            // getItemCount, read before adding, is the start of the notified range.
            int count = getItemCount();
            items.addAll(moreItems);
            notifyItemRangeInserted(count, moreItems.size());
        }
    }


    @Override
    public void clear() {
        items.clear();
        // Clearing also drops the reply provider's caches, then the whole list is refreshed.
        getReplyProvider().clearCaches();
        notifyDataSetChanged();
    }

    public void removeItemWithHeader(Object item, boolean hasHeader) {
        if (items.contains(item)) {
            int position = items.indexOf(item);
            items.remove(position);
            // hasHeader shifts the notified position by one, so an item at data index 0 is
            // announced at adapter position 1.
            position += hasHeader ? 1 : 0;
            notifyItemRemoved(position);
        }
    }

    public void removeItem(Object item) {
        if (items.contains(item)) {
            int position = items.indexOf(item);
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeRangeToEnd(int position) {
        // A start at or past the end removes nothing.
        if (position >= items.size()) {
            return;
        }
        int itemCount = items.size();
        // Removing at the same index each time pulls the tail down. For example, with 5 items and
        // position 2, three removals at index 2 leave 2 items, and then range (2, 3) is notified.
        for (int i = position; i < itemCount; i++) {
            items.remove(position);
        }
        notifyItemRangeRemoved(position, itemCount - position);
    }


    public void removeRangeFromWithHeader(int position, boolean hasHeader) {
        if (position >= items.size()) {
            return;
        }
        int itemCount = items.size();
        for (int i = position; i < itemCount; i++) {
            items.remove(position);
        }
        // Only the notified start moves for the header and the count stays the same; for example,
        // 5 items, position 2 and a header notify range (3, 3).
        int movedPosition = hasHeader ? position + 1 : position;
        notifyItemRangeRemoved(movedPosition, itemCount - position);
    }

    public void insertItemWithHeader(Object item, int position, boolean hasHeader) {
        if (CheckUtils.isNull(item)) {
            return;
        }
        // position may equal the size, which appends; a larger position leaves the item out
        // entirely.
        if (items.size() >= position) {
            items.add(position, item);
            position += hasHeader ? 1 : 0;
            notifyItemInserted(position);
        }
    }

    public void insertRangeItemsWithHeader(Items moreItems, int position, boolean hasHeader) {
        if (!CheckUtils.isNull(moreItems) && !moreItems.isEmpty()) {
            // A position past the end falls back to appending. For example, with 3 items, position
            // 7 and a header, the batch is added at index 3 and notified from 4.
            if (items.size() >= position) {
                items.addAll(position, moreItems);
                int movedPosition = hasHeader ? position + 1 : position;
                notifyItemRangeInserted(movedPosition, moreItems.size());
            } else {
                int start = items.size();
                items.addAll(moreItems);
                notifyItemRangeInserted(hasHeader ? start + 1 : start, moreItems.size());
            }
        }
    }

    public void insertRangeItemsAt(Items moreItems, int position) {
        if (!CheckUtils.isNull(moreItems) && !moreItems.isEmpty()) {
            // This is the same as insertRangeItemsWithHeader without the header offset.
            if (items.size() >= position) {
                items.addAll(position, moreItems);
                notifyItemRangeInserted(position, moreItems.size());
            } else {
                int start = items.size();
                items.addAll(moreItems);
                notifyItemRangeInserted(start, moreItems.size());
            }
        }
    }

    public void insertRangeItems(Items moreItems, int position) {
        if (!CheckUtils.isNull(moreItems) && !moreItems.isEmpty()) {
            // Unlike insertRangeItemsAt, a position past the end drops the batch.
            if (items.size() >= position) {
                items.addAll(position, moreItems);
                notifyItemRangeInserted(position, moreItems.size());
            }
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void updateReply(String replyId, ReplyToMeModel replyToMe) {
        getReplyProvider().addReply(replyId, replyToMe);
    }

    public ReplyToMeModel getReply(String replyId) {
        return getReplyProvider().getReply(replyId);
    }

    public void setReplyMap(Map<String, ReplyToMeModel> replyMap) {
        getReplyProvider().addReplies(replyMap);
    }

    public Map<String, ClInfoUserInfo> getUserMap() {
        return getReplyProvider().getUserInfoMap();
    }


    public void setUserMap(Map<String, ClInfoUserInfo> userInfoMap) {
        getReplyProvider().addUsers(userInfoMap);
    }

    public void setUserInfo(ReplyTopic forumInfoModel) {
        if (forumInfoModel == null) {
            return;
        }
        getReplyProvider().setForumInfo(forumInfoModel);

    }

    public ClInfoUserInfo getUser(String uid) {
        return getReplyProvider().getUserInfo(uid);
    }

    public void updateReplyUser(String yAuthor, String postAuthor, ReplyTopic forumInfo) {
        getReplyProvider().setTopicInfo(yAuthor, postAuthor, forumInfo);
        // Every row is refreshed after the provider's topic info changes.
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    public List<T> getItems() {
        // Returns the adapter's own list, not a copy, so changes made through it send no notify
        // calls.
        return items;
    }

    @NonNull
    public ReplyProvider getReplyProvider() {
        // This casts the provider that the constructor registers for ReplyToMeModel, which is a
        // ReplyProvider, so the cast holds as long as that registration stays the same.
        return (ReplyProvider) getProviderByClass(ReplyToMeModel.class);
    }

    public void setReplyCount(int size) {
        // The value is passed on to the provider's setPageType.
        getReplyProvider().setPageType(size);
    }

    public void setReplyListener(ReplyProvider.ReplyListener replyListener) {
        getReplyProvider().setReplyListener(replyListener);
    }

    public void setItemListener(ReplyProvider.LongClickListener itemListener) {
        getReplyProvider().setLongClickListener(itemListener);
    }

    @NonNull
    @Override
    public Class onFlattenClass(@NonNull Object item) {
        if (item instanceof ReplyToMeModel) {
            ReplyToMeModel model = (ReplyToMeModel) item;
            String itemType = model.type;
            // Only the pid is checked; any other reply, and every item that is not a reply, is
            // resolved by the base class.
            if (TextUtils.equals(model.pid, "-2")) {
                return LoadingItem.class;
            }
        }
        return super.onFlattenClass(item);
    }

    // The comment list of the picture atlas (InfoReplyActivity) knows this adapter as ReplyListAdapter.

    /** The row look; the atlas's list has one. */
    public void setStyle(int style) {
        // This goes through setReplyCount, so the style ends up in the provider's setPageType.
        setReplyCount(style);
    }

    /** Hands the rows' taps to the list: a tap on a reply's text, its like, delete and manage actions. */
    public void setItemListener(ReplyItemCallbacks.ReplyItemListener itemListener) {
        // Adapts the provider's listener to the atlas callbacks: a like maps to onAdmireClick and
        // manage maps to onMoreClick. On bind, only the holder's contentText is wrapped.
        setReplyListener(new ReplyProvider.ReplyListener() {
            @Override
            public void onHolderBound(ReplyToMeModel item, ReplyProvider.ReplyHolder holder) {
                itemListener.onBindItem(item, new ReplyItemCallbacks.ReplyItemHolder(holder.contentText));
            }

            @Override
            public void onLikeClick(View view, ReplyToMeModel item) {
                itemListener.onAdmireClick(view, item);
            }

            @Override
            public void onDeleteClick(View view, ReplyToMeModel item, ClInfoUserInfo replyUser) {
                itemListener.onDeleteClick(view, item, replyUser);
            }

            @Override
            public void onManageClick(View view, ReplyToMeModel item, ClInfoUserInfo replyUser) {
                itemListener.onMoreClick(view, item, replyUser);
            }
        });
    }

    public void setFooterView(View footerView) {
        addFooter(footerView);
    }

    /**
     * showFooter and setFooterView both call addFooter with the view, while hideFooter passes null
     * instead.
     */
    public void showFooter(View footerView) {
        addFooter(footerView);
    }

    public void hideFooter() {
        addFooter(null);
    }

    public void resume() {
        // a clip stopped on pause stays stopped until tapped again
    }

    public void pause() {
        // Pauses the reply provider's voice helper.
        getReplyProvider().voiceHelper.onActivityPause();
    }

    public List<T> getData() {
        return items;
    }

    public void appendData(List<T> more) {
        // Unlike appendItems, this refreshes the whole list after adding.
        items.addAll(more);
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    public void putReplyModel(String pid, ReplyToMeModel reply) {
        // This is the same as updateReply, with the pid as the map key.
        updateReply(pid, reply);
    }

    /** The writers of the replies by uid. */
    public Map<String, ClInfoUserInfo> getCommentMap() {
        return getUserMap();
    }

    /** The topic's writers by uid. */
    public void setPosterModels(Map<String, ClInfoUserInfo> posterModels) {
        setUserMap(posterModels);
    }
}
