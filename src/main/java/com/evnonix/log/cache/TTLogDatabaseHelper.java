/*
 * Opens the log cache database at version 1 and creates the log entity's table when the database
 * is first created. onUpgrade does nothing, so raising the version leaves the existing table as it
 * is.
 */
package com.evnonix.log.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class TTLogDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "log_msg_cache.db";
	private static final int DATABASE_VERSION = 1;

	public TTLogDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// The table layout comes from the annotations on TTLogEntity. A failure is only
			// printed, which leaves the database without the table.
			TableUtils.createTable(connectionSource, TTLogEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

	}

}
