/*
 * Turns a push payload Bundle into a Message by reading short string keys: comma-separated
 * recipient ids, title, body, an '&'/'=' encoded extra map, a numeric type and, for type 0, a URL.
 * The action is checked against the app's PackageManager, and when none can be built or launched
 * the home-page fallback replaces it. The protected steps can be overridden by subclasses.
 */
package com.pelnenix.sdk.pushnotifications.messageextractors;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions.Action;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions.OpenPageViaUrl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;

public class MessageExtractor {
    protected static final String PARAM_KEY_TYPE                  = "t";
    protected static final String PARAM_KEY_TITLE                 = "tl";
    protected static final String PARAM_KEY_BODY                  = "bd";
    protected static final String PARAM_KEY_URL                   = "u";
    protected static final String PARAM_KEY_EXTRA                 = "extra";
    protected static final String PARAM_KEY_RECIPIENT_USER_IDS    = "us";

    protected final Context mAppContext;

    @Inject
    public MessageExtractor(final Context appContext) {
        mAppContext = appContext;
    }

    public Message extractMessage(final Bundle data) {
        final String recipientUserIdsAsString = data.getString(PARAM_KEY_RECIPIENT_USER_IDS);
        // An absent or empty value gives an empty set; otherwise ids are split on commas and
        // duplicates collapse, so 'a,b,a' gives {a, b}.
        final HashSet<String> recipientUserIds = !TextUtils.isEmpty(recipientUserIdsAsString) ?
                new HashSet<>(Arrays.asList(TextUtils.split(recipientUserIdsAsString, ","))) :
                new HashSet<String>();
        final String title = data.getString(PARAM_KEY_TITLE);
        final String body = data.getString(PARAM_KEY_BODY);
        final HashMap<String, String> extra = parseExtra(data);
        final int type = extractType(data);
        final Action action = extractAction(data);
        return new Message(recipientUserIds, title, body, action, extra, type);
    }

    protected HashMap<String, String> parseExtra(Bundle data) {
        final HashMap<String, String> result = new HashMap<String, String>();
        final String extraStr = data.getString(PARAM_KEY_EXTRA);
        if (extraStr != null) {
            // Pairs are split on '&' and each pair on '='; only pieces with exactly one '=' are
            // kept, so 'k=v&x&a=b=c' gives {k=v}, and a repeated key keeps its last value.
            final String[] extraPairsArr = extraStr.split("&");
            for (final String s : extraPairsArr) {
                final String[] extraPair = s.split("=");
                if (extraPair.length == 2) {
                    result.put(extraPair[0], extraPair[1]);
                }
            }
        }
        return result;
    }

    protected Action extractAction(final Bundle data) {
        Action action = null;

        final int type = extractType(data);

        // Only type 0 builds a URL action; any other type leaves action null for the fallback
        // below.
        switch (type) {
            case 0: {
                final String url = data.getString(PARAM_KEY_URL);
                if (!TextUtils.isEmpty(url)) {
                    action = new OpenPageViaUrl(url);
                }
                break;
            }
            default:
                break;
        }

        // Also falls back when no activity can handle the URL, so the result is never null; the
        // fallback itself is not checked.
        if ((action == null) || !action.isPerformable(mAppContext.getPackageManager())) {
            action = generateFallbackAction();
        }

        return action;
    }

    protected int extractType(final Bundle data) {
        // Missing, empty or non-numeric strings all give 0; for example '3' gives 3 and 'abc'
        // gives 0.
        int type = 0;

        final String typeAsString = data.getString(PARAM_KEY_TYPE);
        if (!TextUtils.isEmpty(typeAsString)) {
            try {
                type = Integer.parseInt(data.getString(PARAM_KEY_TYPE));
            }
            catch (final NumberFormatException e) {
                // just eat the exception and use the default value defined above
            }
        }

        return type;
    }

    /**
     * Generates the default action for when the expected action is not performable.
     */
    protected Action generateFallbackAction() {
        return new OpenPageViaUrl(OpenPageViaUrl.HOME_PAGE_URL);
    }
}
