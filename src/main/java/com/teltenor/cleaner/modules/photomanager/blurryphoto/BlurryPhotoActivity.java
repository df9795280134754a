/*
 * Shows the blurry photos reported by the scanner from PhotoManager, grouped by month, and lets
 * the user check and delete them. onCreate reads whatever the scanner already holds. A registered
 * listener then feeds further finds into the header while scanning continues. Once the scan is
 * done, every photo is checked, month groups are built for BlurryPhotoAdapter and the delete
 * button appears, either at once in initList or later in onScanFinished. The PhotoItem checked
 * flags are the shared selection state: the adapter and PhotoGroup flip them, and this class sums
 * them for the delete label. Deletion goes through PhotoDeleteDialog, after which the list is
 * reloaded and regrouped.
 */
package com.teltenor.cleaner.modules.photomanager.blurryphoto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.teltenor.cleaner.junkclean.view.PinnedHeaderExpandableListView;
import com.teltenor.cleaner.modules.photomanager.PhotoDeleteDialog;
import com.teltenor.cleaner.modules.photomanager.PhotoManager;
import com.teltenor.cleaner.modules.photomanager.recyclephoto.RecycleDateUtils;
import com.teltenor.cleaner.modules.photomanager.recyclephoto.RecyclePhotoActivity;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.FontUtil;

import cz.cr.device.AppContext;
import cz.cr.device.BaseActivity;
import cz.cr.device.PhotoItem;
import cz.cr.device.PrefStore;
import cz.cr.device.SizeFormatter;
import cz.cr.device.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

/**
 * 模糊照片页
 */

public class BlurryPhotoActivity extends BaseActivity implements View.OnClickListener {

    private TextView sizeNumber;
    private TextView sizeUnit;
    private TextView hintText;
    private LinearLayout trashLayout;

    private PinnedHeaderExpandableListView listView;
    private Button doneButton;
    private TextView deleteButton;
    private Toolbar toolbar;

    /**
     * Scanner shared through the PhotoManager singleton; initList reads its photo list and the
     * delete callback reloads it.
     */
    private BlurryPhotoScanner manager;
    private BlurryPhotoAdapter adapter;

    /**
     * May become null when the scanner returns null, so every loop over it checks first. Its
     * PhotoItem objects also fill the groups handed to the adapter, so checking in the list and in
     * this field is the same state.
     */
    private List<PhotoItem> photos = new ArrayList<>();
    /**
     * Set once the scan is known to be finished; it gates the delete button and makes
     * onScanFinished do its setup at most once.
     */
    private boolean hasScanned = false; //扫描完成
    /**
     * Set after a successful delete so that onBackPressed returns result code 10002.
     */
    private boolean hasDeleted = false; //相册数据有变化
    /**
     * Running sum of found photo sizes shown in the header; the delete callback subtracts the
     * deleted size from it.
     */
    private long totalSize; //模糊照片总大小
    private int selectedCount;
    private List<PhotoGroup> groups = new ArrayList<>();

    private RelativeLayout emptyLayout; //空布局
    private TextView countText;
    private TextView resultText;
    private RelativeLayout tipLayout;

    /**
     * Kept in a field so the same instance can be passed to removeListener on leaving.
     */
    private BlurryPhotoScanner.BlurryPhotoListener changeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        // Must be fetched before initList, which reads the scanner's photos and scan state.
        manager = PhotoManager.getInstance().getBlurryPhotoScanner();
        initToolbar();
        initViews();
        initList();

