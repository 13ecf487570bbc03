/*
 * One money transaction, read from JSON by Gson or rebuilt from a stored TransactionTable row. The
 * row keeps the creation time as text, which the first constructor parses back through
 * MainViewModel.stringToDate. Objects sort by creation time through compareTo.
 */
package dortalia.apps.dogeminer.data.model

import dortalia.apps.dogeminer.data.db.transaction.TransactionTable
import dortalia.apps.dogeminer.viewmodel.MainViewModel

import com.google.gson.annotations.SerializedName

import java.util.Date

class Transaction : Comparable<Transaction> {
    @SerializedName("creation_time")
    var creationTime: Date? = null

    @SerializedName("value")
    var value: Float = 0f

    @SerializedName("server_time")
    var serverTime: String = ""

    @SerializedName("source")
    var source: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("promocode")
    var promocode: String = ""

    @SerializedName("status")
    var status: Int = 0

    /**
     * Reverse of TransactionTable's constructor: every field copies across, except that the stored
     * creationTime text is parsed only when it is not null.
     */
    constructor(trans: TransactionTable) {
        creationTime = trans.creationTime?.let { MainViewModel.stringToDate(it) }
        value = trans.value
        serverTime = trans.serverTime
        source = trans.source
        email = trans.email
        promocode = trans.promocode
        status = trans.status
    }

    /**
     * Sets all seven fields directly, for building a transaction in code.
     */
    constructor(
        creationTime: Date?,
        value: Float,
        serverTime: String,
        source: String,
        email: String,
        promocode: String,
        status: Int
    ) {
        this.creationTime = creationTime
        this.value = value
        this.serverTime = serverTime
        this.source = source
        this.email = email
        this.promocode = promocode
        this.status = status
    }


    /**
     * Orders by creation time. A transaction without one always compares as smaller, even against
     * another transaction that also has none, and one with a creation time as larger than one without.
     */
    override fun compareTo(other: Transaction): Int {
        return if (this.creationTime == null) -1 else if (other.creationTime == null) 1 else this.creationTime!!.compareTo(other.creationTime)
    }

}
