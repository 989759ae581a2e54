/*
 * Hosts a forum category screen whose fragment and search behavior depend on an integer handle
 * type taken from the launching intent, with 1 as the default when the extra is missing. The
 * companion helpers launch it with no type (so 1 applies), type 2 for moving a topic, or type 3
 * for a selection that returns a result. init reads tid and type, picks the search hint, adds a
 * search menu item that passes hint, tid and type to the courier client, and adds the
 * factory-built fragment. Two broadcasts end the screen: a topic move just finishes, while a sent
 * topic is returned as the OK result.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.BaseActivity
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.Courier

class ForumClassifyActivity : BaseActivity() {

    /**
     * Set in init from the "tag_handle_type" extra; it stays 0 only if the activity has no intent.
     */
    private var type: Int = 0
    private var hint: String? = null
    private var tid: String? = null


    /**
     * Registers exactly the two actions that doReceive switches on; any action added here needs a
     * branch there.
     */
    override fun registerReceiver(filter: IntentFilter) : Boolean{
        filter.addAction("action_topic_move")
        filter.addAction("action_forum_send_topic")
        return true
    }

    override fun doReceive(intent: Intent?) {
        intent?.run {
            when (this.action) {
                "action_topic_move" -> {
                    finish()
                }
                "action_forum_send_topic" -> {
                    // The received broadcast intent itself becomes the result data, so a caller
                    // that used enterActivityForResult gets that broadcast's extras in
                    // onActivityResult.
                    setResult(Activity.RESULT_OK, this)
                    finish()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.clcom_activity_query_bar
    }

    override fun init() {
        createBackView()
        if (intent != null) {
            tid = intent.getStringExtra("forum_topic_id")
            type = intent.getIntExtra("tag_handle_type", 1)

        }
        // This default covers type 2 and any unknown type; only type 3 gets a different text, and
        // type 1 sets the same text again.
        hint = "搜索感兴趣的车轮会"
        when (type) {
            1 -> hint = "搜索感兴趣的车轮会"
            3 -> hint = "搜索可选择的车轮会"
        }
        toolbar?.run {
            title = "车轮会分类"
            MenuItemCompat.setShowAsAction(menu.add(0, 1, 1, "")
                    .setIcon(R.drawable.clcom_svg_main_search_icon)
                    .setOnMenuItemClickListener {
                        when (it.itemId) {
                            1 ->
                                appClient?.showSearchDialog(this@ForumClassifyActivity, hint, tid, type)
                        }
                        // Returning false leaves the click unconsumed.
                        return@setOnMenuItemClickListener false
                    }, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)

        }
        val transaction = supportFragmentManager.beginTransaction()
        // The factory receives the same type and tid that the search dialog gets, so both stay in
        // the same mode.
        transaction.add(R.id.fragment_container, ForumClassifyFragmentFactory.create(type, tid) as Fragment)
        transaction.commit();
    }

    override fun onClick(v: View) {
    }

    /**
     * Assigned in the init block below, which runs at construction after this null initializer, so
     * the client already exists before any menu tap.
     */
    internal var appClient: AppCourierClient? = null

    init {
        appClient = Courier.getInstance().create(AppCourierClient::class.java);
    }


    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ForumClassifyActivity::class.java)
            context.startActivity(intent)
        }

        fun start(context: Context, tid: String?, type: Int) {
            val intent = Intent(context, ForumClassifyActivity::class.java)
            intent.putExtra("forum_topic_id", tid)
            intent.putExtra("tag_handle_type", type)
            context.startActivity(intent)
        }

        fun startActivityForMove(context: Context, tid: String) {
            val intent = Intent(context, ForumClassifyActivity::class.java)
            intent.putExtra("tag_handle_type", 2)
            intent.putExtra("forum_topic_id", tid)
            context.startActivity(intent)
        }

        /**
         * Accepts only an Activity or a Fragment; any other object launches nothing. The
         * resultCode argument is used as the request code, and no topic id is passed, so tid is
         * null for type 3.
         */
        fun enterActivityForResult(context: Any, resultCode: Int) {
            if (context is Activity) {
                val intent = Intent(context, ForumClassifyActivity::class.java)
                intent.putExtra("tag_handle_type", 3)
                context.startActivityForResult(intent, resultCode)
            } else if (context is Fragment) {
                val intent = Intent(context.activity, ForumClassifyActivity::class.java)
                intent.putExtra("tag_handle_type", 3)
                context.startActivityForResult(intent, resultCode)
            }

        }
    }
}
