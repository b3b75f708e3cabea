/*
 * A feedback entry to send, holding its type and text; both stay null until set.
 */
package com.zalralio.easyshipmentsdriver.model

class AddFeedBackRequest {
    var type: String? = null
    var content: String? = null
}
