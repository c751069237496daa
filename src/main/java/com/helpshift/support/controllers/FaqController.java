/*
 * Acts as a MessageListener whose item selection, item action and dismiss callbacks all have empty
 * bodies, next to methods for section lists, search lists, the loading state, conversations, saved
 * state and search results. Callers that route ContentItem events here get no reaction from the
 * three listener methods.
 */
package com.helpshift.support.controllers;

import android.os.Bundle;

import com.helpshift.support.contracts.MessageListener;
import com.helpshift.support.fragments.ConversationFragment;
import com.helpshift.support.model.ListItem;

import java.util.List;

import sdk.core.domain.models.ContentItem;

@SuppressWarnings({"FieldCanBeLocal"})
public class FaqController implements MessageListener {
    // Selecting an item changes nothing here, so any reaction to a selection must be added in this
    // body.
    @Override
    public void onItemSelected(ContentItem item) {

    }

    @Override
    public void onItemAction(ContentItem item, String action) {

    }

    // Dismiss is ignored, so no state is reset when the listener is dismissed.
    @Override
    public void onDismiss() {

    }

    public void showSectionList(int sectionPosition, List<ListItem> items, boolean hasFaqs) {
        throw null;
    }

    public void showSearchList(String query, List<ListItem> foundItems, boolean hasFaqs) {
        throw null;
    }

    public void showLoading() {
        throw null;
    }

    public void hideLoading() {
        throw null;
    }

    public void openConversation(Bundle data) {
        throw null;
    }

    public void startConversation(ContentItem message, Bundle data, ConversationFragment.Listener listener) {
        throw null;
    }

    public void saveState(Bundle outState) {
        throw null;
    }

    public void restoreState(Bundle state) {
        throw null;
    }

    public void showSearchResults(String query) {
        throw null;
    }

    public void onSearchClosed() {
        throw null;
    }
}
