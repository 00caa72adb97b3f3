/*
 * Persists track entities in the local SQLite table through an OrmLite DAO and returns them in
 * batches for upload. Every operation catches SQL errors, prints and logs them, and carries on.
 * Callers therefore never see an exception, and a failed load gives an empty list.
 */
package com.evnonix.locationtrack;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocationTrackStore {
    // sqlite
    private DatabaseHelper mDatabaseHelper;
    private Dao<LocationTrackEntity, ?> mDao;
    private Context mContext;

    public LocationTrackStore(Context context) {
        mContext = context;

        mDatabaseHelper = new DatabaseHelper(mContext);
        try {
            // Opening the writable database makes onCreate or onUpgrade run before the DAO is
            // requested.
            mDatabaseHelper.getWritableDatabase();
            mDao = mDatabaseHelper.getDao(LocationTrackEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                Crashlytics.log("LocationTrackStore Init failed:" + e);
            } catch (Exception exception) {
                // Ignore
            }
        }
    }

    public void cache(LocationTrackEntity entity) {
        try {
            // Inserts a new row, or updates the row whose id matches an existing one.
            mDao.createOrUpdate(entity);
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                Crashlytics.log("LocationTrackStore cache failed:" + e);
            } catch (Exception exception) {
                // Ignore
            }
        }
    }

    public void delete(List<LocationTrackEntity> entities) {
        try {
            mDao.delete(entities);
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                Crashlytics.log("LocationTrackStore delete failed:" + e);
            } catch (Exception exception) {
                // Ignore
            }
        }
    }

    public List<LocationTrackEntity> loadEntities() {
        try {
            final QueryBuilder<LocationTrackEntity, ?> builder = mDao.queryBuilder();
            // With 75 rows stored, successive successful uploads drain the table in batches of 30,
            // 30 and 15.
            builder.limit(30L);
            return mDao.query(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                Crashlytics.log("LocationTrackStore loadEntities failed:" + e);
            } catch (Exception exception) {
                // Ignore
            }
        }
        // An empty list rather than null, so callers only need a size check.
        return new ArrayList<>();
    }
}
