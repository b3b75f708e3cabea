package com.zalralio.easyshipmentsdriver.model

import java.io.Serializable

/**
 * startOrEnd 1 marks a departure, 2 a destination.
 */
class Routes : Serializable {
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var startOrEnd: Int? = null
}
