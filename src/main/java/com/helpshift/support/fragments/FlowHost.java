package com.helpshift.support.fragments;

import com.helpshift.support.controllers.SearchMenuController;

/**
 * The screen that shows the support fragments: it takes their title, hears when top-level fragments
 * start and stop, and holds the search menu controller of the container shown in it.
 */
public interface FlowHost {
    void setTitle(String title);

    void onFragmentStarted(String fragmentName);

    void onFragmentStopped(String fragmentName);

    void setSearchMenuController(SearchMenuController controller);

    void clearSearchMenuController();
}
