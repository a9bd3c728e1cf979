package com.zenlanor.cma.clockscreen.theme;

/**
 * The other version's name for exception.BitmapLoadException: no image of the theme could be
 * read.
 */
public class BitmapLoadException extends com.zenlanor.cma.clockscreen.exception.BitmapLoadException {

	private static final long serialVersionUID = 1L;
}
