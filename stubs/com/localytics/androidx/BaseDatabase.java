// Stand-in for the analytics SDK's missing BaseDatabase: an SQLite store opened through a helper
// that its subclasses give the schema.
package com.localytics.androidx;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract class BaseDatabase
{
    SQLiteDatabase database;
    final String databaseName;

    BaseDatabase(AgentDelegate delegate, String databaseName, BaseLogger logger)
    {
        this.databaseName = databaseName;
    }

    abstract boolean hasRoom();

    abstract long getMaxSize();

    abstract static class DatabaseHelper extends SQLiteOpenHelper
    {
        final BaseLogger logger;

        DatabaseHelper(String name, int version, AgentDelegate delegate, BaseLogger logger)
        {
            super(delegate.getContext(), name, null, version);
            this.logger = logger;
        }
    }
}
