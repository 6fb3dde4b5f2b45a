/*
 * Base for list adapters that share one two-line row. Subclasses supply bind and may override
 * open. The base handles inflating, the row count and mapping a tapped position back to its item.
 */
package com.selrilia.eportal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows a list in the notification row layout: each item fills the title and date lines, and a
 * tap on a row goes to open().
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.ViewHolder> {
    protected final Context context;
    protected final List<T> list;

    protected RowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Called on every bind, so it must set both lines each time, because recycled rows keep their
     * old text.
     */
    protected abstract void bind(T item, TextView title, TextView date);

    /**
     * Does nothing unless overridden, so taps are ignored by default.
     */
    protected void open(T item) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, so the item still matches after moves. NO_POSITION means the row
            // is leaving, and the tap is dropped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                open(list.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bind(list.get(position), holder.title, holder.date);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, date;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
        }
    }
}
