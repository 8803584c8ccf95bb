/*
 * Implements AppDataDatabase. It defines schema version 1 with the RelatedApp, Revision and Ads
 * tables, checks that an existing file matches that schema, and creates one DAO of each kind bound
 * to this database on first request. createOpenHelper passes a RoomOpenHelper delegate to the
 * configured SQLite helper factory, so table creation, validation and the open callbacks run when
 * the database is first opened. The invalidation tracker watches all three tables, which lets the
 * LiveData queries in the DAOs refresh after writes. clearAllTables empties every table in one
 * transaction, then compacts the file.
 */
package com.valderex.wallzoneluffy.data.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.valderex.wallzoneluffy.data.dao.AdDao;
import com.valderex.wallzoneluffy.data.dao.AdDaoImpl;
import com.valderex.wallzoneluffy.data.dao.RelatedAppDao;
import com.valderex.wallzoneluffy.data.dao.RelatedAppDaoImpl;
import com.valderex.wallzoneluffy.data.dao.RevisionDao;
import com.valderex.wallzoneluffy.data.dao.RevisionDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDataDatabase_Impl extends AppDataDatabase {
  private volatile RelatedAppDao _relatedAppDao;

  private volatile RevisionDao _revisionDao;

  private volatile AdDao _adDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets the schema version. RoomOpenHelper compares the hash strings passed with it
    // against the one stored in room_master_table, to detect a file whose schema differs from this
    // code.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table declares a foreign key, so the drop order does not matter.
        _db.execSQL("DROP TABLE IF EXISTS `RelatedApp`");
        _db.execSQL("DROP TABLE IF EXISTS `Revision`");
        _db.execSQL("DROP TABLE IF EXISTS `Ads`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so the NULL id produced
        // by nullif(?, 0) in RelatedAppDaoImpl always gets a fresh key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RelatedApp` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `icon` TEXT NOT NULL, `developer` TEXT NOT NULL, `price` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Revision is keyed by name and Ads by its text id, so a second row with the same name or
        // ad id conflicts with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Revision` (`name` TEXT NOT NULL, `number` TEXT NOT NULL, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Ads` (`type` TEXT NOT NULL, `enable` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // This table stores the identity hash row that RoomOpenHelper reads and checks on later
        // opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"551d11fc96665a3c287384f48332be20\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker started before the user callbacks run, so
        // a callback that queries sees an open database with tracking already on.
        AppDataDatabase_Impl.this.mDatabase = _db;
        AppDataDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDataDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDataDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards first creation of the file to each registered callback, in list order.
        if (AppDataDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDataDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column gives the name, SQL type, NOT NULL flag and primary-key position,
        // where 0 means not part of the key and 1 the first key column. equals then compares the
        // expected table with what TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsRelatedApp = new HashMap<String, TableInfo.Column>(6);
        _columnsRelatedApp.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsRelatedApp.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsRelatedApp.put("icon", new TableInfo.Column("icon", "TEXT", true, 0));
        _columnsRelatedApp.put("developer", new TableInfo.Column("developer", "TEXT", true, 0));
        _columnsRelatedApp.put("price", new TableInfo.Column("price", "TEXT", true, 0));
        _columnsRelatedApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRelatedApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRelatedApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRelatedApp = new TableInfo("RelatedApp", _columnsRelatedApp, _foreignKeysRelatedApp, _indicesRelatedApp);
        final TableInfo _existingRelatedApp = TableInfo.read(_db, "RelatedApp");
        // A mismatch in any column, type, nullability or key stops the open, with both schemas in
        // the message, instead of letting DAOs run against a different table shape.
        if (! _infoRelatedApp.equals(_existingRelatedApp)) {
          throw new IllegalStateException("Migration didn't properly handle RelatedApp(com.valderex.wallzoneluffy.data.model.RelatedApp).\n"
              + " Expected:\n" + _infoRelatedApp + "\n"
              + " Found:\n" + _existingRelatedApp);
        }
        final HashMap<String, TableInfo.Column> _columnsRevision = new HashMap<String, TableInfo.Column>(2);
        _columnsRevision.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsRevision.put("number", new TableInfo.Column("number", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRevision = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRevision = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRevision = new TableInfo("Revision", _columnsRevision, _foreignKeysRevision, _indicesRevision);
        final TableInfo _existingRevision = TableInfo.read(_db, "Revision");
        if (! _infoRevision.equals(_existingRevision)) {
          throw new IllegalStateException("Migration didn't properly handle Revision(com.valderex.wallzoneluffy.data.model.Revision).\n"
              + " Expected:\n" + _infoRevision + "\n"
              + " Found:\n" + _existingRevision);
        }
        final HashMap<String, TableInfo.Column> _columnsAds = new HashMap<String, TableInfo.Column>(3);
        _columnsAds.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsAds.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0));
        _columnsAds.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAds = new TableInfo("Ads", _columnsAds, _foreignKeysAds, _indicesAds);
        final TableInfo _existingAds = TableInfo.read(_db, "Ads");
        if (! _infoAds.equals(_existingAds)) {
          throw new IllegalStateException("Migration didn't properly handle Ads(com.valderex.wallzoneluffy.data.model.Ad).\n"
              + " Expected:\n" + _infoAds + "\n"
              + " Found:\n" + _existingAds);
        }
      }
    }, "551d11fc96665a3c287384f48332be20", "716c928368f55b92a61d98d796c79c58");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists every table, so writes to any of them notify observers such as the one in
    // RelatedAppDaoImpl.observeAll.
    return new InvalidationTracker(this, "RelatedApp","Revision","Ads");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit or roll back together.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RelatedApp`");
      _db.execSQL("DELETE FROM `Revision`");
      _db.execSQL("DELETE FROM `Ads`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log, then reclaims the freed pages unless a transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RelatedAppDao relatedAppDao() {
    // Double-checked lazy creation on a volatile field: the fast path skips the lock once the DAO
    // is set, and the null check inside the lock keeps one RelatedAppDaoImpl per database even
    // under concurrent first calls.
    if (_relatedAppDao != null) {
      return _relatedAppDao;
    } else {
      synchronized(this) {
        if(_relatedAppDao == null) {
          _relatedAppDao = new RelatedAppDaoImpl(this);
        }
        return _relatedAppDao;
      }
    }
  }

  @Override
  public RevisionDao revisionDao() {
    // Same double-checked pattern, yielding one RevisionDaoImpl per database.
    if (_revisionDao != null) {
      return _revisionDao;
    } else {
      synchronized(this) {
        if(_revisionDao == null) {
          _revisionDao = new RevisionDaoImpl(this);
        }
        return _revisionDao;
      }
    }
  }

  @Override
  public AdDao adDao() {
    // Same double-checked pattern, yielding one AdDaoImpl per database.
    if (_adDao != null) {
      return _adDao;
    } else {
      synchronized(this) {
        if(_adDao == null) {
          _adDao = new AdDaoImpl(this);
        }
        return _adDao;
      }
    }
  }
}
