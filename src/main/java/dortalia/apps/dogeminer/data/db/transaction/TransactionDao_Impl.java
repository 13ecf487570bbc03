/*
 * Reads and writes rows of the transactions table for TransactionDao. Insert, delete and update
 * each go through a statement adapter built in the constructor and run inside their own
 * transaction; getAll maps every row back to a TransactionTable. creation_time is the row key and
 * may be null, so bindCreationTime and getAll give that one column a null check while the other
 * columns are bound and read directly.
 */
package dortalia.apps.dogeminer.data.db.transaction;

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
 * Room DAO for transactions. Rows are keyed by creation_time.
 */
public final class TransactionDao_Impl extends TransactionDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<TransactionTable> insertionAdapterOfTransactionTable;

  private final EntityDeletionOrUpdateAdapter<TransactionTable> deletionAdapterOfTransactionTable;

  private final EntityDeletionOrUpdateAdapter<TransactionTable> updateAdapterOfTransactionTable;

  public TransactionDao_Impl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfTransactionTable = new EntityInsertionAdapter<TransactionTable>(db) {
      @Override
      protected String createQuery() {
        // Inserting a transaction whose creation_time is already stored replaces that row, so two
        // transactions with the same creation_time cannot both be kept.
        return "INSERT OR REPLACE INTO `transactions` (`creation_time`,`server_time`,`source`,`email`,`promocode`,`value`,`status`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TransactionTable value) {
        bindColumns(stmt, value);
      }
    };
    this.deletionAdapterOfTransactionTable = new EntityDeletionOrUpdateAdapter<TransactionTable>(db) {
      @Override
      protected String createQuery() {
        // With a null creation_time the bound NULL never equals anything in SQL, so no row is
        // deleted.
        return "DELETE FROM `transactions` WHERE `creation_time` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TransactionTable value) {
        bindCreationTime(stmt, 1, value);
      }
    };
    this.updateAdapterOfTransactionTable = new EntityDeletionOrUpdateAdapter<TransactionTable>(db) {
      @Override
      protected String createQuery() {
        // The eighth placeholder gets the same creation_time as the first, so the key stays
        // unchanged; a null key matches no row.
        return "UPDATE OR ABORT `transactions` SET `creation_time` = ?,`server_time` = ?,`source` = ?,`email` = ?,`promocode` = ?,`value` = ?,`status` = ? WHERE `creation_time` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TransactionTable value) {
        bindColumns(stmt, value);
        bindCreationTime(stmt, 8, value);
      }
    };
  }

  /**
   * Positions 1 to 7 follow the column order shared by the INSERT and the SET list, so this serves
   * both adapters.
   */
  private static void bindColumns(SupportSQLiteStatement stmt, TransactionTable value) {
    bindCreationTime(stmt, 1, value);
    stmt.bindString(2, value.getServerTime());
    stmt.bindString(3, value.getSource());
    stmt.bindString(4, value.getEmail());
    stmt.bindString(5, value.getPromocode());
    stmt.bindDouble(6, value.getValue());
    stmt.bindLong(7, value.getStatus());
  }

  /**
   * Takes the placeholder index so the same null handling serves position 1 of every statement and
   * position 8 of the update.
   */
  private static void bindCreationTime(SupportSQLiteStatement stmt, int index, TransactionTable value) {
    if (value.getCreationTime() == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value.getCreationTime());
    }
  }

  @Override
  public void insert(final TransactionTable transaction) {
    db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // change back.
    db.beginTransaction();
    try {
      insertionAdapterOfTransactionTable.insert(transaction);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final TransactionTable transaction) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      deletionAdapterOfTransactionTable.handle(transaction);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final TransactionTable transaction) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      updateAdapterOfTransactionTable.handle(transaction);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<TransactionTable> getAll() {
    final String _sql = "select * from transactions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // The cursor is read directly without copying, and the finally block closes it and releases
    // the pooled statement.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_time");
      final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "server_time");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPromocode = CursorUtil.getColumnIndexOrThrow(_cursor, "promocode");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // An empty table yields an empty list; rows arrive in SQLite's order, since the query has no
      // ORDER BY.
      final List<TransactionTable> _result = new ArrayList<TransactionTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransactionTable _item = new TransactionTable();
        // The key column may hold NULL, so it is tested first; the other columns are NOT NULL.
        if (_cursor.isNull(_cursorIndexOfCreationTime)) {
          _item.setCreationTime(null);
        } else {
          _item.setCreationTime(_cursor.getString(_cursorIndexOfCreationTime));
        }
        _item.setServerTime(_cursor.getString(_cursorIndexOfServerTime));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setPromocode(_cursor.getString(_cursorIndexOfPromocode));
        // value is bound with bindDouble but read with getFloat, so it comes back at float
        // precision.
        _item.setValue(_cursor.getFloat(_cursorIndexOfValue));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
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
