/*
 * Shows a dialog after a failed subscription purchase that asks the user to pick one of nine
 * reasons and reports the pick as an analytics event on submit. For reasons 1–3 and 7 it then
 * shows an alert offering a store help page. onCheckedChanged turns the checked radio button into
 * a number in selectedReason, and onClick reads that number when the submit view is tapped. The
 * listeners are set in onCreate only after findViews has looked up the views.
 */
package com.teltenor.cleaner.modules.iab;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.LocaleUtils;

import mobi.think.quic.boost.cleaner.R;

public class PurchaseFailureDialog extends Dialog
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Stays 0 until the user checks an option. The values 1–9 follow the order of the buttons
     * looked up in findViews, so submit only acts once a choice is made.
     */
    private int selectedReason;

    private RadioGroup optionGroup;
    private RadioButton option1;
    private RadioButton option2;
    private RadioButton option3;
    private RadioButton option4;
    private RadioButton option5;
    private RadioButton option6;
    private RadioButton option7;
    private RadioButton option8;
    private RadioButton option9;
    private TextView submitButton;

    public PurchaseFailureDialog(Context context) {
        super(context, R.style.tt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews runs, because findViewById searches the content
        // view and would otherwise return null.
        setContentView(R.layout.cf);

        findViews();

        optionGroup.setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
    }

    private void findViews() {
        optionGroup = (RadioGroup) findViewById(R.id.radio);
        option1 = (RadioButton) findViewById(R.id.sc);
        option2 = (RadioButton) findViewById(R.id.sd);
        option3 = (RadioButton) findViewById(R.id.se);
        option4 = (RadioButton) findViewById(R.id.sf);
        option5 = (RadioButton) findViewById(R.id.sg);
        option6 = (RadioButton) findViewById(R.id.sh);
        option7 = (RadioButton) findViewById(R.id.si);
        option8 = (RadioButton) findViewById(R.id.sj);
        option9 = (RadioButton) findViewById(R.id.sk);
        submitButton = (TextView) findViewById(R.id.xt);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id not listed here leaves selectedReason unchanged, so the previous choice stays in
        // effect.
        switch (checkedId) {
            case R.id.sc:
                selectedReason = 1;
                break;
            case R.id.sd:
                selectedReason = 2;
                break;
            case R.id.se:
                selectedReason = 3;
                break;
            case R.id.sf:
                selectedReason = 4;
                break;
            case R.id.sg:
                selectedReason = 5;
                break;
            case R.id.sh:
                selectedReason = 6;
                break;
            case R.id.si:
                selectedReason = 7;
                break;
            case R.id.sj:
                selectedReason = 8;
                break;
            case R.id.sk:
                selectedReason = 9;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping submit with no option checked does nothing, and the dialog stays open.
        if (selectedReason > 0) {
            EventTracker.track("Buy_VIP_Fail", String.valueOf(selectedReason));
            // The dialog is dismissed before the alert is built; the alert still uses this
            // dialog's context to show itself and to start the help page.
            dismiss();

            // Reasons 1-3 and 7 get a pointer to the store's help page
            if (selectedReason <= 3 || selectedReason == 7) {
                showSupportDialog();
            }
        }
    }

    /**
     * Builds an alert whose OK button only closes it and whose second button opens a help page in
     * a browser or other viewer.
     */
    private void showSupportDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.px)
                .setMessage(R.string.pv)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.k9, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The device language code, for example "de", is appended as the
                            // page's language parameter so the help text matches the user's
                            // locale.
                            String language = LocaleUtils.getLocale(getContext()).getLanguage();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://support.google.com/googleplay/answer/1267137?co" +
                                    "=GENIE.Platform%3DAndroid&hl=" + language));
                            // Any exception here is swallowed, for example when no app can handle
                            // the view intent, so the tap then simply closes the alert.
                            getContext().startActivity(intent);
                        } catch (Exception ignore) {
                        }
                    }
                })
                .create();
        alertDialog.show();
    }
}
