/*
 * Binds each message to a list row showing its title, send time and content. A fixed suffix is
 * appended to the content, and getHighLightText colors every place where that suffix text appears.
 */
package com.zalralio.easyshipmentsdriver.ui.main.sourcehall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.MessageListResponse

import java.util.regex.Pattern

class MessageAdapter(data: MutableList<MessageListResponse.Message>) :
    BaseQuickAdapter<MessageListResponse.Message, BaseViewHolder>(R.layout.item_message, data) {


    override fun convert(holder: BaseViewHolder, item: MessageListResponse.Message) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_time, item.sendTime)
        // The suffix appended here must match the keywords string in getHighLightText exactly, or
        // nothing gets colored.
        holder.setText(R.id.tv_content, getHighLightText(item.content + "。点击查看详情 >>"))
    }


    private fun getHighLightText(strings: String): SpannableString {
        val spannableString = SpannableString(strings)
        val keywords = "点击查看详情 >>"
        val pattern = Pattern.compile(keywords)
        val matcher = pattern.matcher(spannableString)
        // Every match is colored. If the content itself contains the suffix text, that part is
        // colored too. The appended suffix means there is always at least one match, at the end.
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF6D00")),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

}
