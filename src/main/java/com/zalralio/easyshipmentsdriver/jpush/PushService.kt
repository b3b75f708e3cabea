/*
 * Empty subclass of JPush's JCommonService, giving the app its own service class.
 */
package com.zalralio.easyshipmentsdriver.jpush

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
