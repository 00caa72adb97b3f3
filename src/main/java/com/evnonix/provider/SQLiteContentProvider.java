/*
 * Supplies transaction and change-notification handling for a SQLite-backed content provider,
 * leaving table logic to subclasses through the three InTransaction methods and
 * getDatabaseHelper(Context). insert, update and delete each wrap one subclass call in its own
 * transaction, or join the running batch when applyBatch is active on the same thread. Subclasses
 * queue changed URIs with postNotifyUri, and onEndTransaction sends them after each transaction
 * ends. onCreate must run before any write, since it builds the helper and the pending-URI set.
 */
package com.evnonix.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class SQLiteContentProvider extends ContentProvider{

	private static final String TAG = "SQLiteContentProvider";
	/**
	 * Maximum number of operations allowed in a batch between yield points.
	 */
	private static final int MAX_OPERATIONS_PER_YIELD_POINT = 500;
	/**
     * Maximum sleep time allowed between yields when applying a batch.
     */
    private static final int SLEEP_AFTER_YIELD_DELAY = 4000;
    /** Wraps the database */
    protected SQLiteDatabase mDb;
    private SQLiteOpenHelper mOpenHelper;
    /**
     * Per-thread flag set only while applyBatch runs, so nested insert, update and delete calls
     * from the batch on that thread skip their own transaction and notifications.
     */
    private final ThreadLocal<Boolean> mApplyingBatch = new ThreadLocal<Boolean>();
    /** Set of notifications to send on transaction completion */
    private Set<Uri> mChangedUris;
    
    /**
     * Returns the helper built in onCreate; it is null before onCreate runs.
     */
    public SQLiteOpenHelper getDatabaseHelper() {
        return mOpenHelper;
    }

    /**
     * Creates the helper that opens the provider's database.
     */
    public abstract SQLiteOpenHelper getDatabaseHelper(Context context);

	/**
	 * The InTransaction methods are called with mDb set to the writable database and a transaction
	 * already open.
	 */
	public abstract int deleteInTransaction(Uri url, String where, String[] whereArgs, boolean callerIsSyncAdapter);

	public abstract Uri insertInTransaction(Uri url, ContentValues values, boolean callerIsSyncAdapter);

	public abstract int updateInTransaction(Uri url, ContentValues values, String selection,
            String[] selectionArgs, boolean callerIsSyncAdapter);
	
	@Override
	public ContentProviderResult [] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		
		mDb = mOpenHelper.getWritableDatabase() ;
		mDb.beginTransaction();
        boolean callerIsSyncAdapter = false;
        try {
            mApplyingBatch.set(true);
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            int opsSinceYield = 0;
            int numYields = 0;
            for (int i = 0; i < numOperations; i++) {
                // The counter is bumped before the check, so the 501st operation since the last
                // yield point throws.
                if (++opsSinceYield > MAX_OPERATIONS_PER_YIELD_POINT) {
                    throw new OperationApplicationException("Too many content provider operations"
                            + " between yield points. The maximum number of operations per yield"
                            + " point is " + MAX_OPERATIONS_PER_YIELD_POINT,numYields);
                }
                final ContentProviderOperation operation = operations.get(i);
                // Once any operation's URI counts as a sync adapter the flag stays true for the
                // rest of the batch; isCallerSyncAdapter returns false here, so it stays false
                // unless a subclass overrides it.
                if (!callerIsSyncAdapter && isCallerSyncAdapter(operation.getUri())) {
                    callerIsSyncAdapter = true;
                }
                // A yield point resets the count; yieldIfContendedSafely commits the work so far
                // and, if other threads are waiting, lets them use the database before resuming.
                // The first operation never yields.
                if (i > 0 && operation.isYieldAllowed()) {
                    opsSinceYield = 0;
                    if (mDb.yieldIfContendedSafely(SLEEP_AFTER_YIELD_DELAY)) {
                        numYields++;
                    }
                }
                // apply calls back into this provider's insert, update or delete, which see the
                // batch flag and work inside this transaction; the earlier results allow
                // back-references.
                results[i] = operation.apply(this, results, i);
            }
            // Reached only when every operation succeeded; an exception skips it, so
            // endTransaction rolls back to the last yield point.
            mDb.setTransactionSuccessful();
            return results;
        } finally {
            mApplyingBatch.set(false);
            mDb.endTransaction();
            // Runs even after a failure, so URIs queued before it are still notified.
            onEndTransaction(callerIsSyncAdapter);
            
        }
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int numValues = values.length;
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        mDb = mOpenHelper.getWritableDatabase();
        mDb.beginTransaction();
        try {
            for (int i = 0; i < numValues; i++) {
                insertInTransaction(uri, values[i], callerIsSyncAdapter);
                // Each row may yield to waiting threads, committing the rows inserted so far.
                mDb.yieldIfContendedSafely();
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
        // Reached only when no insert threw; otherwise the queued URIs stay pending until the next
        // transaction end.
        onEndTransaction(callerIsSyncAdapter);
        // Reports the number of values given, not the number of rows actually inserted.
        return numValues;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		boolean callerIsSyncAdapter = isCallerSyncAdapter(uri) ;
		int affectedRows;
        if (applyingBatch()) {
            affectedRows = deleteInTransaction(uri, selection, selectionArgs, callerIsSyncAdapter);
        } else {
            mDb = mOpenHelper.getWritableDatabase();
            mDb.beginTransaction();
            try {
                affectedRows =
                        deleteInTransaction(uri, selection, selectionArgs, callerIsSyncAdapter);
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
            }
            onEndTransaction(callerIsSyncAdapter);
        }
        return affectedRows;
	}

	/**
     * Sends the pending change notifications once a block of transaction operations
     * has ended.
     * @param callerIsSyncAdapter
     */
    protected void onEndTransaction(boolean callerIsSyncAdapter) {
    	Set<Uri> changed;
        // Copies and clears under the lock, so URIs queued by other threads while notifying wait
        // for the next call.
        synchronized (mChangedUris) {
            changed = new HashSet<Uri>(mChangedUris);
            mChangedUris.clear();
        }
        ContentResolver resolver = getContext().getContentResolver();
        for (Uri uri : changed) {
            // Changes made by a sync adapter are not synced back to the network.
           final boolean syncToNetwork = !callerIsSyncAdapter && syncToNetwork(uri);
        	// Unless a subclass overrides syncToNetwork or isCallerSyncAdapter, this passes false,
        	// so no network sync is requested.
        	resolver.notifyChange(uri, null, syncToNetwork);
        }
    }
    
    protected boolean syncToNetwork(Uri uri) {
        return false;
    }
	
	@Override
	public Uri insert(Uri url, ContentValues values) {
		boolean callerIsSyncAdapter = isCallerSyncAdapter(url);
		Uri result;
        if (applyingBatch()) {
            result = insertInTransaction(url, values, callerIsSyncAdapter);
        } else {
            mDb = mOpenHelper.getWritableDatabase();
            mDb.beginTransaction();
            try {
                result = insertInTransaction(url, values, callerIsSyncAdapter);
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
            }
            onEndTransaction(callerIsSyncAdapter);
        }
        return result;
	}
	
	 public boolean isCallerSyncAdapter(Uri uri){
	    	 return false;
	    }
	
	private boolean applyingBatch() {
        // A thread that never ran applyBatch holds null, which counts as false.
        return mApplyingBatch.get() != null && mApplyingBatch.get();
    }

	@Override
	public boolean onCreate() {
		// Builds the helper without opening the database; each write or query opens it through
		// getWritableDatabase.
		mOpenHelper = getDatabaseHelper(getContext()); 
		mChangedUris = new HashSet<Uri>();
		return true;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		boolean callerIsSyncAdapter = isCallerSyncAdapter(uri) ;
		int affectedRows;
		if (applyingBatch()) {
        affectedRows =
                    updateInTransaction(uri, values, selection, selectionArgs, callerIsSyncAdapter);
		} else {
             mDb = mOpenHelper.getWritableDatabase();
            mDb.beginTransaction();
            try {
                affectedRows = updateInTransaction(uri, values, selection, 
                        selectionArgs, callerIsSyncAdapter);
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
            }
            onEndTransaction(callerIsSyncAdapter);
        }
        return affectedRows;
	}
	/**
     * Call this to add a URI to the pending notifications that will be sent to the resolver when
     * the current transaction completes.
     * @param uri the URI to send a notification to
     */
    protected void postNotifyUri(Uri uri) {
        // The set drops duplicates, so a URI posted several times before a transaction ends is
        // notified once.
        synchronized (mChangedUris) {
            mChangedUris.add(uri);
        }
    }
	

}
