/*
 * A checked exception that carries a numeric status code along with its message, so catch sites
 * can read both.
 */
package com.zenlanor.cma.downloadmanager;

final class DownloadException extends Exception {
	public int statusCode;

	public DownloadException(int code, String message)
	{
		super(message);
	    this.statusCode = code;
	}

	public DownloadException(int code, String message, Throwable cause)
	{
		super(message, cause);
	    this.statusCode = code;
	}
}
