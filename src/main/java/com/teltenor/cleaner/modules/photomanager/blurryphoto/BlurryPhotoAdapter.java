/*
 * Feeds the month groups into a PinnedHeaderExpandableListView. Each non-empty group has one child
 * row, which holds a grid of all its photos. The adapter also renders and handles the pinned
 * header. A group checkbox, either in a row or in the pinned header, checks or unchecks every
 * photo of that group through PhotoGroup.setSelected, notifies OnSelectionChangedListener and
 * redraws. A tap on a photo's own check flips that PhotoItem and notifies OnPhotoCheckedListener.
 * Check icons are derived from the PhotoItem flags each time a view is bound.
 */
package com.teltenor.cleaner.modules.photomanager.blurryphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenor.cleaner.junkclean.view.PinnedHeaderExpandableListView;
import com.teltenor.cleaner.modules.photomanager.ImageLoader;
import com.teltenor.cleaner.modules.photomanager.LargePhotoActivity;
import com.teltenor.cleaner.modules.photomanager.similarphoto.DuplicatePhotoGridView;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.PhotoItem;

import java.util.ArrayList;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

/**
 * 模糊照片列表adapter
 */

public class BlurryPhotoAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {

    private Context context;
    private LayoutInflater inflater;
    private OnSelectionChangedListener changeListener;
    private OnPhotoCheckedListener photoListener;
    private List<PhotoGroup> groups;
    private PinnedHeaderExpandableListView listView;
    /**
     * Per-group states stored by the list view through setGroupClickStatus; SparseIntArray.get
     * gives 0 for a group never set.
     */
    private SparseIntArray headerStates = new SparseIntArray();

