/*
 * Stores log lines in a local SQLite table through an ORMLite DAO and hands them out in batches of
 * at most ten. cache inserts a row stamped with the current time in seconds, and prunes rows older
 * than three days whenever the new id is a multiple of 200. loadData reads up to ten rows and
 * passes them to the registered listener. clearListAndUpload deletes a batch it is given and reads
 * the next one if that batch was full. The listener must be set before loadData, or the rows it
 * reads are not handed on.
 */
package com.evnonix.log.cache;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.evnonix.log.ICacheListener;
import com.evnonix.utils.CollectionUtils;

import java.sql.SQLException;
import java.util.List;

public class TTLogCache {
	private ICacheListener iCacheListener;
	private Context mContext;
	private TTLogDatabaseHelper mHelper;
	private Dao<TTLogEntity, ?> mDao;

	public TTLogCache(Context context) {
		mContext = context;
		mHelper = new TTLogDatabaseHelper(context);
		try {
			mDao = mHelper.getDao(TTLogEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void deleteOldCache() {
		try {
			// The cutoff is in seconds, to match local_time: now 1,000,000 s minus 259,200 s gives
			// 740,800.
			long threeDay = System.currentTimeMillis() / 1000 - 24 * 60 * 60 * 3;
			DeleteBuilder<TTLogEntity, ?> mBuilder = mDao.deleteBuilder();
			mBuilder.where().lt("local_time", threeDay);
			mDao.delete(mBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void cache(String type, String logMessage) {
		TTLogEntity entity = new TTLogEntity();
		entity.setType(type);
		entity.setContent(logMessage);
		entity.setLocaltime(System.currentTimeMillis() / 1000);
		try {
			mDao.create(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// If create fails, the id stays 0, and 0 % 200 is 0, so pruning still runs.
		if (entity.getId() % 200 == 0) {
			deleteOldCache();
		}
	}

	public synchronized void clearListAndUpload(List<TTLogEntity> list) {
		try {
			mDao.delete(list);
			// A batch of exactly ten, the most that loadData reads, may mean more rows remain, so
			// the next batch is read.
			if (list.size() == 10) {
				loadData();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean isHasError() {
		try {
			List<TTLogEntity> err = mDao.queryBuilder().where().eq("type", "ERROR").query();
			if (CollectionUtils.isEmpty(err)) {
				return false;
			}
			return true;
		} catch (SQLException e) {
			// A failed query counts as having an error.
			return true;
		}
	}

	public synchronized void loadData() {
		try {
			List<TTLogEntity> list = mDao.queryBuilder().limit(10L).query();
			if (!CollectionUtils.isEmpty(list) && iCacheListener != null) {
				iCacheListener.onRead(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setiCacheListener(ICacheListener iCacheListener) {
		this.iCacheListener = iCacheListener;
	}
}
