/*
 * Binds each String in the list to an item_pic row by loading it with Glide into iv_pic, with the
 * placeholder image shown while loading and when the load fails.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R

class PicAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pic, data){
    override fun convert(holder: BaseViewHolder, item: String) {
        val iv_pic = holder.getView<AppCompatImageView>(R.id.iv_pic)
        Glide.with(context).load(item).placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder).into(iv_pic)
    }
}
