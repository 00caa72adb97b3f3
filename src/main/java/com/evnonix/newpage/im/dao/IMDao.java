/*
 * Wraps an ORMLite Dao for IMUserInfo keyed by a String id. Every IMDao shares one lazily opened
 * DatabaseHelper, and query and createOrUpdateIMUserInfo pass straight through to queryForId and
 * createOrUpdate.
 */
package com.evnonix.newpage.im.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.evnonix.newpage.im.model.IMUserInfo;

import java.sql.SQLException;

/**
 * Local store of chat users' names and avatars (table user_portrait). SQL errors are logged; a
 * failed query returns null.
 */
public class IMDao {
    private static DatabaseHelper sHelper;
    private Dao<IMUserInfo, String> mDao;

    public IMDao(Context context) {
        try {
            // If getDao fails, the error is only printed and mDao stays null.
            mDao = getHelper(context).getDao(IMUserInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static synchronized DatabaseHelper getHelper(Context context) {
        if (sHelper == null) {
            // The application context keeps the shared helper from holding an activity;
            // synchronized stops two helpers from being opened.
            sHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    public IMUserInfo query(String id) {
        try {
            // An id with no row also gives null, so callers cannot tell a missing row from an
            // error.
            return mDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void createOrUpdateIMUserInfo(IMUserInfo userInfo) {
        try {
            // Inserts when the id is new, otherwise updates that row.
            mDao.createOrUpdate(userInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static class DatabaseHelper extends OrmLiteSqliteOpenHelper {
        private static final String DATABASE_NAME = "im_user.sqlite";
        private static final int DATABASE_VERSION = 1;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // Called only when the database file is first created.
                TableUtils.createTable(connectionSource, IMUserInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
