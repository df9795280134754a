/*
 * A single-method interface that BatteryInfoData implements alongside BatteryInfoModel.
 */
package cz.cr.device;

/**
 * Data of the battery total card: one line.
 */
public interface BatteryTotalModel {
    CharSequence getTotalText();
}
