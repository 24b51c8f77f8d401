/*
 * Shows an audio program list in a dialog pinned to the bottom of the screen, spanning the full
 * width and half of Variable.HEIGHT. Construction inflates the layout, connects a
 * RecyclerViewLayout to an adapter seeded with an empty list, and then calls startRefresh. Load
 * requests from the list arrive at onLoadMore, which passes them to the caller's
 * OnLoadMoreListener. The caller fetches the data and fills the list through getAdapter(). A close
 * icon dismisses the dialog.
 */
package com.zenbefen.android.factory.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.zenbefen.android.factory.adapter.ModVodStyle4DetailNewAudioAdapter;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Map;

public class Vod4DetailNewAudioProgramDialog extends Dialog implements RecyclerDataLoadListener {
    private RecyclerViewLayout vod4_detail_audio_rvl;
    private ImageView vod4_detail_audio_play_list_close_iv;
    private Context mContext;
    private Map<String, String> module_data;
    private ModVodStyle4DetailNewAudioAdapter adapter;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Gives the owner access to the adapter so it can add loaded items after its own fetch
     * finishes.
     */
    public ModVodStyle4DetailNewAudioAdapter getAdapter() {
        return adapter;
    }


    /**
     * module_data and the listener are assigned before init() because init builds the adapter from
     * module_data and starts a refresh.
     */
    public Vod4DetailNewAudioProgramDialog(Context context, Map<String, String> module_data, OnLoadMoreListener onLoadMoreListener) {
        super(context, R.style.CustomDialogStyle);
        this.mContext = context;
        this.module_data = module_data;
        this.onLoadMoreListener = onLoadMoreListener;
        init();
    }

    /**
     * These constructors leave module_data and onLoadMoreListener null, so the adapter receives
     * null module data and onLoadMore does nothing.
     */
    public Vod4DetailNewAudioProgramDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);
        this.mContext = context;
        init();
    }

    public Vod4DetailNewAudioProgramDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    protected Vod4DetailNewAudioProgramDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        init();
    }


    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vod4_detail_new_audio_dialog_layout, null);

        vod4_detail_audio_rvl = view.findViewById(R.id.vod4_detail_audio_rvl);
        vod4_detail_audio_play_list_close_iv = view.findViewById(R.id.vod4_detail_audio_play_list_close_iv);
        adapter = new ModVodStyle4DetailNewAudioAdapter(mContext, module_data);
        adapter.appendData(new ArrayList<>());
        vod4_detail_audio_rvl.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        vod4_detail_audio_rvl.setListLoadCall(this);
        vod4_detail_audio_rvl.setAdapter(adapter);
        // Pull-to-refresh and pull-to-load are both turned off, so startRefresh below is the one
        // load request issued here.
        vod4_detail_audio_rvl.setPullRefreshEnable(false);
        vod4_detail_audio_rvl.setPullLoadEnable(false);
        vod4_detail_audio_rvl.setItemAnimator(new DefaultItemAnimator());
        vod4_detail_audio_rvl.startRefresh();
        setListener();
        Window window = getWindow();
        // Zeroing the decor padding lets the MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Integer division halves the stored height, for example 1920 gives 960 and 1921 also
        // gives 960.
        params.height = Variable.HEIGHT / 2;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        setContentView(view);
    }

    private void setListener() {
        vod4_detail_audio_play_list_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onLoadMore(RecyclerListener listener, boolean isRefresh) {
        // When no listener was supplied, the load request is simply ignored.
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore(listener, isRefresh);
        }
    }

    /**
     * Implemented by the dialog's owner to fetch data. The owner receives the list's
     * RecyclerListener unchanged, along with whether the request is a refresh.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(RecyclerListener listener, boolean isRefresh);
    }
}
