/*
 * Row model for the network detail list, built through a nested Builder: callers get one from
 * builder(type), chain setters, then call build, which copies every builder value into the item.
 * The Builder constructor sets the defaults: DETAIL style, disabled, black text and detail colors,
 * and zero for both icons. NetworkDetailActivity's click handler reads the type and the subtitle
 * to choose between dialogs and the test-ads flow.
 */
package cz.cr.device;

import android.graphics.Color;
import android.text.SpannedString;

public class NetworkDetailListItem extends BaseListItem {
    
    /**
     * Stays 0 unless setLeftIcon or setRightIcon was called on the builder.
     */
    final int               leftIcon;
    final int               rightIcon;
    final NetworkListAdapter.ItemType type;
    final String            subtitle;
    final boolean           enabled;
    
    /**
     * Private, so items come only from Builder.build. Title, detailSpan, textColor and detailColor
     * are inherited fields, assigned after super.
     */
    private NetworkDetailListItem(final Builder builder) {
        super(builder.displayStyle);
        this.type = builder.type;
        this.title = builder.title;
        this.detailSpan = builder.detailSpan;
        this.subtitle = builder.subtitle;
        this.textColor = builder.textColor;
        this.detailColor = builder.detailColor;
        this.leftIcon = builder.leftIcon;
        this.rightIcon = builder.rightIcon;
        this.enabled = builder.enabled;
    }
    
    /**
     * Shortcut for new Builder(type).
     */
    public static Builder builder(NetworkListAdapter.ItemType type) {
        return new Builder(type);
    }
    
    @Override
    public boolean isEnabled() {
        // False unless setEnabled(true) was called, because the Builder constructor starts with
        // enabled set to false.
        return enabled;
    }
    
    @Override
    public int getLeftIcon() {
        return leftIcon;
    }
    
    @Override
    public int getRightIcon() {
        return rightIcon;
    }
    
    public NetworkListAdapter.ItemType getType() {
        return type;
    }
    
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String toString() {
        // Prints only the title and the detail span; type, subtitle, icons and colors are left
        // out.
        return "NetworkDetailListItemViewModel{" +
                "text=" + title +
                ", detailText=" + detailSpan +
                '}';
    }
    
    public static class Builder {
        /**
         * Final, so the type is fixed when the Builder is created and no setter can change it.
         */
        final NetworkListAdapter.ItemType type;
        SpannedString title;
        SpannedString detailSpan;
        String            subtitle;
        int               textColor   = Color.BLACK;
        int               detailColor = Color.BLACK;
        /**
         * DETAIL unless setDisplayStyle replaces it; passed to the BaseListItem constructor.
         */
        ItemStyle displayStyle;
        
        /**
         * Zero when no icon setter is called.
         */
        int     leftIcon;
        int     rightIcon;
        boolean enabled;
        
        public Builder(NetworkListAdapter.ItemType type) {
            this.type = type;
            displayStyle = ItemStyle.DETAIL;
            enabled = false;
        }
        
        public Builder setDetailColor(int detailColor) {
            this.detailColor = detailColor;
            return this;
        }
        
        public Builder setDetailSpan(SpannedString detailSpan) {
            this.detailSpan = detailSpan;
            return this;
        }
        
        public Builder setDisplayStyle(ItemStyle displayStyle) {
            this.displayStyle = displayStyle;
            return this;
        }
        
        /**
         * Wraps the plain string; a later call replaces the earlier title.
         */
        public Builder setTitle(String title) {
            this.title = new SpannedString(title);
            return this;
        }
        
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
        
        /**
         * Each call makes a new item from the builder's current values, so one builder can produce
         * several items.
         */
        public NetworkDetailListItem build() {
            return new NetworkDetailListItem(this);
        }
        
        public Builder setLeftIcon(int leftIcon) {
            this.leftIcon = leftIcon;
            return this;
        }
        
        /**
         * Wraps the text and delegates to setDetailSpan, so whichever of the two runs last sets
         * the detail.
         */
        public Builder setDetailText(String detailText) {
            return setDetailSpan(new SpannedString(detailText));
        }
        
        public Builder setRightIcon(int rightIcon) {
            this.rightIcon = rightIcon;
            return this;
        }
        
        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }
    }
}
