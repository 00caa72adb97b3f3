/*
 * Opens position.db at schema version 2. Fresh installs get positionlist with lat and lng columns.
 * Version 1 databases have those two columns added with a default of 0.
 */
package com.evnonix.position;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PositionHeper extends SQLiteOpenHelper {
	public static String name = "position.db";

	public PositionHeper(Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade with the old version on the
        // next open.
        super(context, name, null, 2);
    }

	@Override
    public void onCreate(SQLiteDatabase db) {
        // This column order is what PositionDbManager's positional INSERT statements depend on.
        db.execSQL("create table positionlist(id integer primary key autoincrement,times integer,name varchar(100),"
        		+ "business varchar(100),cityid varchar(100),city varchar(100),district varchar(100),lat double not null default 0,lng double not null default 0)");
    }
	
	// 版本更新，新增字段
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only upgrades from version 1 change anything. An SQLException, for example when a column
        // already exists, is printed and ignored, so the upgrade still completes.
        if (oldVersion == 1) {
            try {
                db.execSQL("alter table positionlist add lat double not null default 0");
                db.execSQL("alter table positionlist add lng double not null default 0");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
