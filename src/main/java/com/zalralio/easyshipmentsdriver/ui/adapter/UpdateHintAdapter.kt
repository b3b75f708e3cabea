/*
 * Shows update notes as a numbered list, one string per row.
 */
package com.zalralio.easyshipmentsdriver.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R

class UpdateHintAdapter(data: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.item_update_hint, data
    ) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // adapterPosition is zero-based, so the first note is shown as "1." and the third as "3.".
        holder.setText(R.id.tv_position,(holder.adapterPosition+1).toString()+".")
        holder.setText(R.id.tv_hint_content,item)
    }
}
