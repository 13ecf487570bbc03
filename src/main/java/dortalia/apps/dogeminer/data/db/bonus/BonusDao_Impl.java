/*
 * Writes and reads the bonus table, whose rows hold a nullable id string and an int bonusRowId.
 * insert runs the adapter's INSERT OR REPLACE inside its own transaction, and getAll maps every
 * row of SELECT * into a new BonusTable. Both methods first assert that they are not called inside
 * a suspending transaction.
 */
package dortalia.apps.dogeminer.data.db.bonus;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for bonus. Rows are inserted one at a time and read back all together.
 */
public final class BonusDao_Impl implements BonusDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<BonusTable> insertionAdapterOfBonusTable;

  public BonusDao_Impl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfBonusTable = new EntityInsertionAdapter<BonusTable>(db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a row whose key is already stored overwrite the existing row.
        return "INSERT OR REPLACE INTO `bonus` (`id`,`bonusRowId`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BonusTable value) {
        // bindString rejects null, so a null id is written as SQL NULL instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getBonusRowId());
      }
    };
  }

  @Override
  public void insert(final BonusTable bonus) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The adapter binds the object through bind above and runs the statement; a throw here skips
      // setTransactionSuccessful, so endTransaction rolls back.
      insertionAdapterOfBonusTable.insert(bonus);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<BonusTable> getAll() {
    final String _sql = "SELECT * FROM bonus";
    // The pooled query holds zero bind arguments and must be released, which the finally block
    // does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a column missing from the
      // table throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBonusRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "bonusRowId");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<BonusTable> _result = new ArrayList<BonusTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BonusTable _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item = new BonusTable(_tmpId);
        final int _tmpBonusRowId;
        _tmpBonusRowId = _cursor.getInt(_cursorIndexOfBonusRowId);
        _item.setBonusRowId(_tmpBonusRowId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
