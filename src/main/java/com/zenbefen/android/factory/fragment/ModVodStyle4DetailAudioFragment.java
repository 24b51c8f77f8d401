/*
 * Starts the item from the "vod_bean" argument as soon as the view is built, by sending
 * AudioService a "play" intent with the stream URL, an out link and the "vod" mode. After that the
 * screen only mirrors what the service broadcasts. Between onStart and onStop the receiver listens
 * for three package-prefixed actions: progress updates the time text, and the other two set the
 * play flag and the button icon. A tap sends the opposite state to the service and leaves the flag
 * unchanged.
 */
package com.zenbefen.android.factory.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The detail of an audio item (the older screen): its picture, title and brief, played by the
 * AudioService in the background, with a play/pause button and the time that the service
 * reports; the button shows play again when the stream ends.
 */
public class ModVodStyle4DetailAudioFragment extends BaseSimpleFragment {
    private VodBean bean;
    private ImageView playView;
    private TextView timeView;
    /**
     * Mirrors the last state the icon was set for; the tap handler reads it to choose which state
     * to ask the service for.
     */
    private boolean playing;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the three actions built in onStart, so any other action here
            // is ".media.state" or ".complete".
            if (intent.getAction().endsWith(".progress")) {
                // Position and total fall back to 0 when absent and show as "position / total".
                timeView.setText(Util.generateTime(intent.getLongExtra("position", 0)) + " / " + Util.generateTime(intent.getLongExtra("total", 0)));
            } else {
                // A ".complete" broadcast with no "state" extra makes "playing".equals(null)
                // false, so the icon goes back to play.
                setPlaying("playing".equals(intent.getStringExtra("state")));
            }
        }
    };

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.vod4_detail_audio_layout, null);
        // The argument must hold a VodBean under "vod_bean", because every later step reads bean.
        bean = (VodBean) getArguments().getSerializable("vod_bean");
        playView = (ImageView) view.findViewById(R.id.vod4_audio_play);
        timeView = (TextView) view.findViewById(R.id.vod4_audio_time);
        ((TextView) view.findViewById(R.id.vod4_audio_title)).setText(bean.getTitle());
        Util.setText((TextView) view.findViewById(R.id.vod4_audio_brief), bean.getBrief());
        ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), (ImageView) view.findViewById(R.id.vod4_audio_pic),
                R.drawable.vod_detail_audio_top_pic, Util.toDip(200), Util.toDip(200));
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AudioService.class);
                // While playing, the tap asks for "pause", and otherwise for "playing". The icon
                // changes only when a ".media.state" broadcast answers.
                intent.putExtra("state", playing ? "pause" : "playing");
                mContext.startService(intent);
            }
        });
        // Playback starts with the view, without a tap.
        play();
        return view;
    }

    private void play() {
        // The title is stored under both keys.
        mSharedPreferenceService.put("vod_play_program", bean.getTitle());
        mSharedPreferenceService.put("vod_play_name", bean.getTitle());
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getId());
        map.put("column_id", bean.getColumn_id());
        Intent intent = new Intent(mContext, AudioService.class);
        intent.putExtra("state", "play");
        intent.putExtra("url", bean.getVideo());
        // The link joins the module sign, the target name and the id and column_id of the item.
        intent.putExtra("outLink", Go2Util.join(sign, "ModVodStyle4Detail1Player", map));
        intent.putExtra("mode", "vod");
        mContext.startService(intent);
        // The icon switches to pause at once rather than waiting for the first broadcast.
        setPlaying(true);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        playView.setImageResource(playing ? R.drawable.vod4_detail_audio_play_pause_icon : R.drawable.vod4_detail_audio_play_icon);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each action is the package name plus a suffix, e.g. "<package>.progress", which is why
        // the receiver matches on the ending.
        IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".progress");
        filter.addAction(mContext.getPackageName() + ".media.state");
        filter.addAction(mContext.getPackageName() + ".complete");
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registration in onStart. Broadcasts sent while stopped are lost, so
        // the views show stale values until the next one arrives.
        mContext.unregisterReceiver(receiver);
    }
}
