/*
 * Reads and writes the positionlist table in the database opened through PositionHeper. One
 * writable handle is opened in the constructor and shared by every method until closeDB. The add
 * and clear methods each run in a transaction. An exception inside them is logged to Crashlytics
 * and swallowed, so the caller never learns that the transaction was rolled back. query and
 * queryTheCursor return rows ordered by use count, highest first.
 */
package com.evnonix.position;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class PositionDbManager {

    private PositionHeper heper;
    private SQLiteDatabase db;

    public PositionDbManager(Context context) {
        heper = new PositionHeper(context);
        // On first use this may create or upgrade the file through PositionHeper.onCreate or
        // onUpgrade.
        db = heper.getWritableDatabase();
    }

    /**
     * 添加位置信息列表
     */
    public void add(List<DbPositionBean> positions) {
        db.beginTransaction(); // 开始事务

        try {
            for (DbPositionBean position : positions) {
                // The null id lets autoincrement assign one. The other values are bound by
                // position and must follow the onCreate column order: times, name, business,
                // cityid, city, district, lat, lng. A null location throws here and rolls back the
                // whole list.
                db.execSQL("INSERT INTO " + "positionlist" + " VALUES(null, ?, ?, ?, ?, ?, ?,?,?)",
                        new Object[]{position.count, position.name, position.business, position.cityid, position.city, position.district, position.location.lat, position.location.lng});
            }
            // Reached only if every insert succeeded. Otherwise endTransaction rolls back, and
            // none of the list is stored.
            db.setTransactionSuccessful(); //设置事务成功完成
        } catch (Exception e) {
            String message = e.getMessage();
            // Keeps a failure while logging from escaping the method.
            try {
                Crashlytics.log(message);
            } catch (Exception ignored) {
            }
        } finally {
            db.endTransaction(); //结束事务
        }
    }
    
    /**
     * 添加单个位置信息，已存在时增加使用次数
     */
    public void add(DbPositionBean position) {
        // A name not yet in the table is inserted with position.count as its times value. An
        // existing name gets its stored times plus one, in the same transaction. For example, a
        // stored times of 3 becomes 4.
        db.beginTransaction(); // 开始事务

        try {
        	String sql = "select times from positionlist where name=?";
        	Cursor countCursor = db.rawQuery(sql, new String[] {position.name});
        	try {
        	 if(countCursor.getCount()==0){
        		 db.execSQL("INSERT INTO " + "positionlist" + " VALUES(null, ?, ?, ?, ?, ?, ?,?,?)",
                         new Object[]{position.count, position.name, position.business, position.cityid, position.city, position.district, position.location.lat, position.location.lng});
        		 
        	 }else {
        		 // If several rows share the name, only the first row's times is read, but
        		 // updateCount writes the result to all of them.
        		 if (countCursor.moveToFirst()){
        			 int dbtimes = countCursor.getInt(0);
        			 updateCount(position, dbtimes);
        		 }
        	 }
        	} finally {
        	 countCursor.close();
        	}
                
            db.setTransactionSuccessful(); //设置事务成功完成
        } catch (Exception e) {
            String message = e.getMessage();
            try {
                Crashlytics.log(message);
            } catch (Exception ignored) {
            }
        } finally {
            db.endTransaction(); //结束事务
        }
    }

    /**
     * 更新位置使用次数
     *
     */
    public void updateCount(DbPositionBean position, int times) {
        // The new value comes from the times argument, not from the row, so the caller must pass
        // the current stored value. When called directly this runs outside any transaction.
        ContentValues cv = new ContentValues();
        cv.put("times", times + 1);
        db.update("positionlist", cv, "name = ?", new String[]{position.name});
    }

    /**
     * 删除所有信息
     */
    public void clear() {
        db.beginTransaction(); // 开始事务

        try {
            //删除表中的全部内容
            db.delete("positionlist", null, null);
            db.setTransactionSuccessful(); //设置事务成功完成
        } catch (Exception e) {
            String message = e.getMessage();
            try {
                Crashlytics.log(message);
            } catch (Exception ignored) {
            }
        } finally {
            db.endTransaction(); //结束事务
        }
    }

    /**
     * 关闭db
     */
    public void closeDB() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * 查询位置信息(查询所有)
     */
    public List<DbPositionBean> query() {
        // Columns are found by name, so their order in the table does not matter. A failed lat or
        // lng read leaves that value at 0.
        ArrayList<DbPositionBean> positions = new ArrayList<DbPositionBean>();
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            DbPositionBean position = new DbPositionBean();
            position.count = c.getInt(c.getColumnIndex("times"));
            position.name = c.getString(c.getColumnIndex("name"));
            position.business = c.getString(c.getColumnIndex("business"));
            position.city = c.getString(c.getColumnIndex("city"));
            position.cityid = c.getString(c.getColumnIndex("cityid"));
            position.district = c.getString(c.getColumnIndex("district"));
            Location location = new Location();
            try {
                location.lat = c.getDouble(c.getColumnIndex("lat"));
                location.lng = c.getDouble(c.getColumnIndex("lng"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            position.location = location;
            positions.add(position);
        }
        c.close();
        return positions;
    }

    /**
     * 查询位置信息(查询所有)但是返回Cursor
     */
    public Cursor queryTheCursor() {
        // The caller owns the returned cursor and must close it. Rows come out most used first.
        Cursor c = db.rawQuery("SELECT * FROM " + "positionlist" + " order by times desc", null);
        return c;
    }
}
