/*
 * Shows extra tag questions fetched from the server, one TagSelectView per question, and submits
 * the chosen values. onCreateView inflates the layout once and calls initView, which wires the
 * toolbar and submit button and then starts loadQuestions. bindTagViews stores the loaded list in
 * mainListData. submitTags later reads each Question's currentTag from those same objects to build
 * the request map. Each network callback returns early when the fragment is destroyed, so no view
 * is touched after teardown.
 */
package cn.branonex.baojia.ui.fragment.ask_result.addinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.Analytics
import cn.branonex.baojia.api.ApiBaojia
import cn.branonex.baojia.model.ApiResponse2
import cn.branonex.baojia.model.BaseResponse
import cn.branonex.baojia.model.Question
import cn.branonex.baojia.model.QuestionData
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.fragment.ask_result.widget.TagSelectView

import com.dratetia.libraries.clui.toolbar.ClToolbar
import com.dratetia.support.cldata.CLData
import com.dratetia.support.clutils.utils.LifecycleUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.HashMap

class FragmentAddExtraTag : BaseFragment() {
    private lateinit var mainView: View
    private lateinit var listLayout: LinearLayout
    private lateinit var contentLayout: LinearLayout
    private lateinit var submitButton: TextView
    private lateinit var clToolbar: ClToolbar
    /**
     * Stays null until a load succeeds with a non-null list, so a submit before then sends an
     * empty map.
     */
    private var mainListData: MutableList<Question>? = null

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return FragmentAddExtraTag()
        }
    }


    private fun loadQuestions() {
        tips.showLoading("")
        val apiService = CLData.create(ApiBaojia::class.java)
        // The content layout is made visible on both success and failure, so the screen never
        // stays blank after the request ends.
        apiService.getExtraTagQuestions().enqueue(object : Callback<ApiResponse2<QuestionData>> {
            override fun onFailure(call: Call<ApiResponse2<QuestionData>>?, t: Throwable?) {
                if (LifecycleUtils.isDestroyed(this@FragmentAddExtraTag)) {
                    return
                }
                tips.showFail("网络失败，请重试")
                contentLayout.visibility = View.VISIBLE
            }

            override fun onResponse(
                call: Call<ApiResponse2<QuestionData>>?,
                response: Response<ApiResponse2<QuestionData>>?
            ) {
                if (LifecycleUtils.isDestroyed(this@FragmentAddExtraTag)) {
                    return
                }

                val item: QuestionData? = response?.body()?.data
                val questionList = item?.questionList
                // A missing body or list leaves the list layout as it was but still shows the
                // content and dismisses the loading state.
                questionList?.let {
                    bindTagViews(it)
                }
                contentLayout.visibility = View.VISIBLE
                tips.dismiss()

            }

        })
    }

    private fun initToolbar() {
        // With no context the toolbar is left unbound and no back handler is installed.
        if (context == null) return
        clToolbar = mainView.findViewById(R.id.bj_abs_toolbar)
        clToolbar.setTitle("提交询价成功")

        clToolbar.setNavigationOnClickListener {
            Analytics.onEvent(activity, "728_xxbq2V1.0.1", "返回点击")
            activity?.finish()
        }
    }

    private fun bindTagViews(questionList: MutableList<Question>) {
        mainListData = questionList
        // Clearing first keeps a repeated load from stacking a second set of rows.
        listLayout.removeAllViews()
        questionList.forEach {
            val tagSelectView = TagSelectView(activity)
            tagSelectView.setDataToView(it)
            listLayout.addView(tagSelectView)
        }
    }

    /**
     * Each question adds its questionField mapped to currentTag.value, and a question is skipped
     * if any of these is null. With A(field "x", value "1") and B(field null), the map is
     * {"x":"1"}. A repeated field keeps the later value.
     */
    private fun submitTags() {
        tips.showLoading("正在提交")
        val tagMap = HashMap<String, String>()
        mainListData?.forEach {
            val questionField = it.questionField
            if (questionField != null) {
                val currentTag = it.currentTag
                if (currentTag != null) {
                    val value = currentTag.value
                    if (value != null) {
                        tagMap[questionField] = value
                    }
                }
            }
        }
        val call = CLData.create(ApiBaojia::class.java).submitExtraTags(tagMap)
        call.enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                if (LifecycleUtils.isDestroyed(this@FragmentAddExtraTag)) {
                    return
                }
                tips.showFail("提交失败，请检查网络")
            }

            override fun onResponse(
                call: Call<BaseResponse>?,
                response: Response<BaseResponse>?
            ) {
                if (LifecycleUtils.isDestroyed(this@FragmentAddExtraTag)) {
                    return
                }
                tips.dismiss()
                val result = response?.body()
                if (result != null) {
                    // Only code 1 counts as success and closes the activity. Other codes show the
                    // server message. A null body, as with an HTTP error, just ends the loading
                    // state.
                    if (1 == result.code) {
                        this@FragmentAddExtraTag.activity?.finish()
                    } else {
                        tips.showFail(result.msg)
                    }
                }
            }

        })
    }

    private fun initView() {
        Analytics.onEvent(this.activity, "728_xxbq2V1.0.1", "页面曝光")
        listLayout = mainView.findViewById(R.id.ll_list)
        contentLayout = mainView.findViewById(R.id.ll_content)
        submitButton = mainView.findViewById(R.id.tv_button)
        //绑定导航
        initToolbar()

        submitButton.setOnClickListener {
            Analytics.onEvent(this.activity, "728_xxbq2V1.0.1", "立即提交")
            submitTags()
        }
        // Loading starts only after the views and listeners are bound, because the callbacks write
        // into listLayout and contentLayout.
        loadQuestions()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is built only on the first call with a non-null container. Later calls return
        // the same view, so initView and loadQuestions run once per fragment instance.
        if (!this::mainView.isInitialized && container != null) {
            mainView = inflater.inflate(R.layout.bj_fragment_add_info_tag, null)
            initView()
        }
        return mainView
    }

}
