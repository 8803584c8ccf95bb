/*
 * Maps the photo table to Photo objects over a RoomDatabase, with the url column used as the match
 * column for lookup, update and delete. Insert, update and delete statements are compiled once in
 * the constructor. Each write runs in its own transaction, and replaceAll nests deleteAll and
 * insertAll in an outer one. Reads come three ways: findByUrl returns a Maybe that queries only
 * when subscribed; getAll and getLoved query on the calling thread; observeAll and observeLoved
 * return LiveData that requeries whenever Room's invalidation tracker reports a change to the
 * photo table.
 */
package com.valderex.wallzoneluffy.data.dao;

import io.reactivex.Maybe;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.valderex.wallzoneluffy.data.model.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class PhotoDaoImpl implements PhotoDao {
    /**
     * Shared by every statement, query and transaction in this class; the LiveData observers also
     * register with its invalidation tracker.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<Photo> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Photo> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<Photo> updateAdapter;

    private final SharedSQLiteStatement deleteByTitleStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public PhotoDaoImpl(RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE means a photo that conflicts with an existing row on a unique key
        // overwrites it, so reinserting a refreshed list does not fail.
        this.insertionAdapter = new EntityInsertionAdapter<Photo>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `photo`(`title`,`url`,`loved`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Photo value) {
                if (value.getTitle() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTitle());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                // loved is stored as 1 or 0; the loved = 1 filters in observeLoved and getLoved
                // rely on exactly this encoding.
                stmt.bindLong(3, value.getLoved() ? 1 : 0);
            }
        };
        // Removes the row whose url equals the Photo's url; the other fields of the Photo play no
        // part in the match.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Photo>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `photo` WHERE `url` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Photo value) {
                if (value.getUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUrl());
                }
            }
        };
        // Matches the row by url and rewrites all three columns; url is bound twice, at 2 and 4,
        // so it stays unchanged. For Photo("Sky", "u1", true) this runs SET title='Sky', url='u1',
        // loved=1 WHERE url='u1', and it changes nothing if no row has url u1.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Photo>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `photo` SET `title` = ?,`url` = ?,`loved` = ? WHERE `url` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Photo value) {
                if (value.getTitle() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTitle());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                stmt.bindLong(3, value.getLoved() ? 1 : 0);
                if (value.getUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUrl());
                }
            }
        };
        // Deletes every row with the title bound at index 1 after acquire; the statement is
        // pooled, so each acquire needs a matching release.
        this.deleteByTitleStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM photo where title = ?";
                return _query;
            }
        };
        // Pooled like the title delete; deleteAll pairs acquire with release in a finally block.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM photo";
                return _query;
            }
        };
    }

    @Override
    public Maybe<Photo> findByUrl(String url) {
        final String _sql = "SELECT * FROM photo WHERE url = ?";
        // One argument slot; the url value at call time is the one every later subscription
        // queries.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null url binds SQL NULL, which equals nothing, so the Maybe completes empty.
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        return Maybe.fromCallable(new Callable<Photo>() {
            @Override
            public Photo call() {
                return readPhoto();
            }
            // Releases the pooled query only when this callable is collected, keeping it bound for
            // repeated subscriptions.
            protected void finalize() {
                _statement.release();
            }

            private Photo readPhoto() {
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    final int _cursorIndexOfLoved = _cursor.getColumnIndexOrThrow("loved");
                    final Photo _result;
                    // Only the first row is read; if several rows shared a url, the rest would be
                    // ignored and SQLite's row order would decide which one is returned.
                    if (_cursor.moveToFirst()) {
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final boolean _tmpLoved;
                        _tmpLoved = _cursor.getInt(_cursorIndexOfLoved) != 0;
                        _result = new Photo(_tmpTitle,_tmpUrl,_tmpLoved);
                    } else {
                        // A null result makes Maybe.fromCallable complete without emitting, so an
                        // unknown url is not an error.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Runs the query on the calling thread and returns a new list; an empty table gives an empty
     * list, not null.
     */
    @Override
    public List<Photo> getAll() {
        final String _sql = "SELECT * FROM photo";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfLoved = _cursor.getColumnIndexOrThrow("loved");
            // getCount presizes the list, so adding the rows never resizes it.
            final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Photo _item;
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final boolean _tmpLoved;
                _tmpLoved = _cursor.getInt(_cursorIndexOfLoved) != 0;
                _item = new Photo(_tmpTitle,_tmpUrl,_tmpLoved);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement is used once here, so it goes back to the pool right after the cursor
            // closes.
            _statement.release();
        }
    }

    @Override
    public void updatePhoto(Photo photo) {
        // setTransactionSuccessful() is reached only if the update succeeded; endTransaction()
        // runs in finally either way.
        database.beginTransaction();
        try {
            // handle returns the number of rows changed, which is dropped; a photo whose url is
            // not stored changes nothing and raises no error.
            updateAdapter.handle(photo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<Photo> photos) {
        // setTransactionSuccessful() is reached only if every insert succeeded; endTransaction()
        // runs in finally either way.
        database.beginTransaction();
        try {
            insertionAdapter.insert(photos);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns LiveData that runs the query on ComputableLiveData's background executor when it
     * becomes active, and again after every invalidation.
     */
    @Override
    public LiveData<List<Photo>> observeAll() {
        final String _sql = "SELECT * FROM photo";
        // Acquired once per call and reused by every recomputation, so it cannot be released
        // inside compute; finalize returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Photo>>() {
            // Held as a field because addWeakObserver keeps only a weak reference; without this
            // strong one the observer could be collected and updates would stop.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Photo> compute() {
                // The observer is created and registered only on the first compute(); later runs
                // reuse it.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("photo") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate() marks the data stale and schedules another compute(),
                            // which pushes a fresh list to active observers.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    final int _cursorIndexOfLoved = _cursor.getColumnIndexOrThrow("loved");
                    final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Photo _item;
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final boolean _tmpLoved;
                        _tmpLoved = _cursor.getInt(_cursorIndexOfLoved) != 0;
                        _item = new Photo(_tmpTitle,_tmpUrl,_tmpLoved);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<Photo>> observeLoved() {
        // loved = 1 matches rows bound with true in the insert and update adapters.
        final String _sql = "SELECT * FROM photo WHERE loved = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Photo>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Photo> compute() {
                // The observer is created and registered only on the first compute(); later runs
                // reuse it.
                if (observer == null) {
                    // The observer watches the whole photo table, so a change to any row, loved or
                    // not, recomputes this list.
                    observer = new InvalidationTracker.Observer("photo") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    final int _cursorIndexOfLoved = _cursor.getColumnIndexOrThrow("loved");
                    final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Photo _item;
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final boolean _tmpLoved;
                        _tmpLoved = _cursor.getInt(_cursorIndexOfLoved) != 0;
                        _item = new Photo(_tmpTitle,_tmpUrl,_tmpLoved);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Blocking counterpart of observeLoved: a one-time snapshot of loved photos taken on the
     * calling thread, empty when none are loved.
     */
    @Override
    public List<Photo> getLoved() {
        final String _sql = "SELECT * FROM photo WHERE loved = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfLoved = _cursor.getColumnIndexOrThrow("loved");
            final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Photo _item;
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final boolean _tmpLoved;
                _tmpLoved = _cursor.getInt(_cursorIndexOfLoved) != 0;
                _item = new Photo(_tmpTitle,_tmpUrl,_tmpLoved);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        // Acquire before beginning the transaction and release after ending it, in finally, so the
        // pooled statement is returned even if the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // The deleted-row count returned here is not used.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void replaceAll(List<Photo> photos) {
        // A failed insert rolls the delete back too, so the old rows stay.
        database.runInTransaction(() -> {
            // Delete must come first; the other order would remove the photos just inserted.
            deleteAll();
            insertAll(photos);
        });
    }
}
