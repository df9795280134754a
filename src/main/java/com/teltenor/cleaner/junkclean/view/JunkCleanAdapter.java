/*
 * Feeds the ScanGroup lists of JunkCleanActivity to an expandable list and to
 * PinnedHeaderExpandableListView's pinned header, both bound by bindGroup. Group and item check
 * boxes write their state straight into the JunkItems. selectionChanged then refreshes the group's
 * cached allSelected and noneSelected flags, redraws and tells the listener. The groups list is
 * held by reference, so changes its owner makes show after notifyDataSetChanged.
 * setSelectionListener must be called before the first check click.
 */
package com.teltenor.cleaner.junkclean.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltenor.cleaner.junkclean.JunkCleanSelectionListener;
import com.teltenor.cleaner.modules.storage.JunkCleanActivity;

import cz.cr.device.JunkItem;
import cz.cr.device.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

/**
 * The junk groups of the clean screen and their items, each with a check box. Group rows and
 * the pinned header share one layout.
 */
public class JunkCleanAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {

    private LayoutInflater inflater;
    private List<JunkCleanActivity.ScanGroup> groups;
    private PinnedHeaderExpandableListView listView;
    private JunkCleanSelectionListener selectionListener;
    /**
     * SparseIntArray.get returns 0 for a group whose status was never set.
     */
    private SparseIntArray groupClickStatus = new SparseIntArray();

    public JunkCleanAdapter(Context context, List<JunkCleanActivity.ScanGroup> groups, PinnedHeaderExpandableListView listView) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.listView = listView;
    }

    public void setSelectionListener(JunkCleanSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setGroups(List<JunkCleanActivity.ScanGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void clear() {
        // A new empty list is swapped in, so the list passed in earlier is left as it was.
        groups = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds is false, so the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.bo, parent, false);
        final JunkCleanActivity.ScanGroup group = groups.get(groupPosition);
        bindGroup(view, group);
        // The listener is replaced on every bind, so a recycled row always toggles the group it
        // now shows.
        view.findViewById(R.id.junk_group_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGroup(group);
            }
        });
        return view;
    }

    private void bindGroup(View view, JunkCleanActivity.ScanGroup group) {
        ((TextView) view.findViewById(R.id.junk_group_title)).setText(group.title);
        ((TextView) view.findViewById(R.id.junk_group_size)).setText(SizeFormatter.format(group.size));
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.junk_group_progress);
        CheckBox check = (CheckBox) view.findViewById(R.id.junk_group_check);
        // The spinner and the check box never show together: spinner while the group is still
        // scanning, check box once it is scanned.
        progress.setVisibility(group.scanned ? View.GONE : View.VISIBLE);
        check.setVisibility(group.scanned ? View.VISIBLE : View.GONE);
        // This reads the cached flag that selectionChanged keeps current, and an empty group
        // always shows unchecked.
        check.setChecked(!group.items.isEmpty() && group.allSelected);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.junk_clean_child_item, parent, false);
        final JunkCleanActivity.ScanGroup group = groups.get(groupPosition);
        final JunkItem item = group.items.get(childPosition);
        Bitmap icon = item.getIcon();
        ImageView iconView = (ImageView) view.findViewById(R.id.junk_item_icon);
        if (icon != null) {
            iconView.setImageBitmap(icon);
        } else {
            // Items without a bitmap, such as unreadable installer packages, get the platform's
            // default app icon.
            iconView.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        ((TextView) view.findViewById(R.id.junk_item_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.junk_item_size)).setText(SizeFormatter.format(item.getSize()));
        CheckBox check = (CheckBox) view.findViewById(R.id.junk_item_check);
        check.setChecked(item.isChecked());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped, not read back from the box. notifyDataSetChanged then
                // rebinds every box from the model.
                item.setChecked(!item.isChecked());
                selectionChanged(group);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Checks every item of the group, or unchecks them all when all are checked.
     */
    private void toggleGroup(JunkCleanActivity.ScanGroup group) {
        // With 3 items and 2 of them checked, all become checked; when all 3 are checked, all
        // become unchecked.
        boolean check = !group.isAllSelected();
        for (JunkItem item : group.items) {
            item.setChecked(check);
        }
        selectionChanged(group);
    }

    private void selectionChanged(JunkCleanActivity.ScanGroup group) {
        group.allSelected = group.isAllSelected();
        group.noneSelected = group.isNoneSelected();
        notifyDataSetChanged();
        // There is no null check, so this needs setSelectionListener to have been called.
        selectionListener.onSelectionChanged(true);
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // For a group with 3 children, child 2 gives 2. A collapsed group's own row (child -1)
        // gives 0, and every other position gives 1.
        int childCount = getChildrenCount(groupPosition);
        if (childCount != 0 && childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // The alpha is not used; the header shows the same title, size and check state as the
        // group row.
        bindGroup(header, groups.get(groupPosition));
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupClickStatus.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return groupClickStatus.get(groupPosition);
    }

    @Override
    public void onHeaderClick(View header, int groupPosition) {
        JunkCleanActivity.ScanGroup group = groups.get(groupPosition);
        // Header taps do nothing while the group is still scanning, just as its check box is
        // hidden then.
        if (group.scanned) {
            toggleGroup(group);
        }
    }
}
