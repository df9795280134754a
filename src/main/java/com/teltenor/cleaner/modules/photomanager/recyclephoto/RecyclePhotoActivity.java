/*
 * Shows the photos held by PhotoDeleter in a grid and lets the user check them one at a time or
 * all at once. It then deletes the checked photos for good, or restores them, after a confirmation
 * dialog. onCreate has to call initViews before initData, because initData needs photoGrid, and
 * initData before initListeners, because initListeners needs the adapter. The activity and
 * RecyclePhotoAdapter share one photos list and the checked flag on each PhotoItem, and the
 * adapter reports every toggle back through PhotoCheckListener. Removing photos takes the checked
 * items out of that shared list and switches to the empty layout once photoCount reaches zero.
 */
package com.teltenor.cleaner.modules.photomanager.recyclephoto;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.teltenor.cleaner.modules.photomanager.PhotoDeleter;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.BaseActivity;
import cz.cr.device.PhotoItem;
import cz.cr.device.SizeFormatter;
import cz.cr.device.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

/**
 * 回收站界面
 */
public class RecyclePhotoActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private RelativeLayout emptyLayout;// 当回收站里无图片时显示
    private RelativeLayout contentLayout;
    private GridView photoGrid;
    private ImageView selectAllView;
    private Button recoverButton;
    private Button deleteButton;
    private Toolbar toolbar;
    private PhotoDeleter photoManager;
    private List<PhotoItem> photos;
    /**
     * Starts as the adapter's count and drops by one for each removed photo; when it reaches zero,
     * the screen switches to the empty layout.
     */
    private int photoCount = 0;
    private RecyclePhotoAdapter adapter;
    /**
     * Mirrors the select-all icon: the toggle flips it, and the check listener sets it only when
     * every photo or no photo is checked.
     */
    private boolean allSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);
        initToolbar();
        initViews();
        initData();
        initListeners();
        EventTracker.track("show_photo_trash");
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.jj);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.pl));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.tr);
        emptyLayout = (RelativeLayout) findViewById(R.id.ua);
        backButton = (Button) findViewById(R.id.dt);
        selectAllView = (ImageView) findViewById(R.id.l_);
        photoGrid = (GridView) findViewById(R.id.sr);
        deleteButton = (Button) findViewById(R.id.e0);
        recoverButton = (Button) findViewById(R.id.e8);
        selectAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips every photo to the new state, then swaps the icon to match; the "on" icon
                // is the same drawable the adapter uses for a checked photo.
                allSelected = !allSelected;
                setAllSelected(allSelected);
                if (allSelected) {
                    selectAllView.setImageResource(R.drawable.ms);
                    EventTracker.track("choose_time_photo_trash");
                } else {
                    selectAllView.setImageResource(R.drawable.pi);
                    EventTracker.track("cancel_choose_time_photo_trash");
                }
            }
        });

    }

    private void initData() {
        photoManager = PhotoDeleter.getInstance(this);
        // The adapter keeps this same list reference, so later removals from photos here change
        // what the grid shows.
        photos = photoManager.getPhotos();
        adapter = new RecyclePhotoAdapter(this, photos);
        photoGrid.setAdapter(adapter);
        photoCount = adapter.getCount();
        // Only the empty case is handled; otherwise the layouts keep the visibility they were
        // inflated with.
        if (photoCount == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        recoverButton.setOnClickListener(this);

        adapter.setCheckListener(new RecyclePhotoAdapter.PhotoCheckListener() {

            @Override
            public void onPhotoChecked(PhotoItem photo) {
                if (photo.isChecked()) {
                    EventTracker.track("choose_photo_photo_trash");
                } else {
                    EventTracker.track("cancel_choice_photo_trash");
                }
                // A partial selection leaves the icon and flag unchanged: if all were selected and
                // one is unchecked, allSelected stays true, so the next tap on the toggle clears
                // all of them.
                if (allPhotosSelected()) {
                    selectAllView.setImageResource(R.drawable.ms);
                    allSelected = true;
                } else if (noPhotoSelected()) {
                    selectAllView.setImageResource(R.drawable.pi);
                    allSelected = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e0:
                // Both actions need at least one checked photo; without one a toast is shown and
                // no dialog opens.
                if (!hasSelectedPhoto()) {
                    ToastUtil.makeText(this, getString(R.string.pi), Toast.LENGTH_SHORT).show();
                } else {
                    // true asks for permanent deletion, false for a restore.
                    showDeleteDialog(true);
                    EventTracker.track("click_delete_photo_trash");
                }
                break;
            case R.id.e8:
                if (!hasSelectedPhoto()) {
                    ToastUtil.makeText(this, getString(R.string.pi), Toast.LENGTH_SHORT).show();
                } else {
                    showDeleteDialog(false);
                    EventTracker.track("click_recover_photo_trash");
                }
                break;
            case R.id.dt:
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the flag on each shared PhotoItem and redraws once for the whole list, not once per
     * item.
     */
    private void setAllSelected(boolean selected) {
        for (PhotoItem item : photos) {
            item.setChecked(selected);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts and sizes the checked photos once, when the dialog opens; two checked photos of 1 MB
     * and 3 MB give a count of 2 and a total of 4 MB in the message. Only the confirm button's
     * look and text and the tracked events depend on delete.
     */
    public void showDeleteDialog(final boolean delete) {
        final Dialog dialog = new Dialog(this, R.style.fp);
        dialog.setContentView(R.layout.cg);

        final TextView textView = (TextView) dialog.findViewById(R.id.a13);
        Button cancelButton = (Button) dialog.findViewById(R.id.du);
        Button yesButton = (Button) dialog.findViewById(R.id.dz);
        long totalSize = 0;
        int totalCount = 0;
        for (PhotoItem item : photos) {
            if (item.isChecked()) {
                totalCount++;
                totalSize += item.getSize();
            }
        }
        textView.setText(getString(R.string.p9, totalCount, SizeFormatter.formatSize(totalSize)));
        if (delete) {
            yesButton.setBackgroundResource(R.drawable.fk);
            yesButton.setText(getString(R.string.jb));
        } else {
            yesButton.setBackgroundResource(R.drawable.fj);
            yesButton.setText(getString(R.string.pg));
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (delete) {
                    EventTracker.track("cancel_delete_photo_trash");
                } else {
                    EventTracker.track("cancel_recover_photo_trash");
                }
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                removeSelectedPhotos(delete, textView);
                if (delete) {
                    EventTracker.track("ensure_delete_photo_trash");
                } else {
                    EventTracker.track("ensure_recover_photo_trash");
                }
            }
        });

        dialog.show();
    }

    private boolean hasSelectedPhoto() {
        for (PhotoItem photo : photos) {
            if (photo.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * On an empty list this method and noPhotoSelected both return true; the check listener tests
     * this one first.
     */
    private boolean allPhotosSelected() {
        for (PhotoItem photo : photos) {
            if (!photo.isChecked()) {
                return false;
            }
        }
        return true;
    }

    private boolean noPhotoSelected() {
        for (PhotoItem p : photos) {
            if (p.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * With permanent, each checked photo is deleted by URI as it is found; otherwise all checked
     * photos are restored in one batch after the loop.
     */
    private void removeSelectedPhotos(boolean permanent, TextView textView) {
        List<PhotoItem> removedPhotos = new ArrayList<>();
        for (PhotoItem photo : photos) {
            if (photo.isChecked()) {
                photoCount--;
                // Checked photos are collected here and removed after the loop, because removing
                // them from photos during the for-each would throw
                // ConcurrentModificationException.
                removedPhotos.add(photo);
                if (permanent) {
                    photoManager.deletePhoto(photo.getUri());
                }
            }
        }
        if (!permanent) {
            photoManager.restorePhotos(removedPhotos);
        }
        photos.removeAll(removedPhotos);
        // photos is already the adapter's list, so this call mainly triggers the redraw.
        adapter.setPhotos(photos);
        // What is left is unchecked, so the toggle shows none selected.
        selectAllView.setImageResource(R.drawable.pi);
        allSelected = false;
        if (photoCount == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            EventTracker.track("no_photos_found_photo_trash");
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar up arrow also lands here through onOptionsItemSelected and records the same
        // event; the dt button calls finish directly and skips it.
        super.onBackPressed();
        EventTracker.track("back_from_photo_trash");
    }
}
