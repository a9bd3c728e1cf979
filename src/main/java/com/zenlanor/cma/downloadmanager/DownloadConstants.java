/*
 * Declares no members, so other classes read nothing from it.
 */
package com.zenlanor.cma.downloadmanager;

public final class DownloadConstants {
}
