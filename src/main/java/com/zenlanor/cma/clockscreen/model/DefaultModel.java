/*
 * Empty model with no state; it is serializable only through SerializableModel.
 */
package com.zenlanor.cma.clockscreen.model;

public final class DefaultModel implements SerializableModel {
	// no content
}
