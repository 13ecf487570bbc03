/*
 * Opens the SQLite file behind AppDatabase through Room and hands out one data-access object per
 * table. createOpenHelper supplies the SQL that creates or drops the five tables at schema version
 * 7 and records the identity hash Room checks on open; onOpen then stores the connection and
 * starts the invalidation tracker, which watches the same five table names. Each DAO getter
 * creates its object on first use and returns that same object afterwards. clearAllTables empties
 * every table inside one transaction.
 */
package dortalia.apps.dogeminer.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dortalia.apps.dogeminer.data.db.bonus.BonusDao;
import dortalia.apps.dogeminer.data.db.bonus.BonusDao_Impl;
import dortalia.apps.dogeminer.data.db.config.ConfigDao;
import dortalia.apps.dogeminer.data.db.config.ConfigDao_Impl;
import dortalia.apps.dogeminer.data.db.data.DataDao;
import dortalia.apps.dogeminer.data.db.data.DataDao_Impl;
import dortalia.apps.dogeminer.data.db.totalbonus.TotalBonusDao;
import dortalia.apps.dogeminer.data.db.totalbonus.TotalBonusDao_Impl;
import dortalia.apps.dogeminer.data.db.transaction.TransactionDao;
import dortalia.apps.dogeminer.data.db.transaction.TransactionDao_Impl;

import java.util.HashMap;

/**
 * Room database for the five tables. The table and column names are the ones the DAO classes read
 * and write.
 */
public final class AppDatabase_Impl extends AppDatabase {
  private volatile DataDao _dataDao;

  private volatile ConfigDao _configDao;

  private volatile BonusDao _bonusDao;

  private volatile TotalBonusDao _totalBonusDao;

  private volatile TransactionDao _transactionDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 7 is the schema version given to SQLite; on a fresh file createAllTables runs, and
    // the two hashes passed at the end are compared with room_master_table when the file is
    // opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run on a file where some tables already exist without failing.
        // Every main_data column is NOT NULL, so each field of a row must carry a value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `main_data` (`id` INTEGER NOT NULL, `permanent_boost` REAL NOT NULL, `general_boost` REAL NOT NULL, `hour_boost` REAL NOT NULL, `hour_24_boost` REAL NOT NULL, `balance` REAL NOT NULL, `isServerTurnedOn` INTEGER NOT NULL, `can_access_withdrawal` INTEGER NOT NULL, `can_withdraw` INTEGER NOT NULL, `exit_time` INTEGER NOT NULL, `exit_hour_time` INTEGER NOT NULL, `exit_hour_24_time` INTEGER NOT NULL, `random_for_save` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `config` (`bonus_row_id` INTEGER NOT NULL, `unityID` TEXT NOT NULL, `unityBlock` TEXT NOT NULL, `partnerImageURL` TEXT NOT NULL, `parnterUrl` TEXT NOT NULL, `partnerName` TEXT NOT NULL, `maxValue` REAL NOT NULL, `mining` REAL NOT NULL, PRIMARY KEY(`bonus_row_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `bonus` (`id` TEXT NOT NULL, `bonusRowId` INTEGER NOT NULL, PRIMARY KEY(`bonusRowId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `total_bonus` (`id` TEXT NOT NULL, `image_url` TEXT NOT NULL, `text` TEXT NOT NULL, `url` TEXT NOT NULL, `sum` REAL NOT NULL, PRIMARY KEY(`id`))");
        // creation_time is the only column here without NOT NULL, which is why TransactionDao_Impl
        // binds and reads it with a null check.
        db.execSQL("CREATE TABLE IF NOT EXISTS `transactions` (`creation_time` TEXT, `server_time` TEXT NOT NULL, `source` TEXT NOT NULL, `email` TEXT NOT NULL, `promocode` TEXT NOT NULL, `value` REAL NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`creation_time`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; OR REPLACE keeps exactly one such row however often this
        // runs, and its value has to match the hash passed to RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dogeminer-7')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `main_data`");
        db.execSQL("DROP TABLE IF EXISTS `config`");
        db.execSQL("DROP TABLE IF EXISTS `bonus`");
        db.execSQL("DROP TABLE IF EXISTS `total_bonus`");
        db.execSQL("DROP TABLE IF EXISTS `transactions`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the open connection on the database object and starts change tracking on it, once
        // for each open.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dogeminer-7", "dogeminer-legacy-7");
    // The helper is built with the file name from the configuration and the callback above, so all
    // create and open handling goes through that callback.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build());
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The two empty maps mean no shadow tables and no views; the five names are the tables whose
    // changes observers can be told about.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0),
        "main_data", "config", "bonus", "total_bonus", "transactions");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, so callers must run this from a background thread.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      beginTransaction();
      _db.execSQL("DELETE FROM `main_data`");
      _db.execSQL("DELETE FROM `config`");
      _db.execSQL("DELETE FROM `bonus`");
      _db.execSQL("DELETE FROM `total_bonus`");
      _db.execSQL("DELETE FROM `transactions`");
      // If any DELETE throws, this is skipped and endTransaction rolls back, leaving every table
      // as it was.
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public DataDao mainDataDao() {
    // Fast path without locking once the DAO exists; the volatile field makes a DAO created on
    // another thread visible here.
    if (_dataDao != null) {
      return _dataDao;
    }
    synchronized (this) {
      // Checked again under the lock, so two threads that both saw null still create only one
      // DataDao_Impl; the other four getters follow the same pattern.
      if (_dataDao == null) {
        _dataDao = new DataDao_Impl(this);
      }
      return _dataDao;
    }
  }

  @Override
  public ConfigDao configDao() {
    if (_configDao != null) {
      return _configDao;
    }
    synchronized (this) {
      if (_configDao == null) {
        _configDao = new ConfigDao_Impl(this);
      }
      return _configDao;
    }
  }

  @Override
  public BonusDao bonusDao() {
    if (_bonusDao != null) {
      return _bonusDao;
    }
    synchronized (this) {
      if (_bonusDao == null) {
        _bonusDao = new BonusDao_Impl(this);
      }
      return _bonusDao;
    }
  }

  @Override
  public TotalBonusDao totalBonusDao() {
    if (_totalBonusDao != null) {
      return _totalBonusDao;
    }
    synchronized (this) {
      if (_totalBonusDao == null) {
        _totalBonusDao = new TotalBonusDao_Impl(this);
      }
      return _totalBonusDao;
    }
  }

  @Override
  public TransactionDao transactionDao() {
    if (_transactionDao != null) {
      return _transactionDao;
    }
    synchronized (this) {
      if (_transactionDao == null) {
        _transactionDao = new TransactionDao_Impl(this);
      }
      return _transactionDao;
    }
  }
}
