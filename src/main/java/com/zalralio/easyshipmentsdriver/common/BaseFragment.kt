/*
 * Fragment counterpart of BaseActivity. The view is inflated from layoutId, and once it exists the
 * fragment registers with EventBus and runs initView, initListener and initData. Registration is
 * undone in onDestroyView, so each view the fragment creates is paired with exactly one register
 * and one unregister.
 */
package com.zalralio.easyshipmentsdriver.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment() {

    abstract var layoutId: Int

    /** 分页总数 */
    var sum: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
        initListener()
        initData()
    }

    open fun initView() {}

    open fun initListener() {}

    open fun initData() {}

    /** 加载框由所在的 Activity 显示 */
    fun isLoading(show: Boolean) {
        (activity as? BaseActivity)?.isLoading(show)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun <T> onMessageEvent(event: MessageEvent<T>) {
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
