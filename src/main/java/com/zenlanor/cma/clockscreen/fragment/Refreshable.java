/*
 * Lets a holder ask a screen to reload its content.
 */
package com.zenlanor.cma.clockscreen.fragment;

public interface Refreshable {
	
	void refresh();

}
