/*
 * Feeds a ViewPager with friend topic cards taken from the first entry of a FriendFeed. Four item
 * views are inflated once and reused by position modulo four, each keeping a holder of its child
 * views in its tag. When that entry has more than one topic, the page count is Int.MAX_VALUE and
 * each position maps to a topic by modulo, so paging wraps around. Calling update swaps the model,
 * and because getItemPosition returns POSITION_NONE, the pager rebuilds its pages.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.friend.FriendFeedItem
import com.dratetia.libraries.clcommunity.model.friend.FriendFeed
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.libraries.clcommunity.utils.NumberUtils
import com.dratetia.libraries.clcommunity.utils.TimeFormatter
import com.dratetia.libraries.clcommunity.widget.text.TopicLabelHelper
import com.dratetia.libraries.clui.image.user.PersonHeadImageView
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.tips.TipsHelper
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.Courier

class MainFriendAdapter(private var model: FriendFeed<FriendFeedItem>?, private val context: Context) : PagerAdapter() {
    /**
     * Pages four positions apart share one view: positions 2 and 6 both use views[2].
     */
    private val views = ArrayList<View>()
    /**
     * Looked up once and may be null, so the avatar click calls it with a safe call.
     */
    private val appClient = Courier.getInstance().getClient(AppCourierClient::class.java)

    init {
        // The inclusive range 0..3 builds exactly four views.
        for (i in 0..3) {
            val itemView = View.inflate(context, R.layout.clcom_main_item_friend_item, null)
            itemView.tag = FriendCircleHolder(itemView)
            views.add(itemView)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Returns 0 when the model, its data, the first entry's topic list is null, or data or that
     * list is empty, and 1 for a single topic.
     */
    override fun getCount(): Int {
        return model?.let {
            if (it.data != null && it.data.isNotEmpty() && it.data[0].topic != null) {
                // More than one topic: page endlessly, positions wrap around the topic list
                if (it.data[0].topic.size > 1) {
                    Int.MAX_VALUE
                } else if (it.data[0].topic.isNotEmpty()) {
                    1
                } else {
                    0
                }
            } else 0
        } ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With three topics, position 7 uses views[3] and topic[1].
        val view = views[position % views.size]
        val holder = view.tag as FriendCircleHolder
        val feedItem = model?.data?.get(0)
        val user = feedItem?.user
        feedItem?.let {
            // A null or empty topic list leaves the recycled view showing whatever it was last
            // bound to.
            if (it.topic != null && it.topic.isNotEmpty()) {
                val item = it.topic[position % it.topic.size]
                val uid = item.uid
                // With no user entry for this uid, the avatar is hidden and the name cleared on
                // this recycled view.
                if (user != null && user.isNotEmpty() && user[uid] != null) {
                    holder.uimg.visibility = View.VISIBLE
                    user[uid]?.run {
                        holder.uimg.showAvatar(avatar, false)
                        holder.tvName.text = nick
                    }
                } else {
                    holder.uimg.visibility = View.INVISIBLE
                    holder.tvName.text = ""
                }
                holder.tvTopic.text = item.content
                holder.tvTime.text = TimeFormatter.format(NumberUtils.parseLong(item.ctime))
                holder.tvHui.text = item.forum_name
                holder.tvComment.text = item.posts
                TopicLabelHelper.setLabels(holder.tvTopic, item.type.toString(), item.good_answer)
            }
        }
        // Listeners are set again on every bind because the view is reused; the captured position
        // selects the topic from the model current at click time.
        view.setOnClickListener {
            model?.run {
                val topic = data[0].topic
                val topicModel = topic[position % topic.size]
                // Type flag 4 marks a deleted topic
                if ((topicModel.type and 0x00004) == 0x00004) {
                    TipsHelper.showTips(context, context.resources.getString(R.string.clcom_forum_is_delete))
                } else {
                    val intent = Intent(context, ForumSingleActivity::class.java)
                    intent.putExtra("tid", topicModel.tid)
                    context.startActivity(intent)
                }
            }
        }
        holder.uimg.setOnClickListener {
            model?.run {
                val topic = data[0].topic
                val topicModel = topic[position % topic.size]
                // If no user entry matches the topic's uid, userInfo is null and a null uid is
                // passed on.
                val userInfo = data[0].user[topicModel.uid]
                appClient?.enterPersonCenter(context, userInfo?.uid)
            }
        }
        // destroyItem removes the view from the container again, so it can be added back when its
        // position recurs.
        container.addView(view)
        return view
    }

    override fun getItemPosition(`object`: Any): Int {
        // Marks every page as changed, so notifyDataSetChanged destroys and re-instantiates all
        // visible pages with the new model.
        return PagerAdapter.POSITION_NONE
    }

    fun update(model: FriendFeed<FriendFeedItem>?) {
        this.model = model
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the view itself as the key, so identity comparison matches a
        // page to its view.
        return view === `object`
    }

    /**
     * Created once per pooled view and stored in its tag, so binding reuses these lookups instead
     * of searching the view tree.
     */
    internal class FriendCircleHolder(itemView: View) {

        val uimg: PersonHeadImageView = itemView.findViewById(R.id.uimg)
        val tvTopic: RichTextView = itemView.findViewById(R.id.topic_content)
        val tvName: TextView = itemView.findViewById(R.id.main_item_friend_name)
        val tvTime: TextView = itemView.findViewById(R.id.topic_time)
        val tvHui: TextView = itemView.findViewById(R.id.topic_hui)
        val tvComment: TextView = itemView.findViewById(R.id.topic_comment)

    }
}
