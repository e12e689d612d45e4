/*
 * Parses URLs from web content and dispatches them by scheme and host, all through static methods
 * with no shared state. share() checks the scheme and host, lets shareOnPelnenix start an
 * ACTION_VIEW intent for openable pelnenix hosts, and sends the sharing host to the Uri-taking
 * shareOnChannel, which reads the url, channel, subject and text query parameters. The channel
 * overloads pick a sender: Facebook and Twitter pin an ACTION_SEND intent to an installed package
 * found by name prefix, SMS needs telephony, and email goes through a chooser.
 * shareOnPelnenixBrowser builds a pelnenix browse link and hands it to shareOnOS.
 */
package com.pelnenix.sdk.services.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.log.Logger;

import java.util.List;

/**
 * Routes URLs coming from web content. Pelnenix-scheme URLs are opened inside the app or sent to a
 * share channel, and http and https URLs are left for the OS to open.
 */
public class ShareService {

    /**
     * These names are matched as prefixes in shareOnPackage, so any package whose name begins with
     * one of them also counts as a match.
     */
    public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";

    /**
     * Returns true only when a pelnenix-scheme URL was handled here. It returns false when the scheme
     * or host is missing, for http and https, for an unknown scheme, and for a pelnenix URL whose
     * host is neither openable nor sharing.
     */
    public static boolean share(final PelnenixActivity activity, String url) {
        boolean result = false;
        boolean doProcess = false;
        IPelnenixWebClientListener.PelnenixSupportedSchemes schemeEvent = null;
        IPelnenixWebClientListener.PelnenixSupportedHosts hostEvent = null;
        IPelnenixWebClientListener.PelnenixSupportedHosts resultHost = null;

        Logger.d(String.format("ShareService:share, url(%s)", url));
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();

        // basic validation
        if (scheme == null || host == null) {
            Logger.e("ShareService:shouldOverrideUrlLoading, illegal argument, scheme or host is null");
            doProcess = false;
        } else {
            doProcess = true;
            // The strings are mapped to enum values only after the null check, so the lookups
            // never receive null.
            schemeEvent = IPelnenixWebClientListener.PelnenixSupportedSchemes.fromString(scheme);
            hostEvent = IPelnenixWebClientListener.PelnenixSupportedHosts.fromString(host);

        }

        if (doProcess) {

            if (schemeEvent == IPelnenixWebClientListener.PelnenixSupportedSchemes.pelnenix) {
                resultHost = shareOnPelnenix(activity, schemeEvent, hostEvent, url);
                // shareOnPelnenix returns unknown for both unknown and sharing hosts, so hostEvent is
                // checked again to tell them apart.
                if (resultHost == IPelnenixWebClientListener.PelnenixSupportedHosts.unknown) {
                    // not handled internally; a sharing host is passed on to a share channel
                    if (hostEvent == IPelnenixWebClientListener.PelnenixSupportedHosts.sharing) {
                        // The already parsed uri is passed so the channel and message parts are
                        // read from its query string.
                        shareOnChannel(activity, uri);
                        result = true;
                    }
                } else {
                    result = true;
                }

            }

            // http and https url's are always passed on to the OS
            if (schemeEvent == IPelnenixWebClientListener.PelnenixSupportedSchemes.http || schemeEvent == IPelnenixWebClientListener.PelnenixSupportedSchemes.https) {
                Logger.d("pass to OS, scheme(%s), url(%s)", scheme, url);
                result = false;
            }

            // we can only process pelnenix scheme
            if (schemeEvent == IPelnenixWebClientListener.PelnenixSupportedSchemes.unknown) {
                // Unknown schemes are only logged and result stays false.
                Logger.d("ShareService:share - url not suppoerted, url(%s)", url);
            }
        }

        return result;
    }

    public static void shareOnPelnenixBrowser(Context context, String url) {
        // Delegates with controls hidden, so the link carries showwebcontrols=0.
        shareOnPelnenixBrowser(context, url, false);
    }

