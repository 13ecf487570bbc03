/*
 * Retrofit calls for withdrawals: getTransactions lists a device's transactions with device_id as
 * a URL query parameter, and createTransaction posts a new one as form fields, the float value
 * sent as its decimal text.
 */
package dortalia.apps.dogeminer.network

import dortalia.apps.dogeminer.data.model.CreateTransactionResponse
import dortalia.apps.dogeminer.data.model.TransactionResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WithdrawalService {
    @GET("transactions")
    fun getTransactions(@Query("device_id") deviceId: String): Call<TransactionResponse?>?

    @FormUrlEncoded
    @POST("transactions")
    fun createTransaction(
        @Field("device_id") deviceId: String,
        @Field("value") value: Float,
        @Field("comment") comment: String,
        @Field("source") source: String
    ): Call<CreateTransactionResponse?>?
}
