/*
 * Reads and writes rows of the total_bonus table for TotalBonusDao. The constructor builds three
 * statement adapters, for insert, delete and update, that share one column binding, and each write
 * method runs its adapter inside its own transaction. getAll reads every row back into
 * TotalBonusTable objects. The read and write methods block the calling thread.
 */
package dortalia.apps.dogeminer.data.db.totalbonus;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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
 * Room DAO for total_bonus, the cached list of bonuses. Rows are keyed by id.
 */
public final class TotalBonusDao_Impl implements TotalBonusDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<TotalBonusTable> insertionAdapterOfTotalBonusTable;

  private final EntityDeletionOrUpdateAdapter<TotalBonusTable> deletionAdapterOfTotalBonusTable;

  private final EntityDeletionOrUpdateAdapter<TotalBonusTable> updateAdapterOfTotalBonusTable;

  public TotalBonusDao_Impl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfTotalBonusTable = new EntityInsertionAdapter<TotalBonusTable>(db) {
      @Override
      protected String createQuery() {
        // Inserting a bonus whose id is already stored overwrites that row instead of failing;
        // inserting id "a" twice leaves one row holding the second values.
        return "INSERT OR REPLACE INTO `total_bonus` (`id`,`image_url`,`text`,`url`,`sum`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TotalBonusTable value) {
        bindColumns(stmt, value);
      }
    };
    this.deletionAdapterOfTotalBonusTable = new EntityDeletionOrUpdateAdapter<TotalBonusTable>(db) {
      @Override
      protected String createQuery() {
        // Deleting a bonus whose id is not stored changes nothing.
        return "DELETE FROM `total_bonus` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TotalBonusTable value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.updateAdapterOfTotalBonusTable = new EntityDeletionOrUpdateAdapter<TotalBonusTable>(db) {
      @Override
      protected String createQuery() {
        // OR ABORT ends this statement with an error on a constraint failure. The SET id and the
        // WHERE id both come from getId, so the key never changes, and an id with no row updates
        // nothing.
        return "UPDATE OR ABORT `total_bonus` SET `id` = ?,`image_url` = ?,`text` = ?,`url` = ?,`sum` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TotalBonusTable value) {
        bindColumns(stmt, value);
        stmt.bindString(6, value.getId());
      }
    };
  }

  /**
   * Positions 1 to 5 follow the column order of both the INSERT and the SET list, which is why the
   * insert and update adapters can share it.
   */
  private static void bindColumns(SupportSQLiteStatement stmt, TotalBonusTable value) {
    stmt.bindString(1, value.getId());
    stmt.bindString(2, value.getImageUrl());
    stmt.bindString(3, value.getText());
    stmt.bindString(4, value.getUrl());
    stmt.bindDouble(5, value.getSum());
  }

  @Override
  public void insert(final TotalBonusTable bonus) {
    // Room checks that this blocking call is not made from inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapterOfTotalBonusTable.insert(bonus);
      // An exception from the adapter skips this mark, and endTransaction in the finally block
      // then rolls the insert back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final TotalBonusTable data) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      deletionAdapterOfTotalBonusTable.handle(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final TotalBonusTable data) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      updateAdapterOfTotalBonusTable.handle(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<TotalBonusTable> getAll() {
    final String _sql = "select * from total_bonus";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // The false flag reads from the live cursor without copying it; the cursor and the pooled
    // statement are released in the finally block even when a column lookup throws.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws when the table lacks one of these five columns, rather than
      // returning partial rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfSum = CursorUtil.getColumnIndexOrThrow(_cursor, "sum");
      // An empty table gives an empty list, not null; with no ORDER BY, rows come in whatever
      // order SQLite returns them.
      final List<TotalBonusTable> _result = new ArrayList<TotalBonusTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TotalBonusTable _item = new TotalBonusTable();
        _item.setId(_cursor.getString(_cursorIndexOfId));
        _item.setImageUrl(_cursor.getString(_cursorIndexOfImageUrl));
        _item.setText(_cursor.getString(_cursorIndexOfText));
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        // sum is stored with bindDouble but read back with getFloat, so it returns at float
        // precision.
        _item.setSum(_cursor.getFloat(_cursorIndexOfSum));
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
