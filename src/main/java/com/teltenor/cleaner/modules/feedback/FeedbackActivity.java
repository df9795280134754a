/*
 * Collects a user feedback report and posts it to a configured endpoint. The form has a required
 * text field and a required contact field, plus picker rows. Each row opens FeedbackItemActivity
 * with a classify_type code and its own request code, and onActivityResult writes the picked title
 * back into that row. The category choice stores its position in selectedClassify, which decides
 * which follow-up rows appear and, on submit, which fields are required and how many segments the
 * report has. sendFeedback wraps the joined string and contact value in the request bean, shows a
 * loading dialog and handles the reply on the main thread; it closes the screen with RESULT_OK
 * only on result code 0.
 */
package com.teltenor.cleaner.modules.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.teltenor.cleaner.modules.feedback.jsonbean.FeedBackInfo;
import com.teltenor.cleaner.net2.jsonbean.ApiResult;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.view.FeedBackItemView;
import com.teltenor.cleaner.view.LoadingDialog;

import cz.cr.device.ApiCallback;
import cz.cr.device.ApiManager;
import cz.cr.device.BaseActivity;
import cz.cr.device.PushLogger;
import cz.cr.device.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private EditText contentEdit;
    private EditText emailEdit;
    private Button submitButton;
    private FeedBackItemView typeItem;
    private FeedBackItemView subTypeItem;
    private FeedBackItemView thirdTypeItem;
    private FeedBackItemView contactItem;
    private EditText extraEdit;
    private LoadingDialog loadingDialog;

    /**
     * This is -1 until a category is picked. Positions 0 and 2 to 6 have follow-up rows; position
     * 1 and any other value fall to the default branches.
     */
    private int selectedClassify = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        initViews();
        // The follow-up rows start hidden; only a category result from the picker shows them.
        hideFeedbackItems();
        EventTracker.track("Enter_Feedback_Page");
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.jj);
        toolbar.setTitle(getString(R.string.m3));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // Elevation 0 removes the toolbar shadow. View.setElevation only exists from API 21, hence
        // the version check.
        getSupportActionBar().setElevation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushLogger.log("FeedbackActivity", "back");
                EventTracker.track("Back_Feedback_Page");
                finish();
            }
        });

        contentEdit = (EditText) findViewById(R.id.i1);
        SpannableString contentSpan = buildHintText(getResources().getString(R.string.l4));
        contentEdit.setHint(contentSpan);

        emailEdit = (EditText) findViewById(R.id.i0);
        submitButton = (Button) findViewById(R.id.i3);
        submitButton.setOnClickListener(this);

        typeItem = (FeedBackItemView) findViewById(R.id.hx);
        typeItem.setTitle(R.string.hx);

        subTypeItem = (FeedBackItemView) findViewById(R.id.hy);
        thirdTypeItem = (FeedBackItemView) findViewById(R.id.hz);
        thirdTypeItem.setTitle(R.string.j7);

        extraEdit = (EditText) findViewById(R.id.hl);
        SpannableString extraText = buildHintText(getResources().getString(R.string.i5));
        extraEdit.setHint(extraText);

        contactItem = (FeedBackItemView) findViewById(R.id.hw);
        contactItem.setRedPointVisible(false);
        contactItem.setTitle(R.string.ht);
        contactItem.setOnClickListener(this);
        contactItem.setTitleSize(12);

        emailEdit.setHint(buildHintText(getResources().getString(R.string.hu)));

        typeItem.setOnClickListener(this);
        // The red dot marks a row still waiting for a choice. It starts on for the two follow-up
        // rows and is cleared in onActivityResult once a value is picked; the category and contact
        // rows never show it.
        typeItem.setRedPointVisible(false);
        subTypeItem.setOnClickListener(this);
        subTypeItem.setRedPointVisible(true);
        thirdTypeItem.setOnClickListener(this);
        thirdTypeItem.setRedPointVisible(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including home, closes the screen.
        finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // Each picker row has its own request code (17 category, 18 sub-type, 19 third row, 20
        // contact) so onActivityResult can tell the results apart.
        switch (view.getId()) {

            case R.id.hw:
                intent = new Intent(FeedbackActivity.this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", 3);
                startActivityForResult(intent, 20);
                break;

            case R.id.hx:
                intent = new Intent(FeedbackActivity.this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", 0);
                startActivityForResult(intent, 17);
                break;

            case R.id.hy:
                intent = new Intent(FeedbackActivity.this, FeedbackItemActivity.class);

                // The sub-type code is the category position plus 16, so position 4 sends 20. With
                // position 1 or no category picked, no classify_type extra is added.
                switch (selectedClassify) {
                    case 0:
                        intent.putExtra("classify_type", 16);
                        break;

                    case 2:
                        intent.putExtra("classify_type", 18);
                        break;

                    case 3:
                        intent.putExtra("classify_type", 19);
                        break;

                    case 4:
                        intent.putExtra("classify_type", 20);
                        break;

                    case 5:
                        intent.putExtra("classify_type", 21);
                        break;
                    case 6:
                        intent.putExtra("classify_type", 22);
                        break;
                    default:
                        break;
                }
                startActivityForResult(intent, 18);
                break;

            case R.id.hz:
                intent = new Intent(FeedbackActivity.this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", 2);
                startActivityForResult(intent, 19);
                break;

            case R.id.i3:
               submitFeedback();
                // The click is tracked even when submitFeedback stopped at a validation toast.
                EventTracker.track("Click_Submit");
        }
    }

    private void submitFeedback() {
        String content = contentEdit.getText().toString();
        String email = emailEdit.getText().toString();

        // Content and contact value are required for every category. TextUtils.isEmpty only checks
        // for null or zero length, so whitespace alone passes.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.makeText(FeedbackActivity.this, R.string.l6, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(email)) {
            ToastUtil.makeText(FeedbackActivity.this, R.string.hy, Toast.LENGTH_SHORT).show();
            return;
        }

        String type = typeItem.getTile();
        String subType;
        String thirdType;
        String extra;

        // Required fields depend on the category: position 0 needs both follow-up rows and the
        // extra text, positions 2 to 6 need the sub-type, and any other value needs nothing more.
        switch (selectedClassify) {

            case 0:
                if (subTypeItem.isEmpty() || thirdTypeItem.isEmpty() || TextUtils.isEmpty(extraEdit.getText().toString())) {
                    ToastUtil.makeText(FeedbackActivity.this, R.string.hy, Toast.LENGTH_SHORT).show();
                    return;
                }

                subType = subTypeItem.getTile();
                thirdType = thirdTypeItem.getTile();
                extra = extraEdit.getText().toString();

                // The report is a "label:value" contact prefix followed by ';'-joined segments,
                // e.g. "Email:x;text;type;sub;third;extra" for position 0.
                sendFeedback(contactItem.getTile() + ":" + email + ";" + content + ";" + type + ";" + subType + ";" + thirdType + ";" + extra, email);

                break;

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (subTypeItem.isEmpty()) {
                    ToastUtil.makeText(FeedbackActivity.this, R.string.hy, Toast.LENGTH_SHORT).show();
                    return;
                }

                subType = subTypeItem.getTile();
                sendFeedback(contactItem.getTile() + ":" + email + ";" + content + ";" + type + ";" + subType, email);
                break;

            default:
                // Only the category title is sent here, whatever the hidden rows still hold.
                sendFeedback(contactItem.getTile() + ":" + email + ";" + content + ";" + type, email);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventTracker.track("Back_Feedback_Page");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int title;
        // Every block checks RESULT_OK and a non-null intent, so a cancelled picker leaves the
        // form unchanged.
        if (resultCode == RESULT_OK && requestCode == 17 && data != null) {
            // A new category first hides all follow-up rows so the previous category's rows don't
            // stay visible; each case then resets the titles of the rows it shows again.
            hideFeedbackItems();

            // The picker returns its choice as a string resource id, which setTitle takes
            // directly.
            title = data.getIntExtra("title", -1);
            selectedClassify = data.getIntExtra("second_classify_position", -1);
            switch (selectedClassify) {

                // Only position 0 also shows the third row and the extra text box, matching the
                // stricter check for that position in submitFeedback.
                case 0:
                    subTypeItem.setTitle(R.string.iv);
                    subTypeItem.setVisibility(View.VISIBLE);
                    subTypeItem.setRedPointVisible(true);

                    thirdTypeItem.setTitle(R.string.j7);
                    thirdTypeItem.setVisibility(View.VISIBLE);
                    thirdTypeItem.setRedPointVisible(true);
                    extraEdit.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    subTypeItem.setTitle(R.string.iw);
                    subTypeItem.setVisibility(View.VISIBLE);
                    subTypeItem.setRedPointVisible(true);
                    break;

                case 3:
                    subTypeItem.setTitle(R.string.ix);
                    subTypeItem.setVisibility(View.VISIBLE);
                    subTypeItem.setRedPointVisible(true);
                    break;

                case 4:
                    subTypeItem.setTitle(R.string.iy);
                    subTypeItem.setVisibility(View.VISIBLE);
                    subTypeItem.setRedPointVisible(true);
                    break;

                case 5:
                    subTypeItem.setTitle(R.string.iz);
                    subTypeItem.setVisibility(View.VISIBLE);
                    subTypeItem.setRedPointVisible(true);
                    break;

                case 6:
                    subTypeItem.setTitle(R.string.j0);
                    subTypeItem.setVisibility(View.VISIBLE);
                    subTypeItem.setRedPointVisible(true);
                    break;
                default:
                    break;

            }
            typeItem.setTitle(title);

        }

        // Picking a sub-type or a third-row value sets that row's title and clears its red dot.
        if (resultCode == RESULT_OK && requestCode == 18 && data != null) {

            title = data.getIntExtra("title", -1);

            subTypeItem.setTitle(title);
            subTypeItem.setRedPointVisible(false);
        }

        if (resultCode == RESULT_OK && requestCode == 19 && data != null) {
            title = data.getIntExtra("title", -1);

            thirdTypeItem.setTitle(title);
            thirdTypeItem.setRedPointVisible(false);
        }

        if (resultCode == RESULT_OK && requestCode == 20 && data != null) {
            title = data.getIntExtra("title", -1);

            // The contact kind's position picks the hint, and any typed value is cleared because
            // it was entered for the previous kind. Positions outside 0 to 3 keep both the text
            // and the hint, but the row title still changes.
            int classifyPosition = data.getIntExtra("contact_classify_position", -1);
            switch (classifyPosition) {

                case 0:
                    emailEdit.setText(null);
                    emailEdit.setHint(buildHintText(getResources().getString(R.string.hu)));
                    break;
                case 1:
                    emailEdit.setText(null);
                    emailEdit.setHint(buildHintText(getResources().getString(R.string.hq)));
                    break;
                case 2:
                    emailEdit.setText(null);
                    emailEdit.setHint(buildHintText(getResources().getString(R.string.hs)));
                    break;
                case 3:
                    emailEdit.setText(null);
                    emailEdit.setHint(buildHintText(getResources().getString(R.string.l3)));
                    break;

            }
            contactItem.setTitle(title);
        }
    }

    /**
     * Hidden rows keep their titles; submitFeedback reads rows by selectedClassify, not by their
     * visibility.
     */
    private void hideFeedbackItems() {
        subTypeItem.setVisibility(View.GONE);
        thirdTypeItem.setVisibility(View.GONE);
        extraEdit.setVisibility(View.GONE);
    }

    private void sendFeedback(String content, String email) {
       // A new dialog is made for each submit and is dismissed on both the success and failure
       // paths of the callback.
       loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        final FeedBackInfo.FeedbackContent feedbackContent = new FeedBackInfo.FeedbackContent();
        FeedBackInfo.Feedback feedback = new FeedBackInfo.Feedback();

        feedbackContent.email = email;
        feedbackContent.content = content;
        feedback.feedback = feedbackContent;

        PushLogger.log(tag, "content" + content);

        // The URL is read from the config's protocol settings at call time. observeOn moves the
        // callback to the main thread so the toasts, the dialog and finish run there.
        ApiManager.getInstance().getService().post(
                ConfigManager.getInstance().getConfig().getProtocolUrl().getFeedBack(),
                feedback)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ApiResult<String>, Throwable>() {
                    @Override
                    public void onResult(ApiResult<String> result, Throwable throwable) throws Exception {
                        // Success needs no error, a non-null result and code 0. Anything else
                        // keeps the screen and its input open so the user can submit again.
                        if(throwable == null && result != null && result.code == 0){
                            PushLogger.log(tag, "onResponse" + result);
                            ToastUtil.makeText(FeedbackActivity.this, R.string.l8, Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells a caller that started this screen for a result that
                            // the feedback was sent.
                            FeedbackActivity.this.setResult(RESULT_OK);
                            loadingDialog.dismiss();
                            FeedbackActivity.this.finish();
                        } else {
                            loadingDialog.dismiss();
                            ToastUtil.makeText(FeedbackActivity.this, R.string.l5, Toast.LENGTH_SHORT).show();
                            if (throwable != null) {
                                PushLogger.log("feedbackReason", throwable);
                            }
                        }
                    }
                });
    }

    /**
     * Appends " *" and colours the first star red. For example, "Email" becomes "Email *" with the
     * span on index 6. The star is always present after the append, so the null return can't
     * happen; a hint that already contains '*' gets its own earlier star coloured instead.
     */
    public SpannableString buildHintText(String hint) {
        StringBuilder hintBuilder = new StringBuilder();
        hintBuilder.append(hint).append(" *");
        SpannableString styledHint = new SpannableString(hintBuilder.toString());
        int index = hintBuilder.toString().indexOf("*");
        if (index == -1)
            return null;
        styledHint.setSpan(new ForegroundColorSpan(Color.RED), index, index+1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledHint;
    }
}
