/*
 * Saves and loads the main_data table: an int id key, four boost values and a balance read as
 * floats, three booleans stored as integers, three exit_* longs and an int random_for_save. insert
 * writes the whole row with INSERT OR REPLACE, update rewrites every column of the row with the
 * matching id, and get maps the first row of SELECT * into a DataTable or returns null. Each write
 * runs in its own transaction, and all three methods assert that they are not called inside a
 * suspending transaction.
 */
package dortalia.apps.dogeminer.data.db.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for main_data. get maps only the first row, and update matches rows by id.
 */
public final class DataDao_Impl implements DataDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<DataTable> insertionAdapterOfDataTable;

  private final EntityDeletionOrUpdateAdapter<DataTable> updateAdapterOfDataTable;

  public DataDao_Impl(final RoomDatabase db) {
    this.db = db;
    // Used only by insert; an existing row with the same id is replaced.
    this.insertionAdapterOfDataTable = new EntityInsertionAdapter<DataTable>(db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `main_data` (`id`,`permanent_boost`,`general_boost`,`hour_boost`,`hour_24_boost`,`balance`,`isServerTurnedOn`,`can_access_withdrawal`,`can_withdraw`,`exit_time`,`exit_hour_time`,`exit_hour_24_time`,`random_for_save`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DataTable value) {
        // id goes to position 1 here; the update adapter below binds it again at position 14 for
        // its WHERE clause.
        stmt.bindLong(1, value.getId());
        // The boost values and the balance are bound as doubles, but get reads them with getFloat,
        // so they come back at float precision.
        stmt.bindDouble(2, value.getPermanent_boost());
        stmt.bindDouble(3, value.getGeneral_boost());
        stmt.bindDouble(4, value.getHour_boost());
        stmt.bindDouble(5, value.getHour_24_boost());
        stmt.bindDouble(6, value.getBalance());
        // Booleans are stored as 1 or 0; for example, isServerTurnedOn true binds 1. get turns any
        // nonzero value back into true.
        final int _tmp;
        _tmp = value.isServerTurnedOn() ? 1 : 0;
        stmt.bindLong(7, (long) _tmp);
        final int _tmp_1;
        _tmp_1 = value.getCan_access_withdrawal() ? 1 : 0;
        stmt.bindLong(8, (long) _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getCan_withdraw() ? 1 : 0;
        stmt.bindLong(9, (long) _tmp_2);
        // The three exit_* values are bound as longs and read back with getLong, so they keep
        // their full 64-bit value.
        stmt.bindLong(10, value.getExit_time());
        stmt.bindLong(11, value.getExit_hour_time());
        stmt.bindLong(12, value.getExit_hour_24_time());
        // random_for_save is read back in get with getInt.
        stmt.bindLong(13, value.getRandom_for_save());
      }
    };
    this.updateAdapterOfDataTable = new EntityDeletionOrUpdateAdapter<DataTable>(db) {
      @Override
      protected String createQuery() {
        // SET id and WHERE id both take the object's own id, so the matched row keeps its key, and
        // no row is created when that id is absent.
        return "UPDATE OR REPLACE `main_data` SET `id` = ?,`permanent_boost` = ?,`general_boost` = ?,`hour_boost` = ?,`hour_24_boost` = ?,`balance` = ?,`isServerTurnedOn` = ?,`can_access_withdrawal` = ?,`can_withdraw` = ?,`exit_time` = ?,`exit_hour_time` = ?,`exit_hour_24_time` = ?,`random_for_save` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DataTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getPermanent_boost());
        stmt.bindDouble(3, value.getGeneral_boost());
        stmt.bindDouble(4, value.getHour_boost());
        stmt.bindDouble(5, value.getHour_24_boost());
        stmt.bindDouble(6, value.getBalance());
        final int _tmp;
        _tmp = value.isServerTurnedOn() ? 1 : 0;
        stmt.bindLong(7, (long) _tmp);
        final int _tmp_1;
        _tmp_1 = value.getCan_access_withdrawal() ? 1 : 0;
        stmt.bindLong(8, (long) _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getCan_withdraw() ? 1 : 0;
        stmt.bindLong(9, (long) _tmp_2);
        stmt.bindLong(10, value.getExit_time());
        stmt.bindLong(11, value.getExit_hour_time());
        stmt.bindLong(12, value.getExit_hour_24_time());
        stmt.bindLong(13, value.getRandom_for_save());
        // Position 14 is the WHERE id value.
        stmt.bindLong(14, value.getId());
      }
    };
  }

  @Override
  public void insert(final DataTable data) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // A row with the same id is replaced. If the insert fails, setTransactionSuccessful is
      // skipped and endTransaction rolls back.
      insertionAdapterOfDataTable.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final DataTable data) {
    // Throws if called inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle binds the object and runs the UPDATE. The number of changed rows is dropped, so
      // update on a missing id returns without error, and insert is needed to create the row.
      updateAdapterOfDataTable.handle(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public DataTable get() {
    // There is no ORDER BY or LIMIT, so with several rows the one mapped is whichever SQLite
    // returns first.
    final String _sql = "SELECT * FROM main_data";
    // The pooled query holds no bind arguments and is released in the finally block after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Indices are looked up by name once; a missing column throws even when the table has no
      // rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPermanentBoost = CursorUtil.getColumnIndexOrThrow(_cursor, "permanent_boost");
      final int _cursorIndexOfGeneralBoost = CursorUtil.getColumnIndexOrThrow(_cursor, "general_boost");
      final int _cursorIndexOfHourBoost = CursorUtil.getColumnIndexOrThrow(_cursor, "hour_boost");
      final int _cursorIndexOfHour24Boost = CursorUtil.getColumnIndexOrThrow(_cursor, "hour_24_boost");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfServerTurnedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "isServerTurnedOn");
      final int _cursorIndexOfCanAccessWithdrawal = CursorUtil.getColumnIndexOrThrow(_cursor, "can_access_withdrawal");
      final int _cursorIndexOfCanWithdraw = CursorUtil.getColumnIndexOrThrow(_cursor, "can_withdraw");
      final int _cursorIndexOfExitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "exit_time");
      final int _cursorIndexOfExitHourTime = CursorUtil.getColumnIndexOrThrow(_cursor, "exit_hour_time");
      final int _cursorIndexOfExitHour24Time = CursorUtil.getColumnIndexOrThrow(_cursor, "exit_hour_24_time");
      final int _cursorIndexOfRandomForSave = CursorUtil.getColumnIndexOrThrow(_cursor, "random_for_save");
      final DataTable _result;
      // An empty table makes moveToFirst false and get returns null, so callers must handle null
      // before reading any field.
      if(_cursor.moveToFirst()) {
        _result = new DataTable();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final float _tmpPermanent_boost;
        _tmpPermanent_boost = _cursor.getFloat(_cursorIndexOfPermanentBoost);
        _result.setPermanent_boost(_tmpPermanent_boost);
        final float _tmpGeneral_boost;
        _tmpGeneral_boost = _cursor.getFloat(_cursorIndexOfGeneralBoost);
        _result.setGeneral_boost(_tmpGeneral_boost);
        final float _tmpHour_boost;
        _tmpHour_boost = _cursor.getFloat(_cursorIndexOfHourBoost);
        _result.setHour_boost(_tmpHour_boost);
        final float _tmpHour_24_boost;
        _tmpHour_24_boost = _cursor.getFloat(_cursorIndexOfHour24Boost);
        _result.setHour_24_boost(_tmpHour_24_boost);
        final float _tmpBalance;
        _tmpBalance = _cursor.getFloat(_cursorIndexOfBalance);
        _result.setBalance(_tmpBalance);
        final boolean _tmpIsServerTurnedOn;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfServerTurnedOn);
        // Any nonzero value reads as true: 1 or 2 gives true, and only 0 gives false.
        _tmpIsServerTurnedOn = _tmp != 0;
        _result.setServerTurnedOn(_tmpIsServerTurnedOn);
        final boolean _tmpCan_access_withdrawal;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCanAccessWithdrawal);
        _tmpCan_access_withdrawal = _tmp_1 != 0;
        _result.setCan_access_withdrawal(_tmpCan_access_withdrawal);
        final boolean _tmpCan_withdraw;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanWithdraw);
        _tmpCan_withdraw = _tmp_2 != 0;
        _result.setCan_withdraw(_tmpCan_withdraw);
        final long _tmpExit_time;
        _tmpExit_time = _cursor.getLong(_cursorIndexOfExitTime);
        _result.setExit_time(_tmpExit_time);
        final long _tmpExit_hour_time;
        _tmpExit_hour_time = _cursor.getLong(_cursorIndexOfExitHourTime);
        _result.setExit_hour_time(_tmpExit_hour_time);
        final long _tmpExit_hour_24_time;
        _tmpExit_hour_24_time = _cursor.getLong(_cursorIndexOfExitHour24Time);
        _result.setExit_hour_24_time(_tmpExit_hour_24_time);
        final int _tmpRandom_for_save;
        _tmpRandom_for_save = _cursor.getInt(_cursorIndexOfRandomForSave);
        _result.setRandom_for_save(_tmpRandom_for_save);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list: booleans are turned into integers inline, and every other field is a
   * primitive, so no converter class is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
