/*
 * JunkCleanAdapter calls this after every check change, always passing true.
 */
package com.teltenor.cleaner.junkclean;

/**
 * Told when the user checks or unchecks junk in the list.
 */
public interface JunkCleanSelectionListener {
    void onSelectionChanged(boolean inOperation);
}
