/*
 * Presents a bottom-anchored ask-price form for one car in one city. It collects phone, name,
 * gender, a purchase-intent switch and a low-interest-loan switch, and submits them as an order.
 * On create it resolves car and city from extras, saved preferences or the current city, then asks
 * AskFloorDialogViewModel for the car's data. The observer stores that data in mainModel,
 * preselects dealers and redraws the header. Submitting runs validation, an optional confirm
 * dialog and a privacy-agreement step before submitData hands the parameters to the view model; a
 * successful result opens the result screen and closes this one. City and car changes arrive
 * through onActivityResult and EventBus and trigger a fresh request, while finish saves the typed
 * name, phone and city for the next visit.
 */
package cn.branonex.baojia.ui.fragment.askprice.typedialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.BaojiaConfig
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.ApiBaojia
import cn.branonex.baojia.event.CarSelectedAction
import cn.branonex.baojia.event.CarSelectedEvent
import cn.branonex.baojia.event.EventNormalInfo
import cn.branonex.baojia.model.ApiResponse
import cn.branonex.baojia.model.SubmitOrderResult
import cn.branonex.baojia.model.Car
import cn.branonex.baojia.model.DealerSelection
import cn.branonex.baojia.model.DealerModel
import cn.branonex.baojia.model.AskFloorData
import cn.branonex.baojia.model.ProtocolInfo
import cn.branonex.baojia.model.YiCheDealerList
import cn.branonex.baojia.ui.BaojiaContainerActivity
import cn.branonex.baojia.ui.CityListYiCheActivity
import cn.branonex.baojia.ui.SelectCarTypeActivity
import cn.branonex.baojia.ui.fragment.ask_result.widget.ManOrWomenSelectView
import com.dratetia.support.clutils.utils.ActivityUtils
import cn.branonex.baojia.utils.PrefsUtil
import cn.branonex.baojia.utils.AutoFillUtils
import cn.branonex.baojia.utils.GsonHolder
import cn.branonex.baojia.utils.ToastUtils2
import cn.branonex.baojia.utils.LinkRouter
import cn.branonex.baojia.utils.order.Privacy
import cn.branonex.baojia.viewModel.AskFloorDialogViewModel
import cn.branonex.baojia.widget.dialog.ConfirmDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView
import com.dratetia.support.cldata.CLData
import com.dratetia.support.cldata.NotNullableMap
import com.dratetia.support.config.OnlineConfig
import com.dratetia.support.privacy.CLPrivacyAgreementDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.ArrayList

class AskFloorDialogActivity : BaseActionBarActivity(), View.OnClickListener {

    /**
     * Number of dealers preselected when data arrives. It starts from online config, is replaced
     * by the server's per-platform value and capped at the list size. After a dealer-selection
     * event it holds the count of currently selected dealers.
     */
    private var randomDealerCount: Int = 0
    private lateinit var askFloorViewModel: AskFloorDialogViewModel
    private var carId: String? = null
    private var cityId: String? = null
    private var cityName: String? = null
    /**
     * JSON array of the selected dealers, rebuilt by checkParams right before submission and sent
     * as the dealerids parameter; it stays empty if no dealer list was ever loaded.
     */
    private var dealerIds: String = ""

    private lateinit var uPhoneEt: EditText
    private lateinit var cityNameTv: TextView

    private lateinit var carNameTv: TextView
    private lateinit var carImgIv: RoundedImageView

    private lateinit var askPriceMidBtn: TextView
    private lateinit var loanItem: LinearLayout
    private lateinit var loanTextTitle: TextView
    private lateinit var loanTextSubTitle: TextView
    private lateinit var scView: SwitchCompat

    private lateinit var loanView: LinearLayout
    private lateinit var loanTitle: TextView
    private lateinit var loanSubTitle: TextView
    private lateinit var scLoan: SwitchCompat

    private lateinit var autoFillHelper: AutoFillUtils.Helper

    /**
     * Created on first use, so Glide is bound to this activity only once it exists;
     * updateHeadViews uses it to load the series picture.
     */
    private val glideRequest: RequestManager by lazy {
        Glide.with(this@AskFloorDialogActivity)
    }

    /**
     * Car details from the latest response; the header, the car picker button and afterResult read
     * its serial, and submitData reads its car_name.
     */
    private var mCarTypeModel: Car? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The portrait lock is requested before super.onCreate, except on Android 8.0 (API 26),
        // where the orientation is left as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        // The same animation pair is replayed in finish, so the sheet slides in from and out to
        // the bottom.
        overridePendingTransition(R.anim.bj_activity_in_from_bottom, R.anim.bj_activity_out_from_bottom)
        setContentView(R.layout.bj_activity_ask_floor_dialog)
        // Registration pairs with the unregister in onDestroy and lets onEventCarSelected and
        // onEventDealer receive posts while the activity exists.
        EventBus.getDefault().register(this)

