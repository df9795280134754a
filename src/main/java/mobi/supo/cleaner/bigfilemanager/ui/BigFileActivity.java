/*
 * Runs one screen over the BigFileManager singleton. onCreate builds a multiple-choice list and
 * asks BaseActivity for storage access. onStorageAccessGranted registers this activity as the scan
 * listener and starts the scan, and onScanFinished fills the list. The files field and the adapter
 * rows are kept in the same order, which lets onClick turn checked row positions into BigFileInfo
 * objects. onDestroy unregisters the listener.
 */
package mobi.supo.cleaner.bigfilemanager.ui;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cz.cr.device.BaseActivity;
import cz.cr.device.BigFileInfo;
import cz.cr.device.BigFileManager;
import cz.cr.device.ScreenToolbar;
import cz.cr.device.SizeFormatter;
import cz.cr.device.ToastUtil;

import mobi.think.quic.boost.cleaner.R;

/**
 * Big files: once storage access is granted, BigFileManager scans the device's storage; the files
 * it finds are listed, largest first, and the chosen ones are deleted.
 */
public class BigFileActivity extends BaseActivity implements View.OnClickListener, BigFileManager.ScanListener {
    private TextView headerText;
    private TextView statusText;
    private View progressView;
    private Button deleteButton;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Starts empty, so a click before results arrive loops over nothing. showFiles replaces the
     * list and never changes it in place.
     */
    private List<BigFileInfo> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list_screen);
        ScreenToolbar.setUp(this, R.string.kq);
        headerText = (TextView) findViewById(R.id.device_header);
        statusText = (TextView) findViewById(R.id.device_status);
        progressView = findViewById(R.id.device_progress);
        deleteButton = (Button) findViewById(R.id.device_action);
        deleteButton.setText(R.string.device_big_file_delete_button);
        deleteButton.setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView = (ListView) findViewById(R.id.device_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        statusText.setText(R.string.device_big_file_scanning);
        requestStorageAccess();
    }

    @Override
    protected void onStorageAccessGranted() {
        // The listener is set before the scan starts, so the end of the scan is reported to this
        // activity.
        BigFileManager.getInstance().setListener(this);
        BigFileManager.getInstance().getScanner().startScan();
    }

    @Override
    public void onScanFinished(List<BigFileInfo> found) {
        progressView.setVisibility(View.GONE);
        showFiles(found);
    }

    private void showFiles(List<BigFileInfo> found) {
        // Copied, so a later change to the manager's list cannot shift positions against the rows
        // on screen.
        files = new ArrayList<>(found);
        long total = 0;
        adapter.clear();
        for (BigFileInfo file : files) {
            // Adds up the sizes for the header and the status line; for example, sizes 300 and 200
            // give 500, which SizeFormatter then renders.
            total += file.getSize();
            adapter.add(file.getName() + "  " + SizeFormatter.format(file.getSize()) + "\n" + file.getPath());
        }
        // Old checks refer to positions in the previous list, so they are cleared after every
        // refill.
        listView.clearChoices();
        headerText.setText(SizeFormatter.format(total));
        statusText.setText(getString(R.string.device_big_file_found, files.size(), SizeFormatter.format(total)));
        deleteButton.setEnabled(!files.isEmpty());
    }

    @Override
    public void onClick(View v) {
        List<BigFileInfo> chosen = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // Loops over files rather than over the sparse array. get(i) is false for rows never
        // touched, and index i matches row i because showFiles added the rows in this order.
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) {
                chosen.add(files.get(i));
            }
        }
        long freed = BigFileManager.getInstance().delete(chosen);
        ToastUtil.makeText(this, getString(R.string.device_big_file_deleted, SizeFormatter.format(freed)), Toast.LENGTH_SHORT).show();
        // After the delete, the list is redrawn from the manager's current scan result, not from
        // the last list it reported.
        showFiles(BigFileManager.getInstance().getScanResult().getFiles());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the singleton's reference, so a scan that ends later does not call back into this
        // destroyed activity.
        BigFileManager.getInstance().setListener(null);
    }
}
