/*
 * Gson-read reply that lists transactions: an Int success flag, an optional message, and
 * moneyList, which stays null when absent.
 */
package dortalia.apps.dogeminer.data.model

import com.google.gson.annotations.SerializedName

class TransactionResponse {
    @SerializedName("success")
    var success: Int = 0

    @SerializedName("message")
    var message: String? = null

    @SerializedName("moneyList")
    var moneyList: List<Transaction>? = null

}
