/*
 * Follows the privacy link in the terms screen's agreement text into SettingWebViewActivity. It
 * checks that the started page shows the string sz as its toolbar title and loads the expected
 * privacy URL in its WebView.
 */
package com.teltenor.cleaner.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.teltenor.cleaner.TestUtil;
import com.teltenor.cleaner.modules.termsandprivacy.TermsAndPrivacyActivity;

import mobi.think.quic.boost.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingWebViewActivityTest {

    @Test
    public void privacyLinkOpensPageByUrlAndTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TermsAndPrivacyActivity welcome = TestUtil.open(new Intent(app, TermsAndPrivacyActivity.class));
        TextView agreement = welcome.findViewById(R.id.a3h);
        Spanned text = (Spanned) agreement.getText();
        // The privacy link is the first ClickableSpan in the text. Calling onClick directly avoids
        // locating the span on screen, and nextStarted reads back the activity it starts.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);

        SettingWebViewActivity page = TestUtil.open(TestUtil.nextStarted());

        assertEquals(app.getString(R.string.sz), ((Toolbar) page.findViewById(R.id.setting_webview_toolbar)).getTitle());
        assertEquals("https://privacy.example/",
                shadowOf((WebView) page.findViewById(R.id.setting_webview)).getLastLoadedUrl());
    }
}
