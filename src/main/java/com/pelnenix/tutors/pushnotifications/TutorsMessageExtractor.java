/*
 * Turns a push payload bundle into a Message by reading short keys for the recipient ids, title,
 * body, type, an extra query-style string and a URL. extractMessage drives the path, calling
 * parseExtra, extractType and extractAction in turn. A missing or malformed field falls back to an
 * empty set or map, to type 0, or to an action that opens the home page.
 */
package com.pelnenix.tutors.pushnotifications;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelnenix.sdk.pushnotifications.messageextractors.MessageExtractor;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions.Action;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions.OpenPageViaUrl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class TutorsMessageExtractor extends MessageExtractor {
    public static final String HOME_PAGE_URL = "pelnenix-tutors://home";
    private static final String PARAM_KEY_RECIPIENT_USER_IDS = "us";
    private static final String PARAM_KEY_TITLE = "tl";
    private static final String PARAM_KEY_BODY = "bd";
    private static final String PARAM_KEY_TYPE = "t";
    private static final String PARAM_KEY_EXTRA = "extra";
    private static final String PARAM_KEY_URL = "u";
    private final Context mAppContext;

    @Inject
    public TutorsMessageExtractor(Context appContext) {
        super(appContext);
        mAppContext = appContext;
    }

    @Override
    public Message extractMessage(Bundle payload) {
        String recipientUserIdsAsString = payload.getString(PARAM_KEY_RECIPIENT_USER_IDS);
        Set<String> recipientUserIds;
        // A comma list such as "3,7,3" becomes the set {"3","7"}, because duplicates collapse; a
        // missing or empty value gives an empty set.
        if (!TextUtils.isEmpty(recipientUserIdsAsString)) {
            recipientUserIds = new HashSet<>(Arrays.asList(TextUtils.split(
                    recipientUserIdsAsString, ",")));
        } else {
            recipientUserIds = new HashSet<>();
        }

        String title = payload.getString(PARAM_KEY_TITLE);
        String body = payload.getString(PARAM_KEY_BODY);

        HashMap<String, String> extras = parseExtra(payload);
        int type = extractType(payload);
        Action action = extractAction(payload);
        return new Message(recipientUserIds, title, body, action, extras, type);
    }

    @Override
    protected HashMap<String, String> parseExtra(Bundle payload) {
        HashMap<String, String> extras = new HashMap<>();
        String extraStr = payload.getString(PARAM_KEY_EXTRA);
        if (extraStr != null) {
            // Splits "identifier=42&mode=x" into {identifier: 42, mode: x}. A piece that does not
            // split into exactly two parts, such as "flag", "a=" or "a=b=c", is skipped, and a
            // later duplicate key overwrites an earlier one.
            String[] extraPairsArr = extraStr.split("&");
            String[] extraPair;
            for (String s : extraPairsArr) {
                extraPair = s.split("=");
                if (extraPair.length == 2) {
                    extras.put(extraPair[0], extraPair[1]);
                }
            }
        }
        return extras;
    }

    @Override
    protected Action extractAction(Bundle payload) {
        String url = payload.getString(PARAM_KEY_URL);
        Action action = null;
        if (!TextUtils.isEmpty(url)) {
            action = new OpenPageViaUrl(url);
        }

        // A URL action is kept only if the package manager reports that something can perform it;
        // a missing URL or an unhandled one is replaced by the home-page action.
        if (action == null || !action.isPerformable(mAppContext.getPackageManager())) {
            action = generateFallbackAction();
        }

        return action;
    }

    @Override
    protected int extractType(Bundle payload) {
        // The type stays 0 when 't' is absent, empty or not an integer, while "2" gives 2.
        int type = 0;
        String typeAsString = payload.getString(PARAM_KEY_TYPE);
        if (!TextUtils.isEmpty(typeAsString)) {
            try {
                type = Integer.parseInt(payload.getString(PARAM_KEY_TYPE));
            } catch (NumberFormatException e) {
                // a non-numeric value of 't' leaves the type at 0
            }

        }
        return type;
    }

    @Override
    protected Action generateFallbackAction() {
        return new OpenPageViaUrl(HOME_PAGE_URL);
    }
}
