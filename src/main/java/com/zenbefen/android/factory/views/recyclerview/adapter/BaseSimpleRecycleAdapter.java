/*
 * Wraps a list of items for a RecyclerView, with an optional header row at adapter position 0 and
 * an optional footer row after the last item. getItemViewType sorts each adapter position into
 * header, footer or item. onCreateViewHolder gives header and footer views to getViewHolder and
 * item rows to the subclass's three-argument overload. onBindViewHolder passes on only item rows,
 * with the position shifted past the header. Every setter and data change calls
 * notifyDataSetChanged, so the whole list rebinds.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with an optional header row before the items and an optional footer row after
 * them. Subclasses make and bind the item rows; positions they get index the items alone.
 */
public abstract class BaseSimpleRecycleAdapter<VH extends RVBaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Both are negative, so they cannot clash with the 0 that getItemViewType returns for every
     * item row.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    protected Context mContext;
    protected List items = new ArrayList();
    private View headerView;
    private View footerView;
    /**
     * -1 means nothing is selected; this class only stores the value, and rows read it through
     * getSelected.
     */
    private int selected = -1;

    public BaseSimpleRecycleAdapter(Context context) {
        mContext = context;
    }

    /** A holder for the header or footer view. */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public void onBindViewHolder(VH holder, int position, boolean isItem) {
    }

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // Example: with a header and 3 items, positions 1 to 3 are items and position 4 (4 >= 1 +
        // 3) is the footer.
        if (position >= headerCount() + items.size()) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item rows are typed 0, so special stays null for them and they fall through to the
        // subclass.
        View special = viewType == TYPE_HEADER ? headerView : viewType == TYPE_FOOTER ? footerView : null;
        if (special != null) {
            // A view can have only one parent, and the header or footer may still sit in an
            // earlier parent when its holder is made again; adding it again would throw.
            if (special.getParent() != null) {
                ((ViewGroup) special.getParent()).removeView(special);
            }
            special.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return getViewHolder(special);
        }
        // true marks an item row; this class never passes false.
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) == 0) {
            // Header and footer rows are not bound; with a header, the item at adapter position 1
            // is bound as item 0.
            onBindViewHolder(holder, position - headerCount(), true);
        }
    }

    @Override
    public int getItemCount() {
        // Example: a header, 5 items and no footer give 6.
        return headerCount() + items.size() + (footerView == null ? 0 : 1);
    }

    /** The items alone, without header and footer. */
    public int getAdapterItemCount() {
        return items.size();
    }

    public List getItems() {
        return items;
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * items is a raw list, so addAll is unchecked; a null list adds nothing but still notifies.
     */
    @SuppressWarnings("unchecked")
    public void appendData(List list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }
}
