package com.zalralio.easyshipmentsdriver.model

/**
 * type is the dictionary kind ("1" to "10"); value is the search word, empty for all entries.
 */
class BaseDictionaryListRequest {
    var type: String? = null
    var value: String = ""
}
