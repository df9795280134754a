/*
 * A dialog whose only content is an indeterminate ProgressBar built in code, with no layout file.
 */
package com.teltenor.cleaner.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Modal spinner shown while a request runs; only dismiss() closes it.
 */
public class LoadingDialog extends AppCompatDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
        // Set in onCreate, which runs on the first show; after that neither the back key nor a
        // touch outside cancels the dialog.
        setCancelable(false);
    }
}
