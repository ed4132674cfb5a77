/*
 * Tests Geofence.Builder validation, Geofence equality, and a Geofence's round trip through SQLite
 * rows using the class's own insert SQL, bindStatement and fromCursor. An in-memory database gets
 * the geofences and geofences_attributes tables declared in the test. One row is bound with
 * monitoring state and one without, and the rows are read back in place-id order.
 */
package com.localytics.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest
{
    /**
     * A builder that passes every check; each case changes exactly one field from it.
     */
    private static Geofence.Builder valid()
    {
        return new Geofence.Builder().setPlaceId(7).setIdentifier("home").setName("Home").setLatitude(45.5)
                .setLongitude(-73.5).setRadius(100).setEnterAnalytics(true).setAttributes(Collections.singletonMap("k", "v"));
    }

    @Test
    public void builtAndValidated()
    {
        final Geofence fence = valid().build();
        // Equality and hashCode ignore attributes, while the name takes part in equality.
        assertEquals(fence, valid().setAttributes(null).build());
        assertEquals(fence.hashCode(), valid().setAttributes(null).build().hashCode());
        assertTrue(!fence.equals(valid().setName("Other").build()));
        // build returns null rather than throwing for a zero place id, an empty identifier, a
        // latitude beyond 90, a longitude beyond -180 or a zero radius.
        assertNull(valid().setPlaceId(0).build());
        assertNull(valid().setIdentifier("").build());
        assertNull(valid().setLatitude(90.5).build());
        assertNull(valid().setLongitude(-180.5).build());
        assertNull(valid().setRadius(0).build());
    }

    @Test
    public void writtenToAndReadFromRows()
    {
        // A null path creates an in-memory database that disappears with the handle.
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE geofences (place_id INTEGER PRIMARY KEY, identifier TEXT, name TEXT, radius INTEGER, latitude REAL,"
                + " longitude REAL, enter_analytics_enabled INTEGER, exit_analytics_enabled INTEGER, schema_version INTEGER,"
                + " is_monitored INTEGER, is_active INTEGER, entered_time INTEGER, exited_time INTEGER)");
        db.execSQL("CREATE TABLE geofences_attributes (place_id INTEGER, key TEXT, value TEXT)");
        final Geofence fence = valid().build();
        final ContentValues cv = new ContentValues();
        cv.put("is_monitored", 1);
        cv.put("is_active", 1);
        cv.put("entered_time", 100);
        cv.put("exited_time", 200);
        final SQLiteStatement insert = db.compileStatement(Geofence.getGeofenceInsertSql());
        // The 2 ends up in schema_version and the ContentValues supply the flags and times;
        // passing null instead gives 0 for both flags and null times, as the second row shows.
        fence.bindStatement(insert, 2, cv);
        insert.executeInsert();
        // The same compiled statement is rebound for a second row, with place id 8 and no name.
        valid().setPlaceId(8).setName(null).build().bindStatement(insert, 2, null);
        insert.executeInsert();
        final SQLiteStatement attribute = db.compileStatement(Geofence.getAttributeInsertSql());
        attribute.bindLong(1, 7);
        attribute.bindString(2, "k");
        attribute.bindString(3, "v");
        attribute.executeInsert();

        try (Cursor c = db.rawQuery("SELECT schema_version, is_monitored, is_active, entered_time, exited_time FROM geofences ORDER BY place_id", null)) {
            c.moveToNext();
            assertEquals("2 1 1 100 200", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getLong(3) + " " + c.getLong(4));
            c.moveToNext();
            assertEquals("0 0", c.getInt(1) + " " + c.getInt(2));
            assertTrue(c.isNull(3) && c.isNull(4));
        }
        // fromCursor advances the cursor itself: it returns row 7, then row 8, then null once the
        // rows run out.
        try (Cursor c = db.rawQuery("SELECT * FROM geofences ORDER BY place_id", null)) {
            final Geofence read = Geofence.fromCursor(c);
            assertEquals(fence, read);
            assertNull(read.getAttributes());
            assertNull(Geofence.fromCursor(c).getAttributes());
            assertNull(Geofence.fromCursor(c));
        }
        // One attribute row exists for place 7 even though fromCursor returned that fence with no
        // attributes.
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "geofences_attributes", "place_id = ?", new String[]{"7"}));
    }
}