        // Registered after initList, so callbacks find the adapter, views and photo list already
        // set up.
        registerChangeListener();
        EventTracker.logEvent("show_resultpage_blurry_photo");
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.jj);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.oy));
        setSupportActionBar(toolbar);

        // Non-null here because setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        sizeNumber = findViewById(R.id.sm);
        sizeUnit = findViewById(R.id.sn);
        countText = findViewById(R.id.vj);
        hintText = findViewById(R.id.ik);
        trashLayout = findViewById(R.id.ok);

        emptyLayout = findViewById(R.id.ua);
        resultText = findViewById(R.id.a3a);
        tipLayout = findViewById(R.id.um);
        doneButton = findViewById(R.id.dt);
        deleteButton = (TextView) findViewById(R.id.a1g);
        listView = findViewById(R.id.j5);

        sizeNumber.setTypeface(FontUtil.getNumberTypeface());
        countText.setTypeface(FontUtil.getTextTypeface());
        sizeUnit.setTypeface(FontUtil.getTextTypeface());
        // Hidden until the scan is finished; initList or onScanFinished makes it visible.
        deleteButton.setVisibility(View.GONE);

        trashLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void initList() {
        photos = manager.getPhotos();
        // The pinned header uses the same layout as the adapter's group rows, so configureHeader
        // can find the same title, check and arrow views in it.
        listView.setHeaderView(getLayoutInflater().inflate(R.layout.d7, listView, false));
        adapter = new BlurryPhotoAdapter(this, listView);
        listView.setAdapter(adapter);
        listView.setEnabled(true);

        adapter.setChangeListener(new BlurryPhotoAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                //更新总大小
                updateDeleteSize();
            }
        });

        adapter.setPhotoListener(new BlurryPhotoAdapter.OnPhotoCheckedListener() {
            @Override
            public void onPhotoChecked(PhotoItem photo) {
                if (photo.isChecked()){
                    EventTracker.logEvent("choose_photo_blurry_photo");
                }else {
                    EventTracker.logEvent("cancel_choice_blurry_photo");
                }

                //更新总大小
                updateDeleteSize();
            }
        });

        // Photos found before the page opened start checked, and their sizes seed totalSize.
        if (photos != null && photos.size() > 0) {
            selectAllPhotos();
            for (PhotoItem photo : photos) {
                totalSize += photo.getSize();
            }
        }

        // If the scanner finished before the page opened, the final state is shown now. Otherwise
        // the header shows progress and onScanFinished completes the setup later.
        if (manager.isScanFinished()) {
            hasScanned = true;
            if (manager.getPhotoCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                updateHeader(null, true);
                buildGroups();
                updateDeleteSize();
            }
        } else {
            updateHeader(null, false);
        }

        if (hasScanned) {
            deleteButton.setVisibility(View.VISIBLE);
        }

        doneButton.setOnClickListener(this);
    }

    private void registerChangeListener() {
        changeListener = new BlurryPhotoScanner.BlurryPhotoListener() {

            @Override
            public void onPhotoFound(PhotoItem photo) {
                // The scanner's list may have been null at creation, so one is made on first find.
                if (photos == null) {
                    photos = new ArrayList<>();
                }

                // Only a photo not yet in the list is appended and named in the header.
                totalSize += photo.getSize();
                if (!photos.contains(photo)) {
                    photos.add(photo);
                    updateHeader(photo, false);
                }
            }

            @Override
            public void onPhotoScanned(PhotoItem photo) {
                // Shows the name of the photo being examined with the unchanged running total.
                updateHeader(photo, false);
            }

            @Override
            public void onScanFinished() {
                // Skipped when initList already saw a finished scan, so selection and grouping are
                // not redone.
                if (!hasScanned) {
                    // Checks everything before buildGroups, so groups and the delete label start
                    // fully selected.
                    selectAllPhotos();
                    hasScanned = true;
                    if (manager.getPhotoCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        deleteButton.setVisibility(View.VISIBLE);
                        updateHeader(null, true);
                        buildGroups();
                        updateDeleteSize();
                    }
                }
            }
        };
        manager.addListener(changeListener);
    }

    /**
     * Two modes. With done true and no photo, it shows the final count from the scanner and the
     * total. Otherwise it shows progress: the current photo's name when one is given, plus the
     * running total. formatSizeParts yields the number at index 0 and the unit at index 1.
     */
    private void updateHeader(PhotoItem photo, boolean done) {
        if (done && photo == null) {
            selectedCount = manager.getPhotoCount();
            countText.setText(getString(R.string.pj, selectedCount));
            String[] sizeText = SizeFormatter.formatSizeParts(totalSize);
            sizeNumber.setText(sizeText[0]);
            sizeUnit.setText(sizeText[1]);
            hintText.setText(R.string.pk);
        } else {
            String[] sizeText = SizeFormatter.formatSizeParts(totalSize);
            if (photo != null) {
                countText.setText(AppContext.getContext().getString(R.string.rs, photo.getName()));
            }
            sizeNumber.setText(sizeText[0]);
            sizeUnit.setText(sizeText[1]);
            hintText.setText(R.string.pk);
        }
    }

    /**
     * Recomputes from scratch on each call by summing checked items; for example, checked photos
     * of 2 MB and 3 MB give a label with the formatted 5 MB. The resulting string is parsed as
     * HTML before display.
     */
    private void updateDeleteSize() {
        long size = 0;
        if (photos != null) {
            for (PhotoItem photo : photos) {
                if (photo.isChecked()) {
                    size += photo.getSize();
                }
            }
        }
        deleteButton.setText(Html.fromHtml(getString(R.string.p2, SizeFormatter.formatSize(size))));
    }

    /**
     * onBackPressed also calls this, so leaving the page marks every item in photos as checked.
     */
    private void selectAllPhotos() {
        if (photos != null) {
            for (PhotoItem photo : photos) {
                photo.setChecked(true);
            }
        }
    }

    /**
     * Sorts photos newest first, then splits the sorted list into runs that share a month title.
     * Each run becomes one PhotoGroup.
     */
    private void buildGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        } else {
            groups.clear();
        }

        if (photos != null && photos.size() > 0) {

            // Compares m2 to m1, giving descending dates.
            Collections.sort(photos, new Comparator() {
                @Override
                public int compare(Object e1, Object e2) {
                    return compareByDate((PhotoItem) e1, (PhotoItem) e2);
                }

                public int compareByDate(PhotoItem m1, PhotoItem m2) {
                    return Long.valueOf(m2.getDate()).compareTo(Long.valueOf(m1.getDate()));
                }
            });
            int size = photos.size();

            // Trace with titles [Mar, Mar, Feb]: at i=0 the group starts as Mar; j=1 matches and i
            // becomes 1; j=2 differs and sets i=j-1=1 before breaking; the outer i++ then starts
            // the Feb group at 2. A run that reaches the end leaves i on the last index, ending
            // the loop.
            for (int i = 0; i < size; i++) {
                PhotoItem photo = photos.get(i);
                String title = null;
                List<PhotoItem> children = new ArrayList<>();
                title = RecycleDateUtils.formatMonth(photo.getDate());
                photo.setDateTitle(title);
                children.add(photo);

                for (int j = i + 1; j < size; j++) {
                    PhotoItem nextPhoto = photos.get(j);
                    String childName = RecycleDateUtils.formatMonth(nextPhoto.getDate());
                    nextPhoto.setDateTitle(childName);
                    // A null title never matches, so such a photo forms a group of its own.
                    if (title != null && title.equals(childName)) {
                        children.add(nextPhoto);
                        i++;
                    } else {
                        i = j - 1;
                        break;
                    }
                }

                PhotoGroup group = new PhotoGroup(title, true, children);
                groups.add(group);
            }
        }

        // The adapter copies the list, so the clear at the top of a later call does not empty what
        // it is showing.
        adapter.setGroups(groups);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dt:
                onBackPressed();
                break;

            case R.id.a1g:
                // Taps before the scan finishes do nothing.
                if (hasScanned) {
                    deleteSelected();
                    EventTracker.logEvent("click_delete_blurry_photo");
                }
                break;

            case R.id.ok:
                startActivity(new Intent(this, RecyclePhotoActivity.class));
                EventTracker.logEvent("click_button_photo_trash");
                break;
        }
    }

    private void deleteSelected() {
        if (photos != null) {
            // Collected before the dialog opens and captured by the callback, which removes
            // exactly these from the photo store.
            final List<PhotoItem> selected = new ArrayList<>();
            for (PhotoItem data : photos) {
                if (data.isChecked()) {
                    selected.add(data);
                }
            }

            // With nothing checked, a toast is shown and no dialog opens.
            if (selected.size() < 1) {
                ToastUtil.makeText(BlurryPhotoActivity.this, getString(R.string.pi), Toast.LENGTH_SHORT).show();
                return;
            }

            PhotoDeleteDialog dialog = new PhotoDeleteDialog(BlurryPhotoActivity.this, R.style.fp, selected);
            dialog.setListener(new PhotoDeleteDialog.DeleteListener() {
                @Override
                public void onDelete(long size, boolean noHint) {
                    // The stored total is reduced only when it would not go negative. For example,
                    // stored 10 MB minus 4 MB gives 6 MB, but stored 3 MB with 4 MB deleted stays
                    // 3 MB.
                    long storedSize = PrefStore.getLong("blurry_photo_size", 0L);
                    if (storedSize >= size) {
                        PrefStore.putLong("blurry_photo_size", storedSize - size);
                    }
                    EventTracker.logEvent("ensure_delete_blurry_photo");
                    // The list is reloaded from the scanner and then regrouped below, so the
                    // header, groups and delete label reflect what remains.
                    photos = manager.refreshPhotos();
                    PhotoManager.getInstance().getPhotoStore().removePhotos(selected);
                    totalSize -= size;
                    updateHeader(null, true);
                    buildGroups();
                    updateDeleteSize();
                    hasDeleted = true;

                    // Only when nothing is left: the empty layout is shown, and unless noHint is
                    // set, a tip with the freed size appears as well.
                    if (photos == null || photos.size() == 0) {
                        EventTracker.logEvent("no_photos_found_blurry_photo");
                        emptyLayout.setVisibility(View.VISIBLE);
                        tipLayout.setVisibility(View.GONE);
                        if (noHint) {
                            return;
                        }

                        tipLayout.setVisibility(View.VISIBLE);
                        resultText.setText(Html.fromHtml(getString(R.string.p8, SizeFormatter.formatSize(size))));

                        // Handler() binds to the calling thread's looper; the runnable hides the
                        // tip after 3000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipLayout.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onCancel() {
                    EventTracker.logEvent("cancel_delete_blurry_photo");
                }
            });
            dialog.show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // 10002 is set only after a delete happened on this page.
        if (hasDeleted) {
            setResult(10002);
        }

        selectAllPhotos();
        // onDestroy removes the same listener again for exits that bypass this method.
        manager.removeListener(changeListener);
        super.onBackPressed();
        EventTracker.logEvent("back_result_page_from_blurry_photo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also when the page goes without a back press.
        manager.removeListener(changeListener);
    }
}
