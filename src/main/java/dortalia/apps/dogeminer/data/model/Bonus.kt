/*
 * Advertised bonus read from JSON by Gson, with field names mapped by SerializedName; the second
 * constructor rebuilds one from a stored TotalBonusTable row, the reverse of TotalBonusTable's
 * constructor.
 */
package dortalia.apps.dogeminer.data.model

import dortalia.apps.dogeminer.data.db.totalbonus.TotalBonusTable

import com.google.gson.annotations.SerializedName

data class Bonus(
    @SerializedName("ID")
    val id: String,
    @SerializedName("IMAGE_URL")
    val imageUrl: String,
    @SerializedName("TEXT")
    val text: String,
    @SerializedName("URL")
    val url: String,
    @SerializedName("SUMM")
    val summ: Float
){
    constructor (tbt: TotalBonusTable) : this(
        id = tbt.id,
        imageUrl = tbt.imageUrl,
        text = tbt.text,
        url = tbt.url,
        summ = tbt.sum) {

    }

}
