/*
 * Declares the Room database that holds photos through its single DAO, and hands out one
 * process-wide instance through Companion.getDatabase. The first call builds photoDatabase.db, and
 * every later call returns that object whatever context it passes.
 */
package com.valderex.wallzoneluffy.data.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.valderex.wallzoneluffy.data.dao.PhotoDao;

public abstract class PhotoDatabase extends RoomDatabase {

    public static final Companion Companion = new Companion();
    private static volatile PhotoDatabase INSTANCE;

    public static final void setInstance(PhotoDatabase photoDatabase) {
        INSTANCE = photoDatabase;
    }

    public static final PhotoDatabase getInstance() {
        return INSTANCE;
    }

    public abstract PhotoDao photoDao();

    public static final class Companion {
        private Companion() {
        }

        /**
         * The application context keeps the database from holding the caller's Activity alive;
         * Room's builder supplies the concrete subclass.
         */
        private final PhotoDatabase buildDatabase(Context context) {
            return Room.databaseBuilder(context.getApplicationContext(), PhotoDatabase.class, "photoDatabase.db")
                    .build();
        }

        public final PhotoDatabase getDatabase(Context context) {
            PhotoDatabase instance = PhotoDatabase.getInstance();
            // Only callers that find no instance take the lock, and the second read inside it
            // keeps concurrent first calls from building two databases.
            if (instance == null) {
                synchronized (this) {
                    instance = PhotoDatabase.getInstance();
                    if (instance == null) {
                        instance = PhotoDatabase.Companion.buildDatabase(context);
                        PhotoDatabase.setInstance(instance);
                    }
                }
            }
            return instance;
        }
    }


}
