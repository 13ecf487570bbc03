/*
 * The config row, filled either from a BonusConfig or left empty, with the key always 0.
 */
package dortalia.apps.dogeminer.data.db.config

import dortalia.apps.dogeminer.data.model.BonusConfig
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "config")
class ConfigTable {
    @PrimaryKey
    @NonNull
    var bonus_row_id: Int = 0
    @ColumnInfo(name = "unityID")
    var unityID: String = ""
    @ColumnInfo(name = "unityBlock")
    var unityBlock: String = ""
    @ColumnInfo(name = "partnerImageURL")
    var partnerImageURL: String = ""
    /**
     * The stored column name is spelled this way. Changing it changes the schema.
     */
    @ColumnInfo(name = "parnterUrl")
    var parnterUrl: String = ""
    @ColumnInfo(name = "partnerName")
    var partnerName: String = ""
    @ColumnInfo(name = "mining")
    var mining: Float = 0f
    @ColumnInfo(name = "maxValue")
    var maxValue: Float = 0f

    /**
     * Copies every BonusConfig field but leaves the key at 0. Inserting the result replaces the
     * existing config row.
     */
    constructor(config: BonusConfig) {
        mining = config.mining
        maxValue = config.maxValue
        partnerName = config.partnerName
        parnterUrl = config.partnerUrl
        partnerImageURL = config.partnerImageURL
        unityID = config.unityID
        unityBlock = config.unityBlock
    }

    /**
     * Empty row with default values: blank strings and zero numbers.
     */
    constructor()
}
