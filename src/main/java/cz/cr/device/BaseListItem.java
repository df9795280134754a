/*
 * Holds a fixed style plus the texts and colours a subclass sets through the protected fields. The
 * base row has no icons and is not tappable until a subclass overrides isEnabled or the icon
 * getters.
 */
package cz.cr.device;

import android.graphics.Color;
import android.text.SpannedString;

/**
 * A row of the ad-network detail list: a title and a detail text with their colours, optional
 * icons, and whether it can be tapped.
 */
public class BaseListItem {
    private final ItemStyle style;
    protected SpannedString title;
    protected SpannedString detailSpan;
    /**
     * Both colours stay black when a subclass sets none.
     */
    protected int textColor = Color.BLACK;
    protected int detailColor = Color.BLACK;

    public BaseListItem(ItemStyle style) {
        this.style = style;
    }

    public ItemStyle getStyle() {
        return style;
    }

    public SpannedString getTitle() {
        return title;
    }

    /**
     * Null until a subclass assigns detailSpan.
     */
    public SpannedString getDetailText() {
        return detailSpan;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getDetailColor() {
        return detailColor;
    }

    public boolean isEnabled() {
        return false;
    }

    /**
     * @return a drawable resource, or 0 for none
     */
    public int getLeftIcon() {
        return 0;
    }

    /**
     * @return a drawable resource, or 0 for none
     */
    public int getRightIcon() {
        return 0;
    }
}
