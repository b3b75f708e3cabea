/*
 * Builds one Retrofit instance on first use and creates API services from it. The base URL is read
 * at that first use, so a base_url system property must be set before the first getService call.
 * The shared context must also be set by then.
 */
package com.zalralio.network.manager

import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.ychbase.app.context
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetManager {
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(setting("base_url", R.string.base_url))
            .client(OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
                val request = chain.request()
                // A request marked NeedToken: true loses that marker and gets a token header with
                // AppManager's current token. The token is read per request, so a new login takes
                // effect at once. Any other marker value only removes the marker.
                val builder = request.newBuilder().removeHeader("NeedToken")
                if (request.header("NeedToken") == "true") builder.header("token", AppManager.token)
                chain.proceed(builder.build())
            }).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /** A setting from the string resources; a Java system property of the same name wins. */
    private fun setting(name: String, id: Int): String = System.getProperty(name) ?: context.getString(id)

    fun <T> getService(c: Class<T>): T = retrofit.create(c)

    fun getH5Url(): String = setting("h5_url", R.string.h5_url)
}
