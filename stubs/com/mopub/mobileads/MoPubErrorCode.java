/*
 * Stand-in for the MoPub ad service's error codes (see MoPubView).
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
