/*
 * Keeps the current search query and result list as a SearchListener, and holds the search menu
 * item while its action view is expanded. Expanding stores the item and collapsing clears it, so
 * clearSearch can only collapse a search that is open. Typed and submitted text both go through
 * onQueryChanged. showResults writes the query and results into a Bundle under two fixed keys, and
 * showFaqs reads them back through restoreState.
 */
package com.helpshift.support.controllers;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.helpshift.support.contracts.SearchListener;

import java.util.ArrayList;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public class SearchMenuController implements SearchListener,
        MenuItemCompat.OnActionExpandListener,
        MenuItem.OnActionExpandListener,
        SearchView.OnQueryTextListener {
    // showResults writes and restoreState reads these keys, so the two must stay equal for a save
    // and restore round trip.
    private static final String KEY_QUERY = "search_query";
    private static final String KEY_RESULTS = "search_results";

    private MenuItem searchItem;
    private String query;
    private ArrayList<String> results;

    /**
     * Collapses the search menu item, if one is expanded. The query and results are kept.
     */
    public void clearSearch() {
        if (searchItem != null) {
            searchItem.collapseActionView();
        }
    }

    public void setSearchFocus(boolean hasFocus) {
        throw null;
    }

    // Restores the query and results that showResults saved.
    public void showFaqs(Bundle data) {
        restoreState(data);
    }

    // Saves the query and results into data.
    public void showResults(Bundle data) {
        data.putString(KEY_QUERY, query);
        data.putStringArrayList(KEY_RESULTS, results);
    }

    @Override
    public void restoreState(Bundle state) {
        // A Bundle without these keys sets both query and results to null, because Bundle getters
        // return null for absent entries.
        query = state.getString(KEY_QUERY);
        results = state.getStringArrayList(KEY_RESULTS);
    }

    @Override
    public void onQueryChanged(String newQuery) {
        query = newQuery;
    }

    @Override
    public void onResultsLoaded(String newQuery, ArrayList<String> results) {
        query = newQuery;
        this.results = results;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // The item is held only from expand to collapse, so clearSearch does nothing once the view
        // has collapsed.
        searchItem = item;
        // Returning true lets the action view expand; false would keep it closed.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        searchItem = null;
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String newQuery) {
        onQueryChanged(newQuery);
        // True marks the submit as handled, so the SearchView does not run its default submit
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        onQueryChanged(newQuery);
        return true;
    }
}
