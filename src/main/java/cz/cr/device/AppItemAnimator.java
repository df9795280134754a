/*
 * Item animator for the power boost grid with a shorter add animation.
 */
package cz.cr.device;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the power boost grid: apps fade in quickly as the scan adds them.
 */
public class AppItemAnimator extends DefaultItemAnimator {

    public AppItemAnimator() {
        // 200 ms for adds; the other durations keep DefaultItemAnimator's defaults.
        setAddDuration(200);
    }
}
