/*
 * Shows the details of one goods listing, looked up by an id passed in the launching intent's
 * extras. initView wraps the scroll view in a StatusManager and shows the loading state. initData
 * then requests the detail over HTTP. The callback switches to the empty view when the result is
 * null; otherwise it shows the content and fills every text view from the result.
 */
package com.zalralio.easyshipmentsdriver.ui.main.sourcehall

import androidx.core.widget.NestedScrollView
import com.banzhi.statusmanager.StatusManager
import com.banzhi.statusmanager.view.SimpleLoadingView
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView
import com.zalralio.ychbase.app.string
import kotlinx.android.synthetic.main.activity_source_goods_detail.*

class SourceGoodsDetailsActivity : BaseActivity() {
    // Nullable because it is built in initView, so the callback reaches it through safe calls; if
    // it is null, state changes are skipped.
    private var helper: StatusManager? = null
    override var layoutId: Int = R.layout.activity_source_goods_detail
    // Read lazily on first use; extras!! throws if the activity was started without extras, and
    // getLong yields 0 when the key is absent.
    private val goodsId: Long by lazy { intent.extras!!.getLong(GOODS_ID) }

    override fun initView() {
        helper = StatusManager.Builder(this)
            .setContentView(findViewById<NestedScrollView>(R.id.sl_info))
            .setLoadingView(SimpleLoadingView(this))
            .setEmptyView(EmptyDataView(this, "暂无货源详情"))
            .build();
        helper?.init(this);
        // The loading view stays up until the request callback calls showEmpty or showContent.
        helper?.showLoading();
    }

    override fun initData() {
        getDriverTruckGoodsDetail()
    }

    override fun initListener() {
        toolbar.setOnBackClickListener { finish() }
    }

    private fun getDriverTruckGoodsDetail() {
        // The lambda's it is the detail object, or null when no detail came back.
        HttpUtils.getDriverTruckGoodsDetail(RequestWithId(goodsId)) {
            if (it == null) {
                helper?.showEmpty()
                return@getDriverTruckGoodsDetail
            }
            helper?.showContent()
            // Fills the goods_number string template with orderTruckCode through String.format.
            tv_code.text = String.format(string(R.string.goods_number), it.orderTruckCode)
            tv_businessTypeCode.text = NameUtil.businessTypeCode(it.businessTypeCode)
            tv_auditApplyTime.text =
                String.format(string(R.string.audit_apply_time), it.auditApplyTime)
            tv_start_address.text = NameUtil.formatAddress(
                it.consignorProvince,
                it.consignorCity,
                it.consignorArea,
                it.consignorAddress
            )
            tv_loading_limitdate.text = String.format(
                string(R.string.loading_limitdate),
                NameUtil.stringIsEmply(it.loadingLimitdate)
            )
            tv_end_address.text = NameUtil.formatAddress(
                it.consigneeProvince,
                it.consigneeCity,
                it.consigneeArea,
                it.consigneeAddress
            )
            tv_unloading_limitdate.text = String.format(
                string(R.string.unloading_limitdate),
                NameUtil.stringIsEmply(it.unloadingLimitdate)
            )
            // Falls back to the volume when no weight is given
            tv_goods_info.text =
                it.goodsName + " " + (if (it.goodsWeight.isNullOrEmpty()) it.goodsVolume else it.goodsWeight) + "吨/方"
            tv_goods_freight.text =
                it.freightPrice + NameUtil.freightPriceUnit(it.freightPriceUnit)
            // A null or empty goodsPrice shows "--"; "1200" shows "1200元".
            tv_cargo_value.text =
                if (it.goodsPrice.isNullOrEmpty()) "--"
                else it.goodsPrice + "元"
            // distance follows the same rule as goodsPrice, with a kilometre suffix.
            tv_distance.text =
                if (it.distance.isNullOrEmpty()) "--"
                else it.distance + "公里"
            tv_valid_time.text = it.validityTerm + "小时"
            tv_loading_way.text = NameUtil.loadType(it.loadType)
            // Null or empty lists show "--"; otherwise the values are joined with a trailing
            // space, so "A" and "B" give "A B ".
            if (it.transportationList.isNullOrEmpty()) tv_transportation_require.text = "--"
            else it.transportationList.apply {
                var requirements = ""
                // Inside forEach, it is the list item and shadows the outer detail object.
                forEach {
                    requirements += it.getDictionarylValue() + " "
                }
                tv_transportation_require.text = requirements
            }
            if (it.truckTypeList.isNullOrEmpty()) tv_vehicle_model.text = "--"
            else it.truckTypeList.apply {
                var requirements = ""
                forEach {
                    requirements += it.dictionarylValue + " "
                }
                tv_vehicle_model.text = requirements
            }
            if (it.truckLengthList.isNullOrEmpty()) tv_vehicle_length.text = "--"
            else it.truckLengthList.apply {
                var requirements = ""
                forEach {
                    requirements += it.dictionarylValue + " "
                }
                tv_vehicle_length.text = requirements
            }
            // A roadLossType of 1 gives a per-truck kilogram unit; any other value gives a
            // per-mille unit.
            tv_path_loss.text =
                NameUtil.doubleIsEmply(it.roadLossLimit) + if (it.roadLossType == 1) "kg/车" else "‰ /车"
        }
    }

    companion object {
        /**
         * Extras key the launching code must set to the goods id as a Long.
         */
        const val GOODS_ID = "goods_id"
    }
}
