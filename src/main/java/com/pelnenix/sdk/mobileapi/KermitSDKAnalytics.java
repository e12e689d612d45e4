/*
 * Turns logging requests from the Kermit web page, and fixed native events such as page load
 * failures, redirects and expired checkout sessions, into calls on the inherited analyticsService.
 * A request's eventType picks the route: "adjust" goes to Adjust event or purchase logging,
 * "analytics" goes to a named event with a string map of parameters. Every fixed event passes
 * through trackKermitEvent.
 */
package com.pelnenix.sdk.mobileapi;

import android.text.TextUtils;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;

import java.util.HashMap;
import java.util.Iterator;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

@LibrarySingleton
public class KermitSDKAnalytics extends AnalyticsAgent {

    private static final String KEY_EVENT_TYPE = "eventType";
    private static final String KEY_EVENT_NAME = "eventName";
    private static final String KEY_EVENT_PARAMS = "params";

    private static final String KEY_URL = "url";
    private static final String KEY_SOCKET_READY_TIMEOUT = "socketReadyTimeout";
    private static final String KEY_APP_INITIATED_TIMEOUT = "appInitiatedTimeout";

    private static final String EVT_CHECKOUT_SESSION_EXPIRED = "cc.Checkout session expired";
    private static final String EVT_PAGE_LOAD_ERROR = "kermit.Failed to load page";
    private static final String EVT_REDIRECT_TO_HOME_PAGE = "kermit.Redirect to home page";
    private static final String EVT_REDIRECT_TO_LOGIN_PAGE = "kermit.Redirect to login page";

    public static final String EVT_ORDER_CONFIRM = "cc.Order confirm screen";
    public static final String EVT_MY_ORDER_CLICKED = "cc.My Order screen";

    private static final String ANALYTICS_EVENT_TYPE = "analytics";
    private static final String ADJUST_EVENT_TYPE = "adjust";

    // Adjust purchase event names
    private static final String ADJUST_REVENUE_EVENT_NAME = "revenue";
    private static final String ADJUST_REVENUE_CURRENCY = "currency";
    private static final String ADJUST_REVENUE_TYPE = "revenueType";
    private static final String ADJUST_REVENUE_TOTAL = "total";

    public static final String LOG_PARAM_CART_COUNT = "cart_total";
    private final PelnenixFoundationConfiguration configuration;

    @Inject
    public KermitSDKAnalytics(AnalyticsService analytics, PelnenixFoundationConfiguration configuration) {
        super(analytics);
        this.configuration = configuration;
    }

    /**
     * Returns true only when handled: missing keys, an unknown eventType, a JSON read error or a
     * failed Adjust call give false. Example: type "adjust", name "revenue", params
     * {"revenueType":"order","total":"12.5"} ends in logAdjustPurchaseEvent("order", 12.5, "USD").
     */
    public boolean trackKermitLogRequest(JSONObject jsonParams) {

        if (!validateParams(jsonParams)) {
            return false;
        }

        boolean success = false;

        try {
            String eventName = jsonParams.getString(KEY_EVENT_NAME);
            String eventType = jsonParams.getString(KEY_EVENT_TYPE);
            HashMap<String, String> eventParams = new HashMap<>();
            // isNull is true for an absent "params" key and for an explicit JSON null, so either
            // leaves the map empty instead of throwing.
            if (!jsonParams.isNull(KEY_EVENT_PARAMS)) {
                JSONObject kermitParams = jsonParams.getJSONObject(KEY_EVENT_PARAMS);
                addKermitParams(eventParams, kermitParams);
            }

            // Types compare case-insensitively; any other type falls through with success still
            // false.
            if (ADJUST_EVENT_TYPE.equalsIgnoreCase(eventType)) {
                success = trackAdjustEvent(eventName, eventParams);
            } else if (ANALYTICS_EVENT_TYPE.equalsIgnoreCase(eventType)) {
                // Copied into the parameters, replacing any "eventType" key the page sent inside
                // params.
                eventParams.put(KEY_EVENT_TYPE, eventType);
                trackKermitEvent(eventName, eventParams);
                success = true;
            }
        } catch (JSONException e) {
            Logger.e("failed to parse kermit log event params, %s", e.getMessage());
        }
        return success;
    }

