/*
 * Room entity row for total_bonus that holds a Bonus's fields; a Bonus turns into a row here and
 * back through Bonus's constructor that takes this class.
 */
package dortalia.apps.dogeminer.data.db.totalbonus

import dortalia.apps.dogeminer.data.model.Bonus

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "total_bonus")
class TotalBonusTable {

    /**
     * id is the primary key, so a second insert with the same id overwrites the stored row.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String = ""

    @ColumnInfo(name = "image_url")
    var imageUrl: String = ""

    @ColumnInfo(name = "text")
    var text: String = ""

    @ColumnInfo(name = "url")
    var url: String = ""

    @ColumnInfo(name = "sum")
    var sum: Float = 0f

    /**
     * No-argument constructor that Room can use before setting each column.
     */
    constructor()
    constructor(bonus: Bonus) {
        id = bonus.id
        imageUrl = bonus.imageUrl
        text = bonus.text
        url = bonus.url
        sum = bonus.summ
    }
}
