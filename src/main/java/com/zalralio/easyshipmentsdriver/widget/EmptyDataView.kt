/*
 * Builds the empty-state view for a status manager and shows desc as its message.
 */
package com.zalralio.easyshipmentsdriver.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.banzhi.statusmanager.interfaces.ViewLoader
import com.zalralio.easyshipmentsdriver.R

class EmptyDataView(context: Context, var desc: String) : ViewLoader(context) {

    override fun createView(): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_empty_view, null, false)
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        // desc is copied into the view only here, so changing it later leaves an existing view
        // unchanged.
        tvDesc.text = desc
        return view
    }
}
