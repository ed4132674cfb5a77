/*
 * Holds one place geofence and moves it between a builder, database rows and insert statements.
 * Builder.build returns a Geofence only when the values pass range checks, and otherwise logs a
 * warning and returns null. fromCursor reads the cursor's next row into a Geofence without
 * attributes. bindStatement fills the thirteen placeholders of getGeofenceInsertSql in column
 * order, while attributes have their own three-column insert in getAttributeInsertSql. Equality
 * and hashing use every field except attributes.
 */
package com.localytics.androidx;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

final class Geofence {
    /**
     * Unset numeric fields stay 0 and strings stay null, so a builder missing a place ID,
     * identifier or radius fails validation in build().
     */
    final static class Builder {
        private long placeId;
        private String identifier;
        private String name;
        private double latitude;
        private double longitude;
        private int radius;
        private boolean enterAnalytics = false;
        private boolean exitAnalytics = false;
        /**
         * Starts as an empty map; setAttributes replaces it with the caller's map as given, even
         * null.
         */
        private Map<String, String> attributes = new HashMap<>();

        Geofence.Builder setAttributes(Map<String, String> attributes) {
            this.attributes = attributes;
            return this;
        }

        Geofence.Builder setEnterAnalytics(boolean enterAnalytics) {
            this.enterAnalytics = enterAnalytics;
            return this;
        }

        Geofence.Builder setExitAnalytics(boolean exitAnalytics) {
            this.exitAnalytics = exitAnalytics;
            return this;
        }

        Geofence.Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        Geofence.Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        Geofence.Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        Geofence.Builder setName(String name) {
            this.name = name;
            return this;
        }

        Geofence.Builder setPlaceId(long placeId) {
            this.placeId = placeId;
            return this;
        }

        Geofence.Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        Geofence build() {
            // The latitude and longitude bounds are inclusive. Example: placeId 7, identifier "a",
            // latitude 90, longitude -180 and radius 1 passes, but the same values with radius 0
            // or latitude 90.5 fail. The name is not checked and may be null.
            boolean valid = placeId > 0
                    && !TextUtils.isEmpty(identifier)
                    && latitude >= -90 && latitude <= 90
                    && longitude >= -180 && longitude <= 180
                    && radius > 0;
            if (!valid) {
                // The warning embeds the builder's toString, so every field value, attributes
                // included, appears in the log.
                LocalyticsLogger.getInstance().log(LocalyticsLogger.LogLevel.WARN, String.format("geofence data is invalid:\n%s", toString()));
                return null;
            }

            return new Geofence(placeId,
                    identifier,
                    name,
                    latitude,
                    longitude,
                    radius,
                    enterAnalytics,
                    exitAnalytics,
                    attributes);
        }

        @Override
        public String toString() {
            return "Geofence.Builder{" +
                    "placeId=" + placeId +
                    ", identifier='" + identifier + '\'' +
                    ", name='" + name + '\'' +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", radius=" + radius +
                    ", enterAnalytics=" + enterAnalytics +
                    ", exitAnalytics=" + exitAnalytics +
                    ", attributes=" + attributes +
                    '}';
        }
    }

