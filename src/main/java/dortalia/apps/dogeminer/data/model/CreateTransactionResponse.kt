/*
 * Gson-read reply to creating a transaction: an Int success flag plus an optional message and
 * promocode.
 */
package dortalia.apps.dogeminer.data.model

import com.google.gson.annotations.SerializedName

class CreateTransactionResponse {
    @SerializedName("success")
    var success: Int = 0

    @SerializedName("message")
    var message: String? = null

    @SerializedName("promocode")
    var promocode: String? = null

}
