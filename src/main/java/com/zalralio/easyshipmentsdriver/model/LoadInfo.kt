package com.zalralio.easyshipmentsdriver.model

/** The loading record: the same record as the unloading one. */
typealias LoadInfo = UnLoadInfo
