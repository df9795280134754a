/*
 * A plain width and height holder. Adapters read the size when loading banner and native units,
 * while ActivityTracker passes the named instances around by reference.
 */
package cz.cr.device;

/**
 * Size of an ad slot in dp; -1 means the full width or height of the container. The named
 * formats compare by identity, so two formats of equal size stay distinct.
 */
public class AdFormat {
    public static final AdFormat BANNER = new AdFormat(320, 50);
    public static final AdFormat LARGE_BANNER = new AdFormat(320, 100);
    public static final AdFormat SMART_BANNER = new AdFormat(-1, 50);
    public static final AdFormat MEDIUM_RECTANGLE = new AdFormat(300, 250);
    /**
     * Same size as MEDIUM_RECTANGLE but a separate object, so a check by reference can tell the
     * two apart.
     */
    public static final AdFormat TRANSPARENT_RECTANGLE = new AdFormat(300, 250);
    public static final AdFormat FULL_SCREEN = new AdFormat(-1, -1);
    /** A native ad card on a page, full width. */
    public static final AdFormat CARD = new AdFormat(-1, 250);
    /** A native ad preloaded for such a card. */
    public static final AdFormat NATIVE = new AdFormat(-1, 250);
    /** Handed to a release when the page that held the ad is destroyed. */
    public static final AdFormat ON_DESTROY = new AdFormat(0, 0);

    /**
     * Public and mutable: changing a field on a shared constant changes it for every user of that
     * format.
     */
    public int width;
    public int height;

    public AdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
