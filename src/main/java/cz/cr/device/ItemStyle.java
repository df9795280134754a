/*
 * Picks a row layout: NetworkListAdapter lays RIGHT_DETAIL rows out horizontally and DETAIL rows
 * vertically.
 */
package cz.cr.device;

/**
 * How a list row lays out its detail text: under the title, or to its right.
 */
public enum ItemStyle {
    DETAIL,
    RIGHT_DETAIL
}
