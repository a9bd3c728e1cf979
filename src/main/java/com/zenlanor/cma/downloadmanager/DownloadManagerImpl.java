/*
 * Client-side facade over the download content provider: it inserts, resumes, deletes and queries
 * download rows through a ContentResolver. It also asks DownloadTaskManager whether a download is
 * active or should stop. Queries are built from a DownloadQuery as an AND of id, status, file name
 * and URL clauses and run with a fixed projection. Results are read through ReasonCursorWrapper,
 * so status and reason come back as remapped codes. One lazily created instance holds the resolver
 * and package name.
 */
package com.zenlanor.cma.downloadmanager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerImpl {

	public static final Uri CONTENT_URI = DownloadContract.contentUri;
	private static DownloadManagerImpl instance = null;
	private ContentResolver resolver;
	private String packageName;
	private Uri baseUri = DownloadContract.contentUri;

	/**
	 * Aliases lastmod, total_bytes, current_bytes and control to the names that
	 * ReasonCursorWrapper and the row reader look up. It also adds a constant reason column, whose
	 * value the wrapper replaces when it is read as a number. The COLUMN constants below are
	 * compile-time constants, so using them before their declaration compiles.
	 */
	private static final String[] PROJECTION = new String[] {
			BaseColumns._ID, "downloadurl",
			"filename", "status",
			"title", "description", 
			"author", "category", 
			"tag", "downloads", 
			"recommend_time", "audit_time", 
			"update_Time", "thumbnail",
			"price", "version_name", 
			"version_code", "previews",
			"summary", "package_name",
			"lastmod AS "
					+ DownloadManagerImpl.COLUMN_LAST_MODIFIED_TIMESTAMP,
			"total_bytes AS "
					+ DownloadManagerImpl.COLUMN_TOTAL_SIZE_BYTES,
			"current_bytes AS "
					+ DownloadManagerImpl.COLUMN_BYTES_DOWNLOADED_SO_FAR,
			"control AS "
					+ DownloadManagerImpl.COLUMN_CONTROL,
			"'placeholder' AS " + DownloadManagerImpl.COLUMN_REASON,
			"visibility" };

	static final String COLUMN_CONTROL = "dm_control";

	static final String COLUMN_LAST_MODIFIED_TIMESTAMP = "last_modified_timestamp";

	static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";

	static final String COLUMN_REASON = "reason";

	static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
	


	private DownloadManagerImpl(ContentResolver resolver, String packageName) {
		this.resolver = resolver;
		this.packageName = packageName;
	}

	/**
	 * Keeps the first context's resolver and package name; later calls with a different context
	 * get the same instance.
	 */
	public static DownloadManagerImpl getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManagerImpl(context.getContentResolver(),
					context.getPackageName());
		}
		return instance;
	}

	public final long enqueue(DownloadRequestBuilder request) {
		ContentValues values = DownloadRequestBuilder.toContentValues(request);
		DownloadQuery query = new DownloadQuery();
		// Without a file name the query has no filter, but the id below is taken only when a file
		// name was given.
		if (request.fileName != null) {
			query.fileName = request.fileName;
		}
		long downloadId = -1;
		List<DownloadItem> downloadInfos = queryDownloads(query);
		if (request.fileName != null && downloadInfos.size() > 0) {
			downloadId = downloadInfos.get(0).id;
		}
		// An existing row with the same file name is replaced: its file on disk and its row are
		// removed before the new row is inserted.
		if (downloadId != -1 ) {
			 new File(request.fileName).delete();
			deleteDownloads(new long[]{downloadId});
		}

		Uri downloadUri = resolver.insert(DownloadContract.contentUri, values);
		// The URI returned by the provider ends in the new row id; a null URI yields -1.
		return downloadUri != null ? Long.parseLong(downloadUri
				.getLastPathSegment()) : -1L;
	}

	public final synchronized boolean isDownloading(DownloadItem downloadInfo) {
		return DownloadTaskManager.getInstance().isActive(downloadInfo.id);
	}

	public final synchronized boolean stopDownload(DownloadItem downloadInfo) {
		return DownloadTaskManager.getInstance().stop(downloadInfo.id);
	}

	/**
	 * Clears control and sets status 190 so the row is eligible to start again. One id updates its
	 * item URI; several ids use an id selection. Returns the row count the provider reports as
	 * updated.
	 */
	public final int resumeDownloads(long... ids) {
		if (ids == null || ids.length == 0) {
			throw new IllegalArgumentException(
					"input param 'ids' can't be null");
		}

		ContentValues values = new ContentValues();
		values.put("control", Integer.valueOf(0));
		values.put("status", Integer.valueOf(190));
		return ids.length == 1 ? resolver.update(
				ContentUris.withAppendedId(baseUri, ids[0]), values, null, null)
				: resolver.update(baseUri, values, buildIdSelection(ids),
						buildIdArgs(ids));
	}

	/**
	 * Null or empty input throws instead of reaching the provider with an empty selection.
	 */
	public final int deleteDownloads(long... ids) {
		if (ids == null || ids.length == 0) {
			throw new IllegalArgumentException("input param 'ids' can't be null");
		}

		return resolver.delete(baseUri, buildIdSelection(ids),
				buildIdArgs(ids));
	}

	public final List<DownloadItem> queryByUrl(String downloadUrl) {
		DownloadQuery query = new DownloadQuery();
		// queryDownloads turns query.downloadUrl into a downloadurl equality filter.
		if (downloadUrl != null) {
			query.downloadUrl = downloadUrl;
		}
		return queryDownloads(query);
	}
	
	public final List<DownloadItem> queryByIds(long... ids) {
		DownloadQuery query = new DownloadQuery();
		query.ids = ids;
		return queryDownloads(query);
	}

	/**
	 * Each non-null field of query adds one clause, and the clauses are joined with AND. Only the
	 * id clause uses bound arguments; file name and URL are inlined through sqlEscapeString.
	 */
	private List<DownloadItem> queryDownloads(DownloadQuery query) {
		List<DownloadItem> list = new ArrayList<DownloadItem>();
		Cursor cursor = null;
		List<String> whereClausesList = new ArrayList<String>();
		String[] selectionArgsArr = null;

		if (query.ids != null) {
			whereClausesList.add(buildIdSelection(query.ids));
			selectionArgsArr = buildIdArgs(query.ids);
		}

		// query.status is a bitmask: 1 matches 190, 2 matches 192, 4 matches 193 to 196, 8 matches
		// 200 and 16 matches 400 up to 599, with the selected values joined by OR. Example: 5
		// selects 190 and 193 through 196.
		if (query.status != null) {
			List<String> statusWhereClauses = new ArrayList<String>();
			if ((query.status.intValue() & 1) != 0) {
				statusWhereClauses.add(DownloadQuery.statusClause("=", 190));
			}
			if ((query.status.intValue() & 2) != 0) {
				statusWhereClauses.add(DownloadQuery.statusClause("=", 192));
			}
			if ((query.status.intValue() & 4) != 0) {
				statusWhereClauses.add(DownloadQuery.statusClause("=", 193));
				statusWhereClauses.add(DownloadQuery.statusClause("=", 194));
				statusWhereClauses.add(DownloadQuery.statusClause("=", 195));
				statusWhereClauses.add(DownloadQuery.statusClause("=", 196));
			}
			if ((query.status.intValue() & 8) != 0) {
				statusWhereClauses.add(DownloadQuery.statusClause("=", 200));
			}
			if ((query.status.intValue() & 16) != 0) {
				statusWhereClauses.add("(" + DownloadQuery.statusClause(">=", 400) + " AND "
						+ DownloadQuery.statusClause("<", 600) + ")");
			}
			whereClausesList.add(DownloadQuery.join(" OR ", statusWhereClauses));
		}

		if (query.fileName != null) {
			whereClausesList.add("filename=" + DatabaseUtils.sqlEscapeString(query.fileName));
		}

		if (query.downloadUrl != null) {
			whereClausesList.add("downloadurl=" + DatabaseUtils.sqlEscapeString(query.downloadUrl));
		}

		// Add the where clause
		String whereClause = DownloadQuery.join(" AND ", whereClausesList);
		// Sort the query
		String orderDirection = (query.sortDirection == 1 ? "ASC"
				: "DESC");

		// sortColumn is used as given; direction 1 sorts ascending and any other value sorts
		// descending.
		String orderClause = query.sortColumn + " " + orderDirection;

		Cursor c = resolver.query(baseUri, PROJECTION, whereClause,
				selectionArgsArr, orderClause);

		if (c != null) {
			// Wrapping makes numeric reads of status and reason through this cursor return the
			// category and reason codes computed by ReasonCursorWrapper instead of the stored
			// values.
			cursor = new ReasonCursorWrapper(c);
		}
		
		if (cursor != null) {
			while(cursor.moveToNext()) {
				DownloadItem info = new DownloadItem();
				CursorReader reader = new CursorReader(cursor);
				info.id = reader.getColumnLong(BaseColumns._ID);
				info.downloadUrl = reader.getColumnString("downloadurl");
				info.fileName = reader.getColumnString("filename");
				info.status = reader.getColumnInt("status");
				info.reason = reader.getColumnInt(COLUMN_REASON);
				info.lastMod = reader.getColumnLong(COLUMN_LAST_MODIFIED_TIMESTAMP);
				info.totalBytes = reader.getColumnLong(COLUMN_TOTAL_SIZE_BYTES);
				info.currentBytes = reader.getColumnLong(COLUMN_BYTES_DOWNLOADED_SO_FAR);
				info.title = reader.getColumnString("title");
				info.description = reader.getColumnString("description");
				info.visibility = reader.getColumnInt("visibility");
				
				info.packageName = reader.getColumnString("package_name");
				info.summary = reader.getColumnString("summary");
				info.author = reader.getColumnString("author");
				info.category = reader.getColumnString("category");
				info.tag = reader.getColumnString("tag");
				
				info.downloads = reader.getColumnInt("downloads");
		        info.recommendTime = reader.getColumnLong("recommend_time");
		        info.auditTime = reader.getColumnLong("audit_time");
		        info.updateTime = reader.getColumnString("update_Time");
		        info.thumbnail = reader.getColumnString("thumbnail");
		        // price is read with getDouble, which the wrapper does not override, so it is the
		        // stored value.
		        int index = reader.cursor.getColumnIndexOrThrow("price");
		        info.price = reader.cursor.getDouble(index);
		        info.versionName = reader.getColumnString("version_name");
		        info.versionCode = reader.getColumnInt("version_code");
		        info.previews = reader.getColumnString("previews");
		        
				list.add(info);
			}
			// A null cursor from the provider leaves the list empty.
			cursor.close();
		}
		return list;
	}

	/**
	 * Emits one placeholder per id, joined by OR inside parentheses. Example: {3, 7} gives "(_id =
	 * ? OR _id = ? )".
	 */
	private static String buildIdSelection(long[] ids) {
		StringBuilder where = new StringBuilder();
		where.append("(");
		for (int index = 0; index < ids.length; index++) {
			if (index > 0) {
				where.append("OR ");
			}
			where.append(BaseColumns._ID);
			where.append(" = ? ");
		}
		where.append(")");
		return where.toString();
	}

	/**
	 * Uses the same order as buildIdSelection so each placeholder binds its own id; {3, 7} gives
	 * {"3", "7"}.
	 */
	private static String[] buildIdArgs(long[] ids) {
		String[] args = new String[ids.length];
		for (int index = 0; index < ids.length; index++) {
			args[index] = Long.toString(ids[index]);
		}
		return args;
	}

}