        try {
            // TextUtils.isDigitsOnly returns true for an empty string, so an empty value reaches
            // parseInt and throws; that case and a null value both land in the catch and give 3. A
            // value such as "10" gives 10, while a non-numeric value skips the parse and leaves 0.
            val dealerCount = OnlineConfig.getInstance().getString("baojia_random_dealer_count")
            if (TextUtils.isDigitsOnly(dealerCount)) {
                randomDealerCount = Integer.parseInt(dealerCount)
            }
        } catch (e: Exception) {
            randomDealerCount = 3
        }

        // The view model is scoped to this activity; it holds the request and submit LiveData
        // observed in initData and is cleared in onDestroy.
        askFloorViewModel = ViewModelProviders.of(this).get(AskFloorDialogViewModel::class.java)
        // dialog位于页面底部
        val display = windowManager.defaultDisplay
        // Widening the window to the full display width and pinning it to the bottom makes the
        // activity a bottom sheet; the changed attributes apply only once written back to
        // window.attributes.
        val layoutParams = window.attributes

        layoutParams.width = display.width
        window.setGravity(Gravity.BOTTOM)
        window.attributes = layoutParams

        // initView must run before initData, because the data observers write into the views it
        // looks up and the request uses the carId and cityId it resolves.
        initView()
        initData()
    }

    override fun finish() {
        // After the base finish, the name and phone are saved only when non-empty, so clearing a
        // field keeps the earlier saved value. City id and name are stored only as a pair.
        // initView reads these same keys on the next open.
        super.finish()
        // 记录一下之前写入的信息
        if (!TextUtils.isEmpty(nameEt.text.toString())) {
            PrefsUtil.put(this@AskFloorDialogActivity, "yiche_order_uname", nameEt.text.toString())
        }
        if (!TextUtils.isEmpty(uPhoneEt.text.toString())) {
            PrefsUtil.put(this@AskFloorDialogActivity, "yiche_order_uphone", uPhoneEt.text.toString())
        }
        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            PrefsUtil.put(this@AskFloorDialogActivity, "yiche_order_cityid", cityId)
            PrefsUtil.put(this@AskFloorDialogActivity, "yiche_order_cityname", cityName)
        }
        overridePendingTransition(R.anim.bj_activity_in_from_bottom, R.anim.bj_activity_out_from_bottom)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        askFloorViewModel.clear()
    }

    /**
     * 初始化界面控件显示
     */
    private fun initView() {
        // City resolution falls back in steps: intent extras, then the pair saved by finish, then
        // BaojiaConfig.currentCity. Each fallback runs only while either the id or the name is
        // still empty.
        carId = intent.getStringExtra(EXTRA_CARID);
        cityId = intent.getStringExtra(EXTRA_CITYID);
        cityName = intent.getStringExtra(EXTRA_CITYNAME);
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
            cityId = PrefsUtil.get(this@AskFloorDialogActivity, "yiche_order_cityid", "")
            cityName = PrefsUtil.get(this@AskFloorDialogActivity, "yiche_order_cityname", "")
        }
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
            if (BaojiaConfig.currentCity != null) {
                cityId = BaojiaConfig.currentCity!!.cityId
                cityName = BaojiaConfig.currentCity!!.cityName
            }
        }
        findViewById<View>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        carlistBtn = findViewById(R.id.carlist_btn)
        arrow = findViewById(R.id.arrow)
        introText = findViewById(R.id.intro_text)
        cityLayout = findViewById(R.id.city_layout)
        descTv = findViewById(R.id.desc)
        askPriceMidBtn = findViewById(R.id.ask_price_submit_button)

        warnTip = findViewById(R.id.tv_warn_tip)
        tvName = findViewById(R.id.tv_name)
        tvPhone = findViewById(R.id.tv_phone)
        nameDivider = findViewById(R.id.name_divider)
        phoneDivider = findViewById(R.id.phone_divider)

        loanItem = findViewById(R.id.ll_loan_item)
        loanTextTitle = findViewById(R.id.tv_loan_title)
        loanTextSubTitle = findViewById(R.id.tv_loan_subtitle)
        scView = findViewById(R.id.sc_view)
        // loanItem is the purchase-intent row, and onClick flips scView for it. This is separate
        // from loanView, which flips scLoan.
        loanItem.setOnClickListener(this)

        cityLayout.visibility = View.VISIBLE
        askPriceMidBtn.setOnClickListener(this)
        cityLayout.setOnClickListener(this)

        nameEt = findViewById(R.id.uname)
        mwView = findViewById(R.id.wm_view)

        uPhoneEt = findViewById(R.id.uphone)
        cityNameTv = findViewById(R.id.ucity)

        carNameTv = findViewById(R.id.car_name)
        carImgIv = findViewById(R.id.car_img)
        tvDealer = findViewById(R.id.tv_dealer)
        llDealer = findViewById(R.id.ll_dealer)
        loanView = findViewById(R.id.ll_loan)
        loanTitle = findViewById(R.id.tv_title)
        loanSubTitle = findViewById(R.id.tv_subtitle)
        scLoan = findViewById(R.id.sc_loan)
        loanView.setOnClickListener(this)

        // The saved name and phone are the autofill fallbacks. The phone falls back further to the
        // logged-in user's phone from LinkRouter.courierClient when nothing was saved.
        val uname = PrefsUtil.get(this@AskFloorDialogActivity, "yiche_order_uname", "")
        var uphone = PrefsUtil.get(this@AskFloorDialogActivity, "yiche_order_uphone", "")
        if (TextUtils.isEmpty(uphone) && LinkRouter.courierClient != null) {
            uphone = LinkRouter.courierClient.getLoginUserPhone(this@AskFloorDialogActivity)
        }
        introText.text = Html.fromHtml("<font color='#4F91F3'>询价核对的车型</font>是否为意向车型，提交后会有专业顾问与您联系")
        // Autofill is asked for the phone and name fields under the "askprice" key. Results fill
        // only fields that are blank after trimming, so text the user typed before the callback is
        // not overwritten.
        autoFillHelper = AutoFillUtils.create(this@AskFloorDialogActivity)
        autoFillHelper.addField("phone")
        autoFillHelper.addField("name")
        autoFillHelper.setCallback(object : AutoFillUtils.Callback {
            override fun onStarted() {

            }

            // For each field still blank, the autofill value wins; the saved or login value is
            // used only when the map has no entry for that field.
            override fun onData(map: Map<String, String>) {
                if (TextUtils.isEmpty(nameEt.text.toString().trim { it <= ' ' })) {
                    if (map["name"] != null) {
                        nameEt.setText(map["name"])
                    } else if (!TextUtils.isEmpty(uname)) {
                        nameEt.setText(uname)
                    }
                }
                if (TextUtils.isEmpty(uPhoneEt.text.toString().trim { it <= ' ' })) {
                    if (map["phone"] != null) {
                        uPhoneEt.setText(map["phone"])
                    } else if (!TextUtils.isEmpty(uphone)) {
                        uPhoneEt.setText(uphone)
                    }
                }
            }

            // Runs when autofill ends, with or without an error. It applies the saved or login
            // values to any field still blank, which covers the case where onData delivered
            // nothing.
            override fun onFinished(throwable: Throwable?, autoCompleted: String?) {
                if (TextUtils.isEmpty(nameEt.text.toString().trim { it <= ' ' }) && !TextUtils.isEmpty(uname)) {
                    nameEt.setText(uname)
                }
                if (TextUtils.isEmpty(uPhoneEt.text.toString().trim { it <= ' ' }) && !TextUtils.isEmpty(uphone)) {
                    uPhoneEt.setText(uphone)
                }
            }
        })
        autoFillHelper.start("askprice")

        carlistBtn.setBackgroundResource(R.drawable.bj_selector_shape_list_item_white)
        arrow.visibility = View.VISIBLE
        // The car picker opens only once a response has supplied a car with a series; before that
        // a click only records the event.
        carlistBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                EventTracker.track(this@AskFloorDialogActivity, "", "")
                if (mCarTypeModel == null || mCarTypeModel!!.serial == null) {
                    return
                }
                SelectCarTypeActivity.enter(this@AskFloorDialogActivity, mCarTypeModel?.serial, "0")
            }
        })

        cityNameTv.setText(cityName)

        // On focus, the label and text grow to 17sp, the divider turns red, and the name field
        // also enlarges the gender selector; losing focus restores 14sp and the normal divider.
        // The phone field below behaves the same way, including its warning text.
        nameEt.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    // 获取焦点
                    EventTracker.track(this@AskFloorDialogActivity, "", "")
                    showKeyBoard(nameEt)
                    mwView.setBigTypeView(true)
                    tvName.textSize = 17f
                    nameEt.textSize = 17f
                    nameDivider.setBackgroundResource(R.color.bj_red)
                } else {
                    mwView.setBigTypeView(false)
                    tvName.textSize = 14f
                    nameEt.textSize = 14f
                    nameDivider.setBackgroundResource(R.color.bj_divider)
                }
            }
        }
        uPhoneEt.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    // 获取焦点
                    EventTracker.track(this@AskFloorDialogActivity, "", "")
                    showKeyBoard(uPhoneEt)
                    tvPhone.textSize = 17f
                    uPhoneEt.textSize = 17f
                    warnTip.textSize = 17f
                    phoneDivider.setBackgroundResource(R.color.bj_red)
                } else {
                    tvPhone.textSize = 14f
                    uPhoneEt.textSize = 14f
                    warnTip.textSize = 14f
                    phoneDivider.setBackgroundResource(R.color.bj_divider)
                }
            }
        }
        uPhoneEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Typing into the phone field undoes what startShakeByViewAnim did: the warning is
            // hidden and the hint it cleared is restored.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    if (warnTip.visibility == View.VISIBLE) {
                        warnTip.visibility = View.GONE
                    }
                    uPhoneEt.setHint("输入您的手机号码")
                }
            }
        })
        // The chosen value is kept in sex and sent with the order.
        mwView.setSexListener(object : ManOrWomenSelectView.SexListener {
            override fun onSexListener(sexArg: Int) {
                this@AskFloorDialogActivity.sex = sexArg
                if (sexArg == 1) {
                    EventTracker.track(this@AskFloorDialogActivity, "", "")
                } else {
                    EventTracker.track(this@AskFloorDialogActivity, "", "")
                }
            }
        })
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        askFloorViewModel.requestAskFloor(carId, cityId)
        // Each response, including those triggered by a city or car change, replaces mainModel and
        // mCarTypeModel, recomputes the preselection count and redraws the header.
        askFloorViewModel.askFloorDataLiveData.observe(this, object : Observer<AskFloorData> {
            override fun onChanged(askPriceResponse: AskFloorData?) {
                mainModel = askPriceResponse
                // 主车型
                mCarTypeModel = mainModel?.data?.details
                if (mainModel?.data?.config != null && mainModel?.data?.config?.dealer != null) {
                    val dealerConfig = mainModel?.data?.config?.dealer
                    if (dealerConfig != null) {
                        // The server's value overrides the count read from online config in
                        // onCreate.
                        randomDealerCount = dealerConfig.android
                    }
                }
                // 经销商
                val dealerList = mainModel?.data?.list
                if (dealerList != null) {
                    // Caps the preselection at the list size: with a configured count of 3 and a
                    // list of 2 dealers the count becomes 2. A missing list sets it to 0 and marks
                    // nothing.
                    if (dealerList.size <= randomDealerCount) {
                        randomDealerCount = dealerList.size
                    }
                    markSelectedDealers(dealerList)
                } else {
                    randomDealerCount = 0
                }
                // 低息贷
                if (mainModel?.data != null && mainModel?.data?.loanInfo != null) {
                    // The loan row is made visible only when the response carries loanInfo, and
                    // its subtitle is parsed as HTML.
                    loanView.visibility = View.VISIBLE
                    val info = mainModel?.data?.loanInfo
                    loanTitle.text = info!!.title
                    loanSubTitle.text = Html.fromHtml(info.subTitle)
                }
                // 头部信息
                updateHeadViews(mCarTypeModel)
            }
        })
        // A null result dismisses the loading dialog and shows a toast. Otherwise code 1 counts as
        // success, and any other code shows and tracks the server message when there is one.
        askFloorViewModel.submitLiveData.observe(this, object : Observer<SubmitOrderResult?> {
            override fun onChanged(askPriceResult: SubmitOrderResult?) {
                if (askPriceResult != null) {
                    dismissLoadingDialog()

                    if (askPriceResult.code == 1) {
                        // Success is posted on EventBus before navigation. The result screen opens
                        // only when the result carries data; otherwise this sheet stays open.
                        EventBus.getDefault().post(CarSelectedAction(true, 1))
                        if (askPriceResult.data != null) {
                            val data = askPriceResult.data
                            var state = ""
                            var actionTitle = ""
                            var actionH5Url = ""
                            // Without an iframe block, the state, title and link are passed on as
                            // empty strings.
                            val iframe = data?.iframe
                            if (iframe != null) {
                                actionH5Url = iframe.src
                                state = iframe.state
                                actionTitle = iframe.title
                            }
                            afterResult(state, actionTitle, actionH5Url, data!!.from_tips, data.jump_type, data.content)
                        }
                    } else {
                        if (!TextUtils.isEmpty(askPriceResult.msg)) {
                            ToastUtils2.show(mContext, askPriceResult.msg)
                            EventTracker.track(this@AskFloorDialogActivity, "", askPriceResult.msg + "")
                        }
                    }
                } else {
                    dismissLoadingDialog()
                    ToastUtils2.show(mContext, "")
                }
            }
        })
    }

    private fun afterResult(
        state: String, title: String, h5Link: String?, msg: String?, jumpType: String?,
        content: String?
    ) {
        // Missing series data gives an empty picture URL and an empty name rather than null, and
        // the alias is used only when it is non-empty.
        val carIconUrl = if (mCarTypeModel?.serial != null) mCarTypeModel?.serial?.picture else ""
        val carName = if (mCarTypeModel != null && mCarTypeModel?.serial != null && !TextUtils.isEmpty(
                mCarTypeModel?.serial?.aliasName
            )
        ) mCarTypeModel?.serial?.aliasName else ""
        // Opens the result screen with this form's car id, city and result fields, plus the car
        // name and picture worked out above.
        BaojiaContainerActivity.enterToAskPriceForResultToLoan(
            this,
            1,
            carId,
            null,
            cityId,
            cityName,
            null,
            null,
            null,
            null,
            null,
            state,
            title,
            h5Link,
            msg,
            jumpType,
            carName,
            carIconUrl,
            content
        )
        // Finishing here also runs the saving in finish, so the submitted name, phone and city
        // become the defaults for the next form.
        finish()
    }

    /**
     * 经销商标签：前 randomDealerCount 家默认选中
     */
    private fun markSelectedDealers(allDealers: List<YiCheDealerList>) {
        // Marks the first randomDealerCount entries as selected, in list order, and leaves later
        // entries as they are. With 5 dealers and a count of 3, indices 0 to 2 are set.
        var i = 0
        val dealerCount = allDealers.size
        while (i < dealerCount) {
            val dealer = allDealers[i]
            if (i < randomDealerCount) {
                dealer.isSelectAskPrice = true
            }
            i++
        }
    }

    override fun onClick(v: View) {
        // Views are matched by identity, so each branch handles only the view it names.
        if (v === cityLayout) {
            val intent = Intent(mContext, CityListYiCheActivity::class.java)
            // The picked city comes back through onActivityResult under CITY_CHANGE_REQUESTCODE.
            startActivityForResult(intent, CITY_CHANGE_REQUESTCODE)
        } else if (v === askPriceMidBtn) {
            // 提交
            EventTracker.track(this, "", "")
            submitOrder()
        } else if (v === loanItem || v === scView) {
            // 购车意向选取
            scView.isChecked = !scView.isChecked
            if (scView.isChecked) {
                EventTracker.track(this, "", "购车意向打开")
                if (!TextUtils.isEmpty(mainModel?.data?.tinyquestion?.discount_info)) {
                    loanTextSubTitle.visibility = View.VISIBLE
                } else {
                    loanTextSubTitle.visibility = View.GONE
                }
            } else {
                loanTextSubTitle.visibility = View.GONE
            }
        } else if (v === loanView) {
            // submitData reads this switch's state for loan_open_status.
            scLoan.isChecked = !scLoan.isChecked
            if (scLoan.isChecked) {
                EventTracker.track(v.context, "", "")
                Toast.makeText(v.context, "已为您选择低息贷款方案", Toast.LENGTH_SHORT).show()
            } else {
                EventTracker.track(v.context, "", "")
            }
        }
    }

    /**
     * 提交数据
     */
    private fun submitOrder(): Boolean {

        // Validation runs in order. An empty phone shakes the warning and stops. A name is
        // required only when the server sets name_required to "1". checkParams then builds
        // dealerIds. The Boolean result says whether the submit flow started, not whether the
        // order was sent, and onClick ignores it.
        if (TextUtils.isEmpty(uPhoneEt.getText())) {
            startShakeByViewAnim()
            return false
        }
        if (TextUtils.equals(mainModel?.data?.name_required, "1")) {
            if (TextUtils.isEmpty(nameEt.text)) {
                // 页面提示文字
                EventTracker.track(this@AskFloorDialogActivity, "", "")
                ToastUtils2.show(mContext, "请输入您的姓氏")
                return false
            }
        }
        // checkParams returns true in every case; the real work here is serializing the selected
        // dealers into dealerIds.
        if (!checkParams()) {
            return false
        }
        val enquiryMsg = mainModel?.data?.enquiry_msg
        // With a non-empty enquiry message the user must confirm it first. Cancelling only records
        // the event, so nothing is submitted.
        if (!(enquiryMsg == null || enquiryMsg.isEmpty())) {
            ConfirmDialog(this@AskFloorDialogActivity, "", mainModel?.data?.enquiry_msg,
                "<font color='#818181'>取消</font>",
                "<font color='#f82d2d'>确定</font>", object : ConfirmDialog.Listener {
                    override fun cancel() {
                        EventTracker.track(this@AskFloorDialogActivity, "", "")
                    }

                    override fun onConfirm() {
                        EventTracker.track(this@AskFloorDialogActivity, "", "")
                        checkPrivacyForSubmit()
                    }
                }).show()
        } else {
            checkPrivacyForSubmit()
        }

        return true
    }

    private fun submitData() {
        // Shows the loading dialog that the submit observer dismisses. This is the only place that
        // calls the view model's submit, and it is reached only through the privacy step.
        showLoadingDialog()
        val params = NotNullableMap<String, String>()
        params.put("flag", "1")
        // Car, city and contact values are read from current state at send time, so a city or car
        // changed while the sheet is open is what gets sent.
        params.put("carid", carId)
        params.put("carname", mCarTypeModel?.car_name)
        params.put("locationid", cityId)
        params.put("location", cityName)
        params.put("name", nameEt.text.toString())
        params.put("mobile", uPhoneEt.text.toString())
        params.put("dealerids", dealerIds)
        params.put("ordertypeid", 1.toString())
        params.put("tooltype", "carprice")
        params.put("", sex.toString() + "")
        // is_near_buy mirrors the purchase-intent switch as "1" or "0".
        params.put("is_near_buy", if (scView.isChecked()) "1" else "0")
        params.put("loan_open_status", if (scLoan.isChecked()) "" else "0")
        params.put("from_tag_id", "2")
        askFloorViewModel.submitOrder(params)
    }

    /**
     * 经销商列表
     */
    private fun checkParams(): Boolean {
        // Converts the raw dealer list, keeps the entries whose DealerModel is checked, and stores
        // them as a JSON array. When the list is null, dealerIds keeps its previous value.
        val selectedDealerList = ArrayList<DealerSelection>()
        val dealerList = getDealerModelList(mainModel?.data?.list)
        //经销商
        if (dealerList != null) {
            for (i in dealerList.indices) {
                val dealerModel = dealerList.get(i)
                if (dealerModel.isChecked) {
                    selectedDealerList.add(DealerSelection(dealerModel))
                }
            }
            dealerIds = GsonHolder.getGson().toJson(selectedDealerList)
        }

        return true
    }

    private fun getDealerModelList(dealerList: List<YiCheDealerList>?): List<DealerModel>? {
        // Returns null for a missing list so checkParams can skip the rebuild; otherwise it
        // returns the models in the same order.
        if (dealerList == null) {
            return null
        }

        val ret = ArrayList<DealerModel>()
        var model: DealerModel
        for (item in dealerList) {
            try {
                // Any exception drops that dealer silently. carId and cityId must parse as a Long
                // and an Int. If either is null or non-numeric, every item throws, the result is
                // empty and dealerIds becomes "[]".
                model = item.getDealerModel()
                model.carID = java.lang.Long.valueOf(carId)
                model.cityID = Integer.valueOf(cityId)
                ret.add(model)
            } catch (e: Exception) {

            }

        }
        return ret
    }

    private fun startShakeByViewAnim() {
        // Focuses the phone field and shows the keyboard, then clears the hint so the visible
        // warning stands alone.
        uPhoneEt.setFocusableInTouchMode(true)
        uPhoneEt.setFocusable(true)
        uPhoneEt.requestFocus()
        uPhoneEt.hint = null
        showKeyBoard(uPhoneEt)
        warnTip.visibility = View.VISIBLE
        // Slides the warning from 30 pixels right back into place over 800 ms. The second
        // interpolator assignment replaces the first, so the bounce curve is the one that runs.
        val translateAnimation = TranslateAnimation(30F, 0f, 0f, 0f)
        translateAnimation.interpolator = OvershootInterpolator()
        translateAnimation.duration = 800
        translateAnimation.interpolator = BounceInterpolator()
        warnTip.startAnimation(translateAnimation)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 选择城市之后
        if (resultCode == Activity.RESULT_OK && CITY_CHANGE_REQUESTCODE == requestCode && data != null) {
            // Reloads only after a successful return from the city picker with both extras
            // non-empty and a different city id; picking the same city changes nothing.
            val newCityId = data.getStringExtra("tag_city_id")
            val newCityName = data.getStringExtra("tag_city_name")
            if (!TextUtils.isEmpty(newCityId)) {
                if (!TextUtils.isEmpty(newCityName)) {
                    if (newCityId != cityId) {
                        cityNameTv.text = newCityName
                        cityId = newCityId
                        cityName = newCityName
                        askFloorViewModel.requestAskFloor(carId, newCityId)
                        // Sets the shared BaojiaConfig.needRefresh flag, as the car-change handler
                        // also does.
                        BaojiaConfig.needRefresh = true
                    }
                }
            }
        }
        // super is called after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe
    fun onEventCarSelected(event: CarSelectedEvent) {
        // Ignores empty ids and the car already shown. Otherwise it reloads for the new car in the
        // current city, and the response observer redraws the header.
        val selectedCarId = event.carId
        if (TextUtils.isEmpty(selectedCarId)) {
            return
        }
        if (selectedCarId == carId) {
            return
        }
        carId = selectedCarId
        // 查询车型
        askFloorViewModel.requestAskFloor(carId, cityId)
        BaojiaConfig.needRefresh = true
    }

    override fun onResume() {
        super.onResume()
        // Redraws the header from the last response when the sheet returns to the foreground.
        // Before the first response mCarTypeModel is null and nothing happens. This also rewrites
        // the dealer label set by onEventDealer.
        updateHeadViews(mCarTypeModel)
    }

    @Subscribe
    @SuppressLint("")
    fun onEventDealer(event: EventNormalInfo) {
        // 选择经销商操作

        if (TextUtils.equals(event.type, "ask_floor_dealer")) {
            // Recounts the isSelectAskPrice flags on the list held in mainModel, so
            // randomDealerCount becomes the current selected count; with 4 of 6 dealers flagged,
            // the label shows 4.
            randomDealerCount = 0
            val list = mainModel?.data?.list
            if (list != null) {
                for (listItem in list) {
                    if (listItem.isSelectAskPrice) {
                        randomDealerCount++
                    }
                }
            }
            tvDealer.text = "经销商  已选择" + randomDealerCount + ""
        }
    }

    // 车型
    private lateinit var introText: TextView
    private lateinit var carlistBtn: View
    private lateinit var arrow: View
    private lateinit var cityLayout: LinearLayout
    // 表头
    private lateinit var descTv: TextView
    private lateinit var llDealer: LinearLayout
    private lateinit var tvDealer: TextView
    // 表单信息
    private lateinit var mwView: ManOrWomenSelectView
    private lateinit var nameEt: EditText
    private lateinit var tvName: TextView
    private lateinit var nameDivider: View

    private lateinit var tvPhone: TextView
    private lateinit var phoneDivider: View
    private lateinit var warnTip: TextView

    /**
     * Latest response from the view model; it is null until the first one arrives, so every read
     * goes through safe calls.
     */
    private var mainModel: AskFloorData? = null

    /**
     * Gender code sent with the order; it stays 1 until the selector reports a choice.
     */
    private var sex = 1

    companion object {
        const val EXTRA_CITYID = "extra_cityid"
        const val EXTRA_CITYNAME = "extra_cityname"
        const val EXTRA_CARID = "extra_carid"
        /**
         * Request code matched in onActivityResult for the city picker.
         */
        const val CITY_CHANGE_REQUESTCODE = 10000
        /**
         * Opens the form with car and city preset; a non-empty city pair here overrides the saved
         * and current-city fallbacks in initView.
         */
        fun enterActivity(context: Context, carId: String, cityId: String, cityName: String) {
            val intent = Intent(context, AskFloorDialogActivity::class.java)
            intent.putExtra(EXTRA_CITYID, cityId)
            intent.putExtra(EXTRA_CITYNAME, cityName)
            intent.putExtra(EXTRA_CARID, carId)
            context.startActivity(intent)
        }

        /**
         * Car-only entry, callable from Java as a static method; the city then comes from the
         * saved pair or BaojiaConfig.currentCity.
         */
        @JvmStatic
        fun enterActivity(context: Context, carId: String) {
            val intent = Intent(context, AskFloorDialogActivity::class.java)
            intent.putExtra(EXTRA_CARID, carId)
            context.startActivity(intent)
        }
    }

    @SuppressLint("")
    private fun updateHeadViews(carTypeModel: Car?) {
        // Returns early until a car has been loaded.
        if (carTypeModel == null) {
            return
        }
        val carSerial = carTypeModel.serial
        if (carSerial != null) {
            val picture = carSerial.picture
            glideRequest.load(picture).into(carImgIv)
        }
        if (carSerial != null && !TextUtils.isEmpty(carSerial.aliasName)) {
            carNameTv.text = carSerial.aliasName
        } else {
            // Hides the name view when the series or its alias is missing.
            carNameTv.visibility = View.GONE
        }
        val attr = carTypeModel.market_attribute

        if (attr != null) {
            // The description joins the model year from market_attribute with the car name when
            // the attribute is present.
            descTv.text = attr.year + "" + carTypeModel.car_name
        } else {
            descTv.text = carTypeModel.car_name
        }

        // 经销商展示
        val dealerList = mainModel?.data?.list
        // Submitting is enabled only when the response has at least one dealer. An empty or
        // missing list disables the submit button and asks the user to pick another car.
        if (dealerList?.isEmpty() == false) {
            tvDealer.setTextColor(Color.parseColor(""))
            askPriceMidBtn.isEnabled = true
            tvDealer.text = "" + randomDealerCount + ""
        } else {
            tvDealer.setTextColor(Color.parseColor(""))
            askPriceMidBtn.isEnabled = false
            tvDealer.text = "暂无经销商，请选择其他车型"
        }
        // The dealer row opens the dealer list when there are dealers. Otherwise it sends the user
        // to the car picker for the same series, and does nothing if no series is known.
        llDealer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                EventTracker.track(this@AskFloorDialogActivity, "", "")
                if (!mainModel?.data?.list.isNullOrEmpty()) {
                    DealerListActivity.enterActivity(view.context)
                } else {
                    if (mCarTypeModel == null || mCarTypeModel!!.serial == null) {
                        return
                    }
                    SelectCarTypeActivity.enter(this@AskFloorDialogActivity, mCarTypeModel?.serial, "0")
                }
            }
        })
        // 低息贷信息
        val isShowTinyQuestion = mainModel?.data?.is_show_tinyquestion
        // The purchase-intent row shows only when is_show_tinyquestion is "1"; its question and
        // discount text are set either way.
        if (TextUtils.equals(isShowTinyQuestion, "1")) {
            loanItem.visibility = View.VISIBLE
        } else {
            loanItem.visibility = View.GONE
        }
        // 低息贷问题
        loanTextTitle.text = mainModel?.data?.tinyquestion?.question
        // 低息贷优惠描述
        loanTextSubTitle.text = mainModel?.data?.tinyquestion?.discount_info
    }

    //------------------------start privacy

    private fun checkPrivacyForSubmit() {
        // Privacy.isAgreed is checked with the trimmed phone number; when it reports agreement,
        // the order is sent at once without a network call.
        val text = uPhoneEt.text.toString().trim()
        if (Privacy.isAgreed(text)) {
            submitData()
            return
        }
        // Fetches the agreement text. A body with both a title and content shows the dialog, and a
        // body missing either submits directly. A null body or a failed call leaves the form as it
        // is, with no submission.
        val api = CLData.create(ApiBaojia::class.java);
        val call = api.getPrivacyAgreement()
        call.enqueue(object : Callback<ApiResponse<ProtocolInfo>> {
            override fun onResponse(
                call: Call<ApiResponse<ProtocolInfo>>,
                response: Response<ApiResponse<ProtocolInfo>>
            ) {
                // Callbacks can arrive after the activity is gone, so they return without touching
                // views or submitting.
                if (ActivityUtils.isActivityDestroyed(this@AskFloorDialogActivity)) {
                    return
                }
                val body = response.body()
                if (body != null) {
                    val data = body.data
                    if (data != null && !TextUtils.isEmpty(data.title) && !TextUtils.isEmpty(
                            data.content
                        )
                    ) {
                        this@AskFloorDialogActivity.showProtocolDialog(data)
                    } else {
                        submitData()
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse<ProtocolInfo>>, e: Throwable) {
                if (ActivityUtils.isActivityDestroyed(this@AskFloorDialogActivity)) {
                    return
                }
            }
        })
    }

    private fun showProtocolDialog(model: ProtocolInfo) {
        // Passes the agreement title and content under the keys the library dialog reads.
        val bundle = Bundle()
        bundle.putString("protocol_title", model.title)
        bundle.putString("protocol_content_text", model.content)
        CLPrivacyAgreementDialog.show(
            this@AskFloorDialogActivity,
            bundle, object : DialogInterface.OnClickListener {
                // Agreeing passes the same trimmed phone to Privacy.setAgreed that
                // checkPrivacyForSubmit checks, then sends the order. Declining only records the
                // event.
                override fun onClick(dialog: DialogInterface, which: Int) {
                    val phone = uPhoneEt.text.toString()
                    Privacy.setAgreed(phone.trim())
                    submitData()
                    EventTracker.track(this@AskFloorDialogActivity,
                        "",
                        "报价大全隐私协议-同意")
                }
            }, object : DialogInterface.OnClickListener {

                override fun onClick(dialog: DialogInterface, which: Int) {
                    EventTracker.track(this@AskFloorDialogActivity,
                        "",
                        "报价大全隐私协议-不同意")
                }

            })
    }

    //-------------------------end privacy
}
