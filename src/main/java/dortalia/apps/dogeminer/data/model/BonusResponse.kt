/*
 * JSON wrapper whose ads array Gson reads into a list of Bonus.
 */
package dortalia.apps.dogeminer.data.model

import com.google.gson.annotations.SerializedName

data class BonusResponse(
    @SerializedName("ads")
    val ads: List<Bonus>
)
