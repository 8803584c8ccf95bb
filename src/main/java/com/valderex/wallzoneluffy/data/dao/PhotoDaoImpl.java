package com.valderex.wallzoneluffy.data.dao;

import a.a.f_2;

import android.arch.b.b.i;
import android.arch.b.b.j;
import android.arch.b.b.k;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.valderex.wallzoneluffy.data.model.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Maps Photo to the photo table with columns title, url and loved (1 or 0). Every read builds
 * Photo(title, url, loved) in that order.
 */
public class PhotoDaoImpl implements PhotoDao {
    private final android.arch.b.b.f database;

    private final android.arch.b.b.c_2<Photo> insertionAdapter;

    private final android.arch.b.b.b_2<Photo> deletionAdapter;

    private final android.arch.b.b.b_2<Photo> updateAdapter;

    private final k deleteByTitleStatement;

    private final k deleteAllStatement;

    public PhotoDaoImpl(android.arch.b.b.f database) {
        this.database = database;
        this.insertionAdapter = new android.arch.b.b.c_2<Photo>(database) {
            @Override
            public String a() {
                // OR REPLACE: inserting a photo that clashes on a unique key overwrites the stored
                // row, including its loved flag.
                return "INSERT OR REPLACE INTO `photo`(`title`,`url`,`loved`) VALUES (?,?,?)";
            }

            @Override
            public void a(android.arch.b.a.f stmt, Photo value) {
                if (value.getTitle() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getTitle());
                }
                if (value.getUrl() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getUrl());
                }
                stmt.a(3, value.getLoved() ? 1 : 0);
            }
        };
        this.deletionAdapter = new android.arch.b.b.b_2<Photo>(database) {
            @Override
            public String a() {
                return "DELETE FROM `photo` WHERE `url` = ?";
            }

            @Override
            public void a(android.arch.b.a.f stmt, Photo value) {
                if (value.getUrl() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getUrl());
                }
            }
        };
        this.updateAdapter = new android.arch.b.b.b_2<Photo>(database) {
            @Override
            public String a() {
                // Rows are matched by url, bound both as the new value (2) and in WHERE (4) from
                // the same getter. For url "a" this runs SET url='a' WHERE url='a', so the url
                // itself never changes. OR REPLACE removes any row the update would clash with.
                return "UPDATE OR REPLACE `photo` SET `title` = ?,`url` = ?,`loved` = ? WHERE `url` = ?";
            }

            @Override
            public void a(android.arch.b.a.f stmt, Photo value) {
                if (value.getTitle() == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.getTitle());
                }
                if (value.getUrl() == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.getUrl());
                }
                stmt.a(3, value.getLoved() ? 1 : 0);
                // With a null url, NULL is bound in WHERE, which matches nothing, so no row is
                // updated.
                if (value.getUrl() == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.getUrl());
                }
            }
        };
        this.deleteByTitleStatement = new k(database) {
            @Override
            public String a() {
                final String _query = "DELETE FROM photo where title = ?";
                return _query;
            }
        };
        this.deleteAllStatement = new k(database) {
            @Override
            public String a() {
                final String _query = "DELETE FROM photo";
                return _query;
            }
        };
    }

    @Override
    public f_2<Photo> findByUrl(String url) {
        final String _sql = "SELECT * FROM photo WHERE url = ?";
        final i _statement = i.a(_sql, 1);
        int _argIndex = 1;
        // A null url binds NULL, and "url = NULL" matches no row.
        if (url == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, url);
        }
        return j.a(this.database, new String[]{"photo"}, new Callable<Photo>() {
            @Override
            public Photo call() {
                return readPhoto();
            }
            // This statement lives as long as the callable and is released only when the callable
            // is collected.
            protected void finalize() {
                _statement.b();
            }

            private Photo readPhoto() {
                final Cursor _cursor = database.a(_statement);
                try {
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    final int _cursorIndexOfLoved = _cursor.getColumnIndexOrThrow("loved");
                    final Photo _result;
                    // Only the first row is read; with no match the result is null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final boolean _tmpLoved;
                        _tmpLoved = _cursor.getInt(_cursorIndexOfLoved) != 0;
                        _result = new Photo(_tmpTitle,_tmpUrl,_tmpLoved);
                    } else {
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
    public List<Photo> getAll() {
        final String _sql = "SELECT * FROM photo";
        final i _statement = i.a(_sql, 0);
        final Cursor _cursor = database.a(_statement);
        try {
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfLoved = _cursor.getColumnIndexOrThrow("loved");
            // The list is sized to the row count. An empty table gives an empty list, never null.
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
            // The statement is used once here, so it is released right away. In the observe
            // methods it is kept for reruns.
            _statement.b();
        }
    }

    @Override
    public void updatePhoto(Photo photo) {
        // h() is reached only if the update succeeded; g() runs in finally either way.
        database.f();
        try {
            updateAdapter.a(photo);
            database.h();
        } finally {
            database.g();
        }
    }

    @Override
    public void insertAll(List<Photo> photos) {
        // h() is reached only if every insert succeeded; g() runs in finally either way.
        database.f();
        try {
            insertionAdapter.a(photos);
            database.h();
        } finally {
            database.g();
        }
    }

    @Override
    public LiveData<List<Photo>> observeAll() {
        final String _sql = "SELECT * FROM photo";
        final i _statement = i.a(_sql, 0);
        return new android.arch.lifecycle.b_2<List<Photo>>() {
            private android.arch.b.b.d_2.b_2 observer;

            @Override
            protected List<Photo> c() {
                // The observer is created and registered only on the first run of c(); later runs
                // reuse it.
                if (observer == null) {
                    observer = new android.arch.b.b.d_2.b_2("photo") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    database.i().b(observer);
                }
                // Each run rereads the whole table. The cursor is closed, but the statement stays
                // open for the next run.
                final Cursor _cursor = database.a(_statement);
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

            // The shared statement is released only when this LiveData is collected.
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    @Override
    public LiveData<List<Photo>> observeLoved() {
        // loved is stored as 1 or 0, so "loved = 1" selects exactly the photos whose getLoved() is
        // true.
        final String _sql = "SELECT * FROM photo WHERE loved = 1";
        final i _statement = i.a(_sql, 0);
        return new android.arch.lifecycle.b_2<List<Photo>>() {
            private android.arch.b.b.d_2.b_2 observer;

            @Override
            protected List<Photo> c() {
                // The observer is created and registered only on the first run of c(); later runs
                // reuse it.
                if (observer == null) {
                    observer = new android.arch.b.b.d_2.b_2("photo") {
                        @Override
                        public void a(Set<String> tables) {
                            b();
                        }
                    };
                    database.i().b(observer);
                }
                final Cursor _cursor = database.a(_statement);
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

            // The shared statement is released only when this LiveData is collected.
            protected void finalize() {
                _statement.b();
            }
        }.a();
    }

    @Override
    public List<Photo> getLoved() {
        // Same filter as observeLoved, read once; the result is an empty list, not null, when
        // nothing is loved.
        final String _sql = "SELECT * FROM photo WHERE loved = 1";
        final i _statement = i.a(_sql, 0);
        final Cursor _cursor = database.a(_statement);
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
            _statement.b();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is taken before the work and handed back in finally, so it is returned
        // even when the delete throws.
        final android.arch.b.a.f _stmt = deleteAllStatement.c();
        database.f();
        try {
            _stmt.a();
            database.h();
        } finally {
            database.g();
            deleteAllStatement.a(_stmt);
        }
    }
}
