package com.pelnenix.sdk.mobileapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelnenix.testing.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hybrid web view through its example host, KermitExampleActivity. Robolectric's WebView runs
 * no JavaScript, so each test plays the page: it reports readiness through the AndroidBridge
 * object and calls the Cordova bridge's exec as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class KermitTest {

    private static final String PAGES = "http://localhost:47180/pages/";
    private static final Pattern ANSWER = Pattern.compile("javascript:cordova\\.callbackFromNative\\(\"(.*?)\", (true|false), (.*)\\);");

    private KermitExampleActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(KermitExampleActivity.class,
                KermitExampleActivity.newIntent(RuntimeEnvironment.getApplication(), KermitExampleActivity.PAGE_URL, "Example"))
                .setup().get();
    }

    @Test
    public void opensThePageAndShowsItOnceThePageIsReady() {
        String loaded = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(KermitExampleActivity.PAGE_URL + "?"));
        assertTrue(loaded, loaded.contains("is_in_app=true"));
        assertFalse(top().webViewVisible());

        pageReady();

        assertTrue(top().webViewVisible());
        assertEquals("Example", activity.getSupportActionBar().getTitle().toString());
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void runsThePagesCommandsThroughExec() {
        pageReady();

        JSONObject ok = answer(exec("Ui", "setTitle", "c1", "{\"title\":\"Lessons\"}"), "c1", true);
        assertEquals("Ok", ok.optString("name"));
        assertEquals("Lessons", activity.getSupportActionBar().getTitle().toString());

        answer(exec("Toast", "showToast", "c2", "{\"text\":\"Saved\"}"), "c2", true);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        answer(exec("Ui", "setRightButton", "c3", "{\"caption\":\"Done\",\"clickEventName\":\"doneClicked\"}"), "c3", true);
        activity.onOptionsItemSelected(new RoboMenuItem(com.pelnenix.sdk.R.id.menu_mobile_api));
        assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith("javascript:MobileApi.Events.fireEvent('doneClicked'"));

        Matcher methods = matchAnswer(exec("Validation", "permittedMethodsForPlugin", "c4", "{\"pluginName\":\"Ui\"}"), "c4", true);
        assertEquals("[\"setTitle\",\"setRightButton\"]", methods.group(3));

        JSONObject unknown = answer(exec("Ui", "noSuchAction", "c5", "{}"), "c5", false);
        assertEquals("InvalidParameters", unknown.optString("name"));
    }

    @Test
    public void aPageThatNeverReportsReadyEndsInTheErrorViewAndRefusesCommands() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));

        assertFalse(top().webViewVisible());
        assertEquals(activity.getString(com.pelnenix.sdk.R.string.error_general_message),
                activity.getSupportActionBar().getTitle().toString());
        JSONObject refused = answer(exec("Ui", "setTitle", "c1", "{\"title\":\"Late\"}"), "c1", false);
        assertEquals("TimerExpired", refused.optString("name"));
    }

    @Test
    public void aPageThatFailsToLoadShowsTheNetworkErrorViewAtOnce() {
        shadowOf(webView()).getWebViewClient().onReceivedError(webView(), WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", KermitExampleActivity.PAGE_URL);

        assertFalse(top().webViewVisible());
        assertEquals(activity.getString(com.pelnenix.sdk.R.string.error_lost_connection_row1),
                ((TextView) top().getView().findViewById(com.pelnenix.sdk.R.id.error_1st_line)).getText().toString());
        JSONObject refused = answer(exec("Ui", "setTitle", "c1", "{\"title\":\"Late\"}"), "c1", false);
        assertEquals("TimerExpired", refused.optString("name"));
    }

    @Test
    public void navigatesForwardAndBackFromThePage() {
        pageReady();

        exec("Navigation", "cordovaNavigate", "n1", "{\"url\":\"" + PAGES + "kermit?step=2\",\"options\":{\"title\":\"Second\"}}");
        pageReady();
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals("Second", activity.getSupportActionBar().getTitle().toString());

        exec("Navigation", "navigateBack", "n2", "{\"options\":{}}");
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals("Example", activity.getSupportActionBar().getTitle().toString());
        assertTrue(top().webViewVisible());
        assertEquals(KermitExampleActivity.PAGE_URL, top().getUrl());
    }

    @Test
    public void paysThroughPaypalAndAnswersThePageWithTheReturnUrl() {
        pageReady();
        KermitWebView page = webView();

        PaypalBrowserActivity paypal = startPaypal("p1");
        WebView browser = paypal.findViewById(com.pelnenix.sdk.R.id.pelnenix_browser);
        assertEquals(PAGES + "paypal.html", shadowOf(browser).getLastLoadedUrl());
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, PAGES + "paypal-return?token=T1"));
        assertEquals(Activity.RESULT_OK, shadowOf(paypal).getResultCode());
        deliver(paypal);

        JSONObject paid = answer(shadowOf(page).getLastLoadedUrl(), "p1", true);
        assertEquals(PAGES + "paypal-return?token=T1", paid.optString("url"));
    }

    @Test
    public void aPaypalPageLeftWithBackAnswersThePageWithAnError() {
        pageReady();
        KermitWebView page = webView();

        PaypalBrowserActivity paypal = startPaypal("p2");
        paypal.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paypal).getResultCode());
        deliver(paypal);

        JSONObject canceled = answer(shadowOf(page).getLastLoadedUrl(), "p2", false);
        assertEquals(PAGES + "paypal.html", canceled.optString("url"));
    }

    @Test
    public void aPaypalPageLeftWithTheUpButtonAnswersThePageWithAnError() {
        pageReady();
        KermitWebView page = webView();

        PaypalBrowserActivity paypal = startPaypal("p3");
        paypal.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        deliver(paypal);

        answer(shadowOf(page).getLastLoadedUrl(), "p3", false);
    }

    @Test
    public void commandsWhoseArgumentsDontParseAnswerInvalidParameters() {
        pageReady();

        assertEquals("InvalidParameters", answer(exec("Navigation", "cordovaNavigate", "n1", ""), "n1", false).optString("name"));
        assertEquals("InvalidParameters", answer(exec("Payment", "paypalWeb", "p1", ""), "p1", false).optString("name"));
        assertEquals("InvalidParameters", answer(exec("Ui", "setTitle", "u1", ""), "u1", false).optString("name"));
        assertEquals("InvalidParameters", answer(exec("Toast", "showToast", "t1", ""), "t1", false).optString("name"));
    }

    @Test
    public void navigatesFromAPageWhoseSnapshotCantBeTaken() {
        pageReady();

        // The page has no size yet, so its drawing cache can't be built.
        webView().pluginManager.exec("Navigation", "cordovaNavigate", "n1", "[{\"url\":\"" + PAGES + "kermit?step=2\",\"options\":{}}]");
        pageReady();

        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals(PAGES + "kermit?step=2", top().getUrl());
    }

    @Test
    public void opensAFullScreenModalAsTheFirstPage() {
        NavigateOptions options = new NavigateOptions();
        options.url = KermitExampleActivity.PAGE_URL;
        options.presentationStyleEnum = PresentationStyle.FullScreenModal;
        activity = Robolectric.buildActivity(KermitExampleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                KermitExampleActivity.class).putExtra(NavigateOptions.PARCELABLE_KEY, options)).setup().get();
        pageReady();

        assertTrue(top().webViewVisible());
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aNewIntentAfterADeepLinkOpensTheNewIntentsPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pelnenix://kermit?url=" + Uri.encode(PAGES + "kermit?step=deep")))
                .setClass(RuntimeEnvironment.getApplication(), KermitExampleActivity.class);
        ActivityController<KermitExampleActivity> controller = Robolectric.buildActivity(KermitExampleActivity.class, link).setup();
        activity = controller.get();
        pageReady();
        assertEquals(PAGES + "kermit?step=deep", top().getUrl());

        controller.newIntent(KermitExampleActivity.newIntent(activity, PAGES + "kermit?step=2", "Second"));
        pageReady();

        assertEquals(PAGES + "kermit?step=2", top().getUrl());
    }

    @Test
    public void routesFromThePageToAShare() {
        pageReady();

        answer(exec("Router", "routTo", "r1",
                "{\"endPoint\":\"foundation/share\",\"channel\":\"email\",\"subject\":\"Lesson\",\"text\":\"See you\"}"), "r1", true);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Lesson", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See you", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    private KermitFragment top() {
        return activity.getKermitManager().getTopStackFragment();
    }

    private KermitWebView webView() {
        return top().getWebView();
    }

    /** What a loaded page does: it reports its socket ready, then the app initiated. */
    private void pageReady() {
        shadowOf(Looper.getMainLooper()).idle();
        KermitFragment.JSInterfaceMobileApiCallback bridge =
                (KermitFragment.JSInterfaceMobileApiCallback) shadowOf(webView()).getJavascriptInterface("AndroidBridge");
        bridge.callback("socketReady", "{}");
        bridge.callback("appInitiated", "{}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the page's script does to run a command; returns the last script sent to that page.
     * Robolectric's WebView keeps no frame (the missing engine would), so the page first gets the
     * size it has on a device: a transition takes a snapshot of it.
     */
    private String exec(String service, String action, String callbackId, String args) {
        KermitWebView page = webView();
        ReflectionHelpers.setField(page, "mRight", 320);
        ReflectionHelpers.setField(page, "mBottom", 400);
        page.pluginManager.exec(service, action, callbackId, "[" + args + "]");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getLastLoadedUrl();
    }

    private Matcher matchAnswer(String script, String callbackId, boolean success) {
        Matcher m = ANSWER.matcher(script);
        assertTrue(script, m.matches());
        assertEquals(callbackId, m.group(1));
        assertEquals(script, Boolean.toString(success), m.group(2));
        return m;
    }

    private JSONObject answer(String script, String callbackId, boolean success) {
        try {
            return new JSONObject(matchAnswer(script, callbackId, success).group(3));
        } catch (Exception e) {
            throw new AssertionError(script, e);
        }
    }

    private PaypalBrowserActivity startPaypal(String callbackId) {
        exec("Payment", "paypalWeb", callbackId, "{\"url\":\"" + PAGES + "paypal.html\",\"return_url\":\"" + PAGES
                + "paypal-return\",\"cancel_url\":\"" + PAGES + "paypal-cancel\"}");
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(PaypalBrowserActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(PaypalBrowserActivity.class, started.intent).setup().get();
    }

    /** Hands the PayPal screen's result back to the host, as the system does. */
    private void deliver(PaypalBrowserActivity paypal) {
        assertTrue(paypal.isFinishing());
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
