/*
 * Binds a private string list to plain TextView rows, one row per string. The list starts empty,
 * and clear is the only method that changes it, redrawing through notifyDataSetChanged.
 */
package com.helpshift.support.conversations;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> results = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(results.get(position));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public void clear() {
        results.clear();
        notifyDataSetChanged();
    }

}
