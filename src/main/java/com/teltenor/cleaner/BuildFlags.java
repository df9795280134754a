/*
 * Two build-time switches, both parsed from the literal false, so both are off.
 */
package com.teltenor.cleaner;

/**
 * 当前产品的构建flag
 */

public final class BuildFlags {
    public static final boolean debugEnabled = Boolean.parseBoolean("false");
    public static final boolean testEnabled = Boolean.parseBoolean("false");
}
