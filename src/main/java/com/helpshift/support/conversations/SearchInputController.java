/*
 * Runs a search results list and its text field through SearchRenderer calls. attachListeners
 * installs a fresh SearchResultsAdapter and forwards text edits and clear-button clicks to the
 * SearchInputListener. The other methods hide or show the keyboard, empty the adapter, reset the
 * text or focus the field. The keyboard's send action is turned into a clear-button click, so send
 * and clear reach the same onClear callback.
 */
package com.helpshift.support.conversations;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.helpshift.R;
import com.helpshift.support.fragments.OptionMarker;
import com.helpshift.support.util.KeyboardUtil;

import sdk.core.domain.renderers.SearchRenderer;

/**
 * Connects the search bar's text field and clear button to a SearchInputListener. The constructor
 * looks up and sets up the views (turns off change animations, sets the clear icon); nothing
 * reacts to input until attachListeners is called.
 */
class SearchInputController implements SearchRenderer {
    protected EditText searchInput;
    protected View rootView;
    Context context;
    protected View container;
    protected SearchInputListener listener;
    RecyclerView recyclerView;
    /**
     * Null until attachListeners runs, which is why clearAdapter checks it first.
     */
    SearchResultsAdapter adapter;
    private ImageButton clearButton;
    private OptionMarker optionMarker;

    SearchInputController(Context context,
                          RecyclerView recyclerView,
                          View rootView,
                          View titleBar,
                          SearchInputListener listener,
                          View searchSheet,
                          View emptyView,
                          OptionMarker optionMarker) {
        this.context = context;
        this.recyclerView = recyclerView;
        // Turning off change animations makes changed rows rebind in place without a crossfade.
        // Other animators, or no animator, are left as they are.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        this.rootView = rootView;
        // The text field and the clear button are searched for inside the search bar, so the
        // layout must nest both ids under R.id.searchBar.
        container = rootView.findViewById(R.id.searchBar);
        this.searchInput = container.findViewById(R.id.searchInput);
        this.clearButton = container.findViewById(R.id.clearButton);
        // mutate gives this drawable its own state, so later tint or alpha changes do not reach
        // other users of the same resource.
        clearButton.setImageDrawable(context.getResources().getDrawable(R.drawable.clear_icon).mutate());
        rootView.findViewById(R.id.searchIcon);
        this.listener = listener;
        this.optionMarker = optionMarker;
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(context, searchInput);
    }

    @Override
    public void clearAdapter() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void clearSearchText() {
        // With listeners attached, setText fires the text watcher, so the listener also gets
        // onTextChanged for the empty text. The keyboard then opens so the user can type again.
        searchInput.setText("");
        KeyboardUtil.showKeyboard(context, searchInput);
    }

    @Override
    public void focusInput() {
        searchInput.requestFocus();
    }

    @Override
    public void attachListeners() {
        // Expects one call per controller. Each call replaces the adapter but adds another text
        // watcher, so a second call would deliver every edit twice.
        adapter = new SearchResultsAdapter();
        recyclerView.setAdapter(adapter);
        searchInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With a null listener, edits are dropped instead of failing.
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // performClick runs the clear button's click listener, so send ends in
                    // listener.onClear as a tap would.
                    clearButton.performClick();
                }
                // Returning false leaves the action unconsumed, so the framework's default
                // editor-action handling still runs.
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClear();
                }
            }
        });
    }
}
