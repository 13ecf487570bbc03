/*
 * Gson fills success and message from the JSON reply; absent fields keep 0 and null.
 */
package dortalia.apps.dogeminer.data.model

import com.google.gson.annotations.SerializedName

class LogResponse {
    @SerializedName("success")
    var success: Int = 0

    @SerializedName("message")
    var message: String? = null
}
