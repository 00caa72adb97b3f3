/*
 * Stores frequently used places in the positionlist SQLite table and reads them back in order of
 * use count. The constructor opens one writable database that every method shares until closeDB.
 * The single add inserts a new name or raises the stored times of an existing one; the batch add
 * inserts without checking names. Write methods run in a transaction and log any exception to
 * Crashlytics instead of throwing it.
 */
package com.evnonix.utils.position;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.evnonix.model.Location;

import java.util.ArrayList;
import java.util.List;

public class PositionDbManager {
    private PositionHeper heper;
    private SQLiteDatabase db;

    public PositionDbManager(Context cx) {
        heper = new PositionHeper(cx);
        db = heper.getWritableDatabase();
    }

    //插入
    public void add(DbPositionBean bean) {
        Cursor c = null;
        db.beginTransaction();
        try {
            // The place name is the key used to tell a new place from one that is already stored.
            c = db.rawQuery("select times from positionlist where name=?", new String[]{bean.location.name});
            if (c.getCount() == 0) {
                // The null lets autoincrement assign id. The values must follow the column order
                // in PositionHeper.onCreate: times, name, business, cityid, city, district, lat,
                // lng.
                db.execSQL("INSERT INTO positionlist VALUES(null, ?, ?, ?, ?, ?, ?,?,?)", new Object[]{bean.count, bean.location.name, bean.location.business, bean.location.cityId, bean.location.cityName, bean.location.district,bean.location.latitude,bean.location.longitude});
            } else if (c.moveToFirst()) {
                // For an existing row, bean.count is ignored and the stored times value goes up by
                // one, for example from 3 to 4.
                updateCount(bean, c.getInt(0));
            }
            // Without this call, endTransaction rolls the transaction back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            String message = e.getMessage();
            try {
                // The inner try drops any failure of the logging call itself, so add never throws
                // from here.
                Crashlytics.log(message);
            } catch (Exception el) {
            }
        } finally {
            // The cursor is closed before the transaction ends, on both the success path and the
            // failure path.
            if (c != null) {
                c.close();
            }
            db.endTransaction();
        }
    }

    //批量插入
    public void add(List<DbPositionBean> list) {
        db.beginTransaction();
        try {
            for (DbPositionBean bean : list) {
                // A row is inserted for each bean even if its name is already stored. An exception
                // rolls back the whole batch.
                db.execSQL("INSERT INTO positionlist VALUES(null, ?, ?, ?, ?, ?, ?,?,?)", new Object[]{bean.count, bean.location.name, bean.location.business, bean.location.cityId, bean.location.cityName, bean.location.district,bean.location.latitude,bean.location.longitude});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            String message = e.getMessage();
            try {
                Crashlytics.log(message);
            } catch (Exception el) {
            }
        } finally {
            db.endTransaction();
        }
    }

    //清空
    public void clear() {
        db.beginTransaction();
        try {
            // A null where clause deletes every row.
            db.delete("positionlist",null,null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            String message = e.getMessage();
            try {
                Crashlytics.log(message);
            } catch (Exception el) {
            }
        } finally {
            db.endTransaction();
        }
    }

    //关闭数据库
    public void closeDB() {
        if(db!=null)
            db.close();
    }

    //查询记录
    public List<DbPositionBean> query() {
        ArrayList<DbPositionBean> list = new ArrayList<DbPositionBean>();
        // The caller here owns the cursor from queryTheCursor and closes it in the finally block.
        Cursor c = queryTheCursor();
        double lat;
        double lng;
        try {
            while (c.moveToNext()) {
                try{
                    lat = c.getDouble(c.getColumnIndex("lat"));
                    lng = c.getDouble(c.getColumnIndex("lng"));
                    // Rows whose lat and lng are both within 0.0001 of zero are skipped. Rows
                    // carried over from a version 1 database hold the default 0 in both columns.
                    if(Math.abs(lat)<0.0001 && Math.abs(lng)<0.0001){
                        continue;
                    }
                } catch (Exception e){
                    // A row whose coordinates cannot be read is skipped rather than ending the
                    // whole query.
                    continue;
                }
                DbPositionBean bean = new DbPositionBean();
                bean.count = c.getInt(c.getColumnIndex("times"));
                bean.location = new Location();
                bean.location.name = c.getString(c.getColumnIndex("name"));
                bean.location.business = c.getString(c.getColumnIndex("business"));
                bean.location.cityName = c.getString(c.getColumnIndex("city"));
                bean.location.cityId = c.getString(c.getColumnIndex("cityid"));
                bean.location.district = c.getString(c.getColumnIndex("district"));
                bean.location.latitude = lat;
                bean.location.longitude = lng;
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public Cursor queryTheCursor() {
        // Most used places come first. Callers of this method must close the returned cursor.
        Cursor c = db.rawQuery("SELECT * FROM positionlist order by times desc", null);
        return c;
    }

    //修改记录
    public void updateCount(DbPositionBean bean, int count) {
        ContentValues values = new ContentValues();
        // The new value is count + 1, so passing the value read from the row gives an increment of
        // one.
        values.put("times", count + 1);
        // Every row with this name is updated.
        db.update("positionlist", values, "name = ?", new String[]{bean.location.name});
    }

}
