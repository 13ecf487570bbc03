/*
 * Bonus settings read from JSON by Gson, or rebuilt from a stored ConfigTable row by the second
 * constructor, which copies each field across one to one.
 */
package dortalia.apps.dogeminer.data.model

import dortalia.apps.dogeminer.data.db.config.ConfigTable

import com.google.gson.annotations.SerializedName

data class BonusConfig(
    @SerializedName("unityID")
    val unityID: String,
    @SerializedName("unityBlock")
    val unityBlock: String,
    @SerializedName("partnerImageURL")
    val partnerImageURL: String,
    @SerializedName("partnerURL")
    val partnerUrl: String,
    @SerializedName("partnerName")
    val partnerName: String,
    @SerializedName("maxValue")
    val maxValue: Float,
    @SerializedName("mining")
    val mining: Float
) {
    /**
     * Copies every column of the row into the matching property; ConfigTable's parnterUrl feeds
     * partnerUrl.
     */
    constructor(ct: ConfigTable): this (
        unityID = ct.unityID,
        unityBlock = ct.unityBlock,
        partnerImageURL = ct.partnerImageURL,
        partnerUrl = ct.parnterUrl,
        partnerName = ct.partnerName,
        maxValue = ct.maxValue,
        mining = ct.mining
    )
}