    public static void shareOnPelnenixBrowser(Context context, String url, boolean isShowControls) {

        Uri.Builder builder = new Uri.Builder();

        // The link takes the form <pelnenix scheme>://<deep-link app id>.<browser
        // host>/browse?url=<url>&showwebcontrols=1 or 0. appendQueryParameter encodes the target
        // url.
        String host = String.format("%s.%s", ConfigDataHolder.getFoundationConfigData().getDeepLinkAppID(), IPelnenixWebClientListener.PelnenixSupportedHosts.browser.toString());

        builder.scheme(IPelnenixWebClientListener.PelnenixSupportedSchemes.pelnenix.toString())
                .authority(host).appendEncodedPath("browse")
                .appendQueryParameter("url", url)
                .appendQueryParameter("showwebcontrols", (isShowControls ? "1" : "0"));

        // The finished link is not opened here but leaves through shareOnOS as an ACTION_VIEW
        // intent, so whichever activity handles the pelnenix scheme opens it.
        shareOnOS(context, builder.build().toString());
    }

    /**
     * Missing query parameters come back as null and are passed on unchanged; shareOnPackage later
     * turns null text or url into empty strings.
     */
    private static void shareOnChannel(PelnenixActivity act, Uri uri) {
        if (uri != null) {
            // getQueryParameter decodes the value, so a percent-encoded url parameter arrives
            // decoded.
            String url = uri.getQueryParameter("url");
            String channel = uri.getQueryParameter("channel");
            String subject = uri.getQueryParameter("subject");
            String text = uri.getQueryParameter("text");

            // The returned channel is ignored; a channel that cannot share only shows its toast.
            shareOnChannel(act, ShareChannel.fromString(channel), text, subject, url);

            Logger.d(String.format("PelnenixWebViewClient:onShare - Intent for url(%s), channel(%s)", url, channel));
        }
    }

    /**
     * Starts a plain ACTION_VIEW intent; startActivity throws ActivityNotFoundException when no
     * installed activity can handle the URL.
     */
    public static void shareOnOS(Context context, String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);

