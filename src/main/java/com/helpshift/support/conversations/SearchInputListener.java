package com.helpshift.support.conversations;

// Receives text changes and clear requests from the search input
public interface SearchInputListener {
    /**
     * Takes the same arguments as TextWatcher.onTextChanged and receives them unchanged.
     */
    void onTextChanged(CharSequence text, int start, int before, int count);
    void onClear();
}
