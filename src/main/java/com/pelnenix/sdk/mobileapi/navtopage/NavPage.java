package com.pelnenix.sdk.mobileapi.navtopage;

/**
 * A native page the host registers; its key is matched against NavigateOptions.nativePageName.
 */
public interface NavPage extends INavPageCommand {
    String getKey();
}
