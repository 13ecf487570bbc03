/*
 * Sends one log line as a form-encoded POST to "log", with device id, message and source as
 * separate fields.
 */
package dortalia.apps.dogeminer.network

import dortalia.apps.dogeminer.data.model.LogResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LogService {
    @FormUrlEncoded
    @POST("log")
    fun log(
        @Field("device_id") deviceId: String,
        @Field("message") message: String,
        @Field("source") source: String
    ): Call<LogResponse>?
}
