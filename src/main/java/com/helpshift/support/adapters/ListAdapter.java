/*
 * Shows each ListItem's title in a plain TextView row. The list is held, not copied, so changes to
 * it show only after the adapter is notified.
 */
package com.helpshift.support.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.support.items.ListItem;

import java.util.List;

/**
 * One row per item, showing its title. Each row is tagged with its Integer position and its clicks go
 * to the listener.
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.Row> {
    private final List<ListItem> items;
    private final View.OnClickListener listener;

    public ListAdapter(List<ListItem> items, View.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Attached once when the row is made, since the one listener serves every position.
        view.setOnClickListener(listener);
        return new Row(view);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        // Set again on every bind, because a recycled row would otherwise keep the tag of its old
        // position.
        row.itemView.setTag(position);
        ((TextView) row.itemView).setText(items.get(position).title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        Row(View view) {
            super(view);
        }
    }
}
