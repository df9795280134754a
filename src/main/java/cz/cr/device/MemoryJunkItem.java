/*
 * A phone boost result for one running app. The caller fills memorySize, getSize scales it by the
 * factor, the shown path is the package name, and clean kills the app through ProcessUtil.
 */
package cz.cr.device;

import android.content.Context;

/**
 * A running app and the memory its processes hold. Cleaning stops the app's background
 * processes.
 */
public class MemoryJunkItem extends AppJunkItem {

    /**
     * Bytes, the sum over the app's processes.
     */
    public long memorySize;
    private float factor = 1.0f;

    public MemoryJunkItem(Context context, String appName, String packageName) {
        super(context, packageName, Type.MEMORYJUNK);
        this.name = appName;
    }

    /**
     * The shown size is the measured memory times this factor.
     */
    public void setFactor(float factor) {
        this.factor = factor;
    }

    @Override
    public long getSize() {
        // The cast truncates toward zero: 1000 bytes at factor 0.75 shows 750, and 999 shows 749.
        return (long) (memorySize * factor);
    }

    @Override
    public String getPath() {
        return packageName;
    }

    @Override
    public void clean() {
        ProcessUtil.killApp(packageName);
    }
}
