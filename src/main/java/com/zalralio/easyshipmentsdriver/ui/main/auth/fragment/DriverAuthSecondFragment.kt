/*
 * Second step of a driver verification flow. It fills the shared request object held by the host
 * `DriverAuthActivity` with six certificate photo URLs, a licence type, a licence number and three
 * expiry dates. When `host.info` is present, `initView` prefills both the views and the request
 * from it. `initListener` wires photo picking and upload, a dictionary-backed licence-type picker
 * and three date pickers. The Next button checks that every photo URL is set, copies the text
 * fields into the request and asks the host to switch to page 2. `onAttach` must run before both
 * init methods, because they dereference `host`.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.content.Context
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthActivity
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.ClearTextEditText
import com.zalralio.easyshipmentsdriver.widget.ClearTextView
import com.zalralio.ychbase.app.toast

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 司机认证第二页
 */
class DriverAuthSecondFragment : BaseFragment() {
    /**
     * Assigned in `onAttach`; any access before attachment throws because the property is
     * `lateinit`.
     */
    private lateinit var host: DriverAuthActivity
    /**
     * Formats picked dates as a four-digit year, two-digit month and two-digit day joined by
     * hyphens; the same text later lands in the request unchanged.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    override var layoutId: Int = R.layout.fragment_driver_auth_second

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws `ClassCastException` if this fragment is hosted by any other activity.
        host = activity as DriverAuthActivity
    }

    override fun initView() {
        // Each field is written both to its view and to `host.request`, so previously uploaded
        // photos pass the Next checks without being uploaded again; when `info` is null nothing is
        // touched and the request keeps whatever it already held.
        host.info?.let {
            view!!.findViewById<ClearTextView>(R.id.tv_driver_type).text = it.driverLicenseType
            host.request.driverLicenseType = it.driverLicenseType
            view!!.findViewById<ClearTextEditText>(R.id.et_driver_number).setText(it.driverLicense)
            host.request.driverLicense = it.driverLicense
            view!!.findViewById<ClearTextView>(R.id.tv_driver_data).text = it.driverLicenseLimitdate
            host.request.driverLicenseLimitdate = it.driverLicenseLimitdate
            view!!.findViewById<ClearTextView>(R.id.tv_travel_data).text = it.truckLicenseLimitdate
            host.request.truckLicenseLimitdate = it.truckLicenseLimitdate
            view!!.findViewById<ClearTextView>(R.id.tv_year_data).text = it.yearlyInspectionLimitdate
            host.request.yearlyInspectionLimitdate = it.yearlyInspectionLimitdate
            // The error drawable replaces the image when Glide cannot load the stored URL, so the
            // slot still shows a placeholder.
            Glide.with(host).load(it.truckLicensePic).error(R.mipmap.sfz2)
                    .into(view!!.findViewById<ImageView>(R.id.iv_xsz))
            host.request.truckLicensePic = it.truckLicensePic
            Glide.with(host).load(it.driverLicensePic).error(R.mipmap.sfz2)
                    .into(view!!.findViewById<ImageView>(R.id.iv_jsz))
            host.request.driverLicensePic = it.driverLicensePic
            Glide.with(host).load(it.identityCardFrontPic).error(R.mipmap.fsf)
                    .into(view!!.findViewById<ImageView>(R.id.iv_sfzzm))
            host.request.identityCardFrontPic = it.identityCardFrontPic

            Glide.with(host).load(it.identityCardBackPic).error(R.mipmap.sfzfm)
                    .into(view!!.findViewById<ImageView>(R.id.iv_sfzbm))
            host.request.identityCardBackPic = it.identityCardBackPic

            Glide.with(host).load(it.roadTransportCertificatePic).error(R.mipmap.daol)
                    .into(view!!.findViewById<ImageView>(R.id.iv_dlysz))
            host.request.roadTransportCertificatePic = it.roadTransportCertificatePic

            Glide.with(host).load(it.qualificationCertificatePic).error(R.mipmap.zge)
                    .into(view!!.findViewById<ImageView>(R.id.iv_cyzgz))
            host.request.qualificationCertificatePic = it.qualificationCertificatePic
        }
    }

    override fun initListener() {
        val btnNext: AppCompatButton = view!!.findViewById(R.id.btn_next)
        // Checks run in a fixed order and the first empty photo URL stops with a toast naming that
        // document. For example, with both licence photos set but no ID front, only the ID-front
        // message appears. The licence number, type and dates are not checked here and may be
        // empty.
        RxBus.clicks(btnNext) {
            if (host.request.truckLicensePic.isNullOrEmpty()) {
                toast("请上传行驶证照片")
                return@clicks
            }
            if (host.request.driverLicensePic.isNullOrEmpty()) {
                toast("请上传驾驶证照片")
                return@clicks
            }
            if (host.request.identityCardFrontPic.isNullOrEmpty()) {
                toast("请上传身份证正面照片")
                return@clicks
            }
            if (host.request.identityCardBackPic.isNullOrEmpty()) {
                toast("请上传身份证背面照片")
                return@clicks
            }
            if (host.request.roadTransportCertificatePic.isNullOrEmpty()) {
                toast("请上传道路运输证")
                return@clicks
            }
            if (host.request.qualificationCertificatePic.isNullOrEmpty()) {
                toast("请上传从业资格证照片")
                return@clicks
            }
            // The date pickers write only to their text views, so the request receives the dates
            // here rather than at selection time.
            host.request.driverLicenseLimitdate = view!!.findViewById<ClearTextView>(R.id.tv_driver_data).text.toString()
            host.request.truckLicenseLimitdate = view!!.findViewById<ClearTextView>(R.id.tv_travel_data).text.toString()
            host.request.yearlyInspectionLimitdate = view!!.findViewById<ClearTextView>(R.id.tv_year_data).text.toString()
            // Edits to the number field reach the request only on Next, and are trimmed of
            // surrounding whitespace first.
            host.request.driverLicense = view!!.findViewById<ClearTextEditText>(R.id.et_driver_number).text.toString().trim()
            // Reached only when all six photo checks pass.
            host.changePage(2)
        }

        // Clearing the type view also blanks the request value, because the type is otherwise
        // written to the request only by the picker.
        view!!.findViewById<ClearTextView>(R.id.tv_driver_type).setOnClearClickListener {
            host.request.driverLicenseType = ""
        }
        val ivXsz: ImageView = view!!.findViewById(R.id.iv_xsz)
        // Picking a photo uploads the first selected item through the host. The callback's string,
        // a URL judging by how it is stored and loaded, becomes the request's truck licence
        // picture and is shown in the same view. On cancel or an empty selection, the earlier
        // value stays.
        RxBus.clicks(ivXsz) {
            host.pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (photos == null || photos.isEmpty())
                        return
                    host.uploadFile(photos[0].uri) {
                        host.request.truckLicensePic = it
                        Glide.with(host).load(it).into(view!!.findViewById<ImageView>(R.id.iv_xsz))
                    }
                }

                override fun onCancel() {}
            })
        }
        val ivJsz: ImageView = view!!.findViewById(R.id.iv_jsz)
        // Same pick-upload-store pattern as above, feeding the driver licence picture.
        RxBus.clicks(ivJsz) {
            host.pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (photos == null || photos.isEmpty())
                        return
                    host.uploadFile(photos[0].uri) {
                        host.request.driverLicensePic = it
                        Glide.with(host).load(it).into(view!!.findViewById<ImageView>(R.id.iv_jsz))
                    }
                }

                override fun onCancel() {}
            })
        }
        val ivSfzZm: ImageView = view!!.findViewById(R.id.iv_sfzzm)
        // Same pattern, feeding the ID card front picture.
        RxBus.clicks(ivSfzZm) {
            host.pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (photos == null || photos.isEmpty())
                        return
                    host.uploadFile(photos[0].uri) {
                        host.request.identityCardFrontPic = it
                        Glide.with(host).load(it).into(view!!.findViewById<ImageView>(R.id.iv_sfzzm))
                    }
                }

                override fun onCancel() {}
            })
        }
        val iv_sfzbm: ImageView = view!!.findViewById(R.id.iv_sfzbm)
        // Same pattern, feeding the ID card back picture.
        RxBus.clicks(iv_sfzbm) {
            host.pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (photos == null || photos.isEmpty())
                        return
                    host.uploadFile(photos[0].uri) {
                        host.request.identityCardBackPic = it
                        Glide.with(host).load(it).into(view!!.findViewById<ImageView>(R.id.iv_sfzbm))
                    }
                }

                override fun onCancel() {}
            })
        }
        val ivDlysz: ImageView = view!!.findViewById(R.id.iv_dlysz)
        // Same pattern, feeding the road transport certificate picture.
        RxBus.clicks(ivDlysz) {
            host.pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (photos == null || photos.isEmpty())
                        return
                    host.uploadFile(photos[0].uri) {
                        host.request.roadTransportCertificatePic = it
                        Glide.with(host).load(it).into(view!!.findViewById<ImageView>(R.id.iv_dlysz))
                    }
                }

                override fun onCancel() {}
            })
        }
        val ivCyzgz: ImageView = view!!.findViewById(R.id.iv_cyzgz)
        // Same pattern, feeding the qualification certificate picture; this is the last of the six
        // URLs checked on Next.
        RxBus.clicks(ivCyzgz) {
            host.pickerPhoto(object : SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    if (photos == null || photos.isEmpty())
                        return
                    host.uploadFile(photos[0].uri) {
                        host.request.qualificationCertificatePic = it
                        Glide.with(host).load(it).into(view!!.findViewById<ImageView>(R.id.iv_cyzgz))
                    }
                }

                override fun onCancel() {}
            })
        }
        val llDriverType: LinearLayoutCompat = view!!.findViewById(R.id.ll_driver_type)
        RxBus.clicks(llDriverType) {
            // Loads dictionary entries with code "8" from the host on every tap; when the callback
            // receives null, no picker is shown.
            host.getBaseDictionaryList("8") { list ->
                list?.let {
                    // Builds a single-column picker over the returned list. The selected index
                    // `options1` picks the entry whose `value` goes to both the view and the
                    // request, so view and request stay in step.
                    val pvOptions = OptionsPickerBuilder(
                            requireActivity(),
                            OnOptionsSelectListener { options1, option2, options3, v ->
                                view!!.findViewById<ClearTextView>(R.id.tv_driver_type).text = list[options1].value
                                host.request.driverLicenseType = list[options1].value
                            })
                            .setTitleText("请选择驾驶证类型")
                            .setTitleColor(resources.getColor(R.color.colorTextBlack))
                            .build<Any>()
                    pvOptions.setPicker(list)
                    pvOptions.show()
                }
            }

        }
        val llDriverData: LinearLayoutCompat = view!!.findViewById(R.id.ll_driver_data)
        RxBus.clicks(llDriverData) {
            // Hides the soft keyboard, which may be open from the licence-number field, before
            // showing the picker. The flags passed to `setType` show only year, month and day
            // columns, and the picker opens on the current date.
            KeyboardUtils.hideSoftInput(host)
            //时间选择器
            val pvTime = TimePickerBuilder(requireContext(),
                    OnTimeSelectListener { date, v ->
                        view!!.findViewById<ClearTextView>(R.id.tv_driver_data).text = sdf.format(date)
                    })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setTitleText("请选择时间")
                    .setTitleColor(resources.getColor(R.color.colorTextBlack))
                    .setDate(Calendar.getInstance(Locale.CHINA))
                    .setItemVisibleCount(3)
                    .setLabel("", "", "", "", "", "")
                    .build()
            // A new picker is built on every tap; its selection updates only the driver-licence
            // date text.
            pvTime.show()
        }
        val ll_travel_data: LinearLayoutCompat = view!!.findViewById(R.id.ll_travel_data)
        RxBus.clicks(ll_travel_data) {
            // Same date picker as above, writing to the travel-permit date text.
            KeyboardUtils.hideSoftInput(host)
            //时间选择器
            val pvTime = TimePickerBuilder(requireContext(),
                    OnTimeSelectListener { date, v ->
                        view!!.findViewById<ClearTextView>(R.id.tv_travel_data).text = sdf.format(date)
                    })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setTitleText("请选择时间")
                    .setTitleColor(resources.getColor(R.color.colorTextBlack))
                    .setDate(Calendar.getInstance(Locale.CHINA))
                    .setItemVisibleCount(3)
                    .setLabel("", "", "", "", "", "")
                    .build()
            pvTime.show()
        }
        val llYearData: LinearLayoutCompat = view!!.findViewById(R.id.ll_year_data)
        RxBus.clicks(llYearData) {
            // Same date picker again, writing to the yearly-inspection date text; Next copies all
            // three date texts into the request.
            KeyboardUtils.hideSoftInput(host)
            //时间选择器
            val pvTime = TimePickerBuilder(requireContext(),
                    OnTimeSelectListener { date, v ->
                        view!!.findViewById<ClearTextView>(R.id.tv_year_data).text = sdf.format(date)
                    })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setTitleText("请选择时间")
                    .setTitleColor(resources.getColor(R.color.colorTextBlack))
                    .setDate(Calendar.getInstance(Locale.CHINA))
                    .setItemVisibleCount(3)
                    .setLabel("", "", "", "", "", "")
                    .build()
            pvTime.show()
        }
    }
}
