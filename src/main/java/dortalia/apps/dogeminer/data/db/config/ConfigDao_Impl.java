/*
 * Saves and loads the config table: a bonus_row_id key, five nullable strings and two float
 * values. insert writes the whole row with INSERT OR REPLACE, update rewrites every column of the
 * row whose bonus_row_id equals the object's, and get maps the first row of SELECT * into a
 * ConfigTable. Each write runs in its own transaction, which commits only if the adapter call
 * returns normally. update only changes an existing row and get returns null on an empty table, so
 * a row has to be inserted before either of them sees data.
 */
package dortalia.apps.dogeminer.data.db.config;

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
 * Room DAO for config. get maps only the first row, so the table is read as one config row.
 */
public final class ConfigDao_Impl implements ConfigDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<ConfigTable> insertionAdapterOfConfigTable;

  /**
   * Used only by update; it matches the row to change by bonus_row_id.
   */
  private final EntityDeletionOrUpdateAdapter<ConfigTable> updateAdapterOfConfigTable;

  public ConfigDao_Impl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfConfigTable = new EntityInsertionAdapter<ConfigTable>(db) {
      @Override
      protected String createQuery() {
        // Values are bound by position in this column order, so bind below must keep positions 1
        // to 8 in step with this list.
        return "INSERT OR REPLACE INTO `config` (`bonus_row_id`,`unityID`,`unityBlock`,`partnerImageURL`,`parnterUrl`,`partnerName`,`maxValue`,`mining`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ConfigTable value) {
        // bonus_row_id is bound without a null check, and get reads it back with getInt.
        stmt.bindLong(1, value.getBonus_row_id());
        // Each nullable string column, positions 2 to 6, is bound as SQL NULL when its getter
        // returns null, because bindString rejects null.
        if (value.getUnityID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUnityID());
        }
        if (value.getUnityBlock() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnityBlock());
        }
        if (value.getPartnerImageURL() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPartnerImageURL());
        }
        if (value.getParnterUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParnterUrl());
        }
        if (value.getPartnerName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPartnerName());
        }
        // maxValue and mining are written as doubles but read back in get with getFloat, so they
        // round-trip only at float precision.
        stmt.bindDouble(7, value.getMaxValue());
        stmt.bindDouble(8, value.getMining());
      }
    };
    this.updateAdapterOfConfigTable = new EntityDeletionOrUpdateAdapter<ConfigTable>(db) {
      @Override
      protected String createQuery() {
        // The key appears twice: SET bonus_row_id and WHERE bonus_row_id both take the object's
        // own value, so the matched row keeps its key. OR REPLACE settles a constraint conflict by
        // removing the conflicting row.
        return "UPDATE OR REPLACE `config` SET `bonus_row_id` = ?,`unityID` = ?,`unityBlock` = ?,`partnerImageURL` = ?,`parnterUrl` = ?,`partnerName` = ?,`maxValue` = ?,`mining` = ? WHERE `bonus_row_id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ConfigTable value) {
        stmt.bindLong(1, value.getBonus_row_id());
        if (value.getUnityID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUnityID());
        }
        if (value.getUnityBlock() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnityBlock());
        }
        if (value.getPartnerImageURL() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPartnerImageURL());
        }
        if (value.getParnterUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParnterUrl());
        }
        if (value.getPartnerName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPartnerName());
        }
        stmt.bindDouble(7, value.getMaxValue());
        stmt.bindDouble(8, value.getMining());
        // Position 9 fills the WHERE clause; if no row has this key, the statement changes
        // nothing.
        stmt.bindLong(9, value.getBonus_row_id());
      }
    };
  }

  @Override
  public void insert(final ConfigTable config) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // A row with the same key is replaced. If this throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back.
      insertionAdapterOfConfigTable.insert(config);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final ConfigTable data) {
    // Throws if called from inside a suspending transaction; insert and get make the same check.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle binds the object and runs the UPDATE. Its count of changed rows is dropped, so
      // updating a missing row returns without error.
      updateAdapterOfConfigTable.handle(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public ConfigTable get() {
    // The query has no ORDER BY or LIMIT, so when several rows exist, the one mapped below is
    // whichever SQLite returns first.
    final String _sql = "SELECT * FROM config";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // The cursor must be closed and the pooled statement released on every path, which the finally
    // block does.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Every column index is looked up by name before any row is read; a column missing from the
      // table throws here even when the table is empty.
      final int _cursorIndexOfBonusRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "bonus_row_id");
      final int _cursorIndexOfUnityID = CursorUtil.getColumnIndexOrThrow(_cursor, "unityID");
      final int _cursorIndexOfUnityBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "unityBlock");
      final int _cursorIndexOfPartnerImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerImageURL");
      final int _cursorIndexOfParnterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "parnterUrl");
      final int _cursorIndexOfPartnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerName");
      final int _cursorIndexOfMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "maxValue");
      final int _cursorIndexOfMining = CursorUtil.getColumnIndexOrThrow(_cursor, "mining");
      final ConfigTable _result;
      // On an empty table moveToFirst is false and get returns null, so callers need a null check.
      if(_cursor.moveToFirst()) {
        _result = new ConfigTable();
        final int _tmpBonus_row_id;
        _tmpBonus_row_id = _cursor.getInt(_cursorIndexOfBonusRowId);
        _result.setBonus_row_id(_tmpBonus_row_id);
        final String _tmpUnityID;
        if (_cursor.isNull(_cursorIndexOfUnityID)) {
          _tmpUnityID = null;
        } else {
          _tmpUnityID = _cursor.getString(_cursorIndexOfUnityID);
        }
        _result.setUnityID(_tmpUnityID);
        final String _tmpUnityBlock;
        if (_cursor.isNull(_cursorIndexOfUnityBlock)) {
          _tmpUnityBlock = null;
        } else {
          _tmpUnityBlock = _cursor.getString(_cursorIndexOfUnityBlock);
        }
        _result.setUnityBlock(_tmpUnityBlock);
        final String _tmpPartnerImageURL;
        if (_cursor.isNull(_cursorIndexOfPartnerImageURL)) {
          _tmpPartnerImageURL = null;
        } else {
          _tmpPartnerImageURL = _cursor.getString(_cursorIndexOfPartnerImageURL);
        }
        _result.setPartnerImageURL(_tmpPartnerImageURL);
        final String _tmpParnterUrl;
        if (_cursor.isNull(_cursorIndexOfParnterUrl)) {
          _tmpParnterUrl = null;
        } else {
          _tmpParnterUrl = _cursor.getString(_cursorIndexOfParnterUrl);
        }
        _result.setParnterUrl(_tmpParnterUrl);
        final String _tmpPartnerName;
        if (_cursor.isNull(_cursorIndexOfPartnerName)) {
          _tmpPartnerName = null;
        } else {
          _tmpPartnerName = _cursor.getString(_cursorIndexOfPartnerName);
        }
        _result.setPartnerName(_tmpPartnerName);
        final float _tmpMaxValue;
        _tmpMaxValue = _cursor.getFloat(_cursorIndexOfMaxValue);
        _result.setMaxValue(_tmpMaxValue);
        final float _tmpMining;
        _tmpMining = _cursor.getFloat(_cursorIndexOfMining);
        _result.setMining(_tmpMining);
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
   * Returns an empty list: every mapped field is a string, an int or a float, so no converter
   * class is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
