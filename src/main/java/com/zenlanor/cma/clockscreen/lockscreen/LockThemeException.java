package com.zenlanor.cma.clockscreen.lockscreen;

/**
 * No theme is in use, or the one in use can't be shown.
 */
public class LockThemeException extends Exception {

	private static final long serialVersionUID = 1L;

	public LockThemeException(String message) {
		super(message);
	}
}
