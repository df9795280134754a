/*
 * Confirmation dialog for deleting a list of photos. The constructor adds up their sizes for the
 * message and routes both buttons to onClick. OK moves the photos to the trash through
 * PhotoDeleter, dismisses the dialog, and passes the size moved and the "no hint" tick to the
 * DeleteListener. Cancel, back or an outside tap goes through cancel(), which fires the cancel
 * listener and so DeleteListener.onCancel. setListener has to be called before the dialog is
 * shown, because both paths call the listener.
 */
package com.teltenor.cleaner.modules.photomanager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cz.cr.device.PhotoItem;
import cz.cr.device.SizeFormatter;

import java.util.List;

import mobi.think.quic.boost.cleaner.R;

/**
 * Asks before deleting the chosen photos (their count and size), then moves them into the trash
 * (PhotoDeleter) and reports the size moved and whether the user asked for no result tip.
 */
public class PhotoDeleteDialog extends Dialog implements View.OnClickListener {

    private List<PhotoItem> photos;
    private DeleteListener listener;
    private CheckBox noHintBox;

    public PhotoDeleteDialog(Context context, int themeResId, List<PhotoItem> photos) {
        super(context, themeResId);
        this.photos = photos;
        setContentView(R.layout.photo_delete_dialog);

        // Total for the message: photos of 2 MB and 3 MB give 5 MB, formatted by SizeFormatter.
        long size = 0;
        for (PhotoItem photo : photos) {
            size += photo.getSize();
        }
        TextView messageView = findViewById(R.id.photo_delete_message);
        messageView.setText(context.getString(R.string.p9, photos.size(), SizeFormatter.formatSize(size)));
        noHintBox = findViewById(R.id.photo_delete_no_hint);
        findViewById(R.id.photo_delete_cancel).setOnClickListener(this);
        findViewById(R.id.photo_delete_ok).setOnClickListener(this);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_delete_ok) {
            // The size reported is what moveToTrash returns. It leaves out photos whose rename
            // failed, so it can be less than the size in the message.
            long size = PhotoDeleter.getInstance(getContext()).moveToTrash(photos);
            // dismiss() rather than cancel(), so the cancel listener, and with it onCancel, does
            // not run after a delete.
            dismiss();
            listener.onDelete(size, noHintBox.isChecked());
        } else {
            cancel();
        }
    }

    public interface DeleteListener {
        void onDelete(long size, boolean noHint);

        void onCancel();
    }
}
