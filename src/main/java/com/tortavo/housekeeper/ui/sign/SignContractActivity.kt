/*
 * Builds the terms of a rental contract on one screen and then passes them to SignPreviewActivity.
 * The user picks a start date, an end date or a finance product, a pay way and a promotion, and
 * attaches contract photos. All choices collect in contractInfo. The start-date picker replaces it
 * outright, while the end-date picker and the finance opt-out rebuild it and keep a few fields. A
 * finance SKU, pay way or promotion choice calls requestContractPrice, which fills the price
 * fields. updateNextButton then enables the next step only once dates, months and a priced deposit
 * and rental exist.
 */
package com.tortavo.housekeeper.ui.sign

import android.content.Intent
import android.os.Bundle
import com.tortavo.framework.BaseActivity
import com.tortavo.framework.util.ToastUtils
import com.tortavo.framework.view.picker.DateTimePicker
import com.tortavo.framework.view.picker.LinkagePicker
import com.tortavo.framework.view.picker.OnItemPickListener
import com.tortavo.framework.view.picker.OnLinkagePickListener
import com.tortavo.housekeeper.api.enqueueWithCallbacks
import com.tortavo.housekeeper.api.getNetService
import com.tortavo.housekeeper.manager.ImageUploader
import com.tortavo.housekeeper.manager.UploadCallback
import com.tortavo.housekeeper.model.FinanceData
import com.tortavo.housekeeper.model.params.ContractPrice
import com.tortavo.housekeeper.model.params.ContractPriceParams
import com.tortavo.housekeeper.model.params.FinanceListParams
import com.tortavo.housekeeper.model.params.SignContractInfo
import com.tortavo.housekeeper.model.params.SignInfo
import com.braratro.framework.util.DateFormatter
import com.braratro.framework.util.UiHelper
import com.braratro.housekeeper.R
import kotlinx.android.synthetic.main.activity_sign_contract.*
import java.util.Calendar

/**
 * The click handlers enforce an order of start date, then end date or finance, then pay way, then
 * promotion, by checking which contractInfo fields are still zero.
 */
