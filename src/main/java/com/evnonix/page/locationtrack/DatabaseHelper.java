/*
 * Opens the local SQLite file that buffers location track rows through ORMLite and creates the
 * entity table on first creation. The schema version is 5, and errors from creating or altering
 * the table are logged instead of thrown.
 */
package com.evnonix.page.locationtrack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "location_trace.sqlite";
	private static final int DATABASE_VERSION = 5;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, LocationTrackEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Only databases at version 2 or lower get the order_id column: for example, upgrading 2→5
		// runs the ALTER, while 3→5 or 4→5 change nothing.
		if (oldVersion <= 2) {
			try {
				database.execSQL("ALTER TABLE 'location_track_entity' ADD COLUMN order_id INTEGER;");
			} catch (Exception e) {
				Log.e("TTYC", e.toString());
			}

		}
	}

}
