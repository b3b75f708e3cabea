/*
 * Shows bill photos, where each String item is either an image location loaded with Glide or the
 * literal marker "ADD", which shows a camera icon instead. The placeholder image covers both
 * loading and failed loads.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R

class BillsPicAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bills_pic, data){
    
    override fun convert(holder: BaseViewHolder, item: String) {
        val iv_pic = holder.getView<AppCompatImageView>(R.id.iv_pic)
        if(item!="ADD"){
            Glide.with(context).load(item).placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder).into(iv_pic)
        }else{
            // Clearing first cancels any Glide request still pending on this reused view, so a
            // picture that finishes loading late cannot replace the camera icon.
            Glide.with(context).clear(iv_pic)
            holder.setImageResource(R.id.iv_pic,R.mipmap.camera)
        }
    }
}
