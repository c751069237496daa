package com.helpshift.support.conversations;

import androidx.recyclerview.widget.RecyclerView;

/**
 * SearchInputController.clearAdapter calls clear() to empty the shown results.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public void clear() {
        throw null;
    }

}
