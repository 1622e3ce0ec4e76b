/*
 * Maps any successful response body to SUCCESS without reading its content.
 */
package pelrenex.client

import io.reactivex.functions.Function

import okhttp3.ResponseBody

internal object ResponseBodyToSuccess : Function<ResponseBody, PushApiResult> {
    override fun apply(it: ResponseBody) = PushApiResult.SUCCESS
}