        Logger.d(String.format("PelnenixWebViewClient:shareOnOS - Intent for url(%s)", url));

    }

    /**
     * Opens the URL and returns its host. It returns unknown without starting anything when the
     * scheme is not pelnenix or the host is unknown or sharing, so the caller has to route sharing
     * itself.
     */
    public static IPelnenixWebClientListener.PelnenixSupportedHosts shareOnPelnenix(final Context context, IPelnenixWebClientListener.PelnenixSupportedSchemes scheme, IPelnenixWebClientListener.PelnenixSupportedHosts host, String url) {
        IPelnenixWebClientListener.PelnenixSupportedHosts result = IPelnenixWebClientListener.PelnenixSupportedHosts.unknown;

        // Both a null and a non-pelnenix scheme land here, and the ternary keeps the log call from
        // dereferencing null.
        if (scheme == null || scheme != IPelnenixWebClientListener.PelnenixSupportedSchemes.pelnenix) {
            result = IPelnenixWebClientListener.PelnenixSupportedHosts.unknown;
            Logger.e("call with wrong scheme (%s)", scheme == null ? null : scheme.name());
        } else {
            if (host == IPelnenixWebClientListener.PelnenixSupportedHosts.unknown || host == IPelnenixWebClientListener.PelnenixSupportedHosts.sharing) { //we can not execute share in pelnenix
                result = IPelnenixWebClientListener.PelnenixSupportedHosts.unknown;
            } else {
                // Any other pelnenix host is opened by re-sending the full URL as ACTION_VIEW,
                // leaving host-specific handling to whichever activity resolves it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);

                Logger.d("Intent for scheme(%s), host(%s)", scheme, host);
                // Returning the host rather than a boolean lets share treat any value other than
                // unknown as handled.
                result = host;
            }
        }

        return result;
    }

    /**
     * Context overload: shows toasts on the calling thread and returns the channel it was given
     * whether or not sharing worked; a channel value without a case, such as none, does nothing.
     */
    public static ShareChannel shareOnChannel(final Context context, ShareChannel channel, String text, String subject, String url) {

        switch (channel) {
            case facebook: {
                if (!shareOnFacebook(context, text, url)) {
                    Toast.makeText(context, context.getString(R.string.error_message_facebook_not_found), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case twitter: {
                if (!shareOnTwitter(context, text, url)) {
                    Toast.makeText(context, context.getString(R.string.error_message_twitter_not_found), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case sms: {
                if (!shareOnSMS(context, text)) {
                    Toast.makeText(context, context.getString(R.string.error_message_sms_not_found), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case email: {
                shareOnEmail(context, subject, text);
                break;
            }
        }

        return channel;
    }

    /**
     * Activity overload: returns false only for none, so true does not mean the share worked,
     * because a missing Facebook, Twitter or SMS target still returns true after its toast. Toasts
     * go through showToast, so this can be called off the UI thread.
     */
    public static boolean shareOnChannel(final Activity actvity, ShareChannel channel, String text, String subject, String url) {
        boolean shared = true;

        switch (channel) {
            case facebook: {
                if (!shareOnFacebook(actvity, text, url)) {
                    showToast(actvity, R.string.error_message_facebook_not_found);
                }
                break;
            }
            case twitter: {
                if (!shareOnTwitter(actvity, text, url)) {
                    showToast(actvity, R.string.error_message_twitter_not_found);
                }
                break;
            }
            case sms: {
                if (!shareOnSMS(actvity, text)) {
                    showToast(actvity, R.string.error_message_sms_not_found);
                }
                break;
            }
            case email: {
                shareOnEmail(actvity, subject, text);
                break;
            }
            case none: {
                shared = false;
                break;
            }
        }

        return shared;
    }

    /**
     * Posts the toast to the UI thread, since a Toast must be created on a looper thread and
     * callers may be on a background thread.
     */
    private static void showToast(final Activity actvity, final int id) {

        actvity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(actvity, id, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static boolean shareOnFacebook(final Context context, String text, String url) {
        return shareOnPackage(context, PACKAGE_NAME_FACEBOOK, text, url);
    }

    private static boolean shareOnTwitter(final Context context, String text, String url) {
        return shareOnPackage(context, PACKAGE_NAME_TWITTER, text, url);

    }

    /**
     * Builds a text/plain ACTION_SEND message and starts it only if an activity from a package
     * whose name starts with packageName resolves it; otherwise returns false without starting
     * anything.
     */
    private static boolean shareOnPackage(final Context context, String packageName, String text, String url) {
        boolean shared = false;
        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType("text/plain");
        text = (text == null) ? "" : text;
        url = (url == null) ? "" : url;
        String separator = (text.isEmpty()) ? "" : " ";
        String message = String.format("%s%s%s", text, separator, url);

        share.putExtra(Intent.EXTRA_TEXT, message);

        // Broadcast the Intent only to the given package.
        boolean resolved = false;
        // MATCH_DEFAULT_ONLY limits results to activities accepting the default category, which
        // startActivity requires for an implicit intent.
        List<ResolveInfo> resolvedInfoList = context.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            // The first resolved package beginning with packageName wins, and setClassName pins
            // the intent to that exact activity so no chooser appears.
            if (resolveInfo.activityInfo.packageName.startsWith(packageName)) {
                share.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            context.startActivity(share);
            shared = true;
        }

        return shared;
    }

    /**
     * True only means the SMS composer was started, not that anything was sent; devices without
     * FEATURE_TELEPHONY return false before any intent is built.
     */
    private static boolean shareOnSMS(final Context context, String text) {
        boolean sent = false;

        //if no SMS is available such as on some tablet devices, return false
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            sent = false;
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            // The bare sms: URI opens a composer with no recipient, and the sms_body extra
            // pre-fills the text.
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body", text);
            context.startActivity(sendIntent);
            sent = true;
        }

        return sent;
    }

    /**
     * Reports no result; message/rfc822 narrows the chooser to apps declaring that type, and a
     * null subject or text is put in as a null extra.
     */
    private static void shareOnEmail(final Context context, String subject, String text) {

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(email, "Choose an Email client :"));
    }
}
