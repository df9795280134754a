/*
 * The battery info card's row source; getItems returns a raw List whose elements, in
 * BatteryInfoData, are Item rows.
 */
package cz.cr.device;

import java.util.List;

/**
 * Data of the battery info card: a list of Item rows.
 */
public interface BatteryInfoModel {

    List getItems();

    /**
     * One row: a name, its value and an icon.
     */
    class Item {
        private CharSequence name;
        private CharSequence value;
        private int iconRes;

        /**
         * The fields are set once here and have no setters, so a row does not change after
         * construction.
         */
        public Item(CharSequence name, CharSequence value, int iconRes) {
            this.name = name;
            this.value = value;
            this.iconRes = iconRes;
        }

        public CharSequence getName() {
            return name;
        }

        public CharSequence getValue() {
            return value;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
