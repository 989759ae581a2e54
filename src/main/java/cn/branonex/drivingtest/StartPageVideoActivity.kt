/*
 * Plays a video bundled in the app's raw resources on a start screen, then routes the user onward
 * and closes itself. initView reads the url, first-launch and update flags from the intent and
 * wires the player listeners. The prepared listener starts playback. Completion and error both
 * record "is_showed_video" in preferences and lead to navigateNext. navigateNext picks a help
 * screen, the setup screen or the main screen, and finishes the activity on every branch. The
 * lifecycle overrides pause, restart and release the player.
 */
package cn.branonex.drivingtest

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import cn.branonex.business.activity.SetCarTypeActivity
import cn.branonex.drivingtest.onlineconfig.ConfigManager
import cn.branonex.drivingtest.ui.BaseActionBarActivity
import cn.branonex.drivingtest.ui.SlidingMainActivity
import cn.branonex.drivingtest.widget.VideoView
import com.dratetia.support.ktx.view.bindView

class StartPageVideoActivity : BaseActionBarActivity() {

    /**
     * Set from intent extras in initView; an empty url means no web tab is requested on the main
     * screen.
     */
    private var url: String = ""
    private var isFirst: Boolean = false
    private var isUpdate: Boolean = false

    private val videoView: VideoView by bindView(R.id.video_view)

    private fun proceedAfterVideo() {
        navigateNext()
    }

    /**
     * Marks the video as shown so an unplayable video is treated like a finished one, and returns
     * true to report the error as handled.
     */
    private fun onVideoError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        getCommonPref().putBoolean("is_showed_video", true)
        navigateNext()
        return true
    }

    private fun onVideoPrepared(player: MediaPlayer) {
        videoView.start()
    }

    private fun navigateNext() {
        if (isFirst) {
            val needJiaKaoShouCe = ConfigManager.getInstance().getValue(this, "kjz_is_need_welcomepage")
            // A first launch with any config value other than "0" falls through to the normal
            // routing below; isUpdate is not checked when isFirst is true.
            if (!isActivityDead() && "0" == needJiaKaoShouCe) {
                AppHelpActivity.enterActivity(this, 0)
                finish()
                return
            }
        } else if (isUpdate) {
            val updateVer = getCommonPref().getUpdateHelpVersion()
            // The help page shows when the config flag is "1" or the stored version is below 98.
            // For example, stored version 100 with the flag "0" skips it and continues to normal
            // routing.
            val showUpdate = ("1" == ConfigManager.getInstance().getValue(this, "update_page_enable") || updateVer < 98) && !isActivityDead()
            if (showUpdate) {
                AppHelpActivity.enterActivity(this, 1)
                finish()
                return
            }
        }

        val cityId = getCommonPref().getString("prefs_city_id", null)
        val provinceId = getCommonPref().getString("prefs_province_id_new", null)

        val intent: Intent
        // && binds tighter than ||, so the setup screen opens when both ids are empty, or when the
        // car type is -1 whatever the ids are. City null with province "3" and car type 2 goes to
        // the main screen.
        if (TextUtils.isEmpty(cityId) && TextUtils.isEmpty(provinceId) || getCommonPref().getCarType() == -1) {
            intent = Intent(this, SetCarTypeActivity::class.java)
        } else {
            intent = Intent(this, SlidingMainActivity::class.java)
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("destination_tab", "destination_web")
                intent.putExtra("url", url)
            }
        }

        startActivity(intent)
        finish()
    }

    private fun initView() {
        url = intent.getStringExtra(EXTRA_URL) ?: ""
        isFirst = intent.getBooleanExtra(EXTRA_ISFIRST, false)
        isUpdate = intent.getBooleanExtra(EXTRA_ISUPDATE, false)

        val uri = Uri.parse("android.resource://" + packageName + "/" + R.raw.start_video)
        videoView.setVideoURI(uri)
        videoView.setOnCompletionListener { mp -> onVideoCompleted(mp) }
        videoView.setOnErrorListener { mp, what, extra -> onVideoError(mp, what, extra) }
        videoView.setOnPreparedListener { mp -> onVideoPrepared(mp) }
    }

    private fun onVideoCompleted(mp: MediaPlayer) {
        getCommonPref().putBoolean("is_showed_video", true)
        // Defers navigation through mHandler instead of running it inside the completion listener.
        mHandler.postDelayed({ proceedAfterVideo() }, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startpage_video)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.release()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.start()
    }

    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_ISFIRST = "extra_isfirst"
        const val EXTRA_ISUPDATE = "extra_isupdate"
    }
}
