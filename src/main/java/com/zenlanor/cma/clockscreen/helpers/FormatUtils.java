package com.zenlanor.cma.clockscreen.helpers;

import android.content.Context;

import com.zenlanor.cma.clockscreen.R;

import java.util.Locale;

/**
 * Text of sizes, progress and download states, and lenient number parsing of theme config values.
 */
public final class FormatUtils {

	/** Bytes as "512 B", "1.2 KB", "3.4 MB"; a negative (unknown) size gives "". */
	public static String formatFileSize(long size) {
		if (size < 0) {
			return "";
		}
		if (size < 1024) {
			return size + " B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	/** The percent text shown beside the progress bar. */
	public static String formatPercent(Context context, String percent) {
		return context.getString(R.string.download_progress, percent);
	}

	/** Message of a paused download by its reason (1 retry, 2 network, 3 Wi-Fi). */
	public static int getPausedText(int reason) {
		switch (reason) {
		case 1:
			return R.string.download_paused_retry;
		case 2:
		case 3:
			return R.string.download_paused_network;
		default:
			return R.string.download_paused_unknown;
		}
	}

	/** Message of a failed download by its reason (1006 no space, 1007 no storage). */
	public static int getErrorText(int reason) {
		switch (reason) {
		case 1006:
			return R.string.error_insufficient_space;
		case 1007:
			return R.string.error_divice_not_found;
		default:
			return R.string.notification_download_failed;
		}
	}

	/** 0 when the text is no number. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 0 when the text is no number. */
	public static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 0 when the text is no number. */
	public static double toDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