    /**
     * Each call moves the cursor one row forward, so repeated calls walk the result set and null
     * marks its end. A missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    static Geofence fromCursor(Cursor cursor) {
        if (!cursor.moveToNext()) {
            return null;
        }

        long placeId = cursor.getLong(cursor.getColumnIndexOrThrow("place_id"));
        String identifier = cursor.getString(cursor.getColumnIndexOrThrow("identifier"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        int radius = cursor.getInt(cursor.getColumnIndexOrThrow("radius"));
        double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
        double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
        // Only a stored 1 counts as enabled; 0, 2 or any other integer gives false.
        boolean enterAnalytics = cursor.getInt(cursor.getColumnIndexOrThrow("enter_analytics_enabled")) == 1;
        boolean exitAnalytics = cursor.getInt(cursor.getColumnIndexOrThrow("exit_analytics_enabled")) == 1;

        return new Geofence(placeId,
                identifier,
                name,
                latitude,
                longitude,
                radius,
                enterAnalytics,
                exitAnalytics,
                /* attributes don't get set here */ null);
    }

    private long placeId;
    private String identifier;
    private String name;
    private double latitude;
    private double longitude;
    private int radius;
    private boolean enterAnalytics;
    private boolean exitAnalytics;
    private Map<String, String> attributes;

    /**
     * Positions 1 to 13 follow the columns listed in getGeofenceInsertSql. cv may be null.
     */
    void bindStatement(SQLiteStatement statement, int schemaVersion, ContentValues cv) {
        statement.bindLong(1, placeId);
        statement.bindString(2, identifier);
        // A null name is written as SQL NULL, since SQLiteStatement.bindString does not accept
        // null.
        if (name == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, name);
        }

        statement.bindLong(4, radius);
        statement.bindDouble(5, latitude);
        statement.bindDouble(6, longitude);
        // The flags are stored as 1 or 0, which fromCursor reads back with its equals-1 test.
        statement.bindLong(7, enterAnalytics ? 1 : 0);
        statement.bindLong(8, exitAnalytics ? 1 : 0);
        // Position 9 stores the schemaVersion the caller passes in, not a field of this object.
        statement.bindLong(9, schemaVersion);
        // Without cv, is_monitored and is_active are written as 0 and both times as NULL. A key
        // absent from cv gives null from getAsInteger, which is handled the same way below.
        Integer is_monitored = 0;
        Integer is_active = 0;
        Integer entered_time = null;
        Integer exited_time = null;
        if (cv != null) {
            is_monitored = cv.getAsInteger("is_monitored");
            is_active = cv.getAsInteger("is_active");
            entered_time = cv.getAsInteger("entered_time");
            exited_time = cv.getAsInteger("exited_time");
        }

        // Example: a cv holding only is_active=1 binds 0 for is_monitored, 1 for is_active, and
        // NULL for both times.
        statement.bindLong(10, is_monitored == null ? 0 : is_monitored);
        statement.bindLong(11, is_active == null ? 0 : is_active);
        if (entered_time == null) {
            statement.bindNull(12);
        } else {
            statement.bindLong(12, entered_time);
        }

        if (exited_time == null) {
            statement.bindNull(13);
        } else {
            statement.bindLong(13, exited_time);
        }
    }

    /**
     * Attributes are left out of the comparison, so a Geofence read by fromCursor equals one built
     * with attributes when all other fields match. Double.compare treats NaN as equal to NaN and
     * tells 0.0 apart from -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;


        final Geofence geofence = (Geofence)o;

        return placeId == geofence.placeId
                && Double.compare(geofence.latitude, latitude) == 0
                && Double.compare(geofence.longitude, longitude) == 0
                && radius == geofence.radius
                && enterAnalytics == geofence.enterAnalytics
                && exitAnalytics == geofence.exitAnalytics
                && identifier.equals(geofence.identifier)
                && Objects.equals(name, geofence.name);
    }

    /**
     * Private, so instances come only from Builder.build and fromCursor.
     */
    private Geofence(long placeId,
                     String identifier,
                     String name,
                     double latitude,
                     double longitude,
                     int radius,
                     boolean enterAnalytics,
                     boolean exitAnalytics,
                     Map<String, String> attributes) {
        this.placeId = placeId;
        this.identifier = identifier;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.enterAnalytics = enterAnalytics;
        this.exitAnalytics = exitAnalytics;
        this.attributes = attributes;
    }

    static String getAttributeInsertSql() {
        // Has three placeholders: the place ID, the attribute key and the attribute value, in that
        // order.
        return String.format("INSERT INTO %s (%s, %s, %s) VALUES (?, ?, ?)",
                "geofences_attributes",
                "place_id",
                "key",
                "value");
    }

    static String getGeofenceInsertSql() {
        // With INSERT OR REPLACE, SQLite deletes any row that conflicts on a uniqueness constraint
        // and inserts the new one, so saving a geofence again overwrites it. The column order here
        // must match the positions bound in bindStatement.
        return String.format("INSERT OR REPLACE INTO %s (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                "geofences",
                "place_id",
                "identifier",
                "name",
                "radius",
                "latitude",
                "longitude",
                "enter_analytics_enabled",
                "exit_analytics_enabled",
                "schema_version",
                "is_monitored",
                "is_active",
                "entered_time",
                "exited_time");
    }

    Map<String, String> getAttributes() {
        // Returns the stored map itself, not a copy; it is null for geofences made by fromCursor.
        return attributes;
    }

    String getIdentifier() {
        return identifier;
    }

    long getPlaceId() {
        return placeId;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal geofences get equal hash
        // codes; primitives are boxed into the array.
        return Arrays.hashCode(new Object[]{placeId, identifier, name, latitude, longitude, radius, enterAnalytics, exitAnalytics});
    }

    @Override
    public String toString() {
        return "Geofence{" +
                "placeId=" + placeId +
                ", identifier='" + identifier + '\'' +
                ", name='" + name + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", enterAnalytics=" + enterAnalytics +
                ", exitAnalytics=" + exitAnalytics +
                ", attributes=" + attributes +
                '}';
    }
}
