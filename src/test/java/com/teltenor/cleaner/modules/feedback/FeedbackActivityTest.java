/*
 * Robolectric tests of the feedback form, run against a local ApiServer that is started once for
 * the whole class and shared by every test. Each category row opens a picker activity, and its
 * result is passed back to the form by hand. The tests then fill the text fields and press send.
 * The happy path checks the record the server stored. The other tests check the validation toasts,
 * and that a server that cannot be reached leaves the form open. The failure test points the API
 * host property at a dead server and must restore it for the other tests.
 */
package com.teltenor.cleaner.modules.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.teltenor.apiserver.ApiServer;
import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.feedback.jsonbean.FeedBackInfo;

import java.util.List;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Shared by all tests in the class, so the server's stored feedback builds up across them.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestUtil.startApiServer();
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before stopping, so later test classes do not keep a host property that points
        // at a stopped server.
        System.clearProperty(ConfigManager.API_HOST_PROPERTY);
        server.stop();
    }

    /** Opens the form with the intent the side menu builds. */
    private static FeedbackActivity openForm() throws Exception {
        // A plain explicit intent with no extras.
        return TestUtil.open(new Intent().setClass(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
    }

    /** Clicks a row of the form, picks an entry in the picker it opens and hands the answer back. */
    private static void pick(FeedbackActivity form, int row, int classifyType, int position) throws Exception {
        // Clicking a row starts the picker; the intent it started is both checked and later used
        // as the request the result answers.
        form.findViewById(row).performClick();
        Intent request = TestUtil.nextStarted();
        // The default of -1 makes the check fail when the row sends no classify_type.
        assertEquals(classifyType, request.getIntExtra("classify_type", -1));
        FeedbackItemActivity picker = TestUtil.open(request);
        ((ListView) picker.findViewById(R.id.feedback_picker_list)).performItemClick(null, position, 0);
        // Choosing an entry must finish the picker at once.
        assertTrue(picker.isFinishing());
        // Robolectric does not return the picker's result to the form by itself; receiveResult
        // delivers its result code and intent to the form against the original request.
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void feedbackReachesServerAndClosesForm() throws Exception {
        FeedbackActivity form = openForm();
        // Row/classify pairs hx/0, hy/16, hz/2 and hw/3 give the parts feedback_type_0,
        // feedback_sub_0_1, feedback_third_2 and feedback_contact_1 in the sent content.
        pick(form, R.id.hx, 0, 0);
        pick(form, R.id.hy, 16, 1);
        pick(form, R.id.hz, 2, 2);
        pick(form, R.id.hw, 3, 1);
        type(form, R.id.i1, "scan is slow");
        type(form, R.id.hl, "v1");
        type(form, R.id.i0, "me@example.org");

        // The send is asynchronous, so the test waits for the form to finish rather than asserting
        // right away.
        form.findViewById(R.id.i3).performClick();
        TestUtil.waitUntil(form::isFinishing);

        List<FeedBackInfo.FeedbackContent> stored = server.getFeedbacks();
        // The last entry is taken because the server is shared and may already hold entries from
        // other tests.
        FeedBackInfo.FeedbackContent last = stored.get(stored.size() - 1);
        assertEquals("me@example.org", last.email);
        // The sent content is joined with ';' in this order: contact pick plus email, description,
        // category, sub-category, third level, then the hl field.
        assertEquals("feedback_contact_1:me@example.org;scan is slow;feedback_type_0;feedback_sub_0_1;"
                + "feedback_third_2;v1", last.content);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(string(R.string.l8), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFieldsShowTheirToastAndSendNothing() throws Exception {
        FeedbackActivity form = openForm();
        // With nothing filled in, the first failing check shows l6.
        form.findViewById(R.id.i3).performClick();
        assertEquals(string(R.string.l6), ShadowToast.getTextOfLatestToast());

        type(form, R.id.i1, "scan is slow");
        // The reset makes the next assertion see a toast shown by this click, not one left over
        // from the previous click.
        ShadowToast.reset();
        form.findViewById(R.id.i3).performClick();
        // Once the description i1 is filled, the next failing check shows hy.
        assertEquals(string(R.string.hy), ShadowToast.getTextOfLatestToast());

        // Category 2 needs its sub-category.
        pick(form, R.id.hx, 0, 2);
        type(form, R.id.i0, "me@example.org");
        ShadowToast.reset();
        form.findViewById(R.id.i3).performClick();
        assertEquals(string(R.string.hy), ShadowToast.getTextOfLatestToast());

        // No dialog was shown, so none of the three rejected sends started.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(form.isFinishing());
    }

    @Test
    public void serverFailureKeepsFormOpen() throws Exception {
        // Port 0 takes a free port, and the server is stopped at once, so its URL points at an
        // address where nothing listens.
        ApiServer down = new ApiServer(0);
        down.start();
        down.stop();
        System.setProperty(ConfigManager.API_HOST_PROPERTY, down.getUrl());
        try {
            FeedbackActivity form = openForm();
            type(form, R.id.i1, "scan is slow");
            type(form, R.id.i0, "me@example.org");
            form.findViewById(R.id.i3).performClick();
            // The request fails in the background; the test waits until the l5 toast appears.
            TestUtil.waitUntil(() -> string(R.string.l5).equals(ShadowToast.getTextOfLatestToast()));

            assertFalse(form.isFinishing());
            // A dialog was shown during the send and is dismissed again after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restores the shared server's URL, so tests that run after this one still reach it.
            System.setProperty(ConfigManager.API_HOST_PROPERTY, server.getUrl());
        }
    }
}
