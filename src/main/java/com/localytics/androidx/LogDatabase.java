/*
 * Backs the live-monitor log store with a SQLite database capped at 10 MB. The constructor opens a
 * writable database through the nested helper. The helper's onCreate sets incremental auto-vacuum
 * and then runs the version 0 to 1 upgrade, which creates the live_monitor_logs table. hasRoom
 * compares the database file's size with getMaxSize.
 */
package com.localytics.androidx;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

class LogDatabase extends BaseDatabase
{
    LogDatabase(@NonNull AgentDelegate delegate, @NonNull String databaseName, @NonNull BaseLogger logger)
    {
        super(delegate, databaseName, logger);

        // getWritableDatabase triggers onCreate or onUpgrade as needed, so the table exists once
        // the constructor returns.
        this.database = new LogDatabaseHelper(this.databaseName, 1, delegate, logger).getWritableDatabase();
    }

    @Override
    boolean hasRoom()
    {
        // Only the main file at the database path is measured, not any journal file. A file of
        // exactly 10 MB already reports no room.
        return new File(this.database.getPath()).length() < this.getMaxSize();
    }

    @Override
    long getMaxSize()
    {
        return LibraryConstants.BYTES_PER_MB * 10L;
    }

    static class LogDatabaseHelper extends BaseDatabase.DatabaseHelper
    {
        LogDatabaseHelper(@Nullable String name, int version, @NonNull AgentDelegate delegate, @NonNull BaseLogger logger)
        {
            super(name, version, delegate, logger);
        }

        protected void createTable(@NonNull SQLiteDatabase db)
        {
            final String table = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL);",
                                               "live_monitor_logs",
                                               "_id",
                                               "log");

            db.execSQL(table);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // An oldVersion below 1 means no table exists yet; onCreate passes 0 so that this
            // branch runs.
            if (oldVersion < 1)
            {
                this.createTable(db);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            if (db == null)
            {
                throw new IllegalArgumentException("db cannot be null");
            }

            db.execSQL("PRAGMA auto_vacuum = INCREMENTAL;");

            this.onUpgrade(db, 0, 1);
        }

        @Override
        public void onOpen(SQLiteDatabase db)
        {
            super.onOpen(db);

            // The version is queried on every open and logged at verbose level only.
            this.logger.log(BaseLogger.LogLevel.VERBOSE,
                            String.format("SQLite library version is: %s",
                                          DatabaseUtils.stringForQuery(db, "select sqlite_version()", null)));
        }
    }
}
