/*
 * Entry screen of the photo cleaner. onCreate sets up the toolbar, logs the visit and asks for
 * storage access. Once access is granted, the shared BlurryPhotoScanner is started or joined, the
 * size of the blurry photos already found is shown, and scanListener keeps the animation's size
 * and current path up to date. When the scan finishes, the listener unhooks itself and opens
 * BlurryPhotoActivity for a result; whatever that result is, this screen then finishes.
 */
package com.teltenor.cleaner.modules.photomanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.teltenor.cleaner.modules.photomanager.blurryphoto.BlurryPhotoActivity;
import com.teltenor.cleaner.modules.photomanager.blurryphoto.BlurryPhotoScanner;
import com.teltenor.cleaner.modules.photomanager.view.ScanPhotoAnimationView;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.BaseActivity;
import cz.cr.device.PhotoItem;
import cz.cr.device.SizeFormatter;

import mobi.think.quic.boost.cleaner.R;

/**
 * The photo cleaner's start: scans the device's photos for blurry ones (once storage access is
 * granted) while ScanPhotoAnimationView shows the size found and the photo being examined, then
 * opens BlurryPhotoActivity with the result. The screen closes when that one does.
 */
public class PhotoManagerActivity extends BaseActivity {

    private static final int REQUEST_BLURRY_PHOTO = 1;

    private ScanPhotoAnimationView scanView;
    private BlurryPhotoScanner scanner;
    /**
     * Running total: it starts from the photos found before this screen joined the scan and grows
     * with each onPhotoFound.
     */
    private long blurrySize;

    /**
     * The scanner calls these on the main thread, so they may touch the views directly.
     */
    private final BlurryPhotoScanner.BlurryPhotoListener scanListener = new BlurryPhotoScanner.BlurryPhotoListener() {
        @Override
        public void onPhotoFound(PhotoItem photo) {
            blurrySize += photo.getSize();
            scanView.setTopUISize(SizeFormatter.formatParts(blurrySize));
        }

        @Override
        public void onPhotoScanned(PhotoItem photo) {
            scanView.setSearchPath(photo.getPath());
        }

        @Override
        public void onScanFinished() {
            scanView.setScanDone(true);
            // Removing itself inside the callback is allowed because the scanner loops over a copy
            // of its listener list.
            scanner.removeListener(this);
            startActivityForResult(new Intent(PhotoManagerActivity.this, BlurryPhotoActivity.class), REQUEST_BLURRY_PHOTO);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_manager);

        Toolbar toolbar = findViewById(R.id.jj);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.p0));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scanView = findViewById(R.id.photo_manager_scan);
        scanner = PhotoManager.getInstance().getBlurryPhotoScanner();
        EventTracker.logEvent("show_photo_cleaner", getIntent().getStringExtra("source"));
        requestStorageAccess();
    }

    @Override
    protected void onStorageAccessGranted() {
        // A scan still running from an earlier visit is joined; otherwise a new one starts, with
        // no photos found yet.
        scanner.startScan();
        // Photos found before this listener joined are not replayed, so they are added up here.
        // After a fresh start the list is empty and the total stays 0.
        for (PhotoItem photo : scanner.getPhotos()) {
            blurrySize += photo.getSize();
        }
        scanView.setTopUISize(SizeFormatter.formatParts(blurrySize));
        // The scanner delivers results as main-thread posts, so while this method runs on the main
        // thread none can land between the sum and addListener. No photo is counted twice or
        // missed.
        scanner.addListener(scanListener);
        scanView.startScanAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BLURRY_PHOTO) {
            // Any result code, back included, ends this screen too, so leaving the blurry-photo
            // list skips back past the scan.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unhooked here so the shared, longer-lived scanner keeps no reference to a destroyed
        // activity. A running scan carries on without it.
        scanner.removeListener(scanListener);
        scanView.stopScanAnimation();
        super.onDestroy();
    }
}
