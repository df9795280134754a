/*
 * A dialog that shows one junk item's icon, name, formatted size and the paths it covers, with
 * confirm and cancel buttons reported to an ActionListener. The constructor builds the views,
 * sizes the window and wires the clicks. Callers then use bindItem to fill in an item and
 * updateWarning to show or hide a warning line against a list of package names. Confirm shows a
 * loading view before handing off, and cancel makes confirm unclickable, so the two buttons share
 * state through setConfirmEnabled.
 */
package com.teltenor.cleaner.modules.storage;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenor.cleaner.junkclean.view.CacheLoadingView;

import cz.cr.device.AppJunkItem;
import cz.cr.device.JunkItem;
import cz.cr.device.PackageHelper;
import cz.cr.device.PathGroupJunkItem;
import cz.cr.device.PathListJunkItem;
import cz.cr.device.SingleFileJunkItem;
import cz.cr.device.SinglePathJunkItem;
import cz.cr.device.SizeFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

//显示垃圾类型和大小，以及其中具体多少项
public class JunkDetailDialog extends Dialog {
    private TextView titleView;
    private TextView detailView;
    private TextView warningView;
    private Button cancelButton;
    private Button confirmButton;
    private ImageView iconView;
    private DismissListener dismissListener;
    private ActionListener actionListener;
    private Activity activity;
    private CacheLoadingView loadingView;

    public JunkDetailDialog(Activity ctx, int theme) {
        super(ctx, theme);
        initViews(ctx);
    }

    private void initViews(Activity activity) {
        this.activity = activity;
        setContentView(R.layout.ce);
        this.iconView = (ImageView) findViewById(R.id.lu);
        this.titleView = (TextView) findViewById(R.id.a2c);
        this.detailView = (TextView) findViewById(R.id.a13);
        this.warningView = (TextView) findViewById(R.id.a1z);
        this.cancelButton = (Button) findViewById(R.id.e3);
        this.confirmButton = (Button) findViewById(R.id.e4);
        this.loadingView = (CacheLoadingView) findViewById(R.id.fn);
        configureWindow(this.activity);

        //设置事件
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The loading view is shown before onConfirm runs, and only when a listener is
                    // set. Nothing in this class hides it again.
                    loadingView.setVisibility(View.VISIBLE);
                    actionListener.onConfirm();
                }
            }
        });

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCancel();
                    // After a cancel, the confirm button stays unclickable until
                    // setConfirmEnabled(true) is called again.
                    setConfirmEnabled(false);
                }
            }
        });

        this.warningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        // Confirm starts clickable in each newly built dialog.
        setConfirmEnabled(true);
    }

    //配置窗口
    private void configureWindow(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 80% of the display width, truncated to int. On a 1080-pixel-wide display the
        // dialog is 864 pixels wide.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    // makes the confirm button clickable or not
    public void setConfirmEnabled(boolean enable) {
        // Only clickability changes; the button's enabled state is left as it is.
        confirmButton.setClickable(enable);
    }

    public void bindItem(JunkItem item) {
        iconView.setImageBitmap(item.getIcon());
        titleView.setText(item.getName());
        String size = SizeFormatter.format(item.getSize());
        String itemDetails = describeItems(item);
        // The items label is prepended only when there are paths, so an item with none shows just
        // the size line.
        if (!itemDetails.isEmpty()) {
            itemDetails = this.activity.getString(R.string.ki) + itemDetails;
        }
        // Example: for two paths a and b, the text is the size label, the size, a newline, then
        // the items label followed by a\nb\n.
        detailView.setText(this.activity.getString(R.string.kj) + size + "\n" + itemDetails);
    }

    /**
     * For an app item, the warning is shown when its package matches an installed entry of
     * favorites other than the app's own current package. For any other item the warning is
     * hidden.
     */
    public void updateWarning(JunkItem group, List<String> favorites) {
        if (group instanceof AppJunkItem) {
            Iterator<String> iterator = favorites.iterator();
            while (iterator.hasNext()) {
                try {
                    String pkg = iterator.next();
                    PackageManager pm = this.activity.getPackageManager();
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    String currentPackage = PackageHelper.getCurrentPackage(this.activity);
                    String targetPackage = ((AppJunkItem) group).packageName;
                    // Returns at the first match, so the remaining favorites are not looked up.
                    if (targetPackage.equals(info.packageName) && !info.packageName.equals(currentPackage)) {
                        warningView.setVisibility(View.VISIBLE);
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // When no favorite matches, the app-item path returns without changing the warning's
            // visibility.
            return;
        }
        warningView.setVisibility(View.GONE);
    }

    /**
     * Path-list and path-group items contribute all their paths, and single-path and single-file
     * items one path each. Any other type contributes none, which gives an empty string. Each path
     * is followed by a newline.
     */
    private String describeItems(JunkItem group) {
        List<String> items = new ArrayList<>();
        if (group instanceof PathListJunkItem) {
            items = ((PathListJunkItem) group).getPaths();
        } else if (group instanceof PathGroupJunkItem) {
            items = ((PathGroupJunkItem) group).getPaths();
        } else if (group instanceof SinglePathJunkItem) {
            items.add(((SinglePathJunkItem) group).path);
        } else if (group instanceof SingleFileJunkItem) {
            items.add(((SingleFileJunkItem) group).path);
        }
        String result = "";
        Iterator<String> iterator = items.iterator();
        while (iterator.hasNext()) {
            String item = iterator.next();
            result += item + "\n";
        }
        return result;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onConfirm();

        void onCancel();

    }

    public interface DismissListener {
        void onDismiss();
    }
}
