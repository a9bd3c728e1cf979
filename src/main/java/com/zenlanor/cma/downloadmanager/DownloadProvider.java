/*
 * Serves download records from one SQLite table through two URI shapes, the whole collection and
 * one row by id. insert whitelists the caller's columns and adds fixed starting values and
 * defaults, while update filters values by calling process; both can start DownloadService, which
 * onCreate also starts. query, update and delete share buildQuery to merge the caller's selection
 * with an id clause, and every write notifies listeners through notifyChanged. openFile hands out
 * a read-only descriptor for the file path stored in a single row's _data column.
 */
package com.zenlanor.cma.downloadmanager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public final class DownloadProvider extends ContentProvider {
	private static final String TAG = "MopoDownloadManager";
	static final String databaseName = "cyoudownloads" + ".db";
	/**
	 * The authority string also serves as the table name in every insert, query, update and delete
	 * below.
	 */
	static final String authority = "cyoudownloads";
	private SQLiteOpenHelper dbHelper = null;
	/**
	 * Time source for the lastmod column; onCreate keeps one already set and builds a
	 * SystemDownloadEnvironment only when it is null.
	 */
	private DownloadEnvironment clock;
	private static final String dirMimeType = "vnd.android.cursor.dir/cyoudownloads";
	private static final String itemMimeType = "vnd.android.cursor.item/cyoudownloads";

	  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	  private static final int MY_DOWNLOADS = 1;
	  private static final int MY_DOWNLOADS_ID = 2;
	  
	  /**
	   * Base URIs notified on every change; item changes get the row id appended to each.
	   */
	  private static final Uri baseUris[] = { DownloadContract.contentUri };

	  static {
	    // my_downloads matches the collection and my_downloads/# a numeric row id; any other path
	    // yields NO_MATCH.
	    uriMatcher.addURI(authority, "my_downloads", MY_DOWNLOADS);
	    uriMatcher.addURI(authority, "my_downloads/#", MY_DOWNLOADS_ID);
	  }

	  public boolean onCreate() {
	    if (clock == null)
	      clock = new SystemDownloadEnvironment(getContext());
	    dbHelper = new DownloadDatabaseHelper(this, getContext());
	    // The download service is started whenever the provider is created, besides after inserts
	    // and some updates.
	    getContext().startService(new Intent(getContext(), DownloadService.class));
	    return true;
	  }

	  public String getType(Uri uri) {
	    String type = null;
	    switch (uriMatcher.match(uri)) {
	      case MY_DOWNLOADS:
	        type = dirMimeType;
	        break;
	      case MY_DOWNLOADS_ID:
	        type = itemMimeType;
	        break;
	      default:
	        throw new IllegalArgumentException("Unknown URI: " + uri);
	    }
	    return type;
	  }

	  public Uri insert(Uri uri, ContentValues values) {
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    Log.d(TAG, "calling insert : " + uri);
	    int match = uriMatcher.match(uri);
	    // Rows can only be inserted through the collection URI; an item URI or an unknown URI
	    // throws.
	    if (match != MY_DOWNLOADS) {
	      Log.d(TAG, "calling insert on an unknown/invalid URI: " + uri);
	      throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
	    }

	    // Only whitelisted keys are copied, so any other caller-supplied column is dropped; null
	    // values are skipped rather than stored.
	    ContentValues filteredValues = new ContentValues();
	    
	    copyString("downloadurl", values, filteredValues);
	    copyString("filename", values, filteredValues);
	    copyInteger("visibility", values, filteredValues);
	    copyInteger("allowed_network_types", values, filteredValues);

	    copyInteger("logo", values, filteredValues);

	    Integer smallLogo = values.getAsInteger("small_logo");
	    if (smallLogo != null)
	      filteredValues.put("small_logo", smallLogo);

	    // Each new row starts with control 0, status 190, total_bytes -1, zero current bytes, zero
	    // failures and the current clock time; caller values for these keys are never copied.
	    filteredValues.put("control", 0);
	    filteredValues.put("status", 190);
	    filteredValues.put("total_bytes", -1);
	    filteredValues.put("current_bytes", 0);
	    filteredValues.put("lastmod", clock.currentTimeMillis());
	    filteredValues.put("numfailed", 0);
	    
	    // Text metadata columns get an empty string when absent or null, whereas numeric metadata
	    // such as downloads, version_code or price is left out entirely.
	    copyStringOrDefault("title", values, filteredValues, "");
	    copyStringOrDefault("description", values, filteredValues, "");
	    copyStringOrDefault("author", values, filteredValues, "");
	    copyStringOrDefault("category", values, filteredValues, "");
	    copyStringOrDefault("tag", values, filteredValues, "");
	    copyLong("downloads", values, filteredValues);
	    copyLong("recommend_time", values, filteredValues);
	    copyLong("audit_time", values, filteredValues);
	    copyStringOrDefault("update_Time", values, filteredValues, "");
	    copyStringOrDefault("thumbnail", values, filteredValues, "");
	    Double price = values.getAsDouble("price");
	    if (price != null)
	      filteredValues.put("price", price);

	    copyStringOrDefault("package_name", values, filteredValues, "");
	    copyStringOrDefault("version_name", values, filteredValues, "");
	    copyInteger("version_code", values, filteredValues);
	    copyStringOrDefault("previews", values, filteredValues, "");
	    copyStringOrDefault("summary", values, filteredValues, "");

	    // SQLiteDatabase.insert returns -1 on failure, in which case null is returned and neither
	    // the service start nor the notification happens.
	    long rowId = db.insert(authority, null, filteredValues);
	    if (rowId == -1) {
	      Log.d(TAG, "couldn't insert into downloads database");
	      return null;
	    }

	    getContext().startService(new Intent(getContext(), DownloadService.class));
	    notifyChanged(uri, match);
	    // The returned URI is built from DownloadContract.contentUri, not from the request URI,
	    // with the new row id appended.
	    return ContentUris.withAppendedId(DownloadContract.contentUri, rowId);
	  }

	  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
	      String sortOrder) {
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    int match = uriMatcher.match(uri);
	    // Both the collection and item URIs are queryable; for an item URI buildQuery restricts
	    // the selection to that row's id.
	    if (match == UriMatcher.NO_MATCH) {
	      throw new IllegalArgumentException("Unknown URI: " + uri);
	    }
	    
	    SelectionBuilder fullSelection = buildQuery(uri, selection, selectionArgs, match);
	    Cursor cursor = db.query(authority, projection, fullSelection.selection.toString(),
	        fullSelection.getSelectionArgs(), null, null, sortOrder);
	    
	    if (cursor != null) {
	      // Watching the request URI lets the cursor's observers learn of later notifyChange calls
	      // that reach it.
	      cursor.setNotificationUri(getContext().getContentResolver(), uri);
	    }
	    return cursor;
	  }

	  /**
	   * Returns the second path segment, e.g. "7" for my_downloads/7; only valid for item URIs, as
	   * a collection URI has a single segment and get(1) would throw.
	   */
	  private static String getIdSegment(Uri uri) {
	    return uri.getPathSegments().get(1);
	  }

	  public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    int count;
	    boolean startService = false;

	    // Calls from another process may only change visibility, control, title and description;
	    // any other key they send is discarded, and a control value asks for the service to be
	    // started.
	    if (Binder.getCallingPid() != android.os.Process.myPid()) {
	      ContentValues filteredValues = new ContentValues();
	      copyInteger("visibility", values, filteredValues);

	      Integer i = values.getAsInteger("control");
	      if (i != null) {
	        filteredValues.put("control", i);
	        startService = true;
	      }

	      copyInteger("control", values, filteredValues);
	      copyString("title", values, filteredValues);
	      copyString("description", values, filteredValues);
	      values = filteredValues;
	    } else {
	      // In-process callers that set a filename get a title from its last path part when the
	      // queried row is missing or its title is empty, e.g. /a/b/game.apk gives game.apk.
	      String filename = values.getAsString("filename");
	      if (filename != null) {
	        Cursor c = query(uri, new String[] { "title" }, null, null, null);
	        if (!c.moveToFirst() || c.getString(0).isEmpty())
	          values.put("title", new File(filename).getName());
	        c.close();
	      }
	      // Setting status to 190 is the only in-process update that starts the service.
	      Integer i = values.getAsInteger("status");
	      if (i != null && i == 190)
	        startService = true;
	    }

	    int match = uriMatcher.match(uri);
	    switch (match) {
	      case MY_DOWNLOADS: 
	      case MY_DOWNLOADS_ID:
	        SelectionBuilder updateSelect = buildQuery(uri, where, whereArgs, match);
	        // An empty value set skips the database and reports 0 rows, yet listeners are still
	        // notified and the service may still start.
	        count = values.size() > 0 ? db.update(authority, values,
	            updateSelect.selection.toString(), updateSelect.getSelectionArgs()) : 0;
	        
	        notifyChanged(uri, match);
	        if (startService)
	          getContext().startService(new Intent(getContext(), DownloadService.class));
	        break;
	      default:
	        Log.d(TAG, "updating unknown/invalid URI: " + uri);
	        throw new UnsupportedOperationException("Cannot update URI: " + uri);
	    }
	    return count;
	  }

	  private void notifyChanged(Uri uri, int match) {
	    // For an item URI the parsed id is appended to each base URI, e.g. my_downloads/7 notifies
	    // DownloadContract.contentUri with 7 appended; otherwise the base URIs are notified as
	    // they are.
	    Long id = null;
	    if (match == MY_DOWNLOADS_ID)
	      id = Long.parseLong(getIdSegment(uri));
	    for (Uri baseUri : baseUris) {
	      if (id != null)
	        baseUri = ContentUris.withAppendedId(baseUri, id);
	      getContext().getContentResolver().notifyChange(baseUri, null);
	    }
	  }

	  private static SelectionBuilder buildQuery(Uri uri, String where, String[] whereArgs, int match) {
	    // The caller's where clause comes first, then, for item URIs only, the _id = ? clause with
	    // the id segment as its argument.
	    SelectionBuilder builder = new SelectionBuilder();
	    builder.appendWhere(where, whereArgs);
	    if (match == MY_DOWNLOADS_ID) {
	      builder.appendWhere("_id = ?", new String[] { getIdSegment(uri) });
	    }
	    return builder;
	  }

	  public int delete(Uri uri, String where, String[] whereArgs) {
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    
	    int match = uriMatcher.match(uri);
	    switch (match) {
	      case MY_DOWNLOADS_ID:
	      case MY_DOWNLOADS:
	        // Delete accepts both URI shapes; for an item URI only that row can match, further
	        // narrowed by any caller selection.
	        SelectionBuilder deleteSelection = buildQuery(uri, where, whereArgs, match);
	        int count = db.delete(authority, deleteSelection.selection.toString(),
	            deleteSelection.getSelectionArgs());
	        notifyChanged(uri, match);
	        return count;
	      default:
	        Log.d(TAG, "deleting unknown/invalid URI: " + uri);
	        throw new UnsupportedOperationException("Cannot delete URI: " + uri);
	    }
	  }
	  
	  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		    Cursor c = this.query(DownloadContract.contentUri, new String[] { "_id" }, null,
		        null, "_id");
		    if (c != null) {
		      if (c.moveToFirst()) {
		        do {
		          c.getInt(0);
		        } while (c.moveToNext());
		      }
		      c.close();
		    }

		    c = query(uri, new String[] { "_data" }, null, null, null);
		    if (c != null) {
		      if (c.moveToFirst()) {
		        String filename = c.getString(0);
		        if (filename != null)
		          new File(filename).isFile();
		      }
		      c.close();
		    }

		    // The path is taken from a fresh query of the request URI; exactly one row is
		    // required, and zero or several rows raise different FileNotFoundExceptions.
		    c = query(uri, new String[] { "_data" }, null, null, null);
		    try {
		      int count = (c != null) ? c.getCount() : 0;

		      if (count != 1) {
		        if (count == 0)
		          throw new FileNotFoundException("No entry for " + uri);
		        throw new FileNotFoundException("Multiple items at " + uri);
		      }

		      c.moveToFirst();
		      String path = c.getString(0);

		      // A row with no stored path, or any mode other than exactly "r", is refused, so
		      // files can only be opened read-only.
		      if (path == null)
		        throw new FileNotFoundException("No filename found.");
		      if (!"r".equals(mode)) {
		    	  throw new FileNotFoundException("Bad mode for " + uri + ": " + mode);
		      } else {
		        ParcelFileDescriptor ret = ParcelFileDescriptor.open(new File(path),
		            ParcelFileDescriptor.MODE_READ_ONLY);
		        if (ret == null)
		          throw new FileNotFoundException("couldn't open file");
		        return ret;
		      }
		    } finally {
		      if (c != null)
		        c.close();
		    }
		  }

	  /**
	   * The copy helpers move one key between ContentValues only when the typed lookup is
	   * non-null, so absent keys and null values are skipped.
	   */
	  private static final void copyInteger(String key, ContentValues from, ContentValues to) {
	    Integer i = from.getAsInteger(key);
	    if (i != null)
	      to.put(key, i);
	  }

	  private static final void copyLong(String key, ContentValues from, ContentValues to) {
	    Long i = from.getAsLong(key);
	    if (i != null)
	      to.put(key, i);
	  }

	  private static final void copyString(String key, ContentValues from, ContentValues to) {
	    String s = from.getAsString(key);
	    if (s != null)
	      to.put(key, s);
	  }

	  private static final void copyStringOrDefault(String key, ContentValues from, ContentValues to,
	      String defaultValue) {
	    // A null or absent source value ends up as the default, since copyString then leaves the
	    // key out of the target.
	    copyString(key, from, to);
	    if (!to.containsKey(key))
	      to.put(key, defaultValue);
	  }
	}
