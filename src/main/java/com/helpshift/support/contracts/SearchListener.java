package com.helpshift.support.contracts;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Receives search query changes and search results.
 */
public interface SearchListener {
    /**
     * Restores state from the given bundle
     * @param state The bundle to restore state from
     */
    void restoreState(Bundle state);

    /**
     * Called when the search string has changed
     * @param newQuery The new search query
     */
    void onQueryChanged(String newQuery);

    /**
     * Called with the results for a query
     * @param newQuery The query that produced this result list
     * @param results The new results
     */
    void onResultsLoaded(String newQuery, ArrayList<String> results);
}
