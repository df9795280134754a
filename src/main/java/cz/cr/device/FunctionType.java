/*
 * Names each feature that a card model or UpdateEvent can refer to. Inserting or moving a constant
 * shifts the ordinals that other code indexes by.
 */
package cz.cr.device;

/**
 * The app's features. The ordinal is the row of FunctionCardView's card table, so the order here
 * must follow that table's rows; NET_MASTER has no row and stays last.
 */
public enum FunctionType {
    JUNK,
    PHOTO_CLEANER,
    SECURITY,
    PHONE_BOOST,
    POWER_BOOST,
    CPU,
    BATTERY,
    APP_MANAGER,
    BIG_FILE,
    NET_MASTER
}