class SignContractActivity : BaseActivity() {
    /**
     * Read from the "common_key" extra and dereferenced with !! when pricing, loading pay ways or
     * promotions, and uploading, so those paths throw if the extra was absent.
     */
    private var signInfo: SignInfo? = null
    /**
     * Replaced rather than cleared when earlier choices change, so stale pay way, promotion and
     * price values are dropped by starting from a fresh SignContractInfo.
     */
    private var contractInfo = SignContractInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_contract)
        loadSignInfo()
        setupViews()
    }

    /**
     * Lists finance products valid from the chosen start time. On failure the finance row shows
     * the retry text. On success the picker opens only when the list is non-empty; products
     * without SKUs are filtered later, so a list of only SKU-less products still opens a picker
     * with just the opt-out.
     */
    private fun fetchFinanceData() {
        showDefaultDialog()
        getNetService().listFinance(FinanceListParams(contractInfo.start_time)).enqueueWithCallbacks({
            dismissDialog()
            ToastUtils.showShort(it?.msg)
            view_finance.setData("请点击重试")
        }, {
            dismissDialog()
            if (it.data.isNotEmpty()) {
                showFinancePicker(it.data)
            } else {
                view_finance.setData("暂无金融产品")
            }
        })
    }

    private fun loadSignInfo() {
        signInfo = intent.getParcelableExtra("common_key")
    }

    private fun setupViews() {
        top_bar.setTitleText("签约")
        top_bar.getBackView().setOnClickListener { onBackPressed() }

        view_rent_date.setOnClickListener {
            UiHelper.instance.showDatePicker("起租日期", this, object : DateTimePicker.OnDateTimeSelectListener {
                override fun onDateTimeSelected(year: String, month: String, day: String, hour: String, minute: String) {
                    val calendar = Calendar.getInstance()
                    // Calendar months are zero-based, so a picked month "3" is stored as 2; the
                    // hour and minute keep the current time because only year, month and day are
                    // set.
                    calendar.set(year.toInt(), month.toInt() - 1, day.toInt())
                    // A new start date invalidates every later choice, including any finance
                    // product, so the whole contract restarts.
                    contractInfo = SignContractInfo()
                    clearSummaryViews()
                    // Stored as epoch seconds, the unit sent to every request; 0 means unset,
                    // which the other click handlers test for.
                    contractInfo.start_time = calendar.timeInMillis / 1000
                    view_rent_date.setData("%s-%s-%s".format(year, month, day))
                    updateNextButton()
                }
            })
        }

        view_surrender_date.setOnClickListener {
            // A chosen finance SKU dictates end_time, so the end date cannot be edited while
            // hasFinance is true.
            if (contractInfo.start_time == 0L) {
                ToastUtils.showShort("请先选择起租日期")
            } else if (contractInfo.hasFinance) {
                ToastUtils.showShort("使用金产品无法修改退租日期")
            } else {
                UiHelper.instance.showDatePicker("退租日期", this, object : DateTimePicker.OnDateTimeSelectListener {
                    override fun onDateTimeSelected(year: String, month: String, day: String, hour: String, minute: String) {
                        // Pay way, promotion and prices were worked out for the old period: only
                        // the start date and the finance opt-out (a product bars this picker) stay.
                        val old = contractInfo
                        contractInfo = SignContractInfo()
                        contractInfo.start_time = old.start_time
                        contractInfo.finance_id = old.finance_id
                        contractInfo.finance_name = old.finance_name
                        clearSummaryViews()
                        // clearSummaryViews blanked the finance row, so the kept finance name is
                        // written back.
                        view_finance.setData(old.finance_name ?: "")
                        view_surrender_date.setData("%s-%s-%s".format(year, month, day))
                        val calendar = Calendar.getInstance()
                        calendar.set(year.toInt(), month.toInt() - 1, day.toInt())
                        contractInfo.end_time = calendar.timeInMillis / 1000
                        updateNextButton()
                    }
                })
            }
        }

        view_pay_way.setOnClickListener {
            // Pay way options depend on both dates; with finance, the SKU already fixed deposit
            // and payment months.
            if (contractInfo.start_time <= 0) {
                ToastUtils.showShort("请先选择起租日期")
            } else if (contractInfo.end_time <= 0) {
                ToastUtils.showShort("请先选择退租日期")
            } else if (contractInfo.hasFinance) {
                ToastUtils.showShort("使用金融产无法修改付款方式")
            } else {
                loadPayWayOptions()
            }
        }

        view_activity.setOnClickListener {
            if (contractInfo.start_time <= 0) {
                ToastUtils.showShort("请先选择起租日期")
            } else if (contractInfo.end_time <= 0) {
                ToastUtils.showShort("请先选择退租日期")
            } else if (contractInfo.deposit_month <= 0 && contractInfo.payment_month <= 0) {
                ToastUtils.showShort("请先选择付款方式")
            } else {
                loadPromotionOptions()
            }
        }

        view_finance.setOnClickListener {
            if (contractInfo.start_time == 0L) {
                ToastUtils.showShort("请先选择起租日期")
            } else {
                fetchFinanceData()
            }
        }

        btn_next.setOnClickListener {
            // The button is enabled by updateNextButton; this uploads the photos and opens the
            // preview.
            uploadAndPreview()
        }

        // Starts with no pictures; every setPics call here passes true.
        contract_pics.setPics(mutableListOf(), true)
    }

    /**
     * Uploads the images held by contract_pics. On success the returned URLs replace the shown
     * images and are stored, the trimmed memo is saved, and contractInfo is attached to signInfo,
     * which goes to SignPreviewActivity under the same "common_key" extra. dismissDialog runs
     * before the isDestroyed check, and the check keeps the views from being touched after the
     * activity ends.
     */
    private fun uploadAndPreview() {
        showDialog("上传中...")
        ImageUploader(contract_pics.getImageList(), object : UploadCallback {
            override fun onSuccess(urls: List<String>) {
                dismissDialog()
                if (!isDestroyed) {
                    contract_pics.setPics(urls, true)
                    contractInfo.contract_imgs = urls
                    contractInfo.mark = tv_mark.text.toString().trim()
                    signInfo!!.contractInfo = contractInfo
                    Intent(this@SignContractActivity,SignPreviewActivity::class.java).apply {
                        putExtra("common_key", signInfo)
                        startActivity(this)
                    }
                }
            }

            // Redisplays the list the uploader returns so the user can press next again to retry.
            override fun onFailure(imgs: List<String>) {
                dismissDialog()
                if (!isDestroyed) {
                    ToastUtils.showShort("上传图片失败请重试！")
                    contract_pics.setPics(imgs, true)
                }
            }
        }).upload()
    }

    /**
     * Builds parallel lists for a two-column picker: first-column labels and, for each label, its
     * month options, both starting with the opt-out entry. Products without SKUs are skipped, so
     * first index i maps to financeCopy[i - 1]. Example: A with 2 SKUs, B with none, C with 1
     * gives labels [opt-out, A, C] and financeCopy [A, C]; picking index 2 selects C.
     */
    private fun showFinancePicker(financeList: List<FinanceData>) {
        val financeCopy = mutableListOf<FinanceData>()
        val pickerLabels = mutableListOf<String>().apply {
            add("不使用")
        }
        val optionMonths = mutableListOf<List<String>>()
        optionMonths.apply {
            add(listOf("不使用"))
        }

        for (item in financeList) {
            if (!item.finance_skus.isNullOrEmpty()) {
                val skuOptions = mutableListOf<String>()
                for (sku in item.finance_skus!!) {
                    skuOptions.add("${sku.finance_months}期")
                }
                pickerLabels.add(item.finance_name)
                optionMonths.add(skuOptions)
                financeCopy.add(item)
            }
        }

        // A null third list makes this a two-level picker.
        val dataProvider = LinkagePicker.ListDataProvider(pickerLabels, optionMonths, null)
        val picker = LinkagePicker(this, dataProvider)
        picker.setOnPickListener(object : OnLinkagePickListener<Any?> {
            override fun onLinkagePicked(first: Any?, second: Any?, third: Any?) {
                val index = picker.getSelectedFirstIndex()
                val skuIndex = picker.getSelectedSecondIndex()
                // index 0 is the "不使用" entry, the others map onto financeCopy shifted by one
                if (index <= 0) {
                    // Opting out keeps only the start time; the end date is cleared as well and
                    // must be picked again.
                    val startTime = contractInfo.start_time
                    contractInfo = SignContractInfo()
                    contractInfo.start_time = startTime
                    clearSummaryViews()
                    // The opt-out label itself is stored as finance_name, and the end-date picker
                    // carries it forward.
                    contractInfo.finance_name = first as String
                    contractInfo.payment_month = 0
                    contractInfo.deposit_month = 0
                    contractInfo.finance_discount = 0.0
                    contractInfo.finance_start_time = 0
                    contractInfo.finance_end_time = 0
                    contractInfo.finance_month = 0
                    contractInfo.hasFinance = false
                    // 0 satisfies the finance_id >= 0 condition in updateNextButton.
                    contractInfo.finance_id = 0
                    view_finance.setData(first)
                    ll_finance_info.visibility = android.view.View.GONE
                    updateNextButton()
                } else {
                    // The SKU path patches the existing contractInfo instead of rebuilding it, so
                    // a promotion amount picked earlier still feeds the price request.
                    contractInfo.hasFinance = true
                    val financeIndex = index - 1
                    val selectedFinance = financeCopy[financeIndex]
                    // skuIndex indexes finance_skus directly because skuOptions was built in the
                    // same order.
                    val sku = selectedFinance.finance_skus!![skuIndex]
                    val months = "${sku.finance_months}期"
                    // SKU times are epoch seconds; times(1000) converts them to the milliseconds
                    // the formatter takes.
                    tv_finance_start.text = DateFormatter.instance.formatDate(sku.start_time.times(1000))
                    tv_finance_end.text = DateFormatter.instance.formatDate(sku.end_time.times(1000))
                    tv_finance_count.text = months
                    // Avoids a doubled suffix when the product name already contains the month
                    // label, e.g. "12期".
                    if (selectedFinance.finance_name.contains(months)) {
                        view_finance.setData(selectedFinance.finance_name)
                    } else {
                        view_finance.setData("${selectedFinance.finance_name}$months")
                    }
                    view_surrender_date.setData(DateFormatter.instance.formatDate(sku.end_time.times(1000)))
                    view_pay_way.setData("押%s付%s".format(sku.deposit_month, sku.payment_month))
                    contractInfo.pay_way_desc = "押%s付%s".format(sku.deposit_month, sku.payment_month)
                    contractInfo.finance_name = selectedFinance.finance_name
                    contractInfo.payment_month = sku.payment_month
                    contractInfo.deposit_month = sku.deposit_month
                    contractInfo.finance_discount = sku.rental_discount
                    contractInfo.finance_month = sku.finance_months
                    contractInfo.finance_start_time = sku.start_time
                    contractInfo.finance_end_time = sku.end_time
                    // The contract period ends with the finance term, which is why the end-date
                    // picker is barred while hasFinance is true.
                    contractInfo.end_time = sku.end_time
                    contractInfo.finance_id = selectedFinance.finance_id
                    ll_finance_info.visibility = android.view.View.VISIBLE
                    // On this path the next button is re-evaluated only in the price callback.
                    requestContractPrice()
                }
            }
        })
        picker.setup()
        picker.show()
    }

    /**
     * Sends the current terms plus the account and house from signInfo, including finance_discount
     * and promotion_amount, so both lower the computed rent. A failure only shows a toast, and
     * previously stored price fields stay as they were.
     */
    private fun requestContractPrice() {
        val priceParams = ContractPriceParams()
        priceParams.account_id = signInfo!!.accountInfo.account_id
        priceParams.house_code = signInfo!!.roomInfo.house_code
        priceParams.deposit_month = contractInfo.deposit_month
        priceParams.payment_month = contractInfo.payment_month
        priceParams.start_date = contractInfo.start_time
        priceParams.end_date = contractInfo.end_time
        priceParams.rental_discount = contractInfo.finance_discount
        priceParams.promotion_amount = contractInfo.promotion_amount
        getNetService().calculateContractPrice(priceParams).enqueueWithCallbacks({
            ToastUtils.showShort(it?.msg)
        }, {
            applyPriceData(it)
            updateNextButton()
        })
    }

    /**
     * Copies six amounts into contractInfo: booking_amount is stored as down_payment_sustain and
     * show_deposit as deposit. deposit and rental become positive only here, so the next button
     * stays disabled until a price request has succeeded.
     */
    private fun applyPriceData(priceResult: ContractPrice) {
        val priceData = priceResult.data
        contractInfo.service_fee = priceData.service_fee
        contractInfo.rental = priceData.rental
        contractInfo.discount_rental = priceData.discount_rental
        contractInfo.down_payment_sustain = priceData.booking_amount
        contractInfo.deposit = priceData.show_deposit
        contractInfo.net_fee = priceData.net_fee

        view_service.setData("¥${priceData.service_fee}/月")
        view_rental.setData("¥${priceData.rental}/月")
        view_net.setData("¥${priceData.net_fee}/月")
        view_discount_rental.setData("¥${priceData.discount_rental}/月")
        view_deposit.setData("¥${priceData.show_deposit}")
        view_down_payment.setData("¥${priceData.booking_amount}")
    }

    /**
     * Fetches the pay-way options the house allows for the current period. An empty list shows the
     * retry text and the server message instead of a picker.
     */
    private fun loadPayWayOptions() {
        showDefaultDialog()
        val queryParams = mutableMapOf<String, String>()
        queryParams["house_code"] = signInfo!!.roomInfo.house_code
        // The dates go as epoch-second strings.
        queryParams["start_date"] = "" + contractInfo.start_time
        queryParams["end_date"] = "" + contractInfo.end_time
        getNetService().calcHousePrice(queryParams).enqueueWithCallbacks({
            dismissDialog()
            ToastUtils.showShort(it?.msg)
            view_pay_way.setData("请点击重试")
        }, {
            dismissDialog()
            val priceList = it.data
            val options = mutableListOf<String>()
            if (priceList.isEmpty()) {
                view_pay_way.setData("请点击重试")
                ToastUtils.showShort(it.message)
            } else {
                priceList.forEach { entry ->
                    options.add("押%s付%s".format(entry.deposit_month, entry.payment_month))
                }
                UiHelper.instance.showPickList("付款方式", this, object : OnItemPickListener<String> {
                    override fun onItemPicked(position: Int, desc: String) {
                        // position indexes it.data directly because options was built from it in
                        // the same order.
                        contractInfo.payment_month = it.data[position].payment_month
                        contractInfo.deposit_month = it.data[position].deposit_month
                        contractInfo.pay_way_desc = desc
                        // The price request is asynchronous, so the updateNextButton call below
                        // sees the old price values; the price callback calls it again.
                        requestContractPrice()
                        view_pay_way.setData(desc)
                        updateNextButton()
                    }
                }, options)
            }
        })
    }

    /**
     * Requires positive dates, months, deposit and rental, plus a non-negative finance_id.
     * Example: with dates and pay way chosen but the price not yet returned, deposit is still 0
     * and the button stays disabled.
     */
    private fun updateNextButton() {
        btn_next.isEnabled = contractInfo.start_time > 0
                && contractInfo.end_time > 0
                && contractInfo.payment_month > 0
                && contractInfo.deposit_month > 0
                && contractInfo.deposit > 0
                && contractInfo.rental > 0
                && contractInfo.finance_id >= 0
    }

    /**
     * Blanks every derived view, including the end date and finance rows, but leaves contractInfo
     * alone; callers reset the model and restore the values they keep.
     */
    private fun clearSummaryViews() {
        view_service.setData("")
        view_net.setData("")
        view_rental.setData("")
        view_discount_rental.setData("")
        view_deposit.setData("")
        view_down_payment.setData("")
        view_pay_way.setData("")
        view_activity.setData("")
        tv_finance_start.text = ""
        tv_finance_end.text = ""
        tv_finance_count.text = ""
        view_finance.setData("")
        view_surrender_date.setData("")
        ll_finance_info.visibility = android.view.View.GONE
    }
    /**
     * Loads promotions for the current house, account, period and months. With none available it
     * stores promotion_id -1 and amount 0 and reprices at once, so a previously applied amount is
     * removed. Otherwise the pick stores the chosen id and amount and reprices.
     */
    private fun loadPromotionOptions() {
        showDefaultDialog()
        val queryParam = mutableMapOf<String, String>()
        queryParam.apply {
            put("start_time","" + contractInfo.start_time)
            put("end_time","" + contractInfo.end_time)
            put("house_code",signInfo!!.roomInfo.house_code)
            put("deposit_month", "" + contractInfo.deposit_month)
            put("payment_month","" + contractInfo.payment_month)
            put("account_id","" + signInfo!!.accountInfo.account_id)
        }
        getNetService().getCouponSign(queryParam).enqueueWithCallbacks({
            dismissDialog()
            view_activity.setData("请点击重试")
            ToastUtils.showShort(it?.msg)
        }, {
            dismissDialog()
            if (it.data.isEmpty()) {
                view_activity.setData("暂无优惠活动")
                // The same display text is kept as activity_name so the model and the row agree.
                contractInfo.activity_name = "暂无优惠活动"
                contractInfo.promotion_id = -1
                contractInfo.promotion_amount = 0.0
                requestContractPrice()
            } else {
                val displayList = mutableListOf<String>()
                it.data.forEach { promo ->
                    displayList.add(promo.name)
                }
                UiHelper.instance.showPickList("选择优惠活动", this, object : OnItemPickListener<String> {
                    override fun onItemPicked(position: Int, desc: String) {
                        view_activity.setData(desc)
                        // position aligns with displayList, which was built from it.data in order.
                        contractInfo.promotion_id = it.data[position].id
                        contractInfo.promotion_amount = it.data[position].amount
                        contractInfo.activity_name = desc
                        requestContractPrice()
                    }
                }, displayList)
            }
        })
    }
}
