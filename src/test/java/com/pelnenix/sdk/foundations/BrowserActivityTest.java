package com.pelnenix.sdk.foundations;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.services.share.ShareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private static final String PAGE = "http://localhost:47180/pages/terms?lang=en";

    @Test
    public void aBrowserLinkOpensThePageInTheInAppBrowser() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareService.shareOnPelnenixBrowser(caller, PAGE, true);
        Intent link = shadowOf(caller).getNextStartedActivity();
        assertEquals("pelnenix", link.getData().getScheme());
        assertEquals("tutors.browser", link.getData().getHost());

        ResolveInfo handler = caller.getPackageManager().resolveActivity(link, 0);
        assertEquals(BrowserActivity.class.getName(), handler.activityInfo.name);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, link).setup().get();

        WebView web = browser.findViewById(R.id.pelnenix_browser);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // With web controls, Back goes back in the page's history before it leaves.
        shadowOf(web).setCanGoBack(true);
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