    public BlurryPhotoAdapter(Context context, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    public void setGroups(List<PhotoGroup> groups) {
        // Copied so that later changes to the caller's list do not alter what is shown until the
        // next setGroups.
        this.groups = new ArrayList<PhotoGroup>(groups);
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups == null) {
            return 0;
        }

        if (groupPosition < 0 || groupPosition >= groups.size()) {
            return 0;
        }

        // A non-empty group has one child, the grid row. A group that is out of range, null, or
        // has a null or empty photo list has none.
        if (groups.get(groupPosition) == null || groups.get(groupPosition).getPhotos() == null || groups.get(groupPosition).getPhotos().size() <= 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole photo list whatever childPosition is, matching the single grid
        // child.
        return (groups != null && groups.get(groupPosition).getPhotos() != null) ? groups.get(groupPosition).getPhotos() : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A constant is enough because each group has at most one child.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Stable because group ids are their positions and the sole child's id is fixed.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;

        // A recycled row's tag is the GroupHolder attached when it was inflated below.
        if (convertView != null) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.d7, parent, false);
            holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.j3);
            holder.checkView = (ImageView) convertView.findViewById(R.id.wk);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.jz);
            convertView.setTag(holder);
        }

        final PhotoGroup group = (PhotoGroup) getGroup(groupPosition);

        holder.titleView.setText(group.getTitle());

        // Set again on every bind so the click acts on the group now shown in this recycled row.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: a fully checked group is cleared, and any other state checks all. For
                // example, with 3 of 5 checked, a click checks all 5.
                if (group.isAllSelected()) {
                    group.setSelected(false);
                    EventTracker.logEvent("cancel_choose_time_blurry_photo");
                } else {
                    group.setSelected(true);
                    EventTracker.logEvent("choose_time_blurry_photo");
                }

                if (changeListener != null) {
                    changeListener.onSelectionChanged();
                }
                notifyDataSetChanged();
            }
        });

        // refreshSelected recomputes from the photo flags, so single-photo toggles show up here on
        // the next bind.
        if (group.refreshSelected()) {
            holder.checkView.setImageResource(R.drawable.ms);
        } else {
            holder.checkView.setImageResource(R.drawable.pi);
        }

        // The background is the same either way; only the arrow image follows expansion.
        if (isExpanded) {
            convertView.setBackgroundColor(Color.WHITE);
            holder.arrowView.setImageResource(R.drawable.jy);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            holder.arrowView.setImageResource(R.drawable.jx);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.e4, parent, false);
            holder = new GridHolder();
            holder.grid = (DuplicatePhotoGridView) convertView.findViewById(R.id.kf);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        PhotoGroup group = (PhotoGroup) getGroup(groupPosition);

        // The grid adapter is made once per child view and given the new group's photos when the
        // view is recycled.
        if (holder.grid.getAdapter() == null) {
            PhotoGridAdapter gridAdapter = new PhotoGridAdapter(group.getPhotos(), groupPosition);
            holder.grid.setAdapter(gridAdapter);
        } else {
            PhotoGridAdapter gridAdapter = (PhotoGridAdapter) holder.grid.getAdapter();
            gridAdapter.setPhotos(group.getPhotos(), groupPosition);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * With one child per group, child position 0 yields 2. A collapsed group's own row
     * (childPosition -1) yields 0. An expanded group's row yields 1. An empty group yields 0 on
     * its row when collapsed.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        int childCount = getChildrenCount(groupPosition);
        if (childCount != 0 && childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        }

        return 1;
    }

    @Override
    public void configureHeader(View headerView, int groupPosition, int childPosition, int alpha) {
        // A fresh holder is filled from headerView on every call instead of using a tag. The arrow
        // always shows the expanded image.
        PhotoGroup group = (PhotoGroup) getGroup(groupPosition);
        GroupHolder holder = new GroupHolder();
        holder.titleView = (TextView) headerView.findViewById(R.id.j3);
        holder.checkView = (ImageView) headerView.findViewById(R.id.wk);
        holder.arrowView = (ImageView) headerView.findViewById(R.id.jz);

        holder.titleView.setText(group.getTitle());
        holder.arrowView.setImageResource(R.drawable.jy);

        if (group.refreshSelected()) {
            holder.checkView.setImageResource(R.drawable.ms);
        } else {
            holder.checkView.setImageResource(R.drawable.pi);
        }

        headerView.requestLayout();
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int state) {
        headerStates.put(groupPosition, state);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return headerStates.get(groupPosition);
    }

    @Override
    public void onHeaderClick(View headerView, final int groupPosition) {
        // Same toggle as the row checkbox. The icon on the passed header view is then set
        // directly, because notifyDataSetChanged rebinds list rows, not this separate header.
        PhotoGroup group = groups.get(groupPosition);
        ImageView checkView = (ImageView) headerView.findViewById(R.id.wk);

        if (group.isAllSelected()) {
            group.setSelected(false);
            EventTracker.logEvent("cancel_choose_time_blurry_photo");
        } else {
            group.setSelected(true);
            EventTracker.logEvent("choose_time_blurry_photo");
        }

        if (changeListener != null) {
            changeListener.onSelectionChanged();
        }
        notifyDataSetChanged();

        if (group.refreshSelected()) {
            checkView.setImageResource(R.drawable.ms);
        } else {
            checkView.setImageResource(R.drawable.pi);
        }
    }

    public void setChangeListener(OnSelectionChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setPhotoListener(OnPhotoCheckedListener photoListener) {
        this.photoListener = photoListener;
    }

    /**
     * Caches the title, check and arrow views of a group layout; configureHeader fills one by hand
     * for the pinned header.
     */
    public static class GroupHolder {
        public TextView titleView;
        public ImageView checkView;
        public ImageView arrowView;
    }

    public static class GridHolder {
        /**
         * The grid in the child layout; its adapter is created on first bind and reused
         * afterwards.
         */
        private DuplicatePhotoGridView grid;
    }

    /**
     * Grid of one group's photos. The view held in thumbView receives the thumbnail and opens the
     * preview. checkView shows and toggles the checked state.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        private List<PhotoItem> photos;
        /**
         * Index into the outer adapter's groups, used at bind time to find the group for the
         * preview and the all-checked refresh.
         */
        private int groupIndex;

        public PhotoGridAdapter(List<PhotoItem> photos, int groupIndex) {
            this.photos = photos;
            this.groupIndex = groupIndex;
        }

        public void setPhotos(List<PhotoItem> photos, int groupIndex) {
            this.photos = photos;
            this.groupIndex = groupIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos == null ? null : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Grid items need no ids here.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dd, parent, false);
                holder = new PhotoViewHolder();
                holder.thumbView = (ImageView) convertView.findViewById(R.id.l1);
                holder.checkView = (ImageView) convertView.findViewById(R.id.mn);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }

            // getGroup resolves to the outer adapter's method, using groupIndex.
            final PhotoGroup group = (PhotoGroup) getGroup(groupIndex);
            final PhotoItem item = (PhotoItem) getItem(position);
            final ImageView checkImage = holder.checkView;
            // Opens the preview with the URIs of every photo in the group, as strings, plus the
            // tapped position; image_from_recycler is false.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (group != null) {
                        List<PhotoItem> groupDatas = group.getPhotos();

                        String[] imageArray = new String[groupDatas.size()];
                        for (int i = 0; i < imageArray.length; i++) {
                            imageArray[i] = groupDatas.get(i).getUri().toString();
                        }

                        Intent intent = new Intent(context, LargePhotoActivity.class);
                        intent.putExtra("image_uri",imageArray);
                        intent.putExtra("image_uri_position",position);
                        intent.putExtra("image_from_recycler",false);
                        context.startActivity(intent);
                    }
                }
            });

            checkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag, then lets the listener, the activity, recompute the delete
                    // label. Only this cell's icon is set here; group icons are recomputed when
                    // they are next bound.
                    item.setChecked(!item.isChecked());

                    if (photoListener != null) {
                        photoListener.onPhotoChecked(item);
                    }
                    // 刷新分组的全选状态
                    group.isAllSelected();

                    if (item.isChecked()) {
                        checkImage.setImageResource(R.drawable.ms);
                    } else {
                        // The unchecked image for a single photo differs from the one used by
                        // group checkboxes.
                        checkImage.setImageResource(R.drawable.mv);
                    }
                }
            });

            if (item.isChecked()) {
                holder.checkView.setImageResource(R.drawable.ms);
            } else {
                holder.checkView.setImageResource(R.drawable.mv);
            }

            // The cast requires the context given to the outer adapter to be an Activity.
            ImageLoader.getInstance(context).loadImage((Activity) context, item, holder.thumbView);
            return convertView;
        }

        public class PhotoViewHolder {
            private ImageView checkView;
            private ImageView thumbView;
        }
    }

    /**
     * Fired after a group-wide toggle, from a row or from the pinned header.
     */
    public interface OnSelectionChangedListener {
        public void onSelectionChanged();
    }

    /**
     * Fired after a single photo's checked flag is flipped in the grid.
     */
    public interface OnPhotoCheckedListener {
        public void onPhotoChecked(PhotoItem photo);
    }
}
