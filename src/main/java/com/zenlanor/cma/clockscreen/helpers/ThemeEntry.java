package com.zenlanor.cma.clockscreen.helpers;

public final class ThemeEntry {
	
	public String title;
	public String version;
	public String packageName;
	public String url;


	public String description;
	
}
