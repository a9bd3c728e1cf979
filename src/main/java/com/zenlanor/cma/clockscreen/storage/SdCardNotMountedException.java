/*
 * Checked exception whose getMessage returns the stored detail, defaulting to "sd card not
 * mounted".
 */
package com.zenlanor.cma.clockscreen.storage;

/**
 * 外部存储不可获得
 */
public final class SdCardNotMountedException extends Exception {
	
	private String detail;
	
	public SdCardNotMountedException(String detail) {
		this.detail = detail;
	}

	public SdCardNotMountedException() {
		this("sd card not mounted");
	}
	
	@Override
	public String getMessage() {
		return detail;
	}

}
