/*
 * Lets a driver publish a new route listing or edit an existing one. The driver picks up to five
 * start regions and five end regions from a province/city/area picker, and these are sent with a
 * remark and the device's current address. On start, the region tree is fetched and flattened into
 * three parallel lists that the picker indexes together. In edit mode, the existing route is
 * loaded into the start and end lists. A granted location permission triggers a single
 * high-accuracy fix, and publishing sends the shared request, posts a refresh event on success and
 * closes the screen.
 */
package com.zalralio.easyshipmentsdriver.ui.main.mine

import android.Manifest
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.AddDriverRoutesRequest
import com.zalralio.easyshipmentsdriver.model.Area
import com.zalralio.easyshipmentsdriver.model.DriverRouteListResponse
import com.zalralio.easyshipmentsdriver.model.Province
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.model.Routes
import com.zalralio.easyshipmentsdriver.ui.main.mine.adapter.DriverRoutesAdapter
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.YchToolbar
import com.zalralio.ychbase.app.toast
import org.greenrobot.eventbus.EventBus

class ImmediatelyReleaseCarActivity : BaseActivity(), AMapLocationListener {

    override var layoutId = R.layout.activity_immediately_release
    /**
     * One request object is filled in over the screen's life: initData sets its id in edit mode,
     * onLocationChanged sets currentPosition, and the publish click sets the routes and remark
     * just before sending.
     */
    private var request = AddDriverRoutesRequest()
    /**
     * Backing list of startAdapter; changing it and then calling notifyDataSetChanged is how the
     * start rows on screen are updated.
     */
    private var startList = mutableListOf<Routes>()
    private var endList = mutableListOf<Routes>()
    private lateinit var startAdapter: DriverRoutesAdapter
    private lateinit var endAdapter: DriverRoutesAdapter
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Filled by initAddressPicker as parallel lists: provinceItems[i] owns cityItems[i], and
     * cityItems[i][j] owns areaItems[i][j], which is how picker positions map back to regions.
     */
    val provinceItems: MutableList<Area> = ArrayList()
    val cityItems: MutableList<MutableList<Area>> = ArrayList()
    val areaItems: MutableList<MutableList<MutableList<Area>>> = ArrayList()
    /**
     * Mode from the intent extras: 0 means publish, 1 means edit. Any other value loads no detail
     * but still takes the edit call when publishing.
     */
    private val type by lazy { intent.extras!!.getInt(TYPE) }
    /**
     * The route being edited; it is only read on the type 1 path, so a publish intent need not
     * carry it.
     */
    private val data by lazy {
        intent.extras!!.getSerializable(DATA) as DriverRouteListResponse.DriverRoute
    }

    override fun initView() {
        findViewById<YchToolbar>(R.id.toolbar).setTitle(if (type == 0) "立即发布" else "编辑车源")
        startAdapter = DriverRoutesAdapter(startList).apply {
            addChildClickViewIds(R.id.tv_delete)
            // Removes the tapped row by its adapter position and redraws the whole list.
            setOnItemChildClickListener { adapter, view, position ->
                startList.removeAt(position)
                startAdapter.notifyDataSetChanged()
            }
        }
        findViewById<RecyclerView>(R.id.rv_start).adapter = startAdapter
        endAdapter = DriverRoutesAdapter(endList).apply {
            addChildClickViewIds(R.id.tv_delete)
            setOnItemChildClickListener { adapter, view, position ->
                endList.removeAt(position)
                endAdapter.notifyDataSetChanged()
            }
        }
        findViewById<RecyclerView>(R.id.rv_end).adapter = endAdapter
    }

    override fun initData() {
        // Starts the region download; the picker stays unusable until it completes.
        getCities()
        if (type == 1) {
            getDriverRouteDetail()
            request.id = data.id
        }
        // Location is fetched only when the permissions are granted; if they are denied,
        // currentPosition is simply never set.
        RxPermissions(this)
            .request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .subscribe { granted ->
                if (granted) {
                    getLocation()
                }
            }
    }

