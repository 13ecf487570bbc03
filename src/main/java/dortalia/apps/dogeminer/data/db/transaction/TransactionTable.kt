/*
 * Room entity row for one transaction, converted from a Transaction here and back through
 * Transaction's constructor that takes this class. The Date creation time is stored as formatted
 * text and doubles as the primary key.
 */
package dortalia.apps.dogeminer.data.db.transaction

import dortalia.apps.dogeminer.data.model.Transaction

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat

@Entity(tableName = "transactions")
class TransactionTable {

    /**
     * The key is the creation time cut to whole seconds, so two transactions created within the
     * same second share a key, and the later insert replaces the earlier row.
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
        // Written as "yyyy-MM-dd HH:mm:ss", the form MainViewModel.stringToDate reads back; a null
        // creationTime stays null.
        creationTime = trans.creationTime?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(it) }
        value = trans.value
        serverTime = trans.serverTime
        source = trans.source
        email = trans.email
        promocode = trans.promocode
        status = trans.status
    }
}
