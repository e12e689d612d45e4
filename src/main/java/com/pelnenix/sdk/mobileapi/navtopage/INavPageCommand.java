package com.pelnenix.sdk.mobileapi.navtopage;

import com.pelnenix.sdk.mobileapi.NavigateOptions;

/**
 * Opens a native screen for a navigation request. Returns true when it handled the request.
 */
public interface INavPageCommand {
    boolean execute(NavigateOptions options);
}
