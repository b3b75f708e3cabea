/*
 * First page of a multi-step motorcade authorization form hosted by MotorcadeAuthActivity. It
 * fills its fields from the host's existing info and collects input into host.request, which the
 * host and its other pages share. Area and photo choices go into host.request as soon as they are
 * made. Text fields are written only after every check on Next passes, and then the host is moved
 * to page 1. The area comes from a three-level picker built from HttpUtils.getCities. Photos are
 * picked and uploaded through host helpers.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.Area
import com.zalralio.easyshipmentsdriver.model.Province
import com.zalralio.easyshipmentsdriver.ui.main.auth.MotorcadeAuthActivity
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.ychbase.app.toast

class MotorcadeAuthFirstFragment : BaseFragment() {

    override var layoutId: Int = R.layout.fragment_motorcade_auth_first
    /**
     * Assigned in onAttach, so initView and listeners can use it afterwards. Attaching to any
     * other activity makes the cast throw.
     */
    private lateinit var host: MotorcadeAuthActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = activity as MotorcadeAuthActivity
    }

    override fun initView() {
        // With no info, the fields stay empty and the request is left as it is. Otherwise every
        // value goes both into its widget and into the request, so an unchanged area or picture
        // still passes the Next checks.
        host.info?.let {
            view!!.findViewById<AppCompatEditText>(R.id.et_name).setText(it.name)
            host.request.name = it.name
            view!!.findViewById<AppCompatEditText>(R.id.et_contact).setText(it.contactName)
            host.request.contactName = it.contactName
            view!!.findViewById<AppCompatEditText>(R.id.et_phone).setText(it.contactPhone)
            host.request.contactPhone = it.contactPhone
            view!!.findViewById<AppCompatEditText>(R.id.et_sfz).setText(it.identityCard)
            host.request.identityCard = it.identityCard
            // Only the label depends on a non-empty province; the three request fields below are
            // copied even when they are null.
            if (!it.province.isNullOrEmpty())
                view!!.findViewById<AppCompatTextView>(R.id.tv_area).text = NameUtil.formatAddress(it.province, it.city, it.area)
            host.request.province = it.province
            host.request.city = it.city
            host.request.area = it.area
            view!!.findViewById<AppCompatEditText>(R.id.et_address).setText(it.address)
            host.request.address = it.address
            view!!.findViewById<AppCompatEditText>(R.id.et_card_name).setText(it.accountName)
            host.request.accountName = it.accountName
            view!!.findViewById<AppCompatEditText>(R.id.et_card_number).setText(it.accountNumber)
            host.request.accountNumber = it.accountNumber
            view!!.findViewById<AppCompatEditText>(R.id.et_bank).setText(it.openingBank)
            host.request.openingBank = it.openingBank
            // The picture URL also stays in the request, so the user need not upload it again to
            // pass validation.
            Glide.with(host).load(it.identityCardPic).into(view!!.findViewById<ImageView>(R.id.iv_sfz))
            host.request.identityCardPic = it.identityCardPic
            Glide.with(host).load(it.bankCardPic).into(view!!.findViewById<ImageView>(R.id.iv_yhk))
            host.request.bankCardPic = it.bankCardPic
        }
    }

    override fun initListener() {
        // The checks run in a fixed order and stop at the first gap with one toast. No text field
        // reaches the request unless all of them pass.
        RxBus.clicks(view!!.findViewById(R.id.btn_next)) {
            val name = view!!.findViewById<AppCompatEditText>(R.id.et_name).text.toString().trim()
            if (name.isEmpty()) {
                toast("请输入车队名称")
                return@clicks
            }
            val conatctName = view!!.findViewById<AppCompatEditText>(R.id.et_contact).text.toString().trim()
            if (conatctName.isEmpty()) {
                toast("请输入联系人姓名")
                return@clicks
            }
            val phone = view!!.findViewById<AppCompatEditText>(R.id.et_phone).text.toString().trim()
            if (phone.isEmpty()) {
                toast("请输入联系电话")
                return@clicks
            }
            val sfz = view!!.findViewById<AppCompatEditText>(R.id.et_sfz).text.toString().trim()
            if (sfz.isEmpty()) {
                toast("请输入身份证号")
                return@clicks
            }
            // Area and pictures are checked in the request, not in views, because the picker and
            // upload callbacks write straight into it.
            if (host.request.province.isNullOrEmpty()) {
                toast("请选择所在区域")
                return@clicks
            }
            val address = view!!.findViewById<AppCompatEditText>(R.id.et_address).text.toString().trim()
            if (address.isEmpty()) {
                toast("请输入详细地址")
                return@clicks
            }
            if (host.request.identityCardPic.isNullOrEmpty()) {
                toast("请上传身份证正面")
                return@clicks
            }
            val bankName = view!!.findViewById<AppCompatEditText>(R.id.et_card_name).text.toString().trim()
            if (bankName.isEmpty()) {
                toast("请输入开户名称")
                return@clicks
            }
            val bankNumber = view!!.findViewById<AppCompatEditText>(R.id.et_card_number).text.toString().trim()
            if (bankNumber.isEmpty()) {
                toast("请输入银行卡号")
                return@clicks
            }
            val bank = view!!.findViewById<AppCompatEditText>(R.id.et_bank).text.toString().trim()
            if (bank.isEmpty()) {
                toast("请输入开户行")
                return@clicks
            }
            if (host.request.bankCardPic.isNullOrEmpty()) {
                toast("请上传银行卡正面")
                return@clicks
            }
            // Trimmed values are stored, so leading or trailing spaces never reach the request.
            host.request.name = name
            host.request.contactName = conatctName
            host.request.contactPhone = phone
            host.request.identityCard = sfz
            host.request.address = address
            host.request.accountName = bankName
            host.request.accountNumber = bankNumber
            host.request.openingBank = bank

            // Runs only after the request holds every validated field, so the next page sees
            // complete data.
            host.changePage(1)
        }

        RxBus.clicks(view!!.findViewById(R.id.ll_area)) {
            // The city tree is fetched again and the picker rebuilt on every tap.
            getCities()
        }

        RxBus.clicks(view!!.findViewById(R.id.ll_sfz_front)) {
            host.pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    // A null or empty selection does nothing. Otherwise only the first photo is
                    // uploaded, and whatever uploadFile returns is stored and shown.
                    if (!photos.isNullOrEmpty()) {
                        host.uploadFile(photos[0].uri) {
                            host.request.identityCardPic = it
                            Glide.with(host).load(it).into(view!!.findViewById<ImageView>(R.id.iv_sfz))
                        }
                    }
                }

                override fun onCancel() {

                }
            })
        }

        RxBus.clicks(view!!.findViewById(R.id.ll_yhk_front)) {
            host.pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (!photos.isNullOrEmpty()) {
                        // Works the same as the ID photo flow but fills bankCardPic and the bank
                        // card image.
                        host.uploadFile(photos[0].uri) {
                            host.request.bankCardPic = it
                            Glide.with(host).load(it).into(view!!.findViewById<ImageView>(R.id.iv_yhk))
                        }
                    }
                }

                override fun onCancel() {

                }
            })
        }
    }

    /**
     * The three lists run in parallel: cityItems[i] holds the cities of provinceItems[i], and
     * areaItems[i][j] holds the areas of cityItems[i][j].
     */
    val provinceItems = mutableListOf<Area>()
    val cityItems = mutableListOf<List<Area>>()
    val areaItems = mutableListOf<List<List<Area>>>()
    var addressPv: OptionsPickerView<Area>? = null

    private fun getCities() {
        // The loader is cleared in the callback whatever the result. A null result just closes it
        // and shows no picker.
        isLoading(true)
        HttpUtils.getCities {
            isLoading(false)
            if (it != null) {
                initAddressPicker(it)
                addressPv = OptionsPickerBuilder(
                    host
                ) { options1, options2, options3, v ->
                    val province = provinceItems[options1].area
                    val city = cityItems[options1][options2].area
                    val area = areaItems[options1][options2][options3].area
                    // The choice goes into the request at once, ahead of the Next check that reads
                    // province from there.
                    host.request.province = province
                    host.request.city = city
                    host.request.area = area
                    view!!.findViewById<AppCompatTextView>(R.id.tv_area).text =
                        NameUtil.formatAddress(province, city, area)
                }
                    .setTitleText("请选择地区")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build<Area>()
                // initAddressPicker must already have filled these lists, or the indexes in the
                // callback above would not line up.
                addressPv?.setPicker(provinceItems, cityItems, areaItems)
                addressPv?.show()
            }
        }
    }

    // Flattens the province/city/area tree into the three parallel lists the picker expects
    fun initAddressPicker(data: List<Province>) {
        // Clearing first keeps repeat taps from appending a second copy, which would shift the
        // indexes.
        provinceItems.clear()
        cityItems.clear()
        areaItems.clear()
        for (i in data.indices) {
            val cities = mutableListOf<Area>()
            val areaList = mutableListOf<List<Area>>()
            for (j in data[i].childList.indices) {
                // The city's code, area and point go into a new Area; its children are collected
                // into areaList on their own.
                cities.add(Area(data[i].childList[j].code, data[i].childList[j].area, data[i].childList[j].point))
                val areas = mutableListOf<Area>()
                for (k in data[i].childList[j].childList.indices) {
                    areas.add(data[i].childList[j].childList[k])
                }
                areaList.add(areas)
            }
            // The province is added in the same step as its cities and areas, so all three lists
            // keep the same length and indexing.
            provinceItems.add(Area(data[i].code, data[i].area, data[i].point))
            cityItems.add(cities)
            areaItems.add(areaList)
        }
    }
}
