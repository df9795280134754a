/*
 * Abstract and stateless; each subclass supplies only onPageShown.
 */
package cz.cr.device;

/**
 * Logic behind a screen, told when the screen is shown.
 */
public abstract class BaseController {

    public abstract void onPageShown();
}
