package com.zenlanor.cma.clockscreen.model;

/**
 * 预览图 对象.
 */
public final class PreviewImage implements SerializableModel {
	/**
	 * One segment of a semicolon-separated preview list. ThemeInfo assigns it directly.
	 */
	String	path;

	/**
	 * @return the path
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public final void setPath(String path) {
		this.path = path;
	}
}
