/*
 * Holds the authority, base content URI, table and column names and integer codes that the
 * provider and its database helper share. Order and Message each derive their URI from the base
 * URI, and Message's integer codes are the values stored in its direction, status and send
 * columns.
 */
package com.evnonix.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public interface Contracts {

	String AUTHORITY = "com.evnonix.provider.im";

	Uri URI = new Uri.Builder().scheme("content").authority(AUTHORITY).build();

	public interface Order extends BaseColumns {

		String TABLE = "bill";

		/**
		 * The path segment is "order" while the table is "bill"; the provider's URI patterns use
		 * the path.
		 */
		Uri URI = Uri.withAppendedPath(Contracts.URI, "order");

		String DATA = "data";

	}

	public interface Message extends BaseColumns{
		String TABLE="immessage";
		
		Uri URI = Uri.withAppendedPath(Contracts.URI, TABLE);
		
		String TYPE_TEXT="text";
		
		String TYPE_VOICE="voice";
		
		String TYPE_IMAGE="image";
		
		String ORDER_ID="orderid";
		
		String SERVER_MESSAGE_ID="serverid";
		
		String TYPE="type";
		
		String TEXT="text";
		
		String TM="tm";
		
		String DIRECTION="direction";
		
		String STATUS="status";
		
		String SEND_STATUS="send";
		
		public static final int DIRECTION_IN=0;
		public static final int DIRECTION_OUT=1;
		
		public static final int STATUS_READ=0;
		public static final int STATUS_UNREAD=1;
		
		public static final int STATUS_SENT=0;
		public static final int STATUS_SENDING=1;
		public static final int STATUS_FAIL=2;
	}
}
