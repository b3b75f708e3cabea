package com.zalralio.network

import com.zalralio.network.model.BaseResponse
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.awaitResponse

/**
 * Runs block in a coroutine on the main thread. onSuccess gets the data of a code-200 answer;
 * a thrown error or any other code goes to onError.
 */
fun <T> requestNetwork(
    block: suspend () -> BaseResponse<T>?,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit
) {
    MainScope().launch {
        val response = try {
            block()
        } catch (e: Exception) {
            onError(e)
            return@launch
        }
        @Suppress("UNCHECKED_CAST")
        if (isSuccess(response)) onSuccess(response!!.data as T) else onError(Exception(response?.msg))
    }
}

/** Suspends until the call answers; an HTTP status other than 2xx throws HttpException. */
suspend fun <T> call(c: Call<T>): T? {
    val response = c.awaitResponse()
    if (!response.isSuccessful) throw HttpException(response)
    return response.body()
}

@JvmName("callOn")
suspend fun <T> Call<T>.call(): T? = call(this)

fun isSuccess(r: BaseResponse<*>?): Boolean = r != null && r.code == 200

@JvmName("isSuccessOn")
fun BaseResponse<*>?.isSuccess(): Boolean = isSuccess(this)
