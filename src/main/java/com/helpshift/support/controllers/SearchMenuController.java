package com.helpshift.support.controllers;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import b.g.m.h_2;

import com.helpshift.support.contracts.SearchListener;

/**
 * Implements several callback interfaces, so one instance can be registered for search results,
 * menu item expansion and the search view.
 */
@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public class SearchMenuController implements SearchListener,
        h_2.b_2,
        MenuItem.OnActionExpandListener,
        SearchView.l {
    public void clearSearch() {
        throw null;
    }

    public void setSearchFocus(boolean hasFocus) {
        throw null;
    }

    public void showFaqs(Bundle data) {
        throw null;
    }

    public void showResults(Bundle data) {
        throw null;
    }
}
