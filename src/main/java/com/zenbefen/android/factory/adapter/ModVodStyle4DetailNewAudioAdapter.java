/*
 * Renders VodBean rows through the base recycler adapter, whose items list and getSelected supply
 * the data and the highlighted position. Each bind sets the number, the title and both text
 * colours. It also wires a tap to the listener registered with setOnClickListener.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.Map;

/**
 * The rows of the audio program list: number and title of each item, the selected one (the one
 * that plays) in the highlight colour. A tap hands the item and its position to the listener.
 */
public class ModVodStyle4DetailNewAudioAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Fixed colours, parsed once for all rows.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#E8344E");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");
    private OnClickListener onClickListener;

    public interface OnClickListener {
        /**
         * Receives the tapped item and its position in the list.
         */
        void setOnClickListener(VodBean bean, int position);
    }

    public ModVodStyle4DetailNewAudioAdapter(Context context, Map<String, String> module_data) {
        super(context);
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.vod4_detail_new_audio_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        final VodBean bean = (VodBean) items.get(position);
        // The colour is chosen on every bind and set on both texts, since a recycled row may still
        // carry the highlight of another position.
        int color = position == getSelected() ? SELECTED_COLOR : NORMAL_COLOR;
        // Numbers start at 1, so position 0 shows "1".
        holder.setTextView(R.id.vod4_audio_item_index, String.valueOf(position + 1));
        holder.setTextView(R.id.vod4_audio_item_title, bean.getTitle());
        ((TextView) holder.retrieveView(R.id.vod4_audio_item_index)).setTextColor(color);
        ((TextView) holder.retrieveView(R.id.vod4_audio_item_title)).setTextColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener a tap does nothing; otherwise the position passed
                // on is the one captured at bind time.
                if (onClickListener != null) {
                    onClickListener.setOnClickListener(bean, position);
                }
            }
        });
    }
}
