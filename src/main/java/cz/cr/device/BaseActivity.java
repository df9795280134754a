/*
 * Gives every screen a start time for the layout-ready log, an overlay handshake with
 * SplashAdManager, and a storage permission flow that ends in onStorageAccessGranted.
 * tryShowOverlay sets overlayShown, and the next onResume that finds the splash no longer showing
 * clears the flag and calls onOverlayClosed. Subclasses override the empty hooks rather than these
 * flows.
 */
package cz.cr.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of the app's screens: a log tag, the storage permission request, and an overlay (the
 * splash ad) shown on demand.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_STORAGE = 4100;

    /**
     * Set per instance from the runtime class, so each subclass logs under its own simple name.
     */
    protected String tag = getClass().getSimpleName();

    /**
     * For subclasses that track whether the screen has left the foreground.
     */
    protected boolean paused;

    private boolean overlayShown;
    private long createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // elapsedRealtime is monotonic, so the logged duration is not skewed by wall-clock
        // changes.
        createTime = SystemClock.elapsedRealtime();
    }

    /**
     * Called by a screen once its first layout is done; logs how long that took since onCreate.
     */
    protected void onLayoutReady() {
        PushLogger.debug(tag + " layout ready in " + (SystemClock.elapsedRealtime() - createTime) + " ms");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is back in front once the overlay has closed.
        if (overlayShown && !SplashAdManager.getInstance().isShowing()) {
            // Cleared before the hook runs, so a later resume does not report the same close
            // twice.
            overlayShown = false;
            onOverlayClosed();
        }
    }

    /**
     * Shows the splash ad over this screen if one may show now. onOverlayClosed follows when it
     * has closed, onOverlayFailed when it did not appear.
     *
     * @return whether an overlay was started
     */
    protected boolean tryShowOverlay() {
        if (!SplashAdManager.getInstance().canShow()) {
            return false;
        }
        SplashAdManager.getInstance().show();
        if (SplashAdManager.getInstance().isShowing()) {
            overlayShown = true;
        } else {
            // show returned without the splash showing; the failure hook runs synchronously and
            // the method still returns true.
            onOverlayFailed();
        }
        return true;
    }

    protected void onOverlayClosed() {
    }

    protected void onOverlayFailed() {
    }

    /**
     * Asks for the storage permission; onStorageAccessGranted follows once it is granted.
     */
    protected void requestStorageAccess() {
        // When the permission is already granted, the hook runs at once and no dialog appears.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            onStorageAccessGranted();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because one permission is requested; a denial or an
        // empty result from an interrupted request calls nothing.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onStorageAccessGranted();
        }
    }

    protected void onStorageAccessGranted() {
    }

    public boolean isActivityFinished() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Overridden by the main screen to stop the background service's work.
     */
    protected void stopPulseService() {
    }
}
