/*
 * Declares no constants; final, so it cannot be extended.
 */
package com.zenlanor.cma.clockscreen;

public final class LockConstants {
}
