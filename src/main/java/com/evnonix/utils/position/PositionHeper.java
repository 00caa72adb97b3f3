/*
 * Creates and migrates the position.db schema, which is at version 2. A fresh install gets
 * positionlist with lat and lng columns. An upgrade from version 1 adds those two columns with
 * default 0, and PositionDbManager.query skips such rows as having no coordinates.
 */
package com.evnonix.utils.position;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PositionHeper extends SQLiteOpenHelper {
    public static String name = "position.db";

    public PositionHeper(Context cx) {
        super(cx, name, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sqlstr = "create table positionlist(id integer primary key autoincrement,times integer,name varchar(100),business varchar(100),cityid varchar(100),city varchar(100),district varchar(100),lat double not null default 0,lng double not null default 0)";
        db.execSQL(sqlstr);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 changes the schema; any other old version is left as it
        // is.
        if(oldVersion==1){
            String latstr = "alter table positionlist add lat double not null default 0";
            String lngstr = "alter table positionlist add lng double not null default 0";
            try {
                db.execSQL(latstr);
                db.execSQL(lngstr);
            } catch (SQLException e) {
                // An SQLException here is printed and not rethrown.
                e.printStackTrace();
            }
        }
    }

}
