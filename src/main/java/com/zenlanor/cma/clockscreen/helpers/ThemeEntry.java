/*
 * Mutable holder of five public strings describing one theme, with no behaviour.
 */
package com.zenlanor.cma.clockscreen.helpers;

public final class ThemeEntry {
	
	public String title;
	public String downloadUrl;
	public String packageName;
	public String updateType;


	public String description;
	
}
