package cn.branonex.drivingtest.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.drivingtest.R
import cn.branonex.drivingtest.api.ApiClient
import cn.branonex.drivingtest.config.AppPrefs
import cn.branonex.drivingtest.model.DateCarList
import cn.branonex.drivingtest.model.h5.ApiResponse
import cn.branonex.drivingtest.utils.DataCache
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2
import cn.branonex.drivingtest.widget.StateGifView
import cn.branonex.supercoach.ui.SuperBindCoachActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One subject's page of the booking screen: the slots of the picked date (cached by the screen under
 * "List_DatecarconfigperiodsEntity") for this subject, each booked with a tap; without a bound coach it
 * asks the user to bind one (the followed coach, if any).
 */
class BookingTrainFragment : Fragment() {

    companion object {
        fun newInstance(subject: Int, followedCoachId: String, coachId: String, isFollowingCoach: Boolean): BookingTrainFragment {
            val fragment = BookingTrainFragment()
            fragment.arguments = Bundle().apply { putInt("subject", subject); putString("coachId", coachId) }
            fragment.followedCoachId = followedCoachId
            fragment.isFollowingCoach = isFollowingCoach
            return fragment
        }
    }

    var followedCoachId: String = ""
    var isFollowingCoach: Boolean = false
    private var slotList: RecyclerView? = null
    private var stateView: StateGifView? = null
    private val slots = ArrayList<DateCarList.DatecarconfigperiodsEntity>()

    private val subject get() = arguments?.getInt("subject") ?: 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            followedCoachId = it.getString("followedCoachId") ?: followedCoachId
            isFollowingCoach = it.getBoolean("isFollowingCoach", isFollowingCoach)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("followedCoachId", followedCoachId)
        outState.putBoolean("isFollowingCoach", isFollowingCoach)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_booking_train, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        slotList = view.findViewById(R.id.booking_slot_list)
        stateView = view.findViewById(R.id.booking_state)
        slotList?.layoutManager = LinearLayoutManager(context)
        slotList?.adapter = SlotAdapter()
        refresh()
    }

    /** Shows what the screen last cached for the picked date, or the bind prompt without a bound coach. */
    fun refresh() {
        val list = slotList ?: return
        val state = stateView ?: return
        slots.clear()
        if (!AppPrefs.getInstance().isCoachBound) {
            list.visibility = View.GONE
            state.visibility = View.VISIBLE
            state.setType(if (isFollowingCoach) StateGifView.ViewState.FOLLOWED_COACH_UNBOUND else StateGifView.ViewState.NO_BIND_COACH)
            state.actionText.setOnClickListener {
                val intent = Intent(it.context, SuperBindCoachActivity::class.java)
                if (isFollowingCoach) intent.putExtra(SuperBindCoachActivity.COACHID, followedCoachId)
                startActivity(intent)
            }
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cached = DataCache.getInstance().get("List_DatecarconfigperiodsEntity") as List<DateCarList.DatecarconfigperiodsEntity>?
        cached?.filterTo(slots) { it.subject == subject }
        list.adapter?.notifyDataSetChanged()
        list.visibility = if (slots.isEmpty()) View.GONE else View.VISIBLE
        state.visibility = if (slots.isEmpty()) View.VISIBLE else View.GONE
        state.setType(StateGifView.ViewState.NO_SLOT)
    }

    private fun appoint(slot: DateCarList.DatecarconfigperiodsEntity) {
        if (!slot.orderid.isNullOrEmpty()) {
            ToastUtils2.show("您已预约该时段")
            return
        }
        if (slot.appointnum >= slot.num) {
            ToastUtils2.show("该时段已约满，请选择其他时段")
            return
        }
        ApiClient.getInstance().appointCar(slot.id, AppPrefs.getInstance().coachId)
            .enqueue(object : Callback<ApiResponse<Any>> {
                override fun onResponse(call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) {
                    val body = response.body()
                    if (body != null && body.code == 1) {
                        ToastUtils2.show("预约成功")
                        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("INTENT_APPOINT_SUCCESS")) }
                    } else {
                        ToastUtils2.show(body?.msg ?: "预约失败")
                    }
                }

                override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {
                    ToastUtils2.show("网络异常")
                }
            })
    }

    private inner class SlotAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_booking_slot, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val slot = slots[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tv_slot_time).text = "${slot.starttime}-${slot.endtime}"
            view.findViewById<TextView>(R.id.tv_slot_places).text = "已约 ${slot.appointnum}/${slot.num}"
            val action = view.findViewById<TextView>(R.id.tv_slot_action)
            action.text = when {
                !slot.orderid.isNullOrEmpty() -> "已预约"
                slot.appointnum >= slot.num -> "已约满"
                else -> "预约"
            }
            action.setOnClickListener { appoint(slot) }
        }

        override fun getItemCount() = slots.size
    }
}
