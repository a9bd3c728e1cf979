/*
 * Marker interface that ties the model types to Java serialization; it declares no methods.
 */
package com.zenlanor.cma.clockscreen.model;

import java.io.Serializable;

public interface SerializableModel extends Serializable {
	// no content
}
