/*
 * Lists a folder's files whose names end in "s.png" as icon cells, in sorted order, and tracks one
 * picked position and a preview flag. A first tap on a cell picks it and reports onClickSticker.
 * Where previews are allowed, each further tap on the picked cell flips the flag, redraws that one
 * cell with a start or stop label, and reports onClickStickerState. A data observer clears the
 * flag on any whole-list change, while single-item changes leave it set.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The icons ("...s.png") of a material folder in a row. A tap on an icon picks it; where previews
 * are offered, a tap on the picked one starts or stops its preview. Any refresh of the whole list
 * ends the preview mark.
 */
public class VideoEditStickerAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Fixed per adapter; the one-argument constructor turns previews on.
     */
    private final boolean previewable;
    private boolean previewing;
    private OnClickStickerListener listener;

    public VideoEditStickerAdapter(Context context) {
        this(context, true);
    }

    public VideoEditStickerAdapter(Context context, boolean previewable) {
        super(context);
        this.previewable = previewable;
        // RecyclerView sends onChanged only for whole-list notifications. The notifyItemChanged
        // call in the tap handler goes to the range callbacks instead, so toggling the preview
        // does not clear the flag.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                previewing = false;
            }
        });
    }

    /** Lists the icons of the folder by name. */
    @SuppressWarnings("unchecked")
    public void initStickers(String folderPath) {
        // listFiles returns null when the path is not a readable directory, and the list then ends
        // up empty.
        File[] files = new File(folderPath).listFiles();
        List<String> paths = new ArrayList<>();
        if (files != null) {
            // Files sort by path text, so "10s.png" comes before "2s.png".
            Arrays.sort(files);
            for (File file : files) {
                // "1s.png" is listed, while "1.json" beside it is not.
                if (file.getName().endsWith("s.png")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        // Clearing first makes a new folder replace the old icons rather than add to them.
        items.clear();
        appendData(paths);
    }

    @SuppressWarnings("unchecked")
    public List<String> getStickerList() {
        // Returns the adapter's own list, not a copy, so a caller's changes alter what is shown.
        return items;
    }

    public void resetIndex() {
        // -1 matches no position, so no cell is marked and the next tap picks a cell rather than
        // toggling its preview.
        setSelected(-1);
    }

    public void setOnClickStickerListener(OnClickStickerListener listener) {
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
        ImageView icon = (ImageView) holder.retrieveView(R.id.item_icon);
        // The file is decoded again on every bind. If it cannot be decoded, decodeFile returns
        // null and the icon is cleared.
        icon.setImageBitmap(BitmapFactory.decodeFile(getStickerList().get(position)));
        // Materials are numbered from 1, so position 0 reads as material 1.
        icon.setContentDescription(mContext.getString(R.string.edit_material, position + 1));
        boolean picked = position == getSelected();
        holder.itemView.setSelected(picked);
        // Only the picked cell is labelled, and only when previews are allowed: edit_preview while
        // idle, edit_preview_stop while previewing. Every other cell gets empty text.
        holder.setTextView(R.id.item_name, picked && previewable ? mContext.getString(previewing ? R.string.edit_preview_stop : R.string.edit_preview) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with cell 0 picked: a tap on 2 picks it and reports onClickSticker(2). A
                // second tap on 2 sets previewing and reports onClickStickerState(2, true). A
                // third tap reports (2, false).
                if (position == getSelected() && previewable) {
                    previewing = !previewing;
                    // Redraws just this cell so its label flips; being a partial change, it does
                    // not reach the observer's onChanged.
                    notifyItemChanged(position);
                    if (listener != null) {
                        listener.onClickStickerState(position, previewing);
                    }
                    return;
                }
                setSelected(position);
                if (listener != null) {
                    listener.onClickSticker(position);
                }
            }
        });
    }

    public interface OnClickStickerListener {
        /**
         * flag is the preview state after the toggle.
         */
        void onClickStickerState(int index, boolean flag);

        void onClickSticker(int index);
    }
}
