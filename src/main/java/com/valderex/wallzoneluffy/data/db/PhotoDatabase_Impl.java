/*
 * Builds the SQLite layer for a Room database that holds one table, photo. createOpenHelper wraps
 * a RoomOpenHelper delegate, which creates, drops, opens and validates that table, in the helper
 * the configuration's factory makes. On open, the delegate records the database handle and starts
 * the invalidation tracker on "photo", so observers learn of writes to that table. clearAllTables
 * empties the table inside a transaction, and photoDao returns one PhotoDaoImpl shared by all
 * callers.
 */
package com.valderex.wallzoneluffy.data.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.valderex.wallzoneluffy.data.dao.PhotoDao;
import com.valderex.wallzoneluffy.data.dao.PhotoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database. The DAO is created lazily, once, and then shared.
 */
public class PhotoDatabase_Impl extends PhotoDatabase {
  /**
   * volatile, so the unlocked first read in photoDao sees a DAO that another thread has fully
   * built under the lock.
   */
  private volatile PhotoDao _photoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The hash stored in room_master_table on create must equal the first hash
    // passed to this delegate, or opening the database fails.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only photo is dropped; createAllTables then rewrites the single room_master_table row
        // through INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `photo`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // url is the primary key, so inserting a photo with a stored url replaces that row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `photo` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `loved` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 keeps the hash in one row, so running this statement again replaces the
        // row rather than adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"81c3d65c88d864e53c9edc86a5a1d205\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker is set up and before any open callback runs.
        PhotoDatabase_Impl.this.mDatabase = _db;
        PhotoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        // The callback list may be null, so it is checked before iterating; the same guard appears
        // in onCreate.
        if (PhotoDatabase_Impl.this.mCallbacks != null) {
          int _size = PhotoDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PhotoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (PhotoDatabase_Impl.this.mCallbacks != null) {
          int _size = PhotoDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PhotoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // url is 1, the only key column; the others are 0.
        final HashMap<String, TableInfo.Column> _columnsPhoto = new HashMap<String, TableInfo.Column>(3);
        _columnsPhoto.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsPhoto.put("url", new TableInfo.Column("url", "TEXT", true, 1));
        _columnsPhoto.put("loved", new TableInfo.Column("loved", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhoto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhoto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhoto = new TableInfo("photo", _columnsPhoto, _foreignKeysPhoto, _indicesPhoto);
        // TableInfo.read reads the live schema of photo; equality compares columns, foreign keys
        // and indices. A migration that changes a type, a NOT NULL rule or the key therefore fails
        // here with both schemas in the message.
        final TableInfo _existingPhoto = TableInfo.read(_db, "photo");
        if (! _infoPhoto.equals(_existingPhoto)) {
          throw new IllegalStateException("Migration didn't properly handle photo(com.valderex.wallzoneluffy.data.model.Photo).\n"
              + " Expected:\n" + _infoPhoto + "\n"
              + " Found:\n" + _existingPhoto);
        }
      }
    }, "81c3d65c88d864e53c9edc86a5a1d205", "f3274d543ca92da6ddfc338ef24aa79a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The returned helper opens the file only when a database is first requested; that first
    // request runs the delegate's create or open steps.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only "photo" is tracked, so observers are told only about changes to that table.
    return new InvalidationTracker(this, "photo");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `photo`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. If the DELETE threw,
      // the delete is rolled back, and the checkpoint and VACUUM below still run.
      super.endTransaction();
      // Checkpoints the write-ahead log, then reclaims the freed pages unless a transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. When this call is nested in an outer
      // transaction, the rows are deleted but the space is not reclaimed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PhotoDao photoDao() {
    // Double-checked locking: once the DAO is set, this fast path skips the lock. The second check
    // inside the lock stops two threads from each building a DAO.
    if (_photoDao != null) {
      return _photoDao;
    } else {
      synchronized(this) {
        if(_photoDao == null) {
          _photoDao = new PhotoDaoImpl(this);
        }
        return _photoDao;
      }
    }
  }
}
