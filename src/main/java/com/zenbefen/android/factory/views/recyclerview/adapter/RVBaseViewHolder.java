/*
 * Caches a row's child views by id, so findViewById runs only when the cache misses. The setters
 * for text, visibility, image and click listener all skip an id the row lacks.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that finds its views once and keeps them.
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    public View retrieveView(int id) {
        // An id the row lacks stores null, which reads as a miss, so its lookup repeats on every
        // call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setTextView(int id, String text) {
        // The cast throws if the id names a view that is not a TextView; a null result passes the
        // cast and is skipped.
        TextView view = (TextView) retrieveView(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setVisibiity(int id, boolean visible) {
        // false hides the view with GONE, so it also gives up its space in the layout.
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(int id, int visibility) {
        View view = retrieveView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setImageResource(int id, int drawableRes) {
        ImageView view = (ImageView) retrieveView(id);
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = retrieveView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