    override fun initListener() {
        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }
        val tvStartAdd = findViewById<AppCompatTextView>(R.id.tv_start_add)
        RxBus.clicks(tvStartAdd) {
            // Limit of five: when the list holds exactly five entries a toast is shown instead of
            // the picker.
            if (startList.size == 5) {
                "最多填写5个".toast()
            } else {
                selectRoutes(1)
            }
        }
        val tvEndAdd = findViewById<AppCompatTextView>(R.id.tv_end_add)
        RxBus.clicks(tvEndAdd) {
            if (endList.size == 5) {
                "最多填写5个".toast()
            } else {
                selectRoutes(2)
            }
        }
        val tvPublish = findViewById<AppCompatTextView>(R.id.tv_publish)
        RxBus.clicks(tvPublish) {
            // Both a start and an end region are required; otherwise only a toast is shown and
            // nothing is sent.
            if (startList.isNotEmpty() && endList.isNotEmpty()) {
                request.startRoutes = startList
                request.endRoutes = endList
                request.remark = findViewById<AppCompatEditText>(R.id.et_remark).text.toString()
                    .trim()
                // This loading state is cleared in the add or edit callback.
                isLoading(true)
                if (type == 0) {
                    addDriveRoutes()
                } else {
                    editDriveRoutes()
                }
            } else {
                "请至少选择一个出发地/目的地".toast()
            }

        }
    }

    private fun getDriverRouteDetail() {
        // Loaded routes are appended to the current lists rather than replacing them; the remark
        // field is set only when the server returns one.
        HttpUtils.getDriverRouteDetail(RequestWithId(data.id!!)) {
            it?.let { route ->
                route.remark?.let { remark ->
                    findViewById<AppCompatEditText>(R.id.et_remark).setText(remark)
                }
                route.startRoutes?.let { startRoutes ->
                    startList.addAll(startRoutes)
                    startAdapter.notifyDataSetChanged()
                }
                route.endRoutes?.let { endRoutes ->
                    endList.addAll(endRoutes)
                    endAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun addDriveRoutes() {
        HttpUtils.addDriveRoutes(request) {
            isLoading(false)
            // On failure only the loading indicator is hidden, so the driver stays on the screen
            // with their input intact.
            if (it) {
                "发布成功".toast()
                // Tells listening screens to reload the driver's routes before this one closes.
                EventBus.getDefault().post(MessageEvent(Events.REFRESH_DRIVER_ROUTE, 1))
                finish()
            }
        }
    }

    private fun editDriveRoutes() {
        HttpUtils.editDriverRoute(request) {
            isLoading(false)
            if (it) {
                "编辑成功".toast()
                EventBus.getDefault().post(MessageEvent(Events.REFRESH_DRIVER_ROUTE, 1))
                finish()
            }
        }
    }

    private fun selectRoutes(startOrEnd: Int) {
        // Returns without effect while the region data has not yet arrived, for example when
        // tapped before getCities has answered.
        if (provinceItems.isEmpty()) return
        KeyboardUtils.hideSoftInput(this)
        // The callback receives the selected index of each column. For example, 2, 0, 3 resolves
        // to provinceItems[2], cityItems[2][0] and areaItems[2][0][3].
        val opv: OptionsPickerView<Area>? = OptionsPickerBuilder(
            this
        ) { options1, options2, options3, v ->
            val province = provinceItems[options1].area
            //返回的分别是三个级别的选中位置
            val city = cityItems[options1][options2].area
            val area = areaItems[options1][options2][options3].area
            if (startOrEnd == 1) {
                startList.add(Routes().apply {
                    this.province = province
                    this.city = city
                    this.area = area
                    // Tags the route as a start (1) or end (2) entry, matching the list it is
                    // added to.
                    this.startOrEnd = 1
                })
                startAdapter.notifyDataSetChanged()
            } else {
                endList.add(Routes().apply {
                    this.province = province
                    this.city = city
                    this.area = area
                    this.startOrEnd = 2
                })
                endAdapter.notifyDataSetChanged()
            }
        }.setTitleText("请选择地区")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build()
        // Passing all three levels links the columns, so changing the province refreshes the city
        // and area options.
        opv?.setPicker(provinceItems, cityItems, areaItems)
        opv?.show()
    }

    /**
     * 获取地址列表
     */
    private fun getCities() {
        // The loading state is cleared whether or not data arrives; a null result leaves the
        // picker lists empty.
        isLoading(true)
        HttpUtils.getCities {
            isLoading(false)
            it?.let { provinces ->
                initAddressPicker(provinces)
            }
        }
    }

    /**
     * 初始化地址选择器
     */
    private fun initAddressPicker(provinces: List<Province>) {
        // Cities are copied into new Area objects with code, name and point, while areas are added
        // as they are. All three lists grow once per province, which keeps their indexes aligned.
        for (province in provinces) {
            val cityLists: MutableList<Area> = ArrayList()
            val areaLists: MutableList<MutableList<Area>> = ArrayList()
            for (city in province.childList) {
                cityLists.add(Area(city.code, city.area, city.point))
                val areaList: MutableList<Area> = ArrayList()
                for (area in city.childList) {
                    areaList.add(area)
                }
                areaLists.add(areaList)
            }
            provinceItems.add(Area(province.code, province.area, province.point))
            cityItems.add(cityLists)
            areaItems.add(areaLists)
        }
    }

    /**
     * 获取当前位置
     */
    private fun getLocation() {
        // A new client is created on each call; it is released in onDestroy.
        mLocationClient = AMapLocationClient(this)
        val mLocationOption = AMapLocationClientOption()
        //设置定位回调监听
        mLocationClient!!.setLocationListener(this)
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //获取一次定位结果
        mLocationOption.isOnceLocation = true
        mLocationOption.isNeedAddress = true
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()
    }

    /**
     * An errorCode of 0 means success: the address is stored and the client stopped. Any other
     * code is only logged, leaving currentPosition unchanged.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        amapLocation?.let {
            if (it.errorCode == 0) {
                //可在其中解析amapLocation获取相应内容。
                LogUtils.d("address:" + it.address)
                request.currentPosition = it.address
                mLocationClient?.stopLocation()
            } else {
                LogUtils.e(
                    "AmapError",
                    "location Error, ErrCode:"
                            + it.errorCode + ", errInfo:"
                            + it.errorInfo
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the location client's resources; it is then cleared so nothing uses it afterwards.
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

    companion object {
        /**
         * Intent extra keys that callers use to pass the mode and the route to edit.
         */
        const val TYPE = "type"
        const val DATA = "data"
    }
}
