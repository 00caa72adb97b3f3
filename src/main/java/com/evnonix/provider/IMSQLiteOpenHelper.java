/*
 * Creates and migrates the SQLite schema behind the provider: an order table holding one blob per
 * row, and a message table indexed by order id with a unique server id. SQLiteOpenHelper calls
 * onCreate for a new database and onUpgrade when the stored version is lower than the one passed
 * to the constructor.
 */
package com.evnonix.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IMSQLiteOpenHelper extends SQLiteOpenHelper{

	public IMSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {	
		
		// The order _id is a plain INTEGER PRIMARY KEY, so callers may supply it and a
		// replace-insert overwrites that order.
		db.execSQL("CREATE TABLE "+Contracts.Order.TABLE+"("+
				Contracts.Order._ID+" INTEGER PRIMARY KEY"+","+
				Contracts.Order.DATA+" BLOB"+
				");");
		db.execSQL("CREATE TABLE "+Contracts.Message.TABLE+"("+
				Contracts.Message._ID+" INTEGER PRIMARY KEY AUTOINCREMENT"+","+
				Contracts.Message.TM+" INTEGER NOT NULL"+","+
				Contracts.Message.TYPE+" TEXT NOT NULL"+","+
				Contracts.Message.TEXT+" TEXT NOT NULL"+","+
				Contracts.Message.DIRECTION+" INTEGER NOT NULL DEFAULT 0"+","+
				Contracts.Message.STATUS+" INTEGER NOT NULL DEFAULT 0"+","+
				Contracts.Message.SEND_STATUS+" INTEGER NOT NULL DEFAULT 0"+","+ 
				Contracts.Message.ORDER_ID+" INTEGER NOT NULL"+","+
				Contracts.Message.SERVER_MESSAGE_ID+" TEXT NOT NULL"+
				");"
				);
		db.execSQL("CREATE INDEX "+Contracts.Message.TABLE+"_order_id_index"+" ON "+Contracts.Message.TABLE+" ("+Contracts.Message.ORDER_ID+");");
		// This unique index is what turns a replace-insert of a message with a known server id
		// into an overwrite of the old row.
		db.execSQL("CREATE UNIQUE INDEX "+Contracts.Message.TABLE+"_server_id_index"+" ON "+Contracts.Message.TABLE+" ("+Contracts.Message.SERVER_MESSAGE_ID+");");
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version-1 database had no message table, so it is created with the send column already
		// present; the version-2 block does not also run, since oldVersion stays 1.
		if(oldVersion==1){
			try {
				db.execSQL("CREATE TABLE "+Contracts.Message.TABLE+"("+
						Contracts.Message._ID+" INTEGER PRIMARY KEY AUTOINCREMENT"+","+
						Contracts.Message.TM+" INTEGER NOT NULL"+","+
						Contracts.Message.TYPE+" TEXT NOT NULL"+","+
						Contracts.Message.TEXT+" TEXT NOT NULL"+","+
						Contracts.Message.DIRECTION+" INTEGER NOT NULL DEFAULT 0"+","+
						Contracts.Message.STATUS+" INTEGER NOT NULL DEFAULT 0"+","+
						Contracts.Message.SEND_STATUS+" INTEGER NOT NULL DEFAULT 0"+","+ 
						Contracts.Message.ORDER_ID+" INTEGER NOT NULL"+","+
						Contracts.Message.SERVER_MESSAGE_ID+" TEXT NOT NULL"+
						");"
						);
				db.execSQL("CREATE INDEX "+Contracts.Message.TABLE+"_order_id_index"+" ON "+Contracts.Message.TABLE+" ("+Contracts.Message.ORDER_ID+");");
				db.execSQL("CREATE UNIQUE INDEX "+Contracts.Message.TABLE+"_server_id_index"+" ON "+Contracts.Message.TABLE+" ("+Contracts.Message.SERVER_MESSAGE_ID+");");
			} catch (Exception e) {
				// Failures are printed and swallowed, so onUpgrade returns normally and the helper
				// still records the new version.
				e.printStackTrace();
			}
		}if(oldVersion==2){
			try {
				db.execSQL("ALTER TABLE "+Contracts.Message.TABLE+" ADD "+
						Contracts.Message.SEND_STATUS+" INTEGER NOT NULL DEFAULT 0");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
