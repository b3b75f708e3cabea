/*
 * Hosts the app's four main pages in a ViewPager kept in step with a bottom navigation view, and
 * starts push setup and a notification check when the view is built. initView fills fragmentList
 * in a fixed order: source hall, take order, waybill, mine. Both listeners rely on indices 0–3
 * matching that order and the menu order. Swiping updates the checked menu item and the status bar
 * font. Tapping a menu item moves the pager, which in turn fires onPageSelected. Moving to the
 * order or waybill page by tap also posts an EventBus refresh event.
 */
package com.zalralio.easyshipmentsdriver.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.gyf.immersionbar.ImmersionBar
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.ui.main.mine.fragment.MineFragment
import com.zalralio.easyshipmentsdriver.ui.main.order.fragment.TakeOrderFragment
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.fragment.SourceTheHallFragment
import com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment.WaybillFragment
import com.zalralio.easyshipmentsdriver.utils.NotificationsUtils
import com.zalralio.ychbase.app.context
import com.zalralio.ychbase.app.eLog
import com.zalralio.ychbase.manager.CacheManager
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus

/**
 * 主页
 */
class MainActivity : BaseActivity() {
    override var layoutId = R.layout.activity_main
    private val fragmentList: ArrayList<Fragment> = ArrayList()


    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.white).init()
        checkNotificationPermission()
        initJPush()
        // A null tint list makes the navigation icons draw in their own colors instead of a tint.
        bottomNavView.itemIconTintList = null
        bottomNavView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        fragmentList.add(SourceTheHallFragment.newInstance())
        fragmentList.add(TakeOrderFragment.newInstance())
        fragmentList.add(WaybillFragment.newInstance())
        fragmentList.add(MineFragment.newInstance())

        val adapter = MainAdapter(supportFragmentManager, fragmentList)
        // A limit equal to the list size, 4, keeps every page alive while the others are shown.
        vp_main.offscreenPageLimit = fragmentList.size
        vp_main.adapter = adapter
        vp_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Position 3 is the fourth fragment added, MineFragment.
                if (position == 3) { // 个人中心页面，字体白色
                    ImmersionBar.with(this@MainActivity).statusBarDarkFont(false).init()
                } else { // 其他页面,字体黑色
                    ImmersionBar.with(this@MainActivity).statusBarDarkFont(true).init()
                }
                // The position is used directly as a menu index, so the menu must have the same
                // number and order of items as fragmentList.
                val item = bottomNavView.menu.getItem(position)
                item.isChecked = true
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Each branch first compares currentItem, so tapping the tab already shown neither moves
        // the pager nor posts a refresh. Returning true lets the item show as selected, and false
        // for an unknown id leaves the selection unchanged.
        bottomNavView.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.nav_goods -> {
                    if (vp_main.currentItem != 0)
                        vp_main.currentItem = 0
                    true
                }

                R.id.nav_order -> {
                    // The refresh is posted only when switching into this page. Tapping from page
                    // 0 to page 1, for example, posts REFRESH_RECEIVE_ORDER with payload 1.
                    if (vp_main.currentItem != 1) {
                        vp_main.currentItem = 1
                        EventBus.getDefault().post(
                            MessageEvent(
                                Events.REFRESH_RECEIVE_ORDER,
                                1
                            )
                        )
                    }
                    true
                }

                R.id.nav_waybill -> {
                    if (vp_main.currentItem != 2) {
                        vp_main.currentItem = 2
                        EventBus.getDefault().post(MessageEvent(Events.REFRESH_ORDER_INFO, ""))
                    }
                    true
                }

                R.id.nav_mine -> {
                    if (vp_main.currentItem != 3) {
                        vp_main.currentItem = 3
                    }
                    true
                }
                else -> {
                    false
                }
            }

        }
    }

    /**
     * Initializes JPush on every build of this view. The alias is set to the user id only when the
     * id string is not "-1" and the cached isAliasSetSuccess flag is false. This code reads that
     * flag but never writes it.
     */
    private fun initJPush() {
        JPushInterface.init(context)
        val mUserId = CacheManager.userId.toString()
        eLog("id", mUserId)
        if (mUserId != "-1") {
            if (!CacheManager.isAliasSetSuccess) {
                JPushInterface.setAlias(context, 3, mUserId)
            }
        }
    }

    private fun checkNotificationPermission() {
        if (!NotificationsUtils.isNotificationEnabled(this)) {
            //未打开通知则跳转至通知管理界面
            NotificationsUtils.requestNotify(this)
        }
    }

    /**
     * Returns the same fragment instances held in the shared list rather than creating new ones,
     * and the count always follows the list size.
     */
    class MainAdapter(
        fm: FragmentManager,
        private val fragmentList: ArrayList<Fragment>
    ) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }
}
