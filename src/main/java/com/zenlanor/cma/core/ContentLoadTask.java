package com.zenlanor.cma.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;

/**
 * Reads, off the main thread, the missed calls (type 1) or the unread SMS (type 2): their count
 * and the time and number of the latest into NotificationState, then sends message 1 or 2 to the
 * lock screen's handler.
 */
public final class ContentLoadTask extends AsyncTask<Void, Void, Void> {
	private final Context context;
	private final int type;

	public ContentLoadTask(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Cursor cursor = null;
		int count = 0;
		long time = 0;
		String number = "";
		try {
			if (type == 1) {
				cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
						new String[] { CallLog.Calls.DATE, CallLog.Calls.NUMBER },
						CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
						new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" },
						CallLog.Calls.DATE + " DESC");
			} else {
				cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
						new String[] { "date", "address" }, "read=?", new String[] { "0" },
						"date DESC");
			}
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getCount();
				time = cursor.getLong(0);
				number = cursor.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (type == 1) {
			NotificationState.missedCallCount = count;
			NotificationState.missedCallTime = time;
			NotificationState.missedCallNumber = number;
		} else {
			NotificationState.unreadSmsCount = count;
			NotificationState.unreadSmsTime = time;
			NotificationState.unreadSmsNumber = number;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		LockScreenLoader.getInstance(context).getHandler().sendEmptyMessage(type);
	}
}
