/*
 * This fragment is the first page of a driver-verification form, and its data lives in the request
 * object held by the host DriverAuthActivity. When the host already holds an earlier submission,
 * initView fills both the inputs and that request from it. Pickers, the date dialogs, the region
 * loader and the bank-selection result then update single fields as the driver makes choices.
 * Picker choices and the bank result go into host.request at once, but typed text is copied there
 * only when the next button passes its checks, after which the host is asked to show page 1. host
 * must be assigned in onAttach before initView or initListener run.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.widget.ImageView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.Area
import com.zalralio.easyshipmentsdriver.model.OptionsPickerType
import com.zalralio.easyshipmentsdriver.model.Province
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.SelectBankActivity
import com.zalralio.easyshipmentsdriver.utils.DecimalInputTextWatcher
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.PictureFileUtils
import com.zalralio.easyshipmentsdriver.utils.RxBus.clicks
import com.zalralio.easyshipmentsdriver.utils.TimePicker
import com.zalralio.easyshipmentsdriver.utils.TimePickerListener
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.fragment_driver_auth_first.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class DriverAuthFirstFragment : BaseFragment() {
    override var layoutId = R.layout.fragment_driver_auth_first
    /**
     * Assigned in onAttach by casting the activity, so attaching this fragment to any other
     * activity throws ClassCastException, and reading it before onAttach throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var host: DriverAuthActivity
    /**
     * These three lists run in parallel: cityItems[i] holds the cities of provinceItems[i], and
     * areaItems[i][j] holds the districts of cityItems[i][j].
     */
    val provinceItems: MutableList<Area> = ArrayList()
    val cityItems: MutableList<List<Area>> = ArrayList()
    val areaItems: MutableList<List<List<Area>>> = ArrayList()
    /**
     * The fixed pattern and locale make both expiry-date labels read as zero-padded year, month
     * and day joined by hyphens, whatever the device locale.
     */
    internal val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    /**
     * Each entry's key is what goes into request.licensePlateType, and its value is the text shown
     * to the driver.
     */
    val listlicensePlateType = mutableListOf(
        OptionsPickerType("01", "大型汽车号牌"),
        OptionsPickerType("02", "小型汽车号牌"),
        OptionsPickerType("99", "其他号牌")
    )

    companion object {
        // Request code for SelectBankActivity, 0x0111 (273 decimal); onActivityResult compares
        // against it, and the private setter keeps other classes from changing it.
        var SELECT_CODE_BANK = 0x0111
            private set
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = activity as DriverAuthActivity
    }

    override fun initView() {
        // With no earlier data, host.info is null, so the form starts empty and the request is
        // left untouched. Each field is written to both the view and the request because the next
        // button re-reads typed text but checks picker fields only in the request.
        host.info?.let {
            et_name.setText(it.name)
            host.request.name = it.name
            et_sfzh.setText(it.identityCard)
            host.request.identityCard = it.identityCard
            et_sfz_address.setText(it.identityAddress)
            host.request.identityAddress = it.identityAddress
            et_car_code.setText(it.licensePlateNumber)
            host.request.licensePlateNumber = it.licensePlateNumber
            // The region label is only set when a province exists, yet province, city and area are
            // still copied below, possibly as null, so the next-button check on province still
            // fails in that case.
            if (!it.province.isNullOrEmpty()) tv_area.text =
                NameUtil.formatAddress(it.province, it.city, it.area)
            host.request.province = it.province
            host.request.city = it.city
            host.request.area = it.area
            et_address.setText(it.address)
            host.request.address = it.address
            tv_car_color.text = it.licensePlateColor
            host.request.licensePlateColor = it.licensePlateColor
            host.request.licensePlateColorCode = it.licensePlateColorCode
            // The label gets text derived from the stored plate-type code, while the request keeps
            // the code itself.
            tv_licence_type.text = NameUtil.licensePlateType(it.licensePlateType)
            host.request.licensePlateType = it.licensePlateType
            tv_car_type.text = it.category
            host.request.category = it.category
            host.request.categoryCode = it.categoryCode
            et_car_total.setText(it.quality)
            host.request.quality = it.quality
            et_load_capacity.setText(it.loadQuality)
            host.request.loadQuality = it.loadQuality
            et_car_axle.setText(it.axlesNumber)
            host.request.axlesNumber = it.axlesNumber
            et_dlysjy.setText(it.roadTransportPermit)
            host.request.roadTransportPermit = it.roadTransportPermit
            et_dlyszh.setText(it.roadTransportCertificate)
            host.request.roadTransportCertificate = it.roadTransportCertificate
            et_cyzgzh.setText(it.qualificationCertificate)
            host.request.qualificationCertificate = it.qualificationCertificate
            et_card_name.setText(it.accountName)
            host.request.accountName = it.accountName
            et_card.setText(it.accountNumber)
            host.request.accountNumber = it.accountNumber
            tv_bank.text = it.openingBank
            host.request.openingBank = it.openingBank
            host.request.openingBankCode = it.openingBankCode
            et_branch.setText(it.openingSubbranch)
            host.request.openingSubbranch = it.openingSubbranch
            tv_dlysz_time.text = it.roadTransportCertificateLimitdate
            host.request.roadTransportCertificateLimitdate = it.roadTransportCertificateLimitdate
            tv_cyzgz_time.text = it.qualificationCertificateLimitdate
            host.request.qualificationCertificateLimitdate = it.qualificationCertificateLimitdate
            // On a failed load Glide shows R.mipmap.yhk instead; the URL is also kept in the
            // request because the next button refuses an empty bankCardPic.
            Glide.with(host).load(it.bankCardPic).error(R.mipmap.yhk).into(iv_yhk)
            host.request.bankCardPic = it.bankCardPic
        }
    }

    override fun initListener() {
        et_car_total?.addTextChangedListener(DecimalInputTextWatcher(et_car_total, 2))
        et_load_capacity?.addTextChangedListener(DecimalInputTextWatcher(et_load_capacity, 2))

        // 车牌号只保留字母、数字、下划线和短横线，最长 10 位
        et_car_code.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                if (source.isNullOrEmpty()) return@InputFilter null
                // The regex is tested against each inserted chunk, not the whole field. Typing
                // "AB-1" passes, but pasting "AB 1" fails on the space, and returning "" then
                // drops the entire paste, not just the bad character.
                val reg = "^[A-Za-z0-9_-]+\$"
                val pattern = Pattern.compile(reg)
                val matcher = pattern.matcher(source)
                if (!matcher.matches()) {
                    ""
                } else source
            },
            InputFilter.LengthFilter(10)
        )

        // The checks run in screen order and stop at the first failure with a toast, so only one
        // message appears per click. Typed fields are trimmed before the empty test, while chosen
        // fields are tested in host.request.
        btn_next.clicks {
            val name = et_name.text.toString().trim()
            if (name.isEmpty()) {
                toast("请输入司机姓名")
                return@clicks
            }
            val sfzh = et_sfzh.text.toString().trim()
            if (sfzh.isEmpty()) {
                toast("请输入身份证号")
                return@clicks
            }
            val sfzaddress = et_sfz_address.text.toString().trim()
            if (sfzaddress.isEmpty()) {
                toast("请输入身份证上地址")
                return@clicks
            }
            if (host.request.province.isNullOrEmpty()) {
                toast("请选择所在区域")
                return@clicks
            }
            val address = et_address.text.toString().trim()
            if (address.isEmpty()) {
                toast("请输入详细地址")
                return@clicks
            }
            val carCode = et_car_code.text.toString().trim()
            if (carCode.isEmpty()) {
                toast("请输入车牌号")
                return@clicks
            }
            if (host.request.licensePlateColor.isNullOrEmpty()) {
                toast("请选择车牌颜色")
                return@clicks
            }
            if (host.request.licensePlateType.isNullOrEmpty()) {
                toast("请选择牌照类型")
                return@clicks
            }
            if (host.request.category.isNullOrEmpty()) {
                toast("请选择车辆类型")
                return@clicks
            }
            val carTotal = et_car_total.text.toString().trim()
            if (carTotal.isEmpty()) {
                toast("请输入车辆总质量")
                return@clicks
            }
            val loadCapacity = et_load_capacity.text.toString().trim()
            if (loadCapacity.isEmpty()) {
                toast("请输入核定载质量")
                return@clicks
            }
            val carAxle = et_car_axle.text.toString().trim()
            if (carAxle.isEmpty()) {
                toast("请输入车轴数")
                return@clicks
            }
            val dlysjy = et_dlysjy.text.toString().trim()
            if (dlysjy.isEmpty()) {
                toast("请输入道路运输经营许可证号")
                return@clicks
            }
            val dlyszh = et_dlyszh.text.toString().trim()
            if (dlyszh.isEmpty()) {
                toast("请输入道路运输证号")
                return@clicks
            }
            val cyzgzh = et_cyzgzh.text.toString().trim()
            if (cyzgzh.isEmpty()) {
                toast("请输入从业资格证号")
                return@clicks
            }
            val cardName = et_card_name.text.toString().trim()
            if (cardName.isEmpty()) {
                toast("请输入开户名称")
                return@clicks
            }
            val cardNumber = et_card.text.toString().trim()
            if (cardNumber.isEmpty()) {
                toast("请输入银行卡号")
                return@clicks
            }
            if (host.request.openingBank.isNullOrEmpty()) {
                toast("请选择银行")
                return@clicks
            }
            val branch = et_branch.text.toString().trim()
            if (branch.isEmpty()) {
                toast("请输入支行")
                return@clicks
            }
            if (host.request.bankCardPic.isNullOrEmpty()) {
                toast("请上传银行卡正面")
                return@clicks
            }

            // The request is written only after every check passes, so a rejected click leaves it
            // holding its earlier values.
            host.request.name = name
            host.request.identityCard = sfzh
            host.request.identityAddress = sfzaddress
            host.request.address = address
            host.request.licensePlateNumber = carCode
            host.request.quality = NameUtil.replenishZero(carTotal)
            host.request.loadQuality = NameUtil.replenishZero(loadCapacity)
            host.request.axlesNumber = carAxle
            host.request.roadTransportPermit = dlysjy
            host.request.roadTransportCertificate = dlyszh
            host.request.qualificationCertificate = cyzgzh
            host.request.accountName = cardName
            host.request.accountNumber = cardNumber
            host.request.openingSubbranch = branch
            // The expiry dates are not checked; whatever the two labels show is copied, even if no
            // date was picked.
            host.request.roadTransportCertificateLimitdate = tv_dlysz_time.text.toString()
            host.request.qualificationCertificateLimitdate = tv_cyzgz_time.text.toString()

            // Control passes back to the host with page index 1.
            host.changePage(1)
        }
        // Region data is fetched from the server on every tap rather than cached.
        ll_area.clicks {
            getCities()
        }
        ll_car_color.clicks {
            // Picking row options1 = 1 stores "蓝色" in licensePlateColor and "2" in
            // licensePlateColorCode, so the shown text and its code always come from the same
            // entry.
            val listcarColor = mutableListOf(
                OptionsPickerType("1", "黄色"),
                OptionsPickerType("2", "蓝色"),
                OptionsPickerType("3", "黑色"),
                OptionsPickerType("4", "白色"),
                OptionsPickerType("5", "渐变绿色"),
                OptionsPickerType("6", "黄绿双拼色"),
                OptionsPickerType("7", "渐变蓝色"),
                OptionsPickerType("9", "临时牌照")
            )

            // Only the first list is passed to setNPicker, so the picker has one wheel and
            // options1 is the row index in listcarColor.
            val pvOptions = OptionsPickerBuilder(
                context
            ) { options1, _, _, _ ->
                tv_car_color.text = listcarColor[options1].value
                host.request.licensePlateColor = tv_car_color.text.toString()
                host.request.licensePlateColorCode = listcarColor[options1].key
            }.build<OptionsPickerType>()
            pvOptions.setNPicker(listcarColor, null, null)
            pvOptions.show()
        }
        ll_car_type.clicks {
            // Works like the colour picker: picking the first row stores "重型车" in category and "H"
            // in categoryCode.
            val listcar = mutableListOf(
                OptionsPickerType("H", "重型车"),
                OptionsPickerType("M", "中型车"),
                OptionsPickerType("L", "轻型车"),
                OptionsPickerType("Q", "微型车"),
                OptionsPickerType("K", "高栏车"),
                OptionsPickerType("A", "轻泡车")
            )

            val pvOptions = OptionsPickerBuilder(
                context
            ) { options1, _, _, _ ->
                tv_car_type.text = listcar[options1].value
                host.request.category = tv_car_type.text.toString()
                host.request.categoryCode = listcar[options1].key
            }.build<OptionsPickerType>()
            pvOptions.setNPicker(listcar, null, null)
            pvOptions.show()
        }
        ll_dlysz_time.clicks {
            // The picked date goes only into the label; it reaches the request through the next
            // button.
            TimePicker.getTimePiker(
                context,
                object : TimePickerListener {
                    override fun timePickerComplete(date: Date) {
                        tv_dlysz_time.text = sdf.format(date)
                    }
                },
                type = booleanArrayOf(true, true, true, false, false, false)
            )
        }
        ll_cyzgz_time.clicks {
            TimePicker.getTimePiker(
                context,
                object : TimePickerListener {
                    override fun timePickerComplete(date: Date) {
                        tv_cyzgz_time.text = sdf.format(date)
                    }
                },
                type = booleanArrayOf(true, true, true, false, false, false)
            )
        }
        ll_yhk_front.clicks(PhotoPickClick(this))
        // Uses the class-level list, so the index from the picker maps straight to
        // listlicensePlateType.
        ll_licence_type.clicks {
            val pvOptions = OptionsPickerBuilder(
                context
            ) { options1, _, _, _ ->
                tv_licence_type.text = listlicensePlateType[options1].value
                host.request.licensePlateType = listlicensePlateType[options1].key
            }.build<OptionsPickerType>()
            pvOptions.setNPicker(listlicensePlateType, null, null)
            pvOptions.show()
        }
        // The fragment itself is the caller, so the chosen bank comes back through this fragment's
        // onActivityResult.
        tv_bank.clicks {
            ActivityUtils.startActivityForResult(
                this,
                SelectBankActivity::class.java,
                SELECT_CODE_BANK
            )
        }
    }

    /**
     * Hides the keyboard and shows the loading state before the request; the response is handled
     * by CitiesCallback.
     */
    private fun getCities() {
        KeyboardUtils.hideSoftInput(host)
        isLoading(true)
        HttpUtils.getCities(CitiesCallback(this))  // 城市选择器
    }

    /**
     * A province with two cities, the first with three districts and the second with none, adds
     * one entry to provinceItems, a list of two to cityItems, and [[three districts], []] to
     * areaItems. Cities are rebuilt as Area from code, area and point, without their child lists,
     * while districts are added as they are. An empty list adds nothing.
     */
    internal fun initAddressPicker(data: List<Province>) {
        data.forEach {
            val cityList: ArrayList<Area> = ArrayList()
            val options2Items: ArrayList<List<Area>> = ArrayList()
            it.childList.forEach { city ->
                cityList.add(Area(city.code, city.area, city.point))
                val cityAreaList: ArrayList<Area> = ArrayList()
                city.childList.forEach { area ->
                    cityAreaList.add(area)
                }
                options2Items.add(cityAreaList)
            }
            provinceItems.add(Area(it.code, it.area, it.point))
            cityItems.add(cityList)
            areaItems.add(options2Items)
        }
    }

    /**
     * resultCode is not checked, so any return with extras and the bank request code replaces the
     * bank. A null intent or missing extras changes nothing, and a missing "value" sets the label
     * and openingBank to null, which the next button then rejects.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            it.extras?.let { b ->
                if (requestCode == SELECT_CODE_BANK) {
                    tv_bank.text = b.getString("value")
                    host.request.openingBank = b.getString("value")
                    host.request.openingBankCode = b.getString("code")
                }
            }
        }
    }
}
