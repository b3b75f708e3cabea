// Stand-in for com.banzhi.statusmanager.StatusManager: shows an empty / error / loading view in the place of a content view.
package com.banzhi.statusmanager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.banzhi.statusmanager.interfaces.ViewLoader

class StatusManager private constructor(
    private val context: Context?,
    private val content: View,
    private val empty: ViewLoader?,
    private val error: ViewLoader?,
    private val loading: ViewLoader?
) {
    private val loaders = listOfNotNull(empty, error, loading)

    // The content's place in its parent becomes a FrameLayout holding the content and the status views. A
    // container from another library may keep its child by reference (a pull-to-refresh layout does): such a
    // container is wrapped together with its child, which stays its child.
    fun init(host: Any) {
        var target = content
        while (!(target.parent as View).javaClass.name.startsWith("android")) target = target.parent as View
        val parent = target.parent as ViewGroup
        val index = parent.indexOfChild(target)
        val frame = FrameLayout(context ?: content.context)
        parent.removeViewAt(index)
        parent.addView(frame, index, target.layoutParams)
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        frame.addView(target, match, match)
        for (loader in loaders) {
            loader.view.visibility = View.GONE
            frame.addView(loader.view, match, match)
        }
    }

    fun showContent() = show(null)

    fun showEmpty() = show(empty)

    fun showLoading() = show(loading)

    private fun show(shown: ViewLoader?) {
        content.visibility = if (shown == null) View.VISIBLE else View.INVISIBLE
        for (loader in loaders) loader.view.visibility = if (loader === shown) View.VISIBLE else View.GONE
    }

    class Builder(private val context: Context?) {
        private var content: View? = null
        private var empty: ViewLoader? = null
        private var error: ViewLoader? = null
        private var loading: ViewLoader? = null

        fun setContentView(view: View?): Builder = apply { content = view }

        fun setEmptyView(loader: ViewLoader): Builder = apply { empty = loader }

        fun setErrorView(loader: ViewLoader): Builder = apply { error = loader }

        fun setLoadingView(loader: ViewLoader): Builder = apply { loading = loader }

        fun build(): StatusManager = StatusManager(context, requireNotNull(content), empty, error, loading)
    }
}
