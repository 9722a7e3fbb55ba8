/*
 * Binds a list to RecyclerView rows, leaving subclasses only describe() to write. The adapter
 * keeps the list reference it was given, so getItemCount and binding follow that list; after the
 * list changes, the RecyclerView must be told through the usual notify calls.
 */
package com.solrivan.dms.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrivan.dms.R;

import java.util.List;

/** One list_row per item, showing the text that describe() gives for it. */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.RowHolder> {

    private Context context;
    private List<T> items;

    public static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per row view in the constructor, so binding only sets text.
         */
        private TextView details;

        public RowHolder(View view) {
            super(view);
            details = view.findViewById(R.id.details);
        }
    }

    protected RowAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract String describe(T item);

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.details.setText(describe(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
