/*
 * Shows one order's report card. The companion's enter starts the screen with the order id as an
 * Intent extra, and onCreate reads that id, sets up the toolbar and list, then requests the report
 * from the server. initView has to run before loadReportCard because the response callback fills
 * myAdapter. Only the first returned entry is displayed: its score sets a green or red header
 * colour, and its nested items fill the list or reveal the empty-state label.
 */
package cn.branonex.drivingtest.ui.drivingcarlicense

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.drivingtest.R
import cn.branonex.drivingtest.api.ApiClient
import cn.branonex.drivingtest.config.AppPrefs
import cn.branonex.drivingtest.model.ScoreDetailResult
import cn.branonex.drivingtest.model.h5.ApiResponse
import cn.branonex.drivingtest.ui.BaseActionBarActivity
import cn.branonex.drivingtest.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RoadEReportCardActivity : BaseActionBarActivity() {

    /**
     * Stays null until initView runs; the callback reaches it through a safe call.
     */
    var myAdapter: ReportCardListAdapter? = null
    /**
     * Overwritten in onCreate with the extra, which is null if the caller passed none; sent
     * unchanged to getReportCard.
     */
    var orderId: String? = ""

    companion object {
        /**
         * Shared key that enter writes and onCreate reads.
         */
        const val EXTRA_ORDER_ID: String = "order_id"

        /**
         * 跳转界面
         *
         * @param ctx context
         */
        fun enter(ctx: Context, orderId: String?) {
            val intent: Intent = Intent(ctx, RoadEReportCardActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID, orderId)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_road_score_detail)
        val toolbar: Toolbar = findViewById(R.id.abs_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = "成绩单"
        // Must be set before loadReportCard, because the request sends this id.
        orderId = intent.getStringExtra(EXTRA_ORDER_ID)
        initView()
        loadReportCard()
    }

    fun initView() {
        myAdapter = ReportCardListAdapter(this)
        val recyclerView: RecyclerView = findViewById(R.id.score_detail_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = myAdapter
    }

    fun loadReportCard() {
        val call: Call<ApiResponse<ScoreDetailResult>> = ApiClient.getInstance().getReportCard(
            AppPrefs.getUserPref().getToken(),
            orderId
        )
        call.enqueue(object : Callback<ApiResponse<ScoreDetailResult>> {
            override fun onResponse(
                call: Call<ApiResponse<ScoreDetailResult>>,
                response: Response<ApiResponse<ScoreDetailResult>>
            ) {
                // A missing body makes this comparison false, so a server error or any nonzero
                // code leaves the screen unchanged without a message.
                if (response.body()?.code == 0) {
                    val result = response.body()?.data
                    result?.let {
                        val list = result.list
                        if (list != null && !list.isEmpty()) {
                            // Any entries after the first are ignored.
                            val scoreDetail = list.get(0)
                            // The threshold is inclusive: a score of 90 is shown green and 89 red.
                            if (scoreDetail.score.toInt() >= 90) {
                                findViewById<TextView>(R.id.tv_score).setTextColor(
                                    Color.parseColor("#32C500")
                                )
                            } else {
                                findViewById<TextView>(R.id.tv_score).setTextColor(
                                    Color.parseColor("#FD4440")
                                )
                            }
                            findViewById<TextView>(R.id.tv_score).text = scoreDetail.score
                            // Joins date, name and duration with single spaces and leaves a
                            // trailing space.
                            findViewById<TextView>(R.id.tv_des).text =
                                scoreDetail.created_at + " " + scoreDetail.name + " " + scoreDetail.duration + " "
                            if (scoreDetail.list != null && !scoreDetail.list.isEmpty()) {
                                findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                // Appends to the adapter.
                                myAdapter?.addAll(scoreDetail.list)
                            } else {
                                findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            // A network failure only shows a toast; the header and list are left as they were.
            override fun onFailure(call: Call<ApiResponse<ScoreDetailResult>>, t: Throwable) {
                ToastUtils.show(this@RoadEReportCardActivity, "网络异常")
            }
        })
    }
}
