package dortalia.apps.dogeminer.data.db.transaction

import dortalia.apps.dogeminer.data.model.Transaction

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "transactions")
class TransactionTable {

    /**
     * The primary key is the text form of the creation Date, so rows differ only by it.
     */
    @ColumnInfo(name = "creation_time")
    @PrimaryKey
    var creationTime: String? = ""

    @ColumnInfo(name = "server_time")
    var serverTime: String = ""

    @ColumnInfo(name = "source")
    var source: String = ""

    @ColumnInfo(name = "email")
    var email: String = ""

    @ColumnInfo(name = "promocode")
    var promocode: String = ""

    @ColumnInfo(name = "value")
    var value: Float = 0f

    @ColumnInfo(name = "status")
    var status: Int = 0

    constructor()
    constructor(trans: Transaction) {
        // A null creationTime becomes the string "null", not a null column, so all such rows share
        // one key.
        creationTime = trans.creationTime.toString()
        value = trans.value
        serverTime = trans.serverTime
        source = trans.source
        email = trans.email
        promocode = trans.promocode
        status = trans.status
    }
}
