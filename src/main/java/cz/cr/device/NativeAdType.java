/*
 * Lists the native ad kinds a request can name; only the constants' names and ordinals are defined
 * here.
 */
package cz.cr.device;

/**
 * Kinds of native ad: in a layout (NATIVE, NATIVE_BANNER) or full screen (NATIVE_INT, NATIVE_REWARD).
 */
public enum NativeAdType {
    NATIVE,
    NATIVE_BANNER,
    NATIVE_INT,
    NATIVE_REWARD
}
