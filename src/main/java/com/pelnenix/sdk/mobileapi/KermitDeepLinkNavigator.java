/*
 * Turns deep-link Uri data received from outside into navigation options.
 */
package com.pelnenix.sdk.mobileapi;

import android.net.Uri;

public interface KermitDeepLinkNavigator {
    NavigateOptions getNavigateOptionsFromExternalData(Uri deepLinkData);
}
