package com.pelnenix.sdk.mobileapi;

import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

/**
 * Coordinates the {@code PagePresenter}s that represent the
 * different {@code Activity} and {@code Fragment} lifecycle
 * events as well as options menu events.
 *
 */
public class PagePresentationCoordinator {

    private List<PagePresenter> pages;

    /**
     * Constructs a new instance with the specified list of
     * {@code PagePresenter}s.
     *
     * @param navigateOptions The options passed to every presenter.
     * @param pages The {@code List} of {@code PagePresenter}s
     *              to coordinate.
     */
    public PagePresentationCoordinator(NavigateOptions navigateOptions, List<PagePresenter> pages) {
        // The list is kept by reference, not copied. Every presenter gets the same options object,
        // enabled or not.
        this.pages = pages;
        for (PagePresenter p : this.pages) {
            p.setNavOptions(navigateOptions);
        }
    }

    /**
     * Should be called by the corresponding {@code Activity} or
     * {@code Fragment}'s {@code onStart()} method.
     */
    public void onStart() {
        for (PagePresenter p : pages) {
          // isEnabled is checked on every callback, so a presenter can be switched on or off
          // between events.
          if (p.isEnabled()) {
            p.onStart();
          }
        }
    }

    /**
     * Presenters are notified in list order, and disabled ones are skipped, as in the other
     * lifecycle calls.
     */
    public void onStartFromBackground() {
        for (PagePresenter p : pages) {
            if (p.isEnabled()) {
                p.onStartFromBackground();
            }
        }
    }

    /**
     * Should be called by the corresponding {@code Activity} or
     * {@code Fragment}'s {@code onStop()} method.
     */
    public void onStop() {
        for (PagePresenter p : pages) {
          if (p.isEnabled()) {
            p.onStop();
          }
        }
    }

    /**
     * Should be called by the corresponding {@code Activity} or
     * {@code Fragment}'s {@code onResume()} method.
     */
    public void onResume() {
        for (PagePresenter p : pages) {
          if (p.isEnabled()) {
            p.onResume();
          }
        }
    }

    /**
     * Should be called by the corresponding {@code Activity} or
     * {@code Fragment}'s {@code onPause()} method.
     */
    public void onPause() {
        for (PagePresenter p : pages) {
          if (p.isEnabled()) {
            p.onPause();
          }
        }
    }

    /**
     * Should be called by the corresponding {@code Activity} or
     * {@code Fragment}'s {@code onCreateOptionsMenu()} method.
     *
     * @param menu The options menu.
     */
    public void onCreateOptionsMenu(Menu menu) {
        for (PagePresenter p : pages) {
          if (p.isEnabled()) {
            p.onCreateOptionsMenu(menu);
          }
        }
    }

    /**
     * Should be called by the corresponding {@code Activity} or
     * {@code Fragment}'s {@code onOptionsItemSelected()} method.
     *
     * @param item
     *            The menu item that was selected.
     *
     * @return boolean Return false to allow normal menu processing to
     *         proceed, true to consume it here.
     *
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        for (PagePresenter p : pages) {
          // Stops at the first enabled presenter that consumes the item, so later presenters never
          // see it.
          if (p.isEnabled() && p.onOptionsItemSelected(item)) {
            handled = true;
            break;
          }
        }

        return handled;
    }
}
