/*
 * Wraps the ORMLite DAO for LocationTrackEntity rows in DatabaseHelper's database. cache inserts
 * or updates a row, loadEntities reads at most 30 rows, and delete removes a given list. Each
 * SQLException is printed and logged to Crashlytics, not thrown to the caller.
 */
package com.evnonix.page.locationtrack;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocationTrackStore {

	private DatabaseHelper mDatabaseHelper;
	private Dao<LocationTrackEntity, ?> mDao;
	private Context mContext;

	public LocationTrackStore(Context context) {
		mContext = context;

		mDatabaseHelper = new DatabaseHelper(context);

		try {
			// In case we never cause DatabaseHelper.onCreate() / onUpgrade()
			mDatabaseHelper.getWritableDatabase();

			// The DAO is fetched after the writable open, so onCreate or onUpgrade has already
			// shaped the table.
			mDao = mDatabaseHelper.getDao(LocationTrackEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
			String errorInfo = "LocationTrackStore Init failed:" + e;
			try {
				Crashlytics.log(errorInfo);
			} catch (Exception e1) {
				// 忽略异常
			}
		}
	}

	public void cache(LocationTrackEntity entity) {
		try {
			// createOrUpdate inserts the entity, or updates it if a row with the same id already
			// exists.
			mDao.createOrUpdate(entity);
		} catch (SQLException e) {
			e.printStackTrace();
			String errorInfo = "LocationTrackStore cache failed:" + e;
			try {
				Crashlytics.log(errorInfo);
			} catch (Exception e1) {
				// 忽略异常
			}
		}
	}

	public void delete(List<LocationTrackEntity> reportedEntities) {
		try {
			mDao.delete(reportedEntities);
		} catch (SQLException e) {
			e.printStackTrace();
			String errorInfo = "LocationTrackStore delete failed:" + e;
			try {
				Crashlytics.log(errorInfo);
			} catch (Exception e1) {
				// 忽略异常
			}
		}
	}

	public List<LocationTrackEntity> loadEntities() {
		List<LocationTrackEntity> entities;
		try {
			QueryBuilder<LocationTrackEntity, ?> builder = mDao.queryBuilder();
			// Limits each batch: with 45 rows stored, one upload sends 30 and a later one sends
			// the remaining 15.
			builder.limit(30l);
			entities = mDao.query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			// An empty list on failure makes tryUpload see nothing to send.
			entities = new ArrayList<>();
			String errorInfo = "LocationTrackStore loadEntities failed:" + e;
			try {
				Crashlytics.log(errorInfo);
			} catch (Exception e1) {
				// 忽略异常
			}
		}
		return entities;
	}

}
