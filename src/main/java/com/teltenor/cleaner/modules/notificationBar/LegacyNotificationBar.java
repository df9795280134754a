/*
 * Switches the torch by opening the camera, setting its flash to torch mode and starting the
 * preview, and switches it off by stopping the preview and releasing the camera. One shared
 * instance holds the camera, so every caller sees and toggles the same torch state.
 */
package com.teltenor.cleaner.modules.notificationBar;

import android.hardware.Camera;

/**
 * The torch switch of the notification bar before Android 6.0: the camera is held open with its
 * flash in torch mode while the torch is on.
 */
@SuppressWarnings("deprecation")
public class LegacyNotificationBar {
    private static final LegacyNotificationBar instance = new LegacyNotificationBar();

    /**
     * Non-null exactly while the torch is on; isEnabled reports that and toggleFlashlight branches
     * on it.
     */
    private Camera camera;

    public static LegacyNotificationBar getInstance() {
        return instance;
    }

    /**
     * @return whether the torch is on
     */
    public boolean isEnabled() {
        return camera != null;
    }

    public void toggleFlashlight() {
        if (camera != null) {
            // The preview is stopped before the camera is released, and the field is cleared so
            // the next toggle opens the camera again.
            camera.stopPreview();
            camera.release();
            camera = null;
            return;
        }
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.startPreview();
    }
}
