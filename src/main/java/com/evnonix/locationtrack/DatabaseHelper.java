/*
 * OrmLite SQLite helper that creates the location track and UserPortrait tables on a fresh
 * install. On upgrade it applies schema steps chosen by the stored old version.
 */
package com.evnonix.locationtrack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.evnonix.im.rongcloud.UserPortrait;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "location_trace.sqlite";
    /**
     * Raising this number makes the platform call onUpgrade with the previously stored version, so
     * every schema change needs a matching step there.
     */
    private static final int DATABASE_VERSION = 4;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, LocationTrackEntity.class);
            TableUtils.createTable(connectionSource, UserPortrait.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The checks are <= rather than exact matches so a device several versions behind runs
            // every later step in turn: oldVersion 2 adds order_id and then creates the portrait
            // table.
            if (oldVersion <= 2) {
                sqLiteDatabase.execSQL("ALTER TABLE 'location_track_entity' ADD COLUMN order_id INTEGER;");
            }
            if (oldVersion <= 3) {
                TableUtils.createTable(connectionSource, UserPortrait.class);
            }
        } catch (Exception e) {
            // Exceptions are only logged, so onUpgrade still returns normally when a step fails.
            Log.e("TTYC", e.toString());
        }
    }
}
