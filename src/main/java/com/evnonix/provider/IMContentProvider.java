/*
 * Serves the order and message tables through content URIs, mapping each matched URI to a table
 * plus an optional row-id or order-id filter. Writes run inside the base class's transactions and
 * queue change URIs with postNotifyUri, which the base class sends when the transaction ends.
 * Queries run directly on the database and register the request URI on the returned cursor. Orders
 * can be inserted and queried; messages can also be updated by id or by order and deleted by id.
 */
package com.evnonix.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.evnonix.provider.Contracts.Message;
import com.evnonix.provider.Contracts.Order;

public class IMContentProvider extends SQLiteContentProvider {
  


	private static final int ORDER = 1000;

	private static final int ORDER_ID = 1001;

	private static final int MESSAGE = 2000;

	private static final int MESSAGE_ID = 2001;
	
	private static final int MESSAGE_ORDER_ID=2002;
	
	private static final int MESSAGE_UNREAD_COUNT = 2010;

	/**
	 * The "#" wildcard matches one numeric segment, so "immessage/unread" never falls into
	 * MESSAGE_ID.
	 */
	public static final UriMatcher MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(Contracts.AUTHORITY, "order", ORDER);
		MATCHER.addURI(Contracts.AUTHORITY, "order/#", ORDER_ID);
		MATCHER.addURI(Contracts.AUTHORITY, Message.TABLE + "/#", MESSAGE_ID);
		MATCHER.addURI(Contracts.AUTHORITY, Message.TABLE, MESSAGE);
		MATCHER.addURI(Contracts.AUTHORITY, Message.TABLE + "/order/#", MESSAGE_ORDER_ID);
		MATCHER.addURI(Contracts.AUTHORITY, Message.TABLE + "/unread", MESSAGE_UNREAD_COUNT);
	}
	
	@Override
	public int deleteInTransaction(Uri url, String where, String[] whereArgs,
			boolean callerIsSyncAdapter) {
		int affectedRows = 0;

		// Only single-message deletes are handled; any other URI deletes nothing and returns 0
		// instead of throwing.
		switch (MATCHER.match(url)) {
		case MESSAGE_ID:
			affectedRows = mDb.delete( 
					Message.TABLE,
					appendWhere(
							where,
							Message._ID + "='" + url.getLastPathSegment()
									+ "'"), whereArgs);
			if (affectedRows > 0) {
				postNotifyUri(Message.URI);
			}
			break;
		default:
			break;
		}

		return affectedRows;
	}

	@Override
	public String getType(Uri url) {
		return null;
	}

	/**
	 * Puts the id filter first, e.g. ("status=?", "_id='5'") gives "(_id='5') AND (status=?)"; a
	 * null or empty caller selection leaves only the filter.
	 */
	private String appendWhere(String first, String second) {
		if (!TextUtils.isEmpty(first)) {
			return String.format("(%s) AND (%s)", second, first);
		}
		return second;
	}
	
	@Override
	public Uri insertInTransaction(Uri url, ContentValues values,
			boolean callerIsSyncAdapter) {
		long rowId = 0;

		Uri affectedUri = null;

		switch (MATCHER.match(url)) {
		// With CONFLICT_REPLACE, inserting an order whose _id already exists overwrites that row
		// instead of failing.
		case ORDER:
			rowId = mDb.insertWithOnConflict(Order.TABLE, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			postNotifyUri(Order.URI);
			affectedUri = ContentUris.withAppendedId(Order.URI, rowId);
			break;
		// The unique server-id index means a message with an already stored server id replaces the
		// earlier row instead of failing.
		case MESSAGE:
			rowId = mDb.insertWithOnConflict(Message.TABLE, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			postNotifyUri(Message.URI);
			 // values must contain ORDER_ID, since its Long is unboxed here; it picks which
			 // per-order message URI is notified along with the unread URI.
			 long orderId= values.getAsLong(Message.ORDER_ID);
			 postNotifyUri(Uri.withAppendedPath(Message.URI, "order/"+orderId));
			 postNotifyUri(Uri.withAppendedPath(Message.URI, "unread"));
			 affectedUri = ContentUris.withAppendedId(Message.URI, rowId);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + url);
		}
		return affectedUri;
	}

	@Override
	public int updateInTransaction(Uri url, ContentValues values, String where,
			String[] whereArgs, boolean callerIsSyncAdapter) {

		int affectedRows = 0;

		switch (MATCHER.match(url)) {

		case MESSAGE_ID:
			affectedRows = mDb.update(
					Message.TABLE,
					values,
					appendWhere(
							where,
							Message._ID + "='" + url.getLastPathSegment()
									+ "'"), whereArgs);
			if (affectedRows > 0) {
				postNotifyUri(Message.URI);
			}
			break;
		// Updates every message whose order id equals the last path segment, then notifies that
		// order URI, the unread URI and the full message list.
		case MESSAGE_ORDER_ID:
			affectedRows = mDb.update(
					Message.TABLE,
					values,
					appendWhere(
							where,
							Message.ORDER_ID + "='" + url.getLastPathSegment()
									+ "'"), whereArgs);
		 
			if (affectedRows > 0) {
				postNotifyUri(url);
				 postNotifyUri(Uri.withAppendedPath(Message.URI,  "unread"));
				postNotifyUri(Message.URI);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + url);
		}

		return affectedRows;
	}

 
	@Override
	public SQLiteOpenHelper getDatabaseHelper(Context context) {

		// Opens database "im" at version 3; IMSQLiteOpenHelper creates or upgrades the schema to
		// that version.
		return new IMSQLiteOpenHelper(context, "im", null, 3);
	}

	private ContentResolver cr;
	@Override
	public boolean onCreate() {
		// Keeps the resolver used to register cursor notifications, then lets the base class build
		// the helper and the pending-URI set.
		cr = getContext().getContentResolver();
		return super.onCreate();
	};
	
	@Override
	public Cursor query(Uri url, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Reassigns the shared mDb field; queries read without opening a transaction.
		mDb = getDatabaseHelper().getWritableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		Cursor cr = null;
		switch (MATCHER.match(url)) {
		case ORDER:
			qb.setTables(Order.TABLE);
			cr = qb.query(mDb, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case ORDER_ID:
			qb.setTables(Order.TABLE);
			qb.appendWhere(Order._ID + "=" + url.getLastPathSegment());
			cr = qb.query(mDb, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case MESSAGE:
			qb.setTables(Message.TABLE);
			cr = qb.query(mDb, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case MESSAGE_ID:
			qb.setTables(Message.TABLE);
			qb.appendWhere(Message._ID + "=" + url.getLastPathSegment());
			cr = qb.query(mDb, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
		case MESSAGE_ORDER_ID:
			qb.setTables(Message.TABLE);
			qb.appendWhere(Message.ORDER_ID + "=" + url.getLastPathSegment());
			cr = qb.query(mDb, projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
		// MESSAGE_UNREAD_COUNT and unmatched URIs have no query case, so the result is null.
		default:
			break;
		}
		// Registering the request URI lets notifyChange calls on that URI, queued by the write
		// methods, reach the cursor's observers.
		if (cr != null) {
			cr.setNotificationUri(this.cr, url);
		}
		return cr;
	}
}