    private boolean trackAdjustEvent(String eventName, HashMap<String, String> eventParams) {
            // Only the "revenue" name, in any case, carries amounts; other Adjust events are sent
            // by name alone and their parameters are dropped.
            if (ADJUST_REVENUE_EVENT_NAME.equalsIgnoreCase(eventName)) {
                return trackAdjustRevenueEvent(eventParams);
            } else {
                return analyticsService.logAdjustEvent(eventName);
            }
    }

    /**
     * Parameter keys match exactly, unlike event names. A missing or empty revenueType or total,
     * or a total Double cannot parse such as "12,5", logs an error and returns false.
     */
    private boolean trackAdjustRevenueEvent(HashMap<String, String> eventParams) {
        // Revenue events require 2 parameters: revenueType and total
        String revenueType = eventParams.get(ADJUST_REVENUE_TYPE);
        String revenueTotalStr = eventParams.get(ADJUST_REVENUE_TOTAL);
        String currency = eventParams.get(ADJUST_REVENUE_CURRENCY);
        double revenue;
        if (TextUtils.isEmpty(revenueType) || TextUtils.isEmpty(revenueTotalStr)) {
            Logger.e("one of %s or %s params is missing", ADJUST_REVENUE_TYPE, ADJUST_REVENUE_TOTAL);
            return false;
        }

        try {
            revenue = Double.parseDouble(revenueTotalStr);
        } catch (NumberFormatException e) {
            Logger.e("adjust revenue event has invalid '%s' parameter:%s", ADJUST_REVENUE_TOTAL, revenueTotalStr);
            return false;
        }

        // An absent or empty currency defaults to USD, so total "9.99" with no currency is logged
        // as 9.99 USD.
        currency = TextUtils.isEmpty(currency) ? "USD" : currency;

        return analyticsService.logAdjustPurchaseEvent(revenueType, revenue, currency);
    }

    /**
     * Checks only that both keys exist; their values are read later and may still throw
     * JSONException.
     */
    private boolean validateParams(JSONObject args) {
        return args != null && args.has(KEY_EVENT_NAME) && args.has(KEY_EVENT_TYPE);
    }

    /**
     * Copies every key of the page's params object into the map; a value getString rejects throws
     * JSONException, which the caller turns into false.
     */
    private void addKermitParams(HashMap<String, String> hashParams, JSONObject kermitParams) throws JSONException {
        Iterator<String> iterator = kermitParams.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = kermitParams.getString(key);
            hashParams.put(key, value);
        }
    }

    /**
     * Timeouts are stored as decimal strings, so 5000 becomes "5000", because the event map holds
     * only strings.
     */
    public void trackPageLoadingFailure(String loadedUrl, long socketReadyTimeout, long appInitiatedTimeout) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_URL, loadedUrl);
        params.put(KEY_SOCKET_READY_TIMEOUT, String.valueOf(socketReadyTimeout));
        params.put(KEY_APP_INITIATED_TIMEOUT, String.valueOf(appInitiatedTimeout));
        trackKermitEvent(EVT_PAGE_LOAD_ERROR, params);
    }

    public void trackCheckoutSessionExpired() {
        trackKermitEvent(EVT_CHECKOUT_SESSION_EXPIRED, new HashMap<String, String>());
    }

    public void trackRedirectToHomePage(String url) {
        trackRedirectEvent(EVT_REDIRECT_TO_HOME_PAGE, url);
    }

    public void trackRedirectToLoginPage(String url) {
        trackRedirectEvent(EVT_REDIRECT_TO_LOGIN_PAGE, url);
    }

    private void trackRedirectEvent(String event, String url) {
        HashMap<String, String> hashParams = new HashMap<>();
        hashParams.put(KEY_URL, url);
        trackKermitEvent(event, hashParams);
    }

    private void trackKermitEvent(String event, HashMap<String, String> hashParams) {
        Logger.d("%s", hashParams);
        analyticsService.logEvent(event, hashParams);
    }

}
