/*
 * Shows SimpleFilterBean entries as icon-and-name cells and marks the cell whose position equals
 * the adapter's selected index. A tap records that position as selected, then passes the position
 * and the bean's byte data to the listener. The constructor appends the list and selects index 0,
 * so the first filter stays marked until a tap or setSelectedState moves the mark.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.SimpleFilterBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.List;

/**
 * The filters in a row; the chosen one is marked and a tap hands on its index and data.
 */
public class SimpleEditFilterAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private onFilterAdapterClickListener listener;

    public SimpleEditFilterAdapter(Context context, List<SimpleFilterBean> list) {
        super(context);
        appendData(list);
        // With an empty list no position equals 0, so nothing is marked.
        setSelected(0);
    }

    /**
     * Moves the mark without a tap, so the listener is not told.
     */
    public void setSelectedState(int index) {
        setSelected(index);
    }

    public void setOnFilterAdapterClickListener(onFilterAdapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.edit_tool_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        // The cast holds only while every item is a SimpleFilterBean, as the constructor supplies
        // them.
        final SimpleFilterBean bean = (SimpleFilterBean) items.get(position);
        holder.setImageResource(R.id.item_icon, bean.getDrawableRes());
        holder.setTextView(R.id.item_name, bean.getName());
        // Each bind sets the mark afresh, so a recycled cell that was marked loses it when it
        // shows another position.
        holder.itemView.setSelected(position == getSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
                if (listener != null) {
                    // The listener gets the filter's raw data, not the bean. With no listener set,
                    // a tap only moves the mark.
                    listener.onClick(position, bean.getData());
                }
            }
        });
    }

    public interface onFilterAdapterClickListener {
        void onClick(int index, byte[] data);
    }
}
