/*
 * A Throwable, not an Exception, that records the DownloadFileManager it concerns.
 */
package com.zenlanor.cma.downloadmanager;

final class ServiceShutdownException extends Throwable {

	final DownloadFileManager owner;

	ServiceShutdownException(DownloadFileManager owner)
	{
		this.owner = owner;
	}

}
