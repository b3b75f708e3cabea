/*
 * Builds a scrollable tab bar over a ViewPager holding seven WaybillListFragment pages, each
 * created with a different argument: null for the first page, an integer for each of the others.
 * titles and fragments are parallel lists filled in the same order in initView. The inner
 * PagerAdapter and the page-change listener both index them by position, so the two lists must
 * keep the same length and order. Selecting a page posts a REFRESH_WAY_BILL MessageEvent carrying
 * that page's title on the default EventBus. The toolbar's end button opens WaybillSearchActivity.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment

import android.graphics.Color

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.ui.main.waybill.WaybillSearchActivity

import kotlinx.android.synthetic.main.fragment_waybill.*

import org.greenrobot.eventbus.EventBus

/**
 * 运单
 */
class WaybillFragment : BaseFragment() {

    /**
     * Parallel to fragments: entry i is both the tab label of page i and the payload of the
     * refresh event sent when page i is selected.
     */
    private var titles: MutableList<String> = mutableListOf()
    private var fragments: MutableList<WaybillListFragment> = mutableListOf()

    override var layoutId: Int = R.layout.fragment_waybill

    override fun initView() {
        ImmersionBar.setTitleBar(this, toolbar)

        titles.add("所有运单")
        // The first page gets null, and each later page gets the integer listed beside its title.
        fragments.add(WaybillListFragment.newInstance(null))

        titles.add("待签章")
        fragments.add(WaybillListFragment.newInstance(1))

        titles.add("已签章")
        fragments.add(WaybillListFragment.newInstance(2))

        titles.add("已装货")
        fragments.add(WaybillListFragment.newInstance(4))

        titles.add("已卸货")
        fragments.add(WaybillListFragment.newInstance(5))

        titles.add("已完成")
        fragments.add(WaybillListFragment.newInstance(6))

        titles.add("已取消")
        fragments.add(WaybillListFragment.newInstance(7))

        pager.adapter = PagerAdapter(childFragmentManager)
        // The limit equals the page count (7), so once created, every page stays attached instead
        // of being destroyed by the state adapter as the user swipes away.
        pager.offscreenPageLimit = fragments.size

        // 页面切换监听
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The event carries the selected page's title string, not its index; for example,
                // selecting position 0 sends the first title added above.
                EventBus.getDefault().post(MessageEvent(Events.REFRESH_WAY_BILL, titles[position]))
            }
        })

        tab.tabMode = TabLayout.MODE_SCROLLABLE
        tab.isTabIndicatorFullWidth = false

        tab.setTabTextColors(Color.parseColor("#666666"), Color.parseColor("#333333"))
        tab.setSelectedTabIndicatorColor(Color.parseColor("#F16700"))

        // Called after the adapter is set, so the tabs are built from its getCount and
        // getPageTitle.
        tab.setupWithViewPager(pager)

    }

    override fun initListener() {
        toolbar.setOnEndClickListener {
            ActivityUtils.startActivity(WaybillSearchActivity::class.java)
        }
    }

    /**
     * Returns the instances already built in fragments instead of creating new ones; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
     */
    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence? = titles[position]
    }

    companion object {
        @JvmStatic
        fun newInstance() = WaybillFragment()
    }
}
