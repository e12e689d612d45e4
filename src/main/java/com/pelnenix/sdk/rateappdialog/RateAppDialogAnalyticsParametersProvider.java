package com.pelnenix.sdk.rateappdialog;

import java.util.Map;

/**
 * These values are merged first, so trigger_name and days_from_app_install override any same-named
 * keys returned here.
 */
public interface RateAppDialogAnalyticsParametersProvider {
    /**
     * @return The parameters that will be included in all of the analytics events.
     */
    Map<String, String> getParams();
}
