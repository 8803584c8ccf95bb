/*
 * Maps the Ads table to Ad objects over a RoomDatabase, using SQL statements compiled once in the
 * constructor and reused by every call. Writes go through an INSERT OR REPLACE adapter and a
 * pooled DELETE, each inside its own transaction. replaceAll nests both in one outer transaction,
 * so a failed insert does not leave the table empty. findByType binds its argument at call time
 * but runs the query only when the returned Maybe is subscribed, turning the first matching row
 * into an Ad or completing empty.
 */
package com.valderex.wallzoneluffy.data.dao;

import io.reactivex.Maybe;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.valderex.wallzoneluffy.data.model.Ad;

import java.util.List;
import java.util.concurrent.Callable;

public class AdDaoImpl implements AdDao {
    private final RoomDatabase database;

    /**
     * Binds each Ad into the compiled insert; a row that conflicts on a unique key is replaced
     * instead of failing the batch.
     */
    private final EntityInsertionAdapter<Ad> insertionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public AdDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Ad>(database) {
            @Override
            public String createQuery() {
                // Column order here fixes the bind indexes below: type is 1, enable is 2, id is 3.
                return "INSERT OR REPLACE INTO `Ads`(`type`,`enable`,`id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Ad value) {
                if (value.getType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getType());
                }
                // The boolean is stored as an integer, true as 1 and false as 0; readAd treats any
                // nonzero value as true.
                stmt.bindLong(2, value.getEnable() ? 1 : 0);
                if (value.getId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getId());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Ads";
                return _query;
            }
        };
    }

    @Override
    public Maybe<Ad> findByType(String type) {
        final String _sql = "SELECT * FROM Ads WHERE type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null type binds SQL NULL, and since type = NULL is never true in SQL, the Maybe then
        // completes empty.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        return Maybe.fromCallable(new Callable<Ad>() {
            @Override
            public Ad call() {
                return readAd();
            }
            // The bound statement is returned to Room's pool only when this callable is collected,
            // so it stays usable for every subscription.
            protected void finalize() {
                _statement.release();
            }

            private Ad readAd() {
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfEnable = _cursor.getColumnIndexOrThrow("enable");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final Ad _result;
                    // Only the first row is read; with no ORDER BY, which row comes first among
                    // several of the same type is up to SQLite.
                    if (_cursor.moveToFirst()) {
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final boolean _tmpEnable;
                        _tmpEnable = _cursor.getInt(_cursorIndexOfEnable) != 0;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _result = new Ad(_tmpType, _tmpEnable, _tmpId);
                    } else {
                        // Maybe.fromCallable turns a null result into completion without a value,
                        // so a missing ad is not an error.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public void insertAll(List<Ad> ads) {
        // setTransactionSuccessful() is reached only if every insert succeeded; endTransaction()
        // runs in finally either way.
        database.beginTransaction();
        try {
            insertionAdapter.insert(ads);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The pooled statement is handed back only after the transaction ends, whether the
            // delete succeeded or threw.
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void replaceAll(List<Ad> ads) {
        // A failed insert rolls the delete back too, so the old rows stay.
        database.runInTransaction(() -> {
            // Delete must run before insert; the other order would wipe the rows just written.
            deleteAll();
            insertAll(ads);
        });
    }
}
