/*
 * A bonus row whose key is the hash of its id string. Ids with equal hashes share one row.
 */
package dortalia.apps.dogeminer.data.db.bonus

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bonus")
data class BonusTable(var id: String){
    @PrimaryKey
    @NonNull
    var bonusRowId: Int = id.hashCode()
}
