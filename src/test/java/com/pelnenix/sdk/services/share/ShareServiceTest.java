/*
 * Checks ShareService's choice of target for a share: the installed app for a channel, a chooser
 * for email, and a toast when the channel's app is missing. Robolectric's package manager knows
 * only the handlers the tests register, so which apps exist is decided per test.
 */
package com.pelnenix.sdk.services.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.pelnenix.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void sharingStartsTheChannelsAppOrTheEmailChooser() {
        // A text/plain send intent is what the package manager is asked to resolve, so the Twitter
        // handler is registered against it.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = ShareService.PACKAGE_NAME_TWITTER;
        twitter.activityInfo.name = "com.twitter.android.PostActivity";
        twitter.activityInfo.applicationInfo = new ApplicationInfo();
        // The package name is set on the application info as well as on the activity info.
        twitter.activityInfo.applicationInfo.packageName = ShareService.PACKAGE_NAME_TWITTER;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, twitter);

        // ShareChannel.fromString turns the channel name into its ShareChannel value.
        ShareService.shareOnChannel(activity, ShareChannel.fromString("Twitter"), "Learn algebra", "Tutors", "http://localhost:47180/pages/tutor/1");
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals(ShareService.PACKAGE_NAME_TWITTER, tweet.getComponent().getPackageName());
        // The text and the URL are joined with a single space into the one text extra.
        assertEquals("Learn algebra http://localhost:47180/pages/tutor/1", tweet.getStringExtra(Intent.EXTRA_TEXT));

        // With a null URL the email carries the text alone, and the title becomes the subject.
        ShareService.shareOnChannel(activity, ShareChannel.email, "Learn algebra", "Tutors", null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the email intent in its EXTRA_INTENT extra.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("Tutors", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Learn algebra", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aChannelWhoseAppIsMissingSaysSoAndStartsNothing() {
        // No Facebook handler is registered in this test, so the app is missing.
        ShareService.shareOnChannel(activity, ShareChannel.facebook, "Learn algebra", null, "http://localhost:47180/pages/tutor/1");

        // Nothing is started and the user is told with the Facebook not-found error message.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_message_facebook_not_found), ShadowToast.getTextOfLatestToast());
    }
}
