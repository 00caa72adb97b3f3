/*
 * Stores UserPortrait rows through an ORMLite DAO keyed by a String id, inside the database of the
 * app's DatabaseHelper. The constructor makes sure the table exists and obtains the DAO; create
 * upserts a row and query looks one up by id. Each SQL failure is printed and sent to Crashlytics,
 * and query then returns null.
 */
package com.evnonix.im.rongcloud;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.evnonix.page.locationtrack.DatabaseHelper;

import java.sql.SQLException;

public class UserPortraitStore {
    private Context mContext;
    private DatabaseHelper mDatabaseHelper;
    private Dao<UserPortrait, String> mDao;

    /**
     * Setup failures are printed and logged rather than thrown, so construction always returns; in
     * that case mDao stays null.
     */
    public UserPortraitStore(Context context) {
        this.mContext = context;
        this.mDatabaseHelper = new DatabaseHelper(this.mContext);
        try {
            this.mDatabaseHelper.getWritableDatabase();
            // The shared helper creates only its own tracking table, so the portrait table is made here.
            TableUtils.createTableIfNotExists(this.mDatabaseHelper.getConnectionSource(), UserPortrait.class);
            this.mDao = this.mDatabaseHelper.getDao(UserPortrait.class);
        }
        catch (SQLException sQLException) {
            sQLException.printStackTrace();
            String logMessage = "UserPortraitStore Init failed:" + sQLException;
            try {
                // The log call is wrapped so that a Crashlytics failure cannot escape either.
                Crashlytics.log(logMessage);
                return;
            }
            catch (Exception exception) {
                return;
            }
        }
    }

    public void create(UserPortrait userPortrait) {
        try {
            // Inserts a new row, or replaces the row that has the same id.
            this.mDao.createOrUpdate(userPortrait);
            return;
        }
        catch (SQLException sQLException) {
            sQLException.printStackTrace();
            String logMessage = "UserPortraitStore create failed:" + sQLException;
            try {
                Crashlytics.log(logMessage);
                return;
            }
            catch (Exception exception) {
                return;
            }
        }
    }

    public UserPortrait query(String id) {
        try {
            // Null when no row has this id.
            UserPortrait userPortrait = this.mDao.queryForId(id);
            return userPortrait;
        }
        catch (SQLException sQLException) {
            sQLException.printStackTrace();
            String logMessage = "UserPortraitStore query failed:" + sQLException;
            try {
                Crashlytics.log(logMessage);
                return null;
            }
            catch (Exception exception) {
                return null;
            }
        }
    }
}
