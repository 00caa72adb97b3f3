/*
 * Remembers push message ids already seen. isExist asks whether an id is stored, and cache stores
 * one with the current time in seconds. When a stored row's generated id is a multiple of 100,
 * cache also deletes rows older than three days. SQL errors are caught and logged and never passed
 * to the caller, and any failure inside the crash-log call is swallowed.
 */
package com.evnonix.push.cache;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * biz_id缓存管理
 */
public class PushMessageIdCache {

    private Context mContext;
    private DatabaseHelper mDatabaseHelper;
    private Dao<PushMessageIdEntity, ?> mDao;

    public PushMessageIdCache(Context context) {
        mContext = context;
        mDatabaseHelper = new DatabaseHelper(mContext);
        try {
            mDao = mDatabaseHelper.getDao(PushMessageIdEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                Crashlytics.log("PushMessageIdCache Init failed:" + e);
            }catch (Exception ex){

            }
        }
    }

    private void deleteOldCache() {
        try {
            Crashlytics.log("deleteOldCache");
        }catch (Exception ex) {}

        try {
            // Three days in seconds is 259200. For example, at now = 1,000,000 s the cutoff is
            // 740,800, and only rows whose time is below it are deleted.
            long deleteTimeBefore = 3 * 24 * 3600;
            long before = System.currentTimeMillis() / 1000 - deleteTimeBefore;
            DeleteBuilder<PushMessageIdEntity, ?> deleteBuilder = mDao.deleteBuilder();
            deleteBuilder.where().lt("time", before);
            mDao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();

            try {
                Crashlytics.log("message id cache deleteOldCache failed:" + e);
            }catch (Exception ex) {}

        }
    }

    /**
     * 添加缓存一条BizID
     */
    public void cache(long messageId) {
        PushMessageIdEntity entity = new PushMessageIdEntity();
        entity.setMessageId(messageId);
        entity.setTime(System.currentTimeMillis() / 1000);
        try {
            // OrmLite inserts because the id is still 0 and writes the new key back into entity. A
            // second call with the same messageId adds another row.
            mDao.createOrUpdate(entity);
        } catch (SQLException e) {
            e.printStackTrace();

            try {

                Crashlytics.log("message id cache save failed:" + e);
            }catch (Exception ex) {}

        }
        // 检查是否需要更新一次
        if (entity.getId() % 100 == 0) {
            // Runs on every 100th insert. If the save failed, the id stays 0, which also passes
            // this test.
            deleteOldCache();
        }
    }

    /**
     * 检查BizId是否存在于数据库缓存中
     */
    public boolean isExist(long messageId) {
        boolean isExist = false;
        try {
            QueryBuilder<PushMessageIdEntity, ?> queryBuilder = mDao.queryBuilder();
            queryBuilder.where().eq("message_id", messageId);
            List<PushMessageIdEntity> result = mDao.query(queryBuilder.prepare());
            if (result.size() > 0) {
                isExist = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();

            try {

                Crashlytics.log("message id cache check exist failed:" + e);
            }catch (Exception ex) {}

        }
        // A failed query yields false, the same as an id that was never stored.
        return isExist;
    }
}
