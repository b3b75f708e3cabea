/*
 * Shows a list of bank dictionary entries, one item_bank row per entry, with each row displaying
 * that entry's value as the bank name.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.BaseDictionaryListResponse

class SelectBankAdapter(data: MutableList<BaseDictionaryListResponse.BaseDIctionary>) :
    BaseQuickAdapter<BaseDictionaryListResponse.BaseDIctionary, BaseViewHolder>(
        R.layout.item_bank, data
    ) {
    /**
     * BaseQuickAdapter calls this for each bound row, and row views are recycled, so the text must
     * be set on every call.
     */
    override fun convert(holder: BaseViewHolder, item: BaseDictionaryListResponse.BaseDIctionary) {

        holder.setText(R.id.bank_name,item.value)

    }
}
