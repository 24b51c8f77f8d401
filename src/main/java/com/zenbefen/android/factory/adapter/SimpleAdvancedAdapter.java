/*
 * Takes its tools as a list of SimpleFilterBean at construction, adding them to the base adapter's
 * items, and renders each with the edit_tool_item layout. onCreateViewHolder applies the spacing
 * once per row view. onBindViewHolder fills the icon and name and forwards taps to the listener
 * set with setOnItemClickListener.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.SimpleFilterBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.List;

/**
 * A grid of tools, icon over name, each with horizontalSpace on its sides; a tap tells the
 * listener the tool's position.
 */
public class SimpleAdvancedAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Margin in pixels, given to both the left and the right of each row view.
     */
    private final int horizontalSpace;
    private OnItemClickListener onItemClickListener;

    public SimpleAdvancedAdapter(Context context, List<SimpleFilterBean> list, int horizontalSpace) {
        super(context);
        this.horizontalSpace = horizontalSpace;
        appendData(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.edit_tool_item, parent, false);
        // The cast holds because the row is inflated against the RecyclerView parent, which gives
        // it RecyclerView.LayoutParams; the margins set here stay for the life of the view, since
        // the space never changes.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.leftMargin = horizontalSpace;
        params.rightMargin = horizontalSpace;
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        SimpleFilterBean bean = (SimpleFilterBean) items.get(position);
        holder.setImageResource(R.id.item_icon, bean.getDrawableRes());
        holder.setTextView(R.id.item_name, bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set is ignored; the position passed on is the one
                // captured at bind time.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
