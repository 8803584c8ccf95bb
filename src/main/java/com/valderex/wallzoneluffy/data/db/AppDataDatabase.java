/*
 * Declares the Room database that holds related apps, revisions and ads, and hands out one
 * process-wide instance through Companion.getDatabase. The first call builds the file
 * appDataDatabase.db. Later calls return that same object whatever context they pass. The three
 * abstract DAO getters are implemented by AppDataDatabase_Impl.
 */
package com.valderex.wallzoneluffy.data.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.valderex.wallzoneluffy.data.dao.AdDao;
import com.valderex.wallzoneluffy.data.dao.RelatedAppDao;
import com.valderex.wallzoneluffy.data.dao.RevisionDao;

public abstract class AppDataDatabase extends RoomDatabase {

    public static final Companion Companion = new Companion();
    private static volatile AppDataDatabase INSTANCE;

    public static final void setInstance(AppDataDatabase appDataDatabase) {
        INSTANCE = appDataDatabase;
    }

    public static final AppDataDatabase getInstance() {
        return INSTANCE;
    }

    public abstract RelatedAppDao relatedAppDao();

    public abstract RevisionDao revisionDao();

    public abstract AdDao adDao();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Uses the application context so the database does not keep the caller's Activity or
         * Service alive. Room's builder creates the AppDataDatabase_Impl subclass.
         */
        private final AppDataDatabase buildDatabase(Context context) {
            return Room.databaseBuilder(context.getApplicationContext(), AppDataDatabase.class, "appDataDatabase.db")
                    .build();
        }


        public final AppDataDatabase getDatabase(Context context) {
            AppDataDatabase instance = AppDataDatabase.getInstance();
            // Double-checked locking: the lock is taken only while no instance exists, and the
            // second read inside it stops two first callers from each building a database.
            if (instance == null) {
                synchronized (this) {
                    instance = AppDataDatabase.getInstance();
                    if (instance == null) {
                        instance = AppDataDatabase.Companion.buildDatabase(context);
                        AppDataDatabase.setInstance(instance);
                    }
                }
            }
            return instance;
        }

    }
}
