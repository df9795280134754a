/*
 * Binds each PhotoItem to a grid cell that shows a thumbnail, a days-left label and a check icon,
 * and reuses cells through a ViewHolder stored in the view tag. Tapping the check icon flips the
 * photo's own flag, notifies the optional PhotoCheckListener and then redraws. Tapping a thumbnail
 * opens LargePhotoActivity with the URIs of every photo in the list and the tapped position. The
 * list is held by reference, so changes the caller makes show up after notifyDataSetChanged or
 * setPhotos.
 */
package com.teltenor.cleaner.modules.photomanager.recyclephoto;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenor.cleaner.modules.photomanager.ImageLoader;
import com.teltenor.cleaner.modules.photomanager.LargePhotoActivity;

import cz.cr.device.PhotoItem;

import java.util.List;

import mobi.think.quic.boost.cleaner.R;

public class RecyclePhotoAdapter extends BaseAdapter {
    private Activity context;
    private List<PhotoItem> photos;
    private LayoutInflater inflater;
    private PhotoCheckListener listener;

    /**
     * Stores the caller's list reference rather than a copy.
     */
    public RecyclePhotoAdapter(Activity context, List<PhotoItem> photos) {
        this.photos = photos;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference and redraws; passing the same list only redraws.
     */
    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos == null ? null : photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Cells are inflated only when no recycled view is offered; the ViewHolder in the tag
        // spares repeated findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dd, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.l1);
            holder.checkView = (ImageView) convertView.findViewById(R.id.mn);
            holder.dateText = (TextView) convertView.findViewById(R.id.a1e);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.dateText.setVisibility(View.VISIBLE);
        final PhotoItem photo = (PhotoItem) getItem(position);
        holder.dateText.setText(context.getString(R.string.pf, photo.getDaysLeft()));
        ImageLoader.getInstance(context).display(photo.getUri(), holder.thumbnail);
        // Listeners are set on every bind, because a reused cell would otherwise still act on the
        // photo it showed before.
        holder.checkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photo.setChecked(!photo.isChecked());
                // The listener runs before the redraw, so it already sees the flipped flag.
                if (listener != null) {
                    listener.onPhotoChecked(photo);
                }
                notifyDataSetChanged();
            }
        });
        // The icon is also set on every bind, so a reused cell matches the current photo's flag.
        if (photo.isChecked()) {
            holder.checkView.setImageResource(R.drawable.ms);
        } else {
            holder.checkView.setImageResource(R.drawable.mv);
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (photos != null) {
                    // Built at tap time from the whole current list; the cell's position marks the
                    // tapped photo within this array.
                    String[] images = new String[photos.size()];
                    for (int i = 0; i < images.length; i++) {
                        images[i] = photos.get(i).getUri();
                    }
                    Intent intent = new Intent(context, LargePhotoActivity.class);
                    intent.putExtra("image_uri", images);
                    intent.putExtra("image_uri_position", position);
                    intent.putExtra("image_from_recycler", true);
                    context.startActivity(intent);
                }
            }
        });

        holder.checkView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Holds the three child views of one inflated cell, attached to it with setTag.
     */
    public class ViewHolder {
        private ImageView thumbnail;
        private ImageView checkView;
        private TextView dateText;
    }

    public void setCheckListener(PhotoCheckListener listener) {
        this.listener = listener;
    }

    public interface PhotoCheckListener {
        void onPhotoChecked(PhotoItem photo);
    }

}
