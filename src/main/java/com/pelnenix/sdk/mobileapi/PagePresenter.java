package com.pelnenix.sdk.mobileapi;

import android.view.Menu;
import android.view.MenuItem;

/**
 * A per-page hook supplied by the host activity. PagePresentationCoordinator hands it each page's
 * options and, while it is enabled, the page's lifecycle and options menu events.
 */
public interface PagePresenter {

    void setNavOptions(NavigateOptions navigateOptions);

    boolean isEnabled();

    void onStart();

    void onStartFromBackground();

    void onStop();

    void onResume();

    void onPause();

    void onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);
}
