/*
 * Renders each SimpleEditBean clip with its start-frame picture, its length and a selected state
 * taken from the base adapter's selection. setClips installs the list and the current index, and a
 * tap passes the clip position to the listener. getFirstFrame pulls the picture once per video and
 * start time into the static bitmapMap, which all instances share.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The clips of the edit in a row, each with its first frame and its length; the current clip is
 * marked. The first frames are kept in bitmapMap until the editor closes.
 */
public class SimpleEditCutAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Keyed by video path and start tick; a stored null marks a clip whose frame could not be
     * read.
     */
    public static final Map<String, Bitmap> bitmapMap = new HashMap<>();
    private OnClipClickListener listener;

    public SimpleEditCutAdapter(Context context) {
        super(context);
    }

    /** Shows the list (the editor's own clip list). */
    public void setClips(List<SimpleEditBean> clips, int current) {
        // The list itself is kept, not a copy, so later changes the editor makes to it show here
        // on the next bind.
        items = clips;
        setSelected(current);
    }

    public void setOnClipClickListener(OnClipClickListener listener) {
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
        SimpleEditBean bean = (SimpleEditBean) items.get(position);
        ((ImageView) holder.retrieveView(R.id.item_icon)).setImageBitmap(getFirstFrame(bean));
        // The length is end minus start, e.g. ticks 1500 and 6500 give 5000 to getPlayTime.
        holder.setTextView(R.id.item_name, HogeVideoUtil.getPlayTime(bean.getEndTick() - bean.getStartTick()));
        holder.itemView.setSelected(position == getSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    private static Bitmap getFirstFrame(SimpleEditBean bean) {
        // E.g. "a.mp4@1500"; the same video cut at another start gets its own entry.
        String key = bean.getVideoPath() + "@" + bean.getStartTick();
        if (!bitmapMap.containsKey(key)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(bean.getVideoPath());
                // Ticks are multiplied by 1000 because the retriever takes microseconds, so ticks
                // are treated as milliseconds; OPTION_CLOSEST_SYNC takes the nearest key frame,
                // not the exact time.
                bitmapMap.put(key, retriever.getFrameAtTime(bean.getStartTick() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
            } catch (RuntimeException e) {
                // A failure is cached as null too, so a bad clip is not read again on every bind.
                bitmapMap.put(key, null);
            } finally {
                try {
                    // Released every time, and a failing release is ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return bitmapMap.get(key);
    }

    public interface OnClipClickListener {
        void onClick(int position);
    }
}
