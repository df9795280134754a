/*
 * Switches the torch through CameraManager, kept in a single instance built from the application
 * context. toggleFlashlight walks the camera ids, takes the first camera reporting a flash, sets
 * its torch to the opposite of the stored flag and flips the flag. When no camera has a flash, or
 * camera access fails, neither the torch nor the flag changes. The flag records only the changes
 * made here.
 */
package com.teltenor.cleaner.modules.notificationBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * The torch switch of the notification bar on Android 6.0 and above, through CameraManager's
 * torch mode.
 */
@TargetApi(Build.VERSION_CODES.M)
public class NotificationBarManager {
    private static NotificationBarManager instance;

    private final CameraManager cameraManager;
    /**
     * Starts false and is changed only by toggleFlashlight, after setTorchMode returns without
     * throwing.
     */
    private boolean enabled;

    private NotificationBarManager(Context context) {
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    }

    public static synchronized NotificationBarManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationBarManager(context);
        }
        return instance;
    }

    /**
     * @return whether the torch is on
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Turns the torch of the first camera with a flash off when on, on when off.
     */
    public void toggleFlashlight() {
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                // FLASH_INFO_AVAILABLE comes back as a Boolean object that may be null;
                // Boolean.TRUE.equals treats null as no flash.
                Boolean hasFlash = cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraManager.setTorchMode(cameraId, !enabled);
                    // Reached only when setTorchMode did not throw; a CameraAccessException jumps
                    // to the catch and leaves the flag as it was.
                    enabled = !enabled;
                    // Only the first camera with a flash is switched.
                    return;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
